/*
 * Shows one feed item passed in the launching intent under "data": its image, author id, date, a
 * five-line excerpt and, when the item has coordinates and a place name, an address row. Tapping
 * the address swaps the content and id rows for an embedded web map of those coordinates, and the
 * back button swaps them back. The close button finishes without a transition animation, and
 * tapping the author id opens the item's profile address in another app.
 */
package com.calvirio.eng.Ui.Recommend.View;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.calvirio.eng.Network.Response.dao.FeedListDao;
import com.calvirio.eng.R;
import com.calvirio.eng.Utils.View.WebViewProxy;
import com.calvirio.eng.Utils.DateUtils;
import com.calvirio.eng.Utils.Logger;
import com.calvirio.eng.api.RequestHelper;

/**
 * Activity to show visualized feed information such as map
 */
public class FeedDetailActivity extends AppCompatActivity {

    private ImageView feedImage;
    private TextView feedIdText;
    private TextView contentText;
    private TextView dateText;
    private TextView addressText;
    private ImageView closeButton;
    private View mapLayout;
    private View contentLayout;
    private View addressLayout;
    private View idLayout;
    private View backButton;
    private TextView titleText;
    private WebViewProxy webView;

    private FeedListDao feedData;

    /**
     * Hides the content and id rows so the map takes their place. mapx and mapy are inserted as
     * strings into the map page address, which RequestHelper.buildUrl then completes.
     */
    private void openMap(View v) {
        contentLayout.setVisibility(View.GONE);
        mapLayout.setVisibility(View.VISIBLE);
        idLayout.setVisibility(View.GONE);
        webView.loadUrl(RequestHelper.buildUrl(this, String.format(
                "http://m.app.travelguide.example/map/main.do?mapX=%s&mapY=%s&poi=Y",
                feedData.mapx,
                feedData.mapy)));
    }

    private void showContent(View v) {
        contentLayout.setVisibility(View.VISIBLE);
        idLayout.setVisibility(View.VISIBLE);
        mapLayout.setVisibility(View.GONE);
    }

    private void onCloseClick(View v) {
        finish();
    }

    /**
     * The profile address is parsed as given and handed to whatever app handles ACTION_VIEW for
     * it.
     */
    private void openProfile(View v) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(feedData.profileUrl)));
    }

    @Override
    public void finish() {
        // Passing 0 for both animations removes the exit transition, including when onCreate
        // finishes early for missing data.
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Configuration configuration = getResources().getConfiguration();
        final int screenHeightDp = configuration.screenHeightDp;
        Logger.log("DeviceInfo", "screenHeightDp : " + screenHeightDp);
        // Screens 550 dp tall or taller get the full layout and shorter ones the compact layout,
        // e.g. 640 dp uses activity_feed_detail and 520 dp uses activity_feed_detail_low.
        if (screenHeightDp >= 550) {
            setContentView(R.layout.activity_feed_detail);
        } else {
            setContentView(R.layout.activity_feed_detail_low);
        }

        feedData = getIntent().getParcelableExtra("data");
        // Without the item the screen has nothing to show, so it closes before any view lookup or
        // listener setup.
        if (feedData == null) {
            finish();
            return;
        }

        feedImage = findViewById(R.id.iv_feed);
        ImageView icon = findViewById(R.id.feed_icon);
        feedIdText = findViewById(R.id.tv_feed_id);
        contentText = findViewById(R.id.tv_content);
        closeButton = findViewById(R.id.btn_close);
        dateText = findViewById(R.id.tv_date);
        addressText = findViewById(R.id.tv_addr);
        addressLayout = findViewById(R.id.layout_addr);
        contentLayout = findViewById(R.id.layout_content);
        mapLayout = findViewById(R.id.layout_map);
        titleText = findViewById(R.id.title);
        backButton = findViewById(R.id.btn_back);
        webView = findViewById(R.id.web);
        idLayout = findViewById(R.id.layout_id);

        backButton.setOnClickListener((v) -> showContent(v));

        closeButton.setOnClickListener((v) -> onCloseClick(v));

        Glide.with(this)
                .load(feedData.feedImageUrl)
                .placeholder(R.drawable.img_default)
                .centerCrop()
                .into(feedImage);
        feedIdText.setText("@" + feedData.userId);
        feedIdText.setOnClickListener((v) -> openProfile(v));
        contentText.setText(feedData.content);

        // Ellipsizing to five lines with the read-more label needs the text already measured; if
        // layout has not happened yet, the call is posted to run after it.
        if (contentText.isLaidOut()) {
            DateUtils.ellipsize(contentText, 5, getString(R.string.read_more), true, "#4785F0");
        } else {
            contentText.post(() -> DateUtils.ellipsize(contentText, 5, getString(R.string.read_more), true, "#4785F0"));
        }

        dateText.setText(feedData.postDate);

        // The address row and its map action need all three values; if any is empty the row is
        // hidden and the map cannot be opened.
        if (!TextUtils.isEmpty(feedData.mapx) && !TextUtils.isEmpty(feedData.mapy)
                && !TextUtils.isEmpty(feedData.locationName)) {
            addressLayout.setVisibility(View.VISIBLE);
            addressText.setText(feedData.locationName);
            titleText.setText(feedData.locationName);
            addressLayout.setOnClickListener((v) -> openMap(v));
        } else {
            addressLayout.setVisibility(View.GONE);
        }

        //Configure webview
        webView.getSettings().setJavaScriptEnabled(true);
        // These settings are applied in onCreate, before openMap can run, since the map only loads
        // on a tap.
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setDatabaseEnabled(false);
        webView.getSettings().setDomStorageEnabled(false);
    }
}
