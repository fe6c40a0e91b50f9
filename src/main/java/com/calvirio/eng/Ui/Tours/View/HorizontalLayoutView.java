/*
 * Shows a row of up to four tour thumbnails, either fetched from the area-based list API through
 * loadByFilter or supplied directly through setItems. Both paths turn AreaDao entries into
 * StaggeredDao items, set totalCount and call renderItems. renderItems sizes the four image views,
 * loads images with Glide and shows a "+N" count label when more than four items exist. An
 * activity must be supplied by one of the two entry points before rendering, because Glide and the
 * width helpers use it. Taps on thumbnails or on the count label are forwarded to the
 * ItemClickListener.
 */
package com.calvirio.eng.Ui.Tours.View;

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
import com.calvirio.eng.Network.Response.AreaBasedListData;
import com.calvirio.eng.Network.Response.dao.AreaDao;
import com.calvirio.eng.Network.Response.dao.StaggeredDao;
import com.calvirio.eng.R;
import app.support.ViewUtils;
import com.calvirio.eng.api.RequestHelper;
import com.calvirio.eng.api.service.AreaBasedApi;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HorizontalLayoutView extends LinearLayout implements View.OnClickListener {

    /**
     * Thumbnail taps pass the tapped item's ids; a tap on the count label passes a position chosen
     * from the content type.
     */
    public interface ItemClickListener {
        void onTourItemClick(String contentId, String contentTypeId);

        void onMoreClick(int position, String contentTypeId);
    }

    private TextView countView;
    private ImageView firstImageView;
    private ImageView secondImageView;
    private ImageView thirdImageView;
    private ImageView fourthImageView;

    private ItemClickListener itemClickListener;
    private String contentTypeId;
    private String stateId;
    private Activity activity;
    private List<StaggeredDao> items = new ArrayList<>();
    /**
     * Decides the count label on its own: it holds the server's totalcnt after loadByFilter, or
     * the list size after setItems.
     */
    private int totalCount;


    public HorizontalLayoutView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.horizontal_layout_row, this);
    }

    /**
     * Asks for the first page of four items for the stored content type and state, with arrange
     * "S", then lets RequestHelper add its common parameters.
     */
    private void requestItems() {
        Map<String, String> requestMap = new LinkedHashMap<>();
        requestMap.put("content_type_id", contentTypeId);
        requestMap.put("state_id", stateId);
        requestMap.put("page", "1");
        requestMap.put("pageSize", "4");
        requestMap.put("arrange", "S");
        RequestHelper.addCommonParams(activity, requestMap);

        AreaBasedApi.getInstance().getAreaBasedList(requestMap).enqueue(new Callback<AreaBasedListData>() {
            @Override
            public void onResponse(Call<AreaBasedListData> call, Response<AreaBasedListData> response) {
                // A missing body, contents or list, or an empty list, hides the whole row, as does
                // a network failure.
                if (response.body() != null
                        && response.body().contents != null
                        && response.body().contents.list != null
                        && !response.body().contents.list.isEmpty()) {
                    List<AreaDao> list = response.body().contents.list;
                    // Takes the count from the server rather than from the list size, so with four
                    // items shown and totalcnt 10 the label reads "+7".
                    totalCount = response.body().contents.totalcnt;
                    items.clear();
                    for (AreaDao data : list) {
                        items.add(new StaggeredDao(data.contentid, data.contenttypeid, data.firstimage, data.firstimage2));
                    }
                    renderItems();
                } else {
                    setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<AreaBasedListData> call, Throwable t) {
                setVisibility(View.GONE);
            }
        });
        // Runs before the response arrives and renders whatever items are already held; on a first
        // load items is empty, so the row stays hidden until onResponse renders.
        renderItems();
    }

    private void renderItems() {
        if (items == null || items.isEmpty()) {
            setVisibility(GONE);
            return;
        }

        // Splits the screen width minus 40dp into four equal widths: if 40dp is 120px on a
        // 1080px-wide screen, each image gets (1080 - 120) / 4 = 240px.
        int width = (ViewUtils.getScreenWidth(activity) - ViewUtils.dpToPx(40)) / 4;
        ViewUtils.setViewWidth(activity, firstImageView, width);
        ViewUtils.setViewWidth(activity, secondImageView, width);
        ViewUtils.setViewWidth(activity, thirdImageView, width);
        ViewUtils.setViewWidth(activity, fourthImageView, width);

        ImageView[] views = new ImageView[4];
        views[0] = firstImageView;
        views[1] = secondImageView;
        views[2] = thirdImageView;
        views[3] = fourthImageView;

        // Uses INVISIBLE rather than GONE so unused slots keep their space; with two items, slots
        // three and four stay blank and the first two keep their width.
        for (int i = 0; i < 4; i++)
            views[i].setVisibility(INVISIBLE);

        for (int i = 0; i < items.size(); i++) {
            views[i].setVisibility(VISIBLE);
            // Uses firstimage2 when it is set and falls back to firstimage when it is null or
            // empty.
            if (TextUtils.isEmpty(items.get(i).firstimage2))
                Glide.with(activity)
                        .load(items.get(i).firstimage)
                        .placeholder(R.drawable.img_default)
                        .centerCrop().into(views[i]);
            else
                Glide
                        .with(activity)
                        .load(items.get(i).firstimage2)
                        .placeholder(R.drawable.img_default)
                        .centerCrop().into(views[i]);
            views[i].setOnClickListener(this);
            // Stops after the fourth slot, because views has four entries while a list from
            // setItems may be longer.
            if (i == 3)
                break;
        }

        // The label shows only when totalCount exceeds 4, and then reads totalCount - 3: for
        // example, 6 gives "+3".
        if (totalCount == 4)
            countView.setVisibility(INVISIBLE);
        else if (totalCount > 4) {
            countView.setVisibility(VISIBLE);
            countView.setOnClickListener(this);
            countView.setText("+" + (totalCount - 3));
        } else {
            countView.setVisibility(INVISIBLE);
        }
        setVisibility(VISIBLE);
    }

    /**
     * Stores the activity, listener and filter values that requestItems and onClick read, then
     * starts the request.
     */
    public void loadByFilter(Activity activity, String content_type_id, String stateId,
                             ItemClickListener listener) {
        this.activity = activity;
        itemClickListener = listener;
        contentTypeId = content_type_id;
        this.stateId = stateId;
        requestItems();
    }

    /**
     * A null or empty list only hides the row and keeps the earlier state; otherwise a list of six
     * shows four thumbnails and "+3".
     */
    public void setItems(Activity activity, ArrayList<AreaDao> list, ItemClickListener listener) {
        if (list == null || list.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        this.activity = activity;
        itemClickListener = listener;
        items.clear();
        for (AreaDao data : list)
            items.add(new StaggeredDao(data.contentid, data.contenttypeid, data.firstimage, data.firstimage2));
        totalCount = items.size();
        renderItems();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Maps "76" to 0, "82" to 2 and "79" to 4; any other contentTypeId, including null
            // when only setItems was used, ends the tap without calling the listener.
            case R.id.tv_item_count:
                // the content type decides which position the "more" click opens
                int typeId = 0;
                if ("76".equals(contentTypeId)) {
                    typeId = 0;
                } else if ("82".equals(contentTypeId)) {
                    typeId = 2;
                } else if ("79".equals(contentTypeId)) {
                    typeId = 4;
                } else {
                    return;
                }
                itemClickListener.onMoreClick(typeId, contentTypeId);
                break;
            case R.id.iv_item_1:
                itemClickListener.onTourItemClick(items.get(0).contentId, items.get(0).contentTypeId);
                break;
            case R.id.iv_item_2:
                itemClickListener.onTourItemClick(items.get(1).contentId, items.get(1).contentTypeId);
                break;
            case R.id.iv_item_3:
                itemClickListener.onTourItemClick(items.get(2).contentId, items.get(2).contentTypeId);
                break;
            case R.id.iv_item_4:
                itemClickListener.onTourItemClick(items.get(3).contentId, items.get(3).contentTypeId);
                break;
            case R.id.iv_item_5:
                itemClickListener.onTourItemClick(items.get(4).contentId, items.get(4).contentTypeId);
                break;
        }
    }

    /**
     * Fills the fields that renderItems and onClick use, so these fields are null until this
     * method has run.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        countView = findViewById(R.id.tv_item_count);
        firstImageView = findViewById(R.id.iv_item_1);
        secondImageView = findViewById(R.id.iv_item_2);
        thirdImageView = findViewById(R.id.iv_item_3);
        fourthImageView = findViewById(R.id.iv_item_4);
    }
}
