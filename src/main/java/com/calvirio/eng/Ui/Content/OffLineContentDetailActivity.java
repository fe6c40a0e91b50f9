/*
 * Shows a saved travel item offline. onCreate reads the content id and type id from the intent,
 * looks up the saved record in LocalDataStore and parses its JSON into ContentDetailData with
 * Gson. It then fills the text and picture section, the location map and the information view, in
 * that order. bindContent, bindLocation and the click handlers read only the first entry of
 * detailCommon.list, so that list must hold at least one entry. detailData is set only when a
 * saved record exists; otherwise the activity closes. The click handlers build a PoiItemDao from
 * the saved coordinates and open the route, map or road-view screens.
 */
package com.calvirio.eng.Ui.Content;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scottyab.rootbeer.RootBeer;
import com.calvirio.eng.Network.Response.ContentDetailData;
import com.calvirio.eng.Network.Response.dao.DetailFieldNameInfoDao;
import com.calvirio.eng.Network.Response.dao.PoiItemDao;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Common.ActivityFragment;
import com.calvirio.eng.Ui.Common.BaseActivity;
import com.calvirio.eng.Ui.KoreaMap.MapFindRoute;
import com.calvirio.eng.Utils.View.ContentPictureView;
import com.calvirio.eng.Utils.View.InformationView;
import com.calvirio.eng.Utils.db.model.CouponRecord;
import com.calvirio.eng.Utils.db.LocalDataStore;
import app.support.AppPreferences;
import app.support.DialogUtils;
import app.support.AnalyticsTracker;
import com.calvirio.eng.Utils.DateUtils;
import com.calvirio.eng.Utils.DeviceUtils;
import app.support.NetworkUtil;
import com.calvirio.eng.api.RequestHelper;

import java.util.ArrayList;
import java.util.List;

public class OffLineContentDetailActivity extends BaseActivity implements View.OnClickListener {
    private String contentId;
    private String contentTypeId;

    private ContentPictureView pictureView;
    private InformationView informationView;
    private WebView webView;

    private View finishButton;
    private Button startButton;
    private Button endButton;
    private Button mapExtensionButton;
    private View roadViewButton;

    private TextView contentTypeText;
    private TextView addrText;
    private TextView telText;
    private TextView homepageText;
    private TextView trafficText;

    private View addrLayout;
    private View telLayout;
    private View homepageLayout;
    private View trafficLayout;

    private CouponRecord savedContent;
    private ContentDetailData detailData;

    /**
     * Linear search that returns the fieldTitle of the first entry whose fieldName matches, or
     * null when none does; callers pass the result straight to setText.
     */
    private String findFieldTitle(List<DetailFieldNameInfoDao> field, String fieldName) {
        for(DetailFieldNameInfoDao tg: field) {
            if( fieldName.equals(tg.fieldName) ) {
                return tg.fieldTitle;
            }
        }
        return null;
    }

