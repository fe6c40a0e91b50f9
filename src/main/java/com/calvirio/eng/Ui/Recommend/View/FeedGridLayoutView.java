/*
 * Shows a strip of feed tags and a grid of up to six feed images. Inflation binds the child views
 * and starts a first-page request for ten feeds. A "Y" reply stores the feeds and tags and binds
 * tags before feeds, since the feed binding checks whether tags are showing; any other reply hides
 * the whole view. setup must supply the activity and listener before that reply arrives, because
 * binding inflates with the activity and every click goes to the listener. Detaching cancels a
 * pending request, and reattaching restarts it.
 */
package com.calvirio.eng.Ui.Recommend.View;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.calvirio.eng.Network.Response.FeedListData;
import com.calvirio.eng.Network.Response.dao.FeedListDao;
import com.calvirio.eng.Network.Response.dao.TagDao;
import com.calvirio.eng.R;
import app.support.ViewUtils;
import com.calvirio.eng.api.RequestHelper;
import com.calvirio.eng.api.service.WeatherApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * View to bind feed data
 */
public class FeedGridLayoutView extends LinearLayout implements View.OnClickListener {

    private ImageView itemImage1;
    private ImageView itemImage2;
    private ImageView itemImage3;
    private ImageView itemImage4;
    private ImageView itemImage5;
    private ImageView itemImage6;
    private ImageView iconImage1;
    private ImageView iconImage2;
    private ImageView iconImage3;
    private ImageView iconImage4;
    private ImageView iconImage5;
    private ImageView iconImage6;
    private LinearLayout tagScrollLayout;
    private View tagScrollView;
    private LinearLayout itemLayout;
    /**
     * Receives feed, more and tag taps; it is set only through setup.
     */
    private FeedActionListener listener;
    private List<FeedListDao> feedList;
    private List<TagDao> tagList;
    private Activity activity;
    private View moreButton;
    /**
     * Non-null while a request is pending. It is also left set after a cancellation, so
     * onAttachedToWindow can tell that a reload is needed.
     */
    private Call<FeedListData> feedCall;

