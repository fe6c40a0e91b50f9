/*
 * Loads the member's on-trip detail and shows its photos in a horizontal two-row grid sorted by
 * descending photo id and capped at 11 cells, falling back to recent device photos when the trip
 * has none. Control runs from onCreate into loadOnTripData; its response calls loadWeather, whose
 * response reveals the scroll layout and starts animateIntro, with the shared progress indicator
 * shown and hidden around each request. A missing storage permission detours through
 * PermissionCheckActivity and resumes in onActivityResult. Both buttons finish with RESULT_OK, and
 * ending the trip also sets VisitKoreaApplication.tripEnded.
 */
package com.calvirio.eng.Ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calvirio.eng.Network.Response.OnTripChildData;
import com.calvirio.eng.Network.Response.WeaterData;
import com.calvirio.eng.Network.Response.dao.OnTripContentPhotoDao;
import com.calvirio.eng.Network.Response.dao.OnTripContentsDao;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Common.BaseActivity;
import com.calvirio.eng.Utils.DeviceUtils;
import com.calvirio.eng.Utils.WeatherUtils;
import com.calvirio.eng.Utils.PhotoUtil;
import app.support.AppPreferences;
import app.support.DialogUtils;
import app.support.ViewUtils;
import com.calvirio.eng.VisitKoreaApplication;
import com.calvirio.eng.api.RequestHelper;
import com.calvirio.eng.api.service.ApiClient2;
import com.calvirio.eng.api.service.WeatherApi;
import com.scottyab.rootbeer.RootBeer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

import anim.view.motion.chain.AnimationStep;
import anim.view.motion.chain.ViewAnimation;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener itself so both buttons share onClick, which tells them apart by
 * view id.
 */
