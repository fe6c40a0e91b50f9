/*
 * Shows one saved place and lets the user share, edit, delete or route to it. The place comes
 * either as the parcelable "data" extra, which is shown at once, or, when that extra is absent,
 * from a server fetch keyed by the "lang" and "place_id" extras. Once `place` is assigned,
 * populateView fills every view from it, and most click handlers read it again, so they rely on it
 * having been set first. Network calls show the shared progress indicator and, on failure, offer
 * finish or retry, where retry re-sends a clone of the same call. A confirmed delete or a
 * successful edit sets RESULT_OK and closes this screen.
 */
package com.calvirio.eng.Ui.KoreaMap.MyPlace;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.scottyab.rootbeer.RootBeer;
import com.calvirio.eng.Network.Response.ResultData;
import com.calvirio.eng.Network.Response.dao.PlaceDao;
import com.calvirio.eng.Network.Response.dao.PlacePhotoDao;
import com.calvirio.eng.Network.Response.dao.PoiItemDao;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Common.BaseActivity;
import com.calvirio.eng.Ui.Content.MapActivity;
import com.calvirio.eng.Ui.KoreaMap.MapFindRoute;
import com.calvirio.eng.Utils.View.ContentPictureView;
import com.calvirio.eng.Utils.View.WebViewProxy;
import app.support.AppPreferences;
import app.support.DialogUtils;
import app.support.AnalyticsTracker;
import com.calvirio.eng.Utils.DeviceUtils;
import app.support.DialogUtils;
import app.support.ViewUtils;
import com.calvirio.eng.api.RequestHelper;
import com.calvirio.eng.api.service.ApiClient;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyPlaceDetail extends BaseActivity implements View.OnClickListener {
    /**
     * Kept because inside the anonymous Retrofit callbacks `this` is the callback, not the screen,
     * and the dialogs need the screen as context.
     */
    private Activity activity;

    /**
     * Assigned in onCreate from the intent or in fetchPlace from the response; populateView and
     * the share, edit, delete, owner and route handlers all read it.
     */
    private PlaceDao place;

    private ContentPictureView pictureView;

    private TextView titleView;
    private TextView memoView;
    private TextView addressView;

    private View webTouchView;
    private WebViewProxy webView;

    private View lowSpeedMapButton;
    private View targetLayout;
    private View meLayout;
    private ImageView finishButton;
    private ImageView shareButton;
    private ImageView share2Button;
    private ImageView editButton;
    private ImageView deleteButton;
    private TextView targetNameView;
    private TextView targetMeView;
    private Button startButton;
    private Button endButton;

    /**
     * Hands the place's title, memo and mapx/mapy to the full map screen, with the coordinates
     * sent under the wgs84X/wgs84Y extras.
     */
    private void openMapActivity(View view) {
        Intent intent = new Intent(this, MapActivity.class);
        intent.putExtra("type", 35408);
        intent.putExtra("title", place.title);
        intent.putExtra("content", place.content);
        intent.putExtra("wgs84X", place.mapx);
        intent.putExtra("wgs84Y", place.mapy);
        startActivity(intent);
    }

    /**
     * Sends the place id, the member number and the common request params; only a reply whose
     * result is "Y" reports RESULT_OK to the caller and closes the screen.
     */
    private void deletePlace() {
        progress.show();

        Map<String, String> map = new LinkedHashMap<>();
        map.put("lang", getString(R.string.language));
        map.put("place_id", place.placeId);
        map.put("member_no", AppPreferences.getInstance().getMemberNo());
        RequestHelper.addCommonParams(this, map);

        ApiClient.getService().deletePlace(map).enqueue(new Callback<ResultData>() {
            // Bound to the dialog's finish button so the user can leave instead of retrying.
            private void closeScreen() {
                finish();
            }

            // A Retrofit Call can be executed only once, so clone() builds a fresh call with the
            // same request and reuses this callback; progress is shown again because onFailure hid
            // it.
            private void retryRequest(Call call) {
                progress.show();
                call.clone().enqueue(this);
            }

            @Override
            public void onFailure(Call<ResultData> call, Throwable t) {
                progress.hide();
                DialogUtils.showRetryDialog(
                        activity,
                        "",
                        getString(R.string.network_error),
                        getString(R.string.finish),
                        getString(R.string.retry),
                        () -> closeScreen(),
                        () -> retryRequest(call)
                );
            }

            @Override
            public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                progress.hide();

                // Success needs both an HTTP 2xx status and a "Y" result in the body; anything
                // else shows the server's message, or the generic network error when there is no
                // body.
                if (response.isSuccessful() && "Y".equals(response.body().result)) {
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    DialogUtils.showMessage(activity, response.body() != null ? response.body().message : getString(R.string.network_error));
                }
            }
        });
    }

    private void populateView() {
        // The memo is only written when non-empty, so an empty memo leaves the layout's own text
        // in place.
        if (!TextUtils.isEmpty(place.content)) {
            memoView.setText(place.content);
        }

        titleView.setText(place.title);
        addressView.setText(place.address);

        // The lock icon appears only for the user's own place with openYn exactly "N"; every other
        // case clears both the drawable and its padding, resetting any earlier state.
        if ("Y".equals(place.myplace) && "N".equals(place.openYn)) {
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_icon_myplace_lock, 0);
            titleView.setCompoundDrawablePadding(ViewUtils.dpToPx(6));
        } else {
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            titleView.setCompoundDrawablePadding(0);
        }

        // For the user's own place the "me" row shows; otherwise the owner row shows with the
        // owner's name, which is clickable.
        if ("Y".equals(place.myplace)) {
            targetLayout.setVisibility(View.GONE);
            meLayout.setVisibility(View.VISIBLE);
        } else {
            targetLayout.setVisibility(View.VISIBLE);
            meLayout.setVisibility(View.GONE);
            targetNameView.setText(place.memberName);
        }

        ArrayList<String> images = new ArrayList<>();

        // place.photos is iterated directly, so it must be non-null; an empty list hides the
        // gallery rather than showing an empty one.
        for (PlacePhotoDao photoDao : place.photos) {
            images.add(photoDao.fileUrl);
        }

        if (!images.isEmpty()) {
            pictureView.setContentImages(place.placeId, place.content, images);
        } else {
            pictureView.setVisibility(View.GONE);
        }

        // In low speed mode the help button replaces the web map. The page is loaded and the
        // overlay made clickable only outside it.
        if (AppPreferences.getInstance().isLowSpeedMode()) {
            // In this branch no URL is loaded and the overlay gets no click listener; the web view
            // only gets a flat background and the help button appears.
            webView.setBackgroundColor(Color.parseColor("#F6F6F6"));
            lowSpeedMapButton.setVisibility(View.VISIBLE);
            lowSpeedMapButton.findViewById(R.id.btn_help).setOnClickListener(this::onHelpClick);
        } else {
            lowSpeedMapButton.setVisibility(View.GONE);
            // The place's mapx/mapy go into the query string, and the URL passes through
            // RequestHelper.buildUrl before loading; the transparent overlay then turns a tap on
            // the map into openMapActivity.
            webView.loadUrl(RequestHelper.buildUrl(this, String.format("http://m.app.tourism.example/map/main.do?mapX=%s&mapY=%s&poi=Y", place.mapx, place.mapy)));
            webTouchView.setOnClickListener(view -> openMapActivity(view));
        }
    }

    /**
     * Only used when the caller passed no place object; unlike deletePlace, the language here
     * comes from the launching intent rather than the string resource.
     */
    private void fetchPlace() {
        progress.show();

        Map<String, String> map = new LinkedHashMap<>();
        map.put("lang", getIntent().getStringExtra("lang"));
        map.put("place_id", getIntent().getStringExtra("place_id"));
        map.put("member_no", AppPreferences.getInstance().getMemberNo());
        RequestHelper.addCommonParams(this, map);

        ApiClient.getService().getPlace(map).enqueue(new Callback<PlaceDao>() {
            private void closeScreen() {
                finish();
            }

            private void retryRequest(Call call) {
                progress.show();
                call.clone().enqueue(this);
            }

            @Override
            public void onFailure(Call<PlaceDao> call, Throwable t) {
                progress.hide();
                DialogUtils.showRetryDialog(
                        activity,
                        "",
                        getString(R.string.network_error),
                        getString(R.string.finish),
                        getString(R.string.retry),
                        () -> closeScreen(),
                        () -> retryRequest(call)
                );
            }

            @Override
            public void onResponse(Call<PlaceDao> call, Response<PlaceDao> response) {
                progress.hide();

                // On success the fetched object becomes `place`, so later clicks act on the
                // server's copy.
                if (response.isSuccessful() && response.body() != null && "Y".equals(response.body().result)) {
                    place = response.body();
                    populateView();
                } else {
                    DialogUtils.showMessage(activity, response.body() != null ? response.body().message : getString(R.string.network_error));
                }
            }
        });
    }

    /**
     * Run by the confirmation dialog's OK action.
     */
    private void confirmDelete() {
        deletePlace();
    }

    private void onHelpClick(View view) {
        DialogUtils.showHelp(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // This request code matches the edit launch below; a successful edit passes RESULT_OK on
        // to this screen's caller and closes this screen. Other results fall through to the base
        // class unchanged.
        if (requestCode == 23958 && resultCode == RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_finish:
                finish();
                break;

            case R.id.btn_share:
            case R.id.btn_share2:
                // Only a place with openYn "Y" gets a share link, built from the place id and the
                // UI language; any other value shows the private-place toast.
                if ("Y".equals(place.openYn)) {
                    String shareUrl = String.format("http://m.app.tourism.example/place/view/%s?lang=%s", place.placeId, getString(R.string.language));
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, shareUrl);
                    startActivity(Intent.createChooser(intent, "Share"));
                } else {
                    DialogUtils.showToast(activity, getString(R.string.myplace_private_msg));
                }
                break;

            case R.id.btn_edit:
                // Opens the add screen in edit mode with the current place; its result comes back
                // through onActivityResult under the same request code.
                Intent addIntent = new Intent(activity, MyPlaceAdd.class);
                addIntent.putExtra("edit", true);
                addIntent.putExtra("data", place);
                startActivityForResult(addIntent, 23958);
                break;

            case R.id.btn_delete:
                // The two-button dialog is reused as a confirmation: OK runs confirmDelete and
                // cancel does nothing.
                DialogUtils.showRetryDialog(
                        activity,
                        "",
                        activity.getString(R.string.myplace_delete),
                        activity.getString(R.string.ok),
                        activity.getString(R.string.cancel),
                        () -> confirmDelete(),
                        () -> { });
                break;

            case R.id.target_name:
                // REORDER_TO_FRONT brings an existing list screen forward, where onNewIntent
                // replaces its intent so the owner's number is read on resume; this detail screen
                // then finishes.
                Intent ownerListIntent = new Intent(this, MyPlaceList.class);
                ownerListIntent.putExtra("targetMemberNo", place.memberNo);
                ownerListIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(ownerListIntent);
                finish();
                break;

            case R.id.target_me:
                // Same as the owner row, but with the signed-in member's own number.
                Intent myListIntent = new Intent(this, MyPlaceList.class);
                myListIntent.putExtra("targetMemberNo", AppPreferences.getInstance().getMemberNo());
                myListIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(myListIntent);
                finish();
                break;

            case R.id.btn_start:
                // Builds a route endpoint from the place's coordinates and title; btn_end does the
                // same with routeType 1 instead of 0.
                PoiItemDao startPoi = new PoiItemDao();
                startPoi.cx = Float.valueOf(place.mapx);
                startPoi.cy = Float.valueOf(place.mapy);
                startPoi.name = place.title;
                Intent startIntent = new Intent(this, MapFindRoute.class);
                startIntent.putExtra("routeType", 0);
                startIntent.putExtra("poi", startPoi);
                startActivity(startIntent);
                break;

            case R.id.btn_end:
                PoiItemDao endPoi = new PoiItemDao();
                endPoi.cx = Float.valueOf(place.mapx);
                endPoi.cy = Float.valueOf(place.mapy);
                endPoi.name = place.title;
                Intent endIntent = new Intent(this, MapFindRoute.class);
                endIntent.putExtra("routeType", 1);
                endIntent.putExtra("poi", endPoi);
                startActivity(endIntent);
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myplace_detail_layout);

        activity = this;

        pictureView = findViewById(R.id.picture_view);
        pictureView.setActivity(this);
        pictureView.setAsSave(true);
        finishButton = findViewById(R.id.btn_finish);
        webTouchView = findViewById(R.id.web_touch);
        titleView = findViewById(R.id.tv_title);
        memoView = findViewById(R.id.tv_memo);
        webView = findViewById(R.id.web);
        addressView = findViewById(R.id.tv_addr);
        lowSpeedMapButton = findViewById(R.id.btn_low_speed_map);
        targetLayout = findViewById(R.id.layout_target);
        meLayout = findViewById(R.id.layout_me);
        shareButton = findViewById(R.id.btn_share);
        share2Button = findViewById(R.id.btn_share2);
        editButton = findViewById(R.id.btn_edit);
        deleteButton = findViewById(R.id.btn_delete);
        targetNameView = findViewById(R.id.target_name);
        targetMeView = findViewById(R.id.target_me);
        startButton = findViewById(R.id.btn_start);
        endButton = findViewById(R.id.btn_end);

        finishButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        share2Button.setOnClickListener(this);
        editButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        targetNameView.setOnClickListener(this);
        targetMeView.setOnClickListener(this);
        startButton.setOnClickListener(this);
        endButton.setOnClickListener(this);

        // A passed place is shown without a network call; without one, the screen waits for
        // fetchPlace.
        place = getIntent().getParcelableExtra("data");

        if (place != null) {
            populateView();
        } else {
            fetchPlace();
        }
    }

    @Override
    protected void onResume() {
        final RootBeer rootBeer = new RootBeer(this);

        // Warn on rooted devices and emulators
        if (rootBeer.isRooted()) {
            DialogUtils.showWarning(this, R.string.rooted_message);
        } else if (DeviceUtils.isEmulator()) {
            DialogUtils.showWarning(this, R.string.emulator_message);
        }

        super.onResume();
        AnalyticsTracker.getInstance().trackScreen(this, "myplace_detail");
    }
}
