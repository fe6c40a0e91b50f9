/*
 * Shows one tour's details, taking its data from the network or from a copy saved on the device.
 * Without the "saveTrip" extra, onCreate fetches ToursDetailData by the content_id extra. With it,
 * onCreate reads the JSON stored in LocalDataStore under type "TOURS". Either way initViews,
 * bindDetail and increaseReadCount then run in that order, and every handler reads the shared
 * tourData field. Saving a trip goes through SaveTripCategory (request code 8888), then
 * SaveImagesTask downloads the images and inserts a CouponRecord; the saveTrip path later reads
 * that record back.
 */
package com.calvirio.eng.Ui.Tours;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calvirio.eng.Network.Response.OtaIncreasereadCntData;
import com.calvirio.eng.Network.Response.ToursDetailData;
import com.calvirio.eng.Network.Response.dao.OtaExtrainfoDao;
import com.calvirio.eng.Network.Response.dao.OtaImgDao;
import com.calvirio.eng.Network.Response.dao.OtaTagDao;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Common.ActivityFragment;
import com.calvirio.eng.Ui.Base.TopBar;
import com.calvirio.eng.Ui.Common.BaseActivity;
import com.calvirio.eng.Ui.Content.ContentDetailActivity;
import com.calvirio.eng.Ui.Content.SaveTripCategory;
import com.calvirio.eng.Ui.Tours.View.HorizontalLayoutView;
import com.calvirio.eng.Ui.Tours.View.LocationWeatherMiniView;
import com.calvirio.eng.Utils.View.ContentPictureView;
import com.calvirio.eng.Utils.db.LocalDataStore;
import com.calvirio.eng.Utils.db.model.CouponRecord;
import com.calvirio.eng.Utils.CouponHelper;
import app.support.LoadingOverlay;
import com.calvirio.eng.Utils.WeatherUtils;
import app.support.DialogUtils;
import app.support.AnalyticsTracker;
import com.calvirio.eng.Utils.DateUtils;
import app.support.DialogUtils;
import app.support.ViewUtils;
import com.calvirio.eng.adapter.ContentListAdapter;
import com.calvirio.eng.api.RequestHelper;
import com.calvirio.eng.api.service.ImageDownloadService;
import com.calvirio.eng.api.service.SearchApi;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the HorizontalLayoutView item listener, so the horizontal strip's item and "more" taps
 * arrive at onTourItemClick and onMoreClick.
 */
public class ToursDetail extends BaseActivity implements HorizontalLayoutView.ItemClickListener {
    /**
     * Assigned either from the network response or from stored JSON before any view is bound;
     * initViews, bindDetail and every click handler dereference contentDetail without a null
     * check.
     */
    private ToursDetailData tourData;
    private TopBar topBar;
    private TextView titleView;
    private TextView contentView;
    /**
     * Holds the view with id btn_book; its click opens contentDetail.bookUrl in a browser.
     */
    private View bindData;
    private View btnQna;
    private ContentPictureView pictureView;
    private RecyclerView recyclerView;
    private ContentListAdapter contentAdapter;
    private TextView priceView;
    private TextView phoneView;
    private TextView languageView;
    private TextView addrView;
    private RadioGroup radioGroup;
    private RadioGroup radioContent;
    private TextView includesView;
    private ImageView bannerView;
    private View mapLayout;
    private View addrLayout;
    private LinearLayout extraInfoLayout;
    private LinearLayout tagLayout;
    private TextView priceWonView;
    private TextView durationView;
    private View btnShare;
    private View tagScrollView;
    private LocationWeatherMiniView locationWeatherView;
    private HorizontalLayoutView horizontalView;
    private TextView btnSaveTrip;
    /**
     * Created in onCreate before loadContent can call show on it.
     */
    private LoadingOverlay loadingHelper;
    /**
     * Set to this in onCreate and passed as the context for each analytics event.
     */
    private Activity activity;

    /**
     * Read from the "saveTrip" extra. When true, the detail comes from local storage, the
     * related-content sections are hidden and their listeners are never attached.
     */
    private boolean saveTripMode = false;