public class Goodbye extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private View requestButton;
    private View endButton;

    private RecyclerView recyclerView;
    private TextView locationView;
    private TextView weatherView;
    private View scrollLayout;
    private PhotoAdapter adapter;
    /**
     * Set to this activity in onCreate and passed to PhotoUtil.getRecentPhotos from both the
     * response callback and onActivityResult.
     */
    private Activity activity;

    /**
     * Holds the last on-trip response whose result was "Y".
     */
    private OnTripChildData onTripData;
    /**
     * Both are read from intent extras in onCreate, which finishes when either is empty, so
     * loadWeather only ever receives a non-empty areaCode.
     */
    private String tripSeq;
    private String areaCode;

    /**
     * Sets the static VisitKoreaApplication.tripEnded flag before finishing with RESULT_OK, which
     * is the only difference from cancelExit.
     */
    private void confirmExit() {
        Intent intent = new Intent();
        intent.putExtra("status", 2);
        setResult(RESULT_OK);
        VisitKoreaApplication.tripEnded = true;
        finish();
    }

    /**
     * Finishes with the same RESULT_OK as confirmExit but leaves tripEnded untouched, so that flag
     * is what distinguishes the two paths.
     */
    private void cancelExit() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Holder for every grid cell after the header; its two margin views are toggled per position
     * in onBindViewHolder.
     */
    private class MarginViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public View topMargin;
        public View bottomMargin;

        public MarginViewHolder(@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.iv);
            topMargin = itemView.findViewById(R.id.top_margin);
            bottomMargin = itemView.findViewById(R.id.bottom_margin);
        }
    }

    /**
     * Holder used for position 0 only, inflated from image_row, which the span lookup stretches
     * across both grid rows.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv);
        }
    }

    /**
     * Feeds the horizontal grid from a list of image URLs; each position gets its own view type,
     * so position 0 becomes the header and all later ones use the margin layout.
     */
    private class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Only grows: both add methods append, so loading twice would accumulate URLs instead of
         * replacing them.
         */
        private ArrayList<String> photoUrls = new ArrayList<>();

        /**
         * Takes each photo's fileUrl in list order, which is why the caller sorts the photos
         * before passing them in.
         */
        private void addPhotos(ArrayList<OnTripContentPhotoDao> list) {
            for (OnTripContentPhotoDao dao : list) {
                photoUrls.add(dao.fileUrl);
            }
            notifyDataSetChanged();
        }

        /**
         * Appends paths already gathered by PhotoUtil.getRecentPhotos and redraws the whole grid.
         */
        private void addUrls(ArrayList<String> list) {
            photoUrls.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * Caps the grid at 11 cells, the header plus five columns of two; with 15 URLs only the
         * first 11 show, and with none nothing is bound.
         */
        @Override
        public int getItemCount() {
            if (photoUrls.size() > 11) {
                return 11;
            }
            return photoUrls.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            getItemViewType(position);
            // Position 0 always has view type 0 and so a HeaderViewHolder, while every other
            // position gets a MarginViewHolder, which is what keeps these casts valid.
            if (position == 0) {
                HeaderViewHolder header = (HeaderViewHolder) holder;
                header.imageView.setVisibility(View.VISIBLE);
                Glide.with(header.itemView.getContext())
                        .load(photoUrls.get(position))
                        .placeholder(R.drawable.img_default)
                        .centerCrop()
                        .into(header.imageView);
            } else {
                MarginViewHolder marginHolder = (MarginViewHolder) holder;
                marginHolder.imageView.setVisibility(View.VISIBLE);
                Glide.with(marginHolder.itemView.getContext())
                        .load(photoUrls.get(position))
                        .placeholder(R.drawable.img_default)
                        .centerCrop()
                        .into(marginHolder.imageView);
                // After the header fills both rows, GridLayoutManager puts odd positions in the
                // first row and even ones in the second, so position 1 shows its bottom margin and
                // position 2 its top margin.
                if ((position % 2)== 1) {
                    marginHolder.topMargin.setVisibility(View.GONE);
                    marginHolder.bottomMargin.setVisibility(View.VISIBLE);
                } else {
                    marginHolder.topMargin.setVisibility(View.VISIBLE);
                    marginHolder.bottomMargin.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Returning the position makes every cell its own view type, so a holder is reused only
         * for the same position; with the 11-item cap there are at most 11 types.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View view;
            // Type 0 maps to the header layout; any other type, meaning any position above 0,
            // inflates image2_row.
            if (viewType == 0) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_row, parent, false);
                return new HeaderViewHolder(view);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image2_row, parent, false);
                return new MarginViewHolder(view);
            }
        }
    }

    /**
     * Starts the screen's request chain by fetching the on-trip detail for the stored member and
     * card; its response triggers the weather request.
     */
    private void loadOnTripData() {
        progress.show();
        // LinkedHashMap keeps parameters in insertion order, and the map is handed to
        // RequestHelper.addCommonParams before the call is built.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("lang", getString(R.string.language));
        map.put("member_no", AppPreferences.getInstance().getMemberNo());
        map.put("card_id", String.valueOf(AppPreferences.getInstance().getCardId()));

        RequestHelper.addCommonParams(this, map);

        ApiClient2.getInstance()
                .getOnTripDetail(map)
                .enqueue(new Callback<OnTripChildData>() {
                    // On failure the progress indicator is hidden and a dialog offers finishing
                    // the screen or retrying the same request.
                    @Override
                    public void onFailure(Call<OnTripChildData> apiCall, Throwable throwable) {
                        progress.hide();
                        DialogUtils.showConfirmDialog(Goodbye.this, "", getString(R.string.network_error), getString(R.string.finish), getString(R.string.retry),
                                () -> {
                                    finishScreen();
                                },
                                () -> {
                                    retryLoad(apiCall);
                                });
                    }

                    // A Retrofit Call can be executed only once, so the retry enqueues a clone
                    // with this same callback; repeated failures lead back to the same dialog.
                    private void retryLoad(Call<OnTripChildData> call) {
                        progress.show();
                        call.clone()
                                .enqueue(this);
                    }

                    private void finishScreen() {
                        Goodbye.this.finish();
                    }

                    @Override
                    public void onResponse(Call<OnTripChildData> apiCall, Response<OnTripChildData> apiResponse) {
                        // Weather is requested after every response, successful or not, so the
                        // scroll layout and intro can appear even when this reply is an HTTP error
                        // or its result is not "Y".
                        progress.hide();
                        loadWeather(areaCode);
                        if (apiResponse.isSuccessful()) {
                            // Only a "Y" result fills the grid; any other result or an
                            // unsuccessful HTTP status leaves it empty.
                            if ("Y".equals(apiResponse.body().result)) {
                                OnTripChildData data = apiResponse.body();
                                onTripData = data;
                                ArrayList<OnTripContentsDao> contents = data.item.contents;
                                ArrayList<OnTripContentPhotoDao> photos = new ArrayList<>();
                                // Flattens the photos of all content entries into one list,
                                // skipping entries whose photo list is empty.
                                for (OnTripContentsDao dao : contents) {
                                    if (!dao.photos.isEmpty()) {
                                        photos.addAll(dao.photos);
                                    }
                                }
                                if (!photos.isEmpty()) {

                                    // newest photos first
                                    Collections.sort(photos, new Comparator<OnTripContentPhotoDao>() {
                                        @Override
                                        public int compare(OnTripContentPhotoDao dao, OnTripContentPhotoDao t1) {
                                            // Example: ids 3, 9, 5 sort to 9, 5, 3, so the header
                                            // cell shows the photo with the highest id.
                                            if (dao.photoId < t1.photoId) {
                                                return 1;
                                            } else if (dao.photoId > t1.photoId) {
                                                return -1;
                                            } else {
                                                return 0;
                                            }
                                        }
                                    });

                                    adapter.addPhotos(photos);
                                } else {
                                    // Without trip photos the grid falls back to recent device
                                    // photos, which needs external-storage write permission; when
                                    // it is missing PermissionCheckActivity opens and loading
                                    // resumes in onActivityResult.
                                    if (ContextCompat.checkSelfPermission(Goodbye.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                        ArrayList<String> contentUrls = PhotoUtil.getRecentPhotos(activity);
                                        adapter.addUrls(contentUrls);
                                    } else {
                                        Intent intent = new Intent(Goodbye.this, PermissionCheckActivity.class).putExtra("permissionType", 97);
                                        // Request code 1602 must match the check in
                                        // onActivityResult; overridePendingTransition(0, 0) turns
                                        // off the transition animation for the permission screen.
                                        startActivityForResult(intent, 1602);
                                        overridePendingTransition(0, 0);
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Shows the progress indicator again after the trip call hid it, so it also covers the weather
     * request; the area code is first mapped through WeatherUtils.getAreaCode.
     */
    private void loadWeather(String code) {
        progress.show();
        Map<String, String> map = new LinkedHashMap<>();
        map.put("areaCode", WeatherUtils.getAreaCode(code));
        RequestHelper.addCommonParams(Goodbye.this, map);
        WeatherApi.getInstance()
                .getWeather(map)
                .enqueue(new Callback<WeaterData>() {
                    // A failed weather call only hides the progress indicator; the scroll layout
                    // stays as it was and the intro animation does not run.
                    @Override
                    public void onFailure(Call< WeaterData> call, Throwable t) {
                        progress.hide();
                    }

                    @Override
                    public void onResponse(Call<WeaterData> call, Response<WeaterData> response) {
                        progress.hide();

                        if (response.isSuccessful() && "Y".equals(response.body().result)) {
                            weatherView.setVisibility(View.VISIBLE);
                            locationView.setText(response.body().areaName.toUpperCase());

                            // Temperature text follows the stored unit preference, for example "21
                            // ℃" or "70 ℉", and the weather icon is set as the right-hand compound
                            // drawable.
                            if (AppPreferences.getInstance().isCelsius()) {
                                weatherView.setText(String.format("%s ℃", response.body().temperature.celsius));
                            } else {
                                weatherView.setText(String.format("%s ℉", response.body().temperature.fahrenheit));
                            }

                            weatherView.setCompoundDrawablesWithIntrinsicBounds(0, 0, WeatherUtils.getWeatherIcon(response.body().weatherCode),  0);
                        }

                        // Runs on every weather response, so the layout appears and the animation
                        // starts once even when the weather result was not "Y".
                        scrollLayout.setVisibility(View.VISIBLE);
                        animateIntro();
                    }
                });
    }

    /**
     * Chains three steps on the header views: the logo background and woman icons are translated
     * by 252dp, the man icons by 350dp, and the title texts by 20dp while alpha goes from 0.2 to
     * 1, with a duration of 1000 set on the chain before it starts.
     */
    private void animateIntro() {
        // Any exception, such as a view id absent from the layout, is swallowed, leaving the views
        // unanimated instead of crashing the activity.
        try {
            View logoBg = findViewById(R.id.logo_bg);
            TextView title = findViewById(R.id.title);
            TextView subTitle = findViewById(R.id.sub_title);
            ImageView womanAni = findViewById(R.id.icon_woman_ani2);
            ImageView womanShadowAni = findViewById(R.id.icon_woman_shdw_ani2);
            ImageView man = findViewById(R.id.icon_man);
            ImageView manShadow = findViewById(R.id.icon_man_shdw);

            AnimationStep animator = ViewAnimation.animate(logoBg, womanAni, womanShadowAni);
            animator.translate(
                    0, -ViewUtils.dpToPx(252));
            AnimationStep manAnimator = animator
                    .animation().
                    animateViews(man, manShadow);
            manAnimator.translate(ViewUtils.dpToPx(350), 0);
            AnimationStep titleAnimator = manAnimator
                    .animation()
                    .animateViews(title, subTitle);
            titleAnimator.translate(-ViewUtils.dpToPx(20), 0);
            titleAnimator.alpha(0.2f, 1f);
            ViewAnimation sequence = titleAnimator.animation();
            sequence.setDuration(1000);
            sequence.start();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Request 1602 is the permission screen from loadOnTripData, so recent photos load once
        // access is granted.
        if (requestCode == 1602 && RESULT_OK == resultCode) {
            ArrayList<String> contentUrls = PhotoUtil.getRecentPhotos(activity);
            adapter.addUrls(contentUrls);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // The end button repeats confirmExit inline, setting tripEnded and finishing with
        // RESULT_OK without asking.
        if (view.getId() == R.id.btn_end) {
            Intent intent = new Intent();
            intent.putExtra("status", 2);
            setResult(RESULT_OK);
            VisitKoreaApplication.tripEnded = true;
            finish();
        } else if (view.getId() == R.id.btn_request) {
            // The request button asks first: confirmExit is passed as the first callback and
            // cancelExit as the second, and only the former sets tripEnded.
            DialogUtils.showConfirmDialog(this, "", getString(R.string.korea_trip_request), getString(R.string.no_leaving), getString(R.string.keep_going2), () -> confirmExit(), () -> cancelExit());
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.goodbye_layout);
        activity = Goodbye.this;
        tripSeq = getIntent().getStringExtra("onTripSeq");
        areaCode = getIntent().getStringExtra("areaCode");
        // Both extras are required; if either is missing or empty the activity finishes before any
        // views are bound or requests sent.
        if (TextUtils.isEmpty(tripSeq) || TextUtils.isEmpty(areaCode)) {
            finish();
            return;
        }

        recyclerView = findViewById(R.id.list);
        locationView = findViewById(R.id.tv_location);
        weatherView = findViewById(R.id.weather);
        scrollLayout = findViewById(R.id.layout_scroll);

        titleView = findViewById(R.id.title);
        requestButton = findViewById(R.id.btn_request);
        endButton = findViewById(R.id.btn_end);
        requestButton.setOnClickListener(this);
        endButton.setOnClickListener(this);

        adapter = new PhotoAdapter();
        // Two spans with horizontal orientation give two rows that scroll sideways; the lookup
        // makes position 0 take both rows, matching the header view type in PhotoAdapter.
        GridLayoutManager manager = new GridLayoutManager(this, 2, GridLayoutManager.HORIZONTAL, false);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                if (i == 0) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        // goodbye_title is formatted with ", " plus the stored user name, or with an empty string
        // when none is stored, so the title never ends with a stray comma.
        if (!TextUtils.isEmpty(AppPreferences.getInstance().getUserName())) {
            titleView.setText(String.format(getString(R.string.goodbye_title), ", " + AppPreferences.getInstance().getUserName()));
        } else {
            titleView.setText(String.format(getString(R.string.goodbye_title), ""));
        }

        // Called only after the adapter is attached, because the response callback writes photos
        // into adapter.
        loadOnTripData();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so the alert reappears each time the screen returns to the
        // foreground; the emulator check runs only when the device is not reported as rooted.
        RootBeer rootBeer = new RootBeer(this);
        if (rootBeer.isRooted()) {
            DialogUtils.showAlert(this, R.string.rooted_message);
        } else if (DeviceUtils.isEmulator()) {
            DialogUtils.showAlert(this, R.string.emulator_message);
        }
        super.onResume();
    }
}