    /**
     * Fills the header, overview, optional contact rows and picture strip from the first
     * detailCommon entry; each optional row is shown only when its source field is non-empty.
     */
    private void bindContent(ContentDetailData data) {
        findViewById(R.id.layout_content_type).setVisibility(View.VISIBLE);
        // The type label comes from the contentTypeId intent extra, not from the parsed data.
        contentTypeText.setText(DateUtils.getContentTypeName(this, contentTypeId).toUpperCase());
        ((TextView)findViewById(R.id.text_sub_title)).setText(findFieldTitle(data.detailFieldNameInfo, "overview"));
        ((TextView)findViewById(R.id.content_title)).setText(data.detailCommon.list.get(0).title);
        ((TextView)findViewById(R.id.date)).setText(savedContent.date);
        ((TextView)findViewById(R.id.text_overview)).setText(DateUtils.formatHtml(data.detailCommon.list.get(0).overview));
        findViewById(R.id.text_overview).setTag(null);
        DateUtils.addReadMore((TextView)findViewById(R.id.text_overview), 10, getString(R.string.read_more), true);

        if(!TextUtils.isEmpty(data.detailCommon.list.get(0).addr1)) {
            addrLayout.setVisibility(View.VISIBLE);
            // Visibility depends only on addr1; addr2 is appended directly after it with no
            // separator.
            addrText.setText(data.detailCommon.list.get(0).addr1 + data.detailCommon.list.get(0).addr2);
        } else {
            addrLayout.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(data.detailCommon.list.get(0).tel)) {
            telLayout.setVisibility(View.VISIBLE);
            telText.setText(DateUtils.formatHtml(data.detailCommon.list.get(0).tel));
        } else {
            telLayout.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(data.detailCommon.list.get(0).homepage)) {
            homepageLayout.setVisibility(View.VISIBLE);
            homepageText.setText(DateUtils.formatHtml(data.detailCommon.list.get(0).homepage));
        } else {
            homepageLayout.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(data.detailCommon.list.get(0).directions)) {
            trafficLayout.setVisibility(View.VISIBLE);
            trafficText.setText(DateUtils.formatHtml(data.detailCommon.list.get(0).directions));
        } else {
            trafficLayout.setVisibility(View.GONE);
        }

        // The picture list holds at most one cover image, preferring firstimage over firstimage2,
        // followed by every detail image in order; with firstimage empty, firstimage2 "b" and two
        // detail images it becomes [b, d1, d2].
        pictureView.setOffLineMode(true);
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(data.detailCommon.list.get(0).firstimage)) {
            list.add(data.detailCommon.list.get(0).firstimage);
        } else if (!TextUtils.isEmpty(data.detailCommon.list.get(0).firstimage2)) {
            list.add(data.detailCommon.list.get(0).firstimage2);
        }
        // detailImage can be absent from the saved JSON, so it is checked for null before its list
        // is read.
        if(data.detailImage != null && !data.detailImage.list.isEmpty()) {
            for(int i = 0; i < data.detailImage.list.size(); i++) {
                list.add(data.detailImage.list.get(i).originimgurl);
            }
        }
        // With no cover and no detail images the picture view is hidden rather than shown empty.
        if(list.isEmpty()) {
            pictureView.setVisibility(View.GONE);
        } else {
            pictureView.setContentImages(contentId, data.detailCommon.list.get(0).title, list);
        }

    }

    /**
     * The whole parsed response goes to InformationView, which lays out the remaining detail
     * fields itself.
     */
    private void bindInformation(ContentDetailData data) {
        informationView.setData(data);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offline_content_detail_view);
        contentId = getIntent().getStringExtra("content_id");
        contentTypeId = getIntent().getStringExtra("content_type_id");
        pictureView = findViewById(R.id.picture_view);
        pictureView.setActivity(this);
        informationView = findViewById(R.id.information_view);

        webView = findViewById(R.id.web);

        finishButton = findViewById(R.id.btn_finish);
        contentTypeText = findViewById(R.id.content_type);

        startButton = findViewById(R.id.btn_start);
        endButton = findViewById(R.id.btn_end);
        mapExtensionButton = findViewById(R.id.btn_map_extension);
        addrText = findViewById(R.id.text_addr);
        telText = findViewById(R.id.text_tel);
        homepageText = findViewById(R.id.text_homepage);
        trafficText = findViewById(R.id.text_traffic);
        addrLayout = findViewById(R.id.layout_addr);
        telLayout = findViewById(R.id.layout_tel);
        homepageLayout = findViewById(R.id.layout_homepage);
        trafficLayout = findViewById(R.id.layout_traffic);
        roadViewButton = findViewById(R.id.btn_roadview);

        // Listeners are attached before the extras are checked, so they are in place even on the
        // paths that close the activity.
        finishButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
        endButton.setOnClickListener(this);
        mapExtensionButton.setOnClickListener(this);
        roadViewButton.setOnClickListener(this);

        // finish() does not leave onCreate, so the return is what stops the database lookup and
        // the bind calls when an id is missing.
        if( TextUtils.isEmpty(contentId) || TextUtils.isEmpty(contentTypeId) ) {
            finish();
            return ;
        }

        // Saved content holds the detail response as JSON
        savedContent = LocalDataStore.getInstance(this).getSavedContent(contentTypeId, contentId);
        if( savedContent != null ) {
            // The stored JSON is parsed once here; detailData is kept for the click handlers,
            // which read its coordinates and title later.
            detailData = new Gson().fromJson(savedContent.contentJson, new TypeToken<ContentDetailData>(){}.getType() );
            bindContent(detailData);
            bindLocation(detailData);
            bindInformation(detailData);
        }
        else {
            // No saved record for this type and id means nothing can be shown, so the screen
            // closes and detailData stays null.
            finish();
        }
    }

    /**
     * The location section is hidden in three cases: either coordinate is empty, maps are disabled
     * in preferences, or there is no network. The map page is loaded only when none of these
     * applies.
     */
    private void bindLocation(ContentDetailData data) {
        if(TextUtils.isEmpty(data.detailCommon.list.get(0).mapx) || TextUtils.isEmpty(data.detailCommon.list.get(0).mapy)) {
            findViewById(R.id.text_location).setVisibility(View.GONE);
            findViewById(R.id.layout_web).setVisibility(View.GONE);
            findViewById(R.id.layout_find).setVisibility(View.GONE);
            return ;
        }
        if(AppPreferences.getInstance().isMapDisabled()) {
            findViewById(R.id.text_location).setVisibility(View.GONE);
            findViewById(R.id.layout_web).setVisibility(View.GONE);
            findViewById(R.id.layout_find).setVisibility(View.GONE);
            return ;
        }

        ((TextView)findViewById(R.id.text_location)).setText(findFieldTitle(data.detailFieldNameInfo, "locationcontactinfo"));
        // The map button listener is attached only after both early returns, so on those paths
        // btn_map stays without a handler.
        findViewById(R.id.btn_map).setOnClickListener(this);
        if( NetworkUtil.isConnected(this) ) {
            // The map page needs JavaScript, geolocation, DOM storage and database storage; the
            // application cache is turned off.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setGeolocationEnabled(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setAppCacheEnabled(false);
            webView.getSettings().setDatabaseEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            // The saved mapx and mapy strings are formatted into the map page address, which
            // RequestHelper.buildUrl then finishes before loading.
            webView.loadUrl(RequestHelper.buildUrl(this, String.format("http://maps.travelguide.example/map/main.do?mapX=%s&mapY=%s&poi=Y", data.detailCommon.list.get(0).mapx, data.detailCommon.list.get(0).mapy)));

        } else {
            // Without a network the online map cannot load, so the same three views are hidden as
            // in the early returns.
            findViewById(R.id.text_location).setVisibility(View.GONE);
            findViewById(R.id.layout_web).setVisibility(View.GONE);
            findViewById(R.id.layout_find).setVisibility(View.GONE);
        }
    }

    /**
     * Runs the root and emulator checks before super.onResume on each resume, so the alert can
     * appear every time the screen returns; the emulator alert shows only when the device is not
     * found rooted. The screen is then logged as "savetrip_view".
     */
    @Override
    protected void onResume() {
        // Warn when running on a rooted device or an emulator
        RootBeer rootBeer = new RootBeer(this);
        if (rootBeer.isRooted()) {
            DialogUtils.showAlert(this, R.string.rooted_message);
        } else if (DeviceUtils.isEmulator()) {
            DialogUtils.showAlert(this, R.string.emulator_message);
        }
        super.onResume();
        AnalyticsTracker.getInstance().logScreen(this, "savetrip_view");
    }

    /**
     * Each handler needs detailData and coordinates that parse as numbers, since Float.valueOf
     * throws on an empty or non-numeric mapx or mapy.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_finish:
                finish();
                break;
            // Start and end buttons send the same POI (mapx as cx, mapy as cy, title as name) to
            // MapFindRoute; only routeType differs, 0 here and 1 for the end button.
            case R.id.btn_start:
            {
                PoiItemDao target = new PoiItemDao();
                target.cx = Float.valueOf(detailData.detailCommon.list.get(0).mapx);
                target.cy = Float.valueOf(detailData.detailCommon.list.get(0).mapy);
                target.name = detailData.detailCommon.list.get(0).title;
                Intent nextIntent = new Intent(this, MapFindRoute.class);
                nextIntent.putExtra("routeType", 0);
                nextIntent.putExtra("poi", target);
                startActivity(nextIntent);
                break;
            }
            case R.id.btn_end:
            {
                PoiItemDao target = new PoiItemDao();
                target.cx = Float.valueOf(detailData.detailCommon.list.get(0).mapx);
                target.cy = Float.valueOf(detailData.detailCommon.list.get(0).mapy);
                target.name = detailData.detailCommon.list.get(0).title;
                Intent nextIntent = new Intent(this, MapFindRoute.class);
                nextIntent.putExtra("routeType", 1);
                nextIntent.putExtra("poi", target);
                startActivity(nextIntent);
                break;
            }
            // Both map buttons open the same screen; this POI also carries addr1 as address and
            // the parsed contenttypeid as id, and the "content_map" screen is logged before
            // starting it.
            case R.id.btn_map_extension:
            case R.id.btn_map:
            {
                PoiItemDao target = new PoiItemDao();
                target.name = detailData.detailCommon.list.get(0).title;
                target.address = detailData.detailCommon.list.get(0).addr1;
                target.cx = Float.valueOf(detailData.detailCommon.list.get(0).mapx);
                target.cy = Float.valueOf(detailData.detailCommon.list.get(0).mapy);
                target.id = Integer.valueOf(detailData.detailCommon.list.get(0).contenttypeid);

                Intent nextIntent = new Intent(this, com.calvirio.eng.Ui.Common.ActivityFragment.class);
                nextIntent.putExtra("poi", target);
                AnalyticsTracker.getInstance().logScreen(this, "content_map");
                startActivity(nextIntent);
                break;
            }
            // The road-view POI uses addr1 rather than the title as its name and is passed under
            // the "roadViewPoint" key.
            case R.id.btn_roadview: {
                Intent intent = new Intent(this, DaumRoadViewWebActivity.class);
                PoiItemDao target = new PoiItemDao();
                target.cx = Float.valueOf(detailData.detailCommon.list.get(0).mapx);
                target.cy = Float.valueOf(detailData.detailCommon.list.get(0).mapy);
                target.name = detailData.detailCommon.list.get(0).addr1;
                target.id = Integer.valueOf(detailData.detailCommon.list.get(0).contenttypeid);
                intent.putExtra("roadViewPoint", target);
                startActivity(intent);
            }
        }
    }
}