    /**
     * Fills the views from tourData.contentDetail, so initViews must have assigned the fields
     * first. Each optional section with empty data is removed with GONE or INVISIBLE rather than
     * shown blank.
     */
    private void bindDetail() {
        titleView.setText(tourData.contentDetail.contentTitle);
        contentView.setText(DateUtils.formatText(tourData.contentDetail.contentSummary));

        // Only non-empty URLs are kept. If none remain, the picture view is hidden instead of
        // receiving an empty list.
        List<String> imgList = new ArrayList<>();
        for(OtaImgDao imgDao : tourData.contentDetail.imgList) {
            if(!TextUtils.isEmpty(imgDao.imgUrl)) {
                imgList.add(imgDao.imgUrl);
            }
        }

        if(!imgList.isEmpty()) {
            pictureView.setContentImages(String.valueOf(tourData.contentDetail.contentId), tourData.contentDetail.contentTitle, imgList);
        } else {
            pictureView.setVisibility(View.GONE);
        }

        // The price row is removed only when both prices are empty. If just one is empty, that
        // view is made INVISIBLE so the other keeps its place. Example: price "35" and no priceWon
        // shows "(35USD~)" with the KRW text hidden.
        if(TextUtils.isEmpty(tourData.contentDetail.price) && TextUtils.isEmpty(tourData.contentDetail.priceWon)) {
            findViewById(R.id.layout_price).setVisibility(View.GONE);
        } else {
            if(TextUtils.isEmpty(tourData.contentDetail.price)) {
                priceView.setVisibility(View.INVISIBLE);
            } else {
                priceView.setText(String.format("(%sUSD~)", tourData.contentDetail.price));
            }

            if(TextUtils.isEmpty(tourData.contentDetail.priceWon)) {
                priceWonView.setVisibility(View.INVISIBLE);
            } else {
                priceWonView.setText(String.format("%s KRW~", tourData.contentDetail.priceWon));
            }
        }

        if(TextUtils.isEmpty(tourData.contentDetail.phoneNum)) {
            findViewById(R.id.layout_phoneNumber).setVisibility(View.GONE);
        } else {
            phoneView.setText(tourData.contentDetail.phoneNum);
            // Tapping the number opens the dialer through dialPhone.
            phoneView.setOnClickListener(this::dialPhone);
        }

        includesView.setText(DateUtils.formatText(tourData.contentDetail.include));

        if(TextUtils.isEmpty(tourData.contentDetail.guideLang)) {
            findViewById(R.id.layout_language).setVisibility(View.GONE);
        } else {
            languageView.setText(tourData.contentDetail.guideLang);
        }

        // A periodId of 0 hides the row. Any other id goes through getPeriodText, so 305 shows
        // TOURS_1_DAY and an unknown id shows the space string.
        if(tourData.contentDetail.periodId == 0) {
            findViewById(R.id.layout_duration).setVisibility(View.GONE);
        } else {
            durationView.setText(getPeriodText(tourData.contentDetail.periodId));
        }

        // Each extra-info entry inflates one key/value row and appends it to extraInfoLayout. The
        // rows accumulate, so this method is meant to run once per loaded tour.
        if(tourData.contentDetail.extrainfoList != null && !tourData.contentDetail.extrainfoList.isEmpty()) {
            for (OtaExtrainfoDao extrainfo : tourData.contentDetail.extrainfoList) {
                LinearLayout extraInfoItemLayout = (LinearLayout) View.inflate(this, R.layout.layout_tours_extra_info, null);
                ((TextView) extraInfoItemLayout.findViewById(R.id.tv_key)).setText(extrainfo.infoKey);
                ((TextView) extraInfoItemLayout.findViewById(R.id.tv_value)).setText(extrainfo.infoValue);
                extraInfoLayout.addView(extraInfoItemLayout);
            }

            extraInfoLayout.invalidate();
        }

        // The map section is hidden in either case
        if (!TextUtils.isEmpty(tourData.contentDetail.latitude) && !TextUtils.isEmpty(tourData.contentDetail.latitude)) {
            mapLayout.setVisibility(View.GONE);
        } else {
            mapLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(tourData.contentDetail.addr)) {
            addrView.setText(tourData.contentDetail.addr);
        } else {
            addrLayout.setVisibility(View.GONE);
        }

        // In save-trip mode the weather, tags, horizontal strip, list and content tabs are hidden.
        // The save button also gets no click listener there, so it cannot be toggled from this
        // screen.
        radioContent = findViewById(R.id.radio_content);
        if(saveTripMode) {
            locationWeatherView.setVisibility(View.GONE);
            tagScrollView.setVisibility(View.GONE);
            horizontalView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            radioContent.setVisibility(View.GONE);
        } else {
            // The weather code comes from the first location's code, and the strip shows the
            // accommodation list. Without locations, fixed arguments are used for both.
            if (tourData.contentDetail.locationList != null && !tourData.contentDetail.locationList.isEmpty()) {
                locationWeatherView.setLocationWeatherCode(WeatherUtils.getWeatherCode(tourData.contentDetail.locationList.get(0).locationCode));
                horizontalView.setItems(this, tourData.accommodation.list, this);
            }  else {
                locationWeatherView.setLocationWeatherCode("108");
                horizontalView.loadByFilter(this, "76", "1", this);
            }

            addTagViews(tourData.contentDetail.tagList);

            // The list starts with accommodation items; onContentTabChanged replaces them when the
            // tab changes.
            contentAdapter.addItems(tourData.accommodation);

            radioContent.setOnCheckedChangeListener((group, checkedId) -> onContentTabChanged(group, checkedId));
            btnSaveTrip.setOnClickListener((v) -> onSaveTripClick(v));
        }

        if(TextUtils.isEmpty(tourData.contentDetail.tieinThumbUrl)) {
            bannerView.setVisibility(View.INVISIBLE);
        } else {
            Glide.with(this).load(tourData.contentDetail.tieinThumbUrl)
                    .placeholder(R.drawable.img_default)
                    .fitCenter()
                    .into(bannerView);

            // The banner becomes clickable only when a tie-in link exists; otherwise it only shows
            // the image.
            if(!TextUtils.isEmpty(tourData.contentDetail.tieinLink)) {
                bannerView.setOnClickListener(this::openTieinLink);
            }
        }
    }