    public FeedGridLayoutView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.main_feed_layout, this);
    }

    /**
     * pos is the index captured when the tag box was built, and the tag's url is passed on
     * unchanged.
     */
    private void onTagClick(int pos, View v) {
        TagDao tag = tagList.get(pos);
        listener.onTagUrlClick(tag.url);
    }

    private void loadFeeds() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("lang", getResources().getString(R.string.language));
        params.put("page", 1);
        params.put("pageSize", 10);
        RequestHelper.addCommonParams(getContext(), params);
        feedCall = WeatherApi.getInstance().getFeeds(params);
        feedCall.enqueue(new Callback<FeedListData>() {
                    @Override
                    public void onResponse(Call<FeedListData> call, Response<FeedListData> response) {
                        // Cleared first so a finished call is never taken for a cancelled one on
                        // reattach.
                        feedCall = null;

                        if (response.body() != null && "Y".equals(response.body().result)) {
                            feedList = response.body().feedList.list;
                            tagList = response.body().tag;
                            bindTags();
                            bindFeeds();
                        } else {
                            FeedGridLayoutView.this.setVisibility(GONE);
                        }
                    }

                    @Override
                    public void onFailure(Call<FeedListData> call, Throwable t) {
                        // A cancellation from onDetachedFromWindow keeps feedCall set and the view
                        // visible, so a later attach can reload.
                        if (call.isCanceled()) {
                            return;
                        }
                        feedCall = null;
                        FeedGridLayoutView.this.setVisibility(GONE);
                    }
                });
    }

    private void bindTags() {
        // With no tags, the whole view is hidden when there are also no feeds; otherwise only the
        // tag strip is hidden.
        if (tagList == null || tagList.isEmpty()) {
            if (feedList == null || feedList.isEmpty()) {
                setVisibility(GONE);
            } else {
                tagScrollView.setVisibility(GONE);
            }
            return;
        }

        for (int i = 0; i < tagList.size(); i++) {
            final LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);

            // Margins give 14 at the outer ends and 6 between boxes, e.g. three tags get left
            // margins of 14, 6 and 6, plus 14 on the right of the last. A single tag takes only
            // the first case and gets no right margin.
            if (i == 0) {
                params.setMargins(ViewUtils.dp(14), 0, 0, 0);
            } else if (i == tagList.size() - 1) {
                params.setMargins(ViewUtils.dp(6), 0, ViewUtils.dp(14), 0);
            } else {
                params.setMargins(ViewUtils.dp(6), 0, 0, 0);
            }

            View tagBox = LayoutInflater.from(activity).inflate(R.layout.feed_tag_box, null);
            ((TextView) tagBox.findViewById(R.id.tag)).setText("#" + tagList.get(i).name);
            final int pos = i;
            ((TextView) tagBox.findViewById(R.id.tag)).setOnClickListener((v) -> onTagClick(pos, v));
            // Boxes are appended, so a second bind after a reload adds to those already present.
            tagScrollLayout.addView(tagBox, params);
        }

        tagScrollView.setVisibility(View.VISIBLE);
    }

    private void bindFeeds() {
        // With no feeds, the view stays for the tags if the tag layout is visible and only the
        // image area is hidden; otherwise everything is hidden.
        if (feedList == null || feedList.isEmpty()) {
            if (tagScrollLayout.getVisibility() == VISIBLE) {
                itemLayout.setVisibility(GONE);
            } else {
                setVisibility(GONE);
            }
            return;
        }

        // Three images share the width left after the subtraction, e.g. 972 remaining gives 324
        // each.
        int width = ViewUtils.screenWidth(activity) - ViewUtils.dp(36);
        int imageWidth = width / 3;

        final ImageView[] itemImages = new ImageView[6];
        itemImages[0] = itemImage1;
        itemImages[1] = itemImage2;
        itemImages[2] = itemImage3;
        itemImages[3] = itemImage4;
        itemImages[4] = itemImage5;
        itemImages[5] = itemImage6;

        final ImageView[] iconImages = new ImageView[6];
        iconImages[0] = iconImage1;
        iconImages[1] = iconImage2;
        iconImages[2] = iconImage3;
        iconImages[3] = iconImage4;
        iconImages[4] = iconImage5;
        iconImages[5] = iconImage6;

        // All six slots are sized and hidden first, so slots beyond the feed count stay hidden.
        for (int i = 0; i < itemImages.length; i++) {
            final ImageView image = itemImages[i];
            ViewUtils.setWidth(image, imageWidth);
            image.setVisibility(View.GONE);
        }

        // At most six feeds are shown; the loop stops at index 6 even when more arrived.
        for (int i = 0; i < feedList.size(); i++) {
            if (i == 6) {
                break;
            }

            itemImages[i].setAdjustViewBounds(true);
            itemImages[i].setScaleType(ImageView.ScaleType.CENTER_CROP);

            Glide.with(activity)
                    .load(feedList.get(i).feedImageUrl)
                    .placeholder(R.drawable.img_default)
                    .centerCrop()
                    .into(itemImages[i]);
            itemImages[i].setVisibility(View.VISIBLE);
            iconImages[i].setVisibility(View.VISIBLE);
            itemImages[i].setOnClickListener(this);
            // The feed stored as the tag is what onClick hands to the listener.
            itemImages[i].setTag(feedList.get(i));
        }

        // With six or fewer feeds the more button is hidden; with seven or more it keeps the
        // visibility set by the layout.
        if (feedList.size() <= 6) {
            moreButton.setVisibility(View.GONE);
        }

        setVisibility(View.VISIBLE);
    }

    public void setup(Activity activity, FeedActionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only the more button and the feed images use this listener. Images carry their feed in
        // the tag, and a view without one is ignored.
        if (v.getId() == R.id.btn_more) {
            listener.onMoreClick();
        } else {
            FeedListDao feedData = (FeedListDao) v.getTag();
            if (feedData != null) {
                listener.onFeedClick(feedData);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        itemImage1 = findViewById(R.id.iv_item_1);
        itemImage2 = findViewById(R.id.iv_item_2);
        itemImage3 = findViewById(R.id.iv_item_3);
        itemImage4 = findViewById(R.id.iv_item_4);
        itemImage5 = findViewById(R.id.iv_item_5);
        itemImage6 = findViewById(R.id.iv_item_6);
        iconImage1 = findViewById(R.id.iv_icon_1);
        iconImage2 = findViewById(R.id.iv_icon_2);
        iconImage3 = findViewById(R.id.iv_icon_3);
        iconImage4 = findViewById(R.id.iv_icon_4);
        iconImage5 = findViewById(R.id.iv_icon_5);
        iconImage6 = findViewById(R.id.iv_icon_6);
        tagScrollLayout = findViewById(R.id.feed_tag_scroll);
        itemLayout = findViewById(R.id.item_layout);
        tagScrollView = findViewById(R.id.tag_scroll_view);
        moreButton = findViewById(R.id.btn_more);
        // Views are looked up before loadFeeds so the reply can bind into them.
        moreButton.setOnClickListener(this);

        loadFeeds();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a call that was cancelled by a detach triggers a new request; a call still running
        // or already finished does not.
        if (feedCall != null && feedCall.isCanceled()) {
            loadFeeds();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (feedCall != null) {
            feedCall.cancel();
        }
        super.onDetachedFromWindow();
    }

    public interface FeedActionListener {
        void onFeedClick(FeedListDao feedData);

        void onMoreClick();

        void onTagUrlClick(String url);
    }
}
