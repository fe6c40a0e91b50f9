/*
 * Draws a section of up to five content images in a fixed grid with a heading, a subtitle and a
 * "+N" counter, and passes taps back to the host. setData stores the activity, items, heading,
 * content type id, total count and listener, then calls render. render hides the whole section for
 * an empty list, or sizes the grid from the screen width and loads images with Glide. Tapping an
 * image reports that item's ids, and tapping the counter reports a tab index chosen from the
 * content type id.
 */
package com.calvirio.eng.Ui.Recommend.View;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.calvirio.eng.Network.Response.dao.StaggeredDao;
import com.calvirio.eng.R;
import app.support.ViewUtils;

import java.util.List;

public class StaggeredGridLayoutView extends LinearLayout implements View.OnClickListener {
    private Activity activity;

    private View firstItemLayout;
    private LinearLayout secondItemLayout;

    private ImageView itemImage1;
    private ImageView itemImage2;
    private ImageView itemImage3;
    private ImageView itemImage4;
    private ImageView itemImage5;

    private TextView countView;
    private TextView titleView;
    private TextView subtitleView;
    private OnItemClickListener itemClickListener;
    private List<StaggeredDao> items;
    private String heading;
    private String contentTypeId;
    /**
     * The total number of items reported by the caller, kept apart from the list. It decides
     * whether the "+N" counter is shown.
     */
    private int count;

    public StaggeredGridLayoutView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.main_staggered_grid_ayout_row, this);
    }

    /**
     * A null or empty list hides the section entirely. Otherwise the grid's height is set to match
     * the column width, the images are filled, and the section is made visible again.
     */
    private void render() {
        if (items == null || items.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        // Two columns share the screen width minus a 28dp margin. For a 1080-pixel screen where
        // dpToPx(28) is 84, each column is (1080 - 84) / 2 = 498 pixels, and that value becomes
        // the height of both item rows and of the first image.
        int imageWidth = (ViewUtils.getScreenWidth(activity) - ViewUtils.dpToPx(28)) / 2;
        ViewUtils.setHeight(firstItemLayout, imageWidth);
        ViewUtils.setHeight(secondItemLayout, imageWidth);
        ViewUtils.setHeight(itemImage1, imageWidth);

        titleView.setText(heading);

        ImageView[] vImages = new ImageView[]{
                itemImage1, itemImage2, itemImage3, itemImage4, itemImage5
        };

        // All five slots are hidden first, so a shorter list shown after a longer one does not
        // leave old images visible.
        for (int i = 0; i < 5; i++)
            vImages[i].setVisibility(INVISIBLE);

        for (int i = 0; i < items.size(); i++) {
            vImages[i].setVisibility(VISIBLE);
            // The subtitle always comes from the first item, even though it is set on every pass.
            // " (" becomes a line break before the bracket, so "PARK (NORTH)" shows as "PARK"
            // above "(NORTH)".
            subtitleView.setText(items.get(0).title.toUpperCase().replace(" (", "\n("));

            // The image in firstimage2 is preferred. firstimage is used only when firstimage2 is
            // null or empty.
            if (TextUtils.isEmpty(items.get(i).firstimage2))
                Glide.with(activity).load(items.get(i).firstimage).placeholder(R.drawable.img_default).centerCrop().into(vImages[i]);
            else
                Glide.with(activity).load(items.get(i).firstimage2).placeholder(R.drawable.img_default).centerCrop().into(vImages[i]);

            vImages[i].setOnClickListener(this);
            // Stops after the fifth slot, so a list with more than five items fills only five
            // images.
            if (i == 4)
                break;
        }
        // The counter appears only when count exceeds 5, and it shows the number of items beyond
        // the first four. For example, a count of 7 shows "+3". Its click listener is also
        // attached only in that case.
        if (count == 5)
            countView.setVisibility(INVISIBLE);
        else if (count > 5) {
            countView.setVisibility(VISIBLE);
            countView.setOnClickListener(this);
            countView.setText("+" + (count - 4));
        } else
            countView.setVisibility(INVISIBLE);
        setVisibility(VISIBLE);
    }

    /**
     * The listener, items and content type id set here are the ones onClick uses later. Each call
     * replaces the previous data and draws the section again.
     */
    public void setData(Activity activity, String heading, String contentTypeId, List<StaggeredDao> items, int count, OnItemClickListener clickListener) {
        this.activity = activity;
        this.itemClickListener = clickListener;
        this.items = items;
        this.heading = heading;
        this.contentTypeId = contentTypeId;
        this.count = count;
        render();
    }

    @Override
    public void onClick(View v) {
        int contentType;
        switch (v.getId()) {
            case R.id.tv_item_count:
                // Map the content type to its tab index
                if ("76".equals(contentTypeId))
                    contentType = 0;
                else if ("82".equals(contentTypeId))
                    contentType = 2;
                else if ("79".equals(contentTypeId))
                    contentType = 4;
                else
                    return;
                // Content type ids other than the three mapped above return before this point, so
                // the counter's tap then reaches no listener.
                itemClickListener.onCountClick(contentType, contentTypeId);
                break;
            // Each image slot reports the item at the same position. Only slots that render filled
            // have click listeners, so the index is always within the list.
            case R.id.iv_item_1:
                itemClickListener.onContentClick(items.get(0).contentId, items.get(0).contentTypeId);
                break;
            case R.id.iv_item_2:
                itemClickListener.onContentClick(items.get(1).contentId, items.get(1).contentTypeId);

                break;
            case R.id.iv_item_3:
                itemClickListener.onContentClick(items.get(2).contentId, items.get(2).contentTypeId);

                break;
            case R.id.iv_item_4:
                itemClickListener.onContentClick(items.get(3).contentId, items.get(3).contentTypeId);

                break;
            case R.id.iv_item_5:
                itemClickListener.onContentClick(items.get(4).contentId, items.get(4).contentTypeId);

                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        firstItemLayout = findViewById(R.id.item_layout_1);
        secondItemLayout = findViewById(R.id.item_layout_2);
        titleView = findViewById(R.id.title);
        subtitleView = findViewById(R.id.ctitle);
        countView = findViewById(R.id.tv_item_count);
        itemImage1 = findViewById(R.id.iv_item_1);
        itemImage2 = findViewById(R.id.iv_item_2);
        itemImage3 = findViewById(R.id.iv_item_3);
        itemImage4 = findViewById(R.id.iv_item_4);
        itemImage5 = findViewById(R.id.iv_item_5);
    }

    public interface OnItemClickListener {
        void onContentClick(String contentId, String contentTypeId);

        void onCountClick(int selectedTag, String selectedId);
    }


}