    /**
     * Looks up the views and wires the listeners that depend on tourData. The QnA button needs an
     * email, the share button needs orgContentUrl, and the save button's colours reflect whether
     * the store holds this tour. tourData must be set before this runs.
     */
    private void initViews() {
        topBar = findViewById(R.id.topbar);
        topBar.setTopbarMode(1);
        topBar.setOnTopBarListener((v) -> onBackClick(v));
        topBar.setTitle(getString(R.string.TOURS));

        titleView = findViewById(R.id.title);
        contentView = findViewById(R.id.tv_content);
        bindData = findViewById(R.id.btn_book);
        bindData.setOnClickListener(this::openBookingPage);
        btnQna = findViewById(R.id.btn_qna);

        // Without a QnA email the button is removed, so sendQnaEmail is only reachable with a
        // non-empty address.
        if(TextUtils.isEmpty(tourData.contentDetail.contentQnAEmail)) {
            btnQna.setVisibility(View.GONE);
        } else {
            btnQna.setVisibility(View.VISIBLE);
            btnQna.setOnClickListener(this::sendQnaEmail);
        }

        pictureView = findViewById(R.id.picture_view);
        pictureView.setActivity(this);
        recyclerView = findViewById(R.id.list);
        contentAdapter = new ContentListAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(contentAdapter);

        priceView = findViewById(R.id.tv_price);
        priceWonView = findViewById(R.id.tv_price_won);
        durationView = findViewById(R.id.tv_duration);
        phoneView = findViewById(R.id.tv_phone);
        languageView = findViewById(R.id.tv_language);
        bannerView = findViewById(R.id.iv_banner);
        mapLayout = findViewById(R.id.layout_map);
        addrLayout = findViewById(R.id.layout_addr);
        addrView = findViewById(R.id.tv_addr);
        extraInfoLayout = findViewById(R.id.layout_extrainfo);
        tagLayout = findViewById(R.id.feed_tag_scroll);
        tagScrollView = findViewById(R.id.tag_scroll_view);
        locationWeatherView = findViewById(R.id.location_weather_layout);
        horizontalView = findViewById(R.id.horizontal_view);
        includesView = findViewById(R.id.tv_includes);
        radioGroup = findViewById(R.id.radio_group);
        // This tab pair switches includesView between the include and excludeInfo texts (see
        // onTabChanged).
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> onTabChanged(group, checkedId));

