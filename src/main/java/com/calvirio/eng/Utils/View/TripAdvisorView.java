/*
 * Shows a review summary for one place: a rating image and number, a review count, a list of
 * review rows and a button that opens the full review page. setData hides the view when there is
 * nothing to show; otherwise it fills the header, rebinds the button to the current data and
 * rebuilds the review list.
 */
package com.calvirio.eng.Utils.View;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.calvirio.eng.Network.Response.dao.ReviewList;
import com.calvirio.eng.Network.Response.dao.TripAdvisorDao;
import com.calvirio.eng.R;
import app.support.AnalyticsTracker;
import com.calvirio.eng.Utils.DateUtils;

public class TripAdvisorView extends FrameLayout {

    private ImageView       ratingImage;
    private TextView        ratingText;
    private TextView        reviewCountText;
    private LinearLayout    reviewLayout;
    private View            reviewButton;

    public TripAdvisorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.tripadvisor_view_layout, this);
    }

    /**
     * Does nothing when webUrl is empty; otherwise it logs an analytics event and starts an
     * ACTION_VIEW intent for the URL.
     */
    private void openWebUrl(TripAdvisorDao dao, View view) {
        if (!TextUtils.isEmpty(dao.webUrl)) {
            // Analytics 이벤트 추가
            AnalyticsTracker.getInstance().logEvent(view.getContext(), "db_tripadvisor");

            Intent promoteIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(dao.webUrl));
            getContext().startActivity(promoteIntent);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ratingImage     = findViewById(R.id.iv_rating);
        ratingText      = findViewById(R.id.tv_rating);
        reviewLayout    = findViewById(R.id.layout_review);
        reviewCountText = findViewById(R.id.text_tripadv_review_count);
        reviewButton    = findViewById(R.id.btn_tripadv_reviews);
    }

    public void setData(TripAdvisorDao dao) {
        // A null object or an empty review list hides the whole view.
        if (dao == null || dao.reviews.isEmpty()) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);

        // The rating string is formatted into the image address, so the image shown follows the
        // rating value.
        Glide.with(getContext()).load(String.format("http://c1.tacdn.com/img2/ratings/traveler/ss%s.gif", dao.rating)).placeholder(R.drawable.img_default).fitCenter().into(ratingImage);

        ratingText.setText(dao.rating);
        reviewCountText.setText(String.format(getResources().getString(R.string.tripadvisor_review_count), dao.numReviews));

        // The new listener replaces the old one, so the button opens the URL of the latest data.
        reviewButton.setOnClickListener(v -> {
            openWebUrl(dao, v);
        });

        // Cleared first so repeated calls don't stack rows from earlier data.
        reviewLayout.removeAllViews();
        for (ReviewList item : dao.reviews) {
            View row = LayoutInflater.from(getContext()).inflate(R.layout.tripadvisor_row_layout, null);

            // This local ratingImage is the row's own image view and hides the header field of the
            // same name inside the loop.
            ImageView ratingImage = row.findViewById(R.id.rating);
            Glide.with(getContext()).load(item.ratingImage).placeholder(R.drawable.img_default).fitCenter().into(ratingImage);

            TextView textTitle = row.findViewById(R.id.title);
            textTitle.setText(item.title);

            TextView textDate = row.findViewById(R.id.date);
            textDate.setText(DateUtils.formatDate(item.date));

            TextView textSummary = row.findViewById(R.id.description);
            textSummary.setText(item.summary);

            reviewLayout.addView(row);
        }
    }
}