        btnShare = findViewById(R.id.btn_share);

        // Without orgContentUrl the share button has no listener and tapping it does nothing.
        if(!TextUtils.isEmpty(tourData.contentDetail.orgContentUrl)) {
            btnShare.setOnClickListener(this::shareContent);
        }

        btnSaveTrip = findViewById(R.id.btn_save_trip);

        // The key is type "TOURS" plus the content id as a string, the same pair that
        // onSaveTripClick deletes and SaveImagesTask inserts. The same two style pairs are reused
        // there, so the button's look follows the stored state.
        if(LocalDataStore.getInstance(this).contains("TOURS", String.valueOf(tourData.contentDetail.contentId))) {
            btnSaveTrip.setTextColor(Color.parseColor("#FFFFFF"));
            btnSaveTrip.setBackgroundResource(R.drawable.rectangle2);
        } else {
            btnSaveTrip.setTextColor(Color.parseColor("#F65857"));
            btnSaveTrip.setBackgroundResource(R.drawable.rectangle);
        }
    }

    /**
     * Maps a period id to a string resource id for setText(int). Ids 304 to 307 have labels;
     * anything else falls back to R.string.space.
     */
    private int getPeriodText(int periodId) {
        switch (periodId) {
            case 304:
                return R.string.TOURS_HALF_DAY_OR_LESS;
            case 305:
                return R.string.TOURS_1_DAY;
            case 306:
                return R.string.TOURS_2_DAYS_1_NIGHT;
            case 307:
                return R.string.TOURS_3_DAYS_AND_MORE;
            default:
                return R.string.space;
        }
    }

    /**
     * ACTION_DIAL only pre-fills the dialer with a tel: URI; the user still places the call.
     */
    private void dialPhone(View v) {

        AnalyticsTracker.getInstance().logEvent(activity, "tours_detail_phone");

        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+ tourData.contentDetail.phoneNum));
        startActivity(intent);
    }

    /**
     * Clears before adding so the list holds one category at a time. Any other checked id leaves
     * the list unchanged.
     */
    private void onContentTabChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.radio_accomodation:
                contentAdapter.clear();
                contentAdapter.addItems(tourData.accommodation);
                break;

            case R.id.radio_attractions:
                contentAdapter.clear();
                contentAdapter.addItems(tourData.attraction);
                break;
        }
    }

    /**
     * Toggles the saved state, using "TOURS" plus the content id as the key. If saved, it deletes
     * the record, restores the unsaved style and calls CouponHelper.deleteSavedContent. If not
     * saved, it only opens the category picker; the save itself happens in onActivityResult and
     * SaveImagesTask.
     */
    private void onSaveTripClick(View v) {
        if(LocalDataStore.getInstance(this).contains("TOURS", String.valueOf(tourData.contentDetail.contentId))) {

            AnalyticsTracker.getInstance().logEvent(activity, "tours_detail_save_trip_off");

            LocalDataStore.getInstance(this).delete("TOURS", String.valueOf(tourData.contentDetail.contentId));
            btnSaveTrip.setTextColor(Color.parseColor("#F65857"));
            btnSaveTrip.setBackgroundResource(R.drawable.rectangle);
            CouponHelper.deleteSavedContent(this, String.valueOf(tourData.contentDetail.contentId));
        } else {

            AnalyticsTracker.getInstance().logEvent(activity, "tours_detail_save_trip_on");

            Intent intent = new Intent(this, SaveTripCategory.class);
            // The request code 8888 must match the check in onActivityResult.
            startActivityForResult(intent, 8888);
        }
    }

    private void openTieinLink(View v) {

        AnalyticsTracker.getInstance().logEvent(activity, "tours_detail_company_homepage");

        // This listener is attached only when tieinLink is non-empty (see bindDetail).
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tourData.contentDetail.tieinLink));
        startActivity(intent);
    }

    private void onBackClick(View v) {
        finish();
    }

    private void openBookingPage(View v) {

        AnalyticsTracker.getInstance().logEvent(activity, "tours_detail_homepage");

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tourData.contentDetail.bookUrl));
        startActivity(intent);
    }

    private void sendQnaEmail(View v) {
        AnalyticsTracker.getInstance().logEvent(activity, "tours_detail_email");
        DialogUtils.sendEmail(this, tourData.contentDetail.contentQnAEmail);
    }

    /**
     * Any id other than radio_not_includes shows the include text. In both branches an empty value
     * shows "-" rather than a blank.
     */
    private void onTabChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.radio_not_includes:
                if(tourData!=null&&!TextUtils.isEmpty(tourData.contentDetail.excludeInfo)) {
                    includesView.setText(DateUtils.formatText(tourData.contentDetail.excludeInfo));
                } else {
                    includesView.setText("-");
                }
                break;

            default:
                if(tourData!=null&&!TextUtils.isEmpty(tourData.contentDetail.include)) {
                    includesView.setText(DateUtils.formatText(tourData.contentDetail.include));
                } else {
                    includesView.setText("-");
                }
                break;
        }
    }

    /**
     * Sends the title as the subject and the original content URL as the text through a system
     * chooser. It is only wired when that URL is non-empty.
     */
    private void shareContent(View v) {
        AnalyticsTracker.getInstance().logEvent(activity, "tours_detail_share");

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, tourData.contentDetail.contentTitle);
        shareIntent.putExtra(Intent.EXTRA_TEXT, tourData.contentDetail.orgContentUrl);

        startActivity(Intent.createChooser(shareIntent, "Share"));
    }

    /**
     * Opens the generic content detail screen, passing both ids as string extras.
     */
    @Override
    public void onTourItemClick(String contentId, String contentTypeId) {
        Intent intent = new Intent(this, ContentDetailActivity.class);
        intent.putExtra("content_id", contentId);
        intent.putExtra("content_type_id", contentTypeId);
        startActivity(intent);
    }

    /**
     * Both arguments are ignored; it always opens ActivityFragment with the "tours" flag set.
     */
    @Override
    public void onMoreClick(int categoryId, String categoryName) {
        Intent intent = new Intent(this, ActivityFragment.class);
        intent.putExtra("tours", true);
        startActivity(intent);
    }

    /**
     * The raw list is cast element by element to OtaTagDao, and the tag text becomes the search
     * keyword.
     */
    private void onTagClick(ArrayList list, int position, View v) {
        AnalyticsTracker.getInstance().logEvent(activity, "tours_detail_tag");

        Intent intent = new Intent(this, ToursSearchActivity.class);
        intent.putExtra("keyword", ((OtaTagDao)list.get(position)).tag);
        startActivity(intent);
    }

    /**
     * Sends the read-count request in the background and ignores the result. Both callbacks are
     * empty, so a failure neither reaches the user nor changes the screen. Both load paths call it
     * after binding.
     */
    private void increaseReadCount() {
        Map<String, Object> query = new LinkedHashMap<>();
        query.put("content_id", tourData.contentDetail.contentId);
        query.put("lang", getString(R.string.language));

        // Merges the shared request parameters into the same map before the call is built.
        RequestHelper.addCommonParams(this, query);

        SearchApi.getInstance().increaseReadCount(query).enqueue(new Callback<OtaIncreasereadCntData>() {
            @Override
            public void onFailure(Call<OtaIncreasereadCntData> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<OtaIncreasereadCntData> call, Response<OtaIncreasereadCntData> response) {

            }
        });
    }

    /**
     * Adds one clickable "#tag" view per tag, or hides the tag strip when the list is null or
     * empty. With three tags the margins are 14dp leading, then 6dp leading, then 6dp leading plus
     * 14dp trailing. A single tag takes only the first branch, so it gets no trailing margin.
     */
    private void addTagViews(ArrayList<OtaTagDao> tagList) {
        if(tagList == null || tagList.isEmpty()) {
            tagScrollView.setVisibility(View.GONE);
            return;
        }

        for (int i = 0; i < tagList.size(); i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (i == 0 ) {
                lp.setMargins(ViewUtils.dpToPx(14), 0, 0, 0);
            } else if(i == tagList.size()-1) {
                lp.setMargins(ViewUtils.dpToPx(6), 0, ViewUtils.dpToPx(14), 0);
            } else {
                lp.setMargins(ViewUtils.dpToPx(6), 0 , 0, 0);
            }

            View view = LayoutInflater.from(this).inflate(R.layout.feed_tag_box, null);
            ((TextView) view.findViewById(R.id.tag)).setText("#" + tagList.get(i).tag);
            // Copies the loop index into an effectively final local so the click lambda can
            // capture it.
            int position = i;
            ((TextView) view.findViewById(R.id.tag)).setOnClickListener(v -> onTagClick(tagList, position, v));

            tagLayout.addView(view, lp);
        }

        tagScrollView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the overlay and requests the tour by id and language. On failure, a dialog offers
     * finishing (finishAffinity closes this task's activities) or retrying. Retry clones the call,
     * because a Retrofit Call can run only once, and re-enqueues it with this same callback so a
     * repeat failure shows the dialog again.
     */
    private void loadContent(int contentId) {
        loadingHelper.show();

        Map<String, Object> query = new LinkedHashMap<>();
        query.put("content_id", contentId);
        query.put("lang", getString(R.string.language));

        RequestHelper.addCommonParams(this, query);

        SearchApi.getInstance().getToursDetail(query).enqueue(new Callback<ToursDetailData>() {
            @Override
            public void onFailure(Call<ToursDetailData> call, Throwable t) {
                loadingHelper.dismiss();

                DialogUtils.showConfirm(ToursDetail.this,
                        "", getString(R.string.network_error),
                        getString(R.string.finish), getString(R.string.retry),
                        () -> finishApp(),
                        () -> retry(call));
            }

            private void retry(Call call) {
                loadingHelper.show();
                call.clone().enqueue(this);
            }

            private void finishApp() {
                ActivityCompat.finishAffinity(ToursDetail.this);
            }

            @Override
            public void onResponse(Call<ToursDetailData> call, Response<ToursDetailData> response) {
                loadingHelper.dismiss();

                // A missing body, which Retrofit returns for non-2xx responses, is routed to
                // onFailure so the user gets the same retry dialog.
                tourData = response.body();
                if (tourData == null) {
                    onFailure(call, new Throwable());
                    return;
                }
                // Writes the first category into ToursFragment's static selectedCategory, which
                // that class shares across screens.
                if (tourData.contentDetail.categoryTlist != null && !tourData.contentDetail.categoryTlist.isEmpty()) {
                    ToursFragment.selectedCategory = tourData.contentDetail.categoryTlist.get(0);
                }
                // initViews must come first because bindDetail uses the views and adapter it
                // assigns.
                initViews();
                bindDetail();
                increaseReadCount();
            }
        });
    }

    /**
     * Only a confirmed result from the category picker starts saving. A cancelled picker leaves
     * nothing stored and the button unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The "position" extra from SaveTripCategory is passed on and becomes the record's
        // position.
        if(requestCode == 8888 && resultCode == RESULT_OK) {
            String position = data.getStringExtra("position");
            new SaveImagesTask().execute(position);
        }
    }

    /**
     * The layout must be set before initViews can find views, and the overlay must exist before
     * loadContent shows it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;

        setContentView(R.layout.activity_tours_detail);
        loadingHelper = new LoadingOverlay(this);

        saveTripMode = getIntent().getBooleanExtra("saveTrip", false);

        // Uses the string extra "contentId", unlike the network path's int "content_id". The
        // stored JSON is the Gson output that SaveImagesTask wrote, parsed back into
        // ToursDetailData, and binding happens without fetching the detail.
        if(saveTripMode) {
            String contentId = getIntent().getStringExtra("contentId");
            CouponRecord record = LocalDataStore.getInstance(this).find("TOURS", contentId);

            tourData = new Gson().fromJson(record.json, new TypeToken<ToursDetailData>(){}.getType());
            initViews();
            bindDetail();
            increaseReadCount();
        } else {
            int contentId = getIntent().getIntExtra("content_id", -1);

            // -1 is the default when content_id is absent, so the screen closes without loading.
            if (contentId == -1) {
                finish();
                return;
            }

            loadContent(contentId);
        }

        AnalyticsTracker.getInstance().logScreen(this, "tours_detail");
    }

    // Downloads the tour images, then stores the trip locally
    class SaveImagesTask extends AsyncTask<String, Void, Boolean> {
        /**
         * Holds the category position from the first execute argument so onPostExecute can store
         * it in the record.
         */
        private String position;

        @Override
        protected void onPreExecute() {
            loadingIndicator.show();
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            position = strings[0];

            List<String> imageList = new ArrayList<>();
            for(OtaImgDao imgDao : tourData.contentDetail.imgList) {
                imageList.add(imgDao.imgUrl);
            }

            // With no images there is nothing to download, so the task reports success and the
            // record is still inserted.
            if(imageList.isEmpty()) {
                return true;
            }

            try {
                for(int i = 0; i<imageList.size(); i++) {
                    // The file name is the text after the last '/', so "a/b/photo.jpg" becomes
                    // "photo.jpg". It is saved as contentId/photo.jpg, for example
                    // "123/photo.jpg".
                    String filename = imageList.get(i).substring(imageList.get(i).lastIndexOf("/") + 1);
                    // Runs synchronously on the background thread. Any exception on any image ends
                    // the loop and makes the whole task report false.
                    Response<ResponseBody> response = ImageDownloadService.getInstance().download(imageList.get(i)).execute();
                    ImageDownloadService.saveFile(ToursDetail.this, tourData.contentDetail.contentId + File.separator + filename, response.body());
                }
            } catch (Exception e) {
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean b) {

            // On success, the record gets type "TOURS" and the string content id, matching the
            // keys used by contains, delete and find. Its json field is the full tourData, which
            // the saveTrip path in onCreate reads back. The button then switches to the saved
            // style.
            if(b) {
                CouponRecord record = new CouponRecord();
                record.position = position;
                record.type = "TOURS";
                record.contentId = String.valueOf(tourData.contentDetail.contentId);
                record.savedDate = DateUtils.getCurrentDate();
                record.title = tourData.contentDetail.contentTitle;
                record.thumbUrl = tourData.contentDetail.thumbUrl;

                Gson gson = new Gson();
                record.json = gson.toJson(tourData);
                LocalDataStore.getInstance(ToursDetail.this).insert(record);

                btnSaveTrip.setTextColor(Color.parseColor("#FFFFFF"));
                btnSaveTrip.setBackgroundResource(R.drawable.rectangle2);
            } else {
                // On failure no record is inserted, the button keeps its unsaved style, and the
                // same cleanup used when unsaving runs for this content id.
                CouponHelper.deleteSavedContent(ToursDetail.this, String.valueOf(tourData.contentDetail.contentId));
            }

            loadingIndicator.dismiss();
            super.onPostExecute(b);
        }
    }
}
