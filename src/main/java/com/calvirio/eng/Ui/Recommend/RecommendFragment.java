/*
 * Builds the home screen in two passes. First, applySections lays out the thirteen section views
 * in the order RecommendManager stores, and keeps each section's on/off value as its view tag.
 * Second, once loadRecommend gets a response with result "Y", bindData fills the server-fed
 * sections and shows each one only if it has content and its tag is not "N". The field data links
 * the passes: while it is null, server sections stay hidden. Returns from EditRecommendctivity
 * rerun both passes, and the static helpers are shared with RecommendListFragment.
 */
package com.calvirio.eng.Ui.Recommend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.calvirio.eng.Network.Response.FeedListData;
import com.calvirio.eng.Network.Response.MapShareData;
import com.calvirio.eng.Network.Response.RecommendData;
import com.calvirio.eng.Network.Response.WeaterData;
import com.calvirio.eng.Network.Response.dao.BannerDao;
import com.calvirio.eng.Network.Response.dao.FeedListDao;
import com.calvirio.eng.Network.Response.dao.RecommendDao;
import com.calvirio.eng.Network.Response.dao.StrategyDao;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Content.ContentDetailActivity;
import com.calvirio.eng.Ui.Content.MapActivity;
import com.calvirio.eng.Ui.Content.WebActivity;
import com.calvirio.eng.Ui.Event.CustomizedContentActivity;
import com.calvirio.eng.Ui.Event.EventActivity;
import com.calvirio.eng.Ui.Goodbye;
import com.calvirio.eng.Ui.KoreaMap.MyPlace.MyPlaceList;
import com.calvirio.eng.Ui.KoreaMap.SubwayMap;
import com.calvirio.eng.Ui.MainActivity;
import com.calvirio.eng.Ui.MyTrip.View.TakeTripCheckPoint;
import com.calvirio.eng.Ui.Recommend.View.ExchageListActivity;
import com.calvirio.eng.Ui.Recommend.View.ExchangeView;
import com.calvirio.eng.Ui.Recommend.View.FeedDetailActivity;
import com.calvirio.eng.Ui.Recommend.View.FeedGridLayoutView;
import com.calvirio.eng.Ui.Recommend.View.FeedListActivity;
import com.calvirio.eng.Ui.Recommend.View.ImageTextView;
import com.calvirio.eng.Ui.Recommend.View.LocationWeatherView;
import com.calvirio.eng.Ui.Recommend.View.StaggeredGridLayoutView;
import com.calvirio.eng.Ui.Search.SearchActivity;
import com.calvirio.eng.Ui.TravelInfo.View.TravelinfoListActivity;
import com.calvirio.eng.Ui.Welcome;
import com.calvirio.eng.Utils.AddressUtils;
import com.calvirio.eng.Utils.AppStorage;
import com.calvirio.eng.Utils.LocationNotifier;
import com.calvirio.eng.Utils.View.WebViewProxy;
import com.calvirio.eng.Utils.WeatherUtils;
import com.calvirio.eng.Utils.database.RecommendManager;
import com.calvirio.eng.Utils.database.model.RecommendItem;
import com.calvirio.eng.api.RequestHelper;
import com.calvirio.eng.api.service.RecommendApi;
import com.calvirio.eng.api.service.WeatherApi;
import com.calvirio.eng.geo.NavigationRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.support.AnalyticsTracker;
import app.support.AppPreferences;
import app.support.DialogUtils;
import base.BaseFragment;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The home screen, the root of the main screen's fragment stack. Its sections (the area's weather,
 * a map of nearby places, attraction / food / shopping picks, recommended themes, travel
 * strategies, the exchange rate, course and region pages, events and banners, shortcuts, and the
 * travellers' feed) are ordered and shown as the user arranged them in EditRecommendctivity
 * (RecommendManager, section id = index below). On first creation it opens what the app was
 * started for: a deep link (type ARTICLE or CONTENT with cid, ctypeid and the link's language), a
 * shared route, a trip check-point, welcome or goodbye screen, or the customized-content pick.
 */
public class RecommendFragment extends BaseFragment implements StaggeredGridLayoutView.OnItemClickListener,
        FeedGridLayoutView.FeedActionListener, LocationWeatherView.OnLocationWeatherClickListener {
    /**
     * Each SECTION_ constant is both the index of its view in SECTION_VIEWS and the id
     * RecommendManager stores for that section, so the two orders must stay in step: 0 is weather
     * and 12 is feed.
     */
    public static final int SECTION_WEATHER = 0;
    public static final int SECTION_MAP = 1;
    public static final int SECTION_ATTRACTION = 2;
    public static final int SECTION_FOOD = 3;
    public static final int SECTION_SHOPPING = 4;
    public static final int SECTION_THEME = 5;
    public static final int SECTION_STRATEGY = 6;
    public static final int SECTION_EXCHANGE = 7;
    public static final int SECTION_COURSE = 8;
    public static final int SECTION_REGION = 9;
    public static final int SECTION_EVENT = 10;
    public static final int SECTION_SHORTCUT = 11;
    public static final int SECTION_FEED = 12;

    /**
     * Section views indexed by section id. applySections detaches all of them and re-adds only the
     * ids RecommendManager returns, so a section missing from the stored list drops out of the
     * layout.
     */
    private static final int[] SECTION_VIEWS = {R.id.section_weather, R.id.section_map, R.id.section_attraction,
            R.id.section_food, R.id.section_shopping, R.id.section_theme, R.id.section_strategy, R.id.section_exchange,
            R.id.section_course, R.id.section_region, R.id.section_event, R.id.section_shortcut, R.id.section_feed};
    /** The weather areas a user can choose. */
    private static final String[] AREAS = {"1", "2", "3", "4", "5", "6", "7", "8",
            "31", "32", "33", "34", "35", "36", "37", "38", "39"};

    /**
     * Argument keys written by deepLinkArgs and read by openDeepLink; RecommendListFragment stores
     * its links under the same keys, so a change here affects both screens.
     */
    private static final String ARG_TYPE = "type";
    private static final String ARG_CID = "cid";
    private static final String ARG_CTYPEID = "ctypeid";
    private static final String ARG_LANG = "lang";
    /**
     * Request code for the editor; onActivityResult acts on no other code.
     */
    private static final int REQUEST_EDIT = 6310;

    /**
     * Set in onCreateView; every helper looks its views up through it, so none of them may run
     * before the view exists.
     */
    private View root;
    private LinearLayout sectionLayout;
    private LocationWeatherView weatherView;
    private ExchangeView exchangeView;
    private FeedGridLayoutView feedView;
    /**
     * The last recommend response whose result was "Y". It stays null until then, and while it is
     * null applySections keeps server-fed sections hidden and onActivityResult skips bindData.
     */
    private RecommendData data;

    public static RecommendFragment newInstance() {
        // All four arguments are null, so openDeepLink stops at the empty cid check and opens
        // nothing.
        return newInstance(null, null, null, null);
    }

    /** The deep link the app was opened with: type "ARTICLE" or "CONTENT", its ids and language. */
    public static RecommendFragment newInstance(String type, String cid, String ctypeid, String lang) {
        RecommendFragment fragment = new RecommendFragment();
        fragment.setArguments(deepLinkArgs(type, cid, ctypeid, lang));
        return fragment;
    }

    /**
     * Package-visible so RecommendListFragment uses the same keys; nulls are stored as they are,
     * and a null or empty cid later counts as no link.
     */
    static Bundle deepLinkArgs(String type, String cid, String ctypeid, String lang) {
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, type);
        args.putString(ARG_CID, cid);
        args.putString(ARG_CTYPEID, ctypeid);
        args.putString(ARG_LANG, lang);
        return args;
    }

    /**
     * Opens the deep link of the arguments: an article in the web screen, a content in its detail
     * screen. Other types open nothing.
     */
    static void openDeepLink(Activity activity, Bundle args) {
        if (args == null) {
            return;
        }
        String type = args.getString(ARG_TYPE);
        String cid = args.getString(ARG_CID);
        // A link needs a cid whatever its type; without one, even a valid type opens nothing.
        if (TextUtils.isEmpty(cid)) {
            return;
        }
        // The type is matched exactly, case included, so "article" opens nothing here, while
        // openStrategy ignores case.
        if ("ARTICLE".equals(type)) {
            Intent intent = new Intent(activity, WebActivity.class);
            intent.putExtra("type", 58);
            intent.putExtra("content_id", cid);
            intent.putExtra("contentTypeID", args.getString(ARG_CTYPEID));
            activity.startActivity(intent);
        } else if ("CONTENT".equals(type)) {
            Intent intent = new Intent(activity, ContentDetailActivity.class);
            intent.putExtra("content_id", cid);
            intent.putExtra("content_type_id", args.getString(ARG_CTYPEID));
            // Only the content screen receives the link's language.
            intent.putExtra("deepLinkLangeuage", args.getString(ARG_LANG));
            activity.startActivity(intent);
        }
    }

    /** Opens a main-screen menu (the drawer's indexes); only the main screen has them. */
    static void openMenu(Activity activity, int index) {
        // For any other host activity the call does nothing.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).onMenuItemSelected(index);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved state means the fragment is being recreated, and the link and pending requests
        // were already opened the first time; without this check they would open again, for
        // example after a rotation.
        if (savedInstanceState == null) {
            openDeepLink(requireActivity(), getArguments());
            openPendingRequests();
        }
    }

    /**
     * What the start screen kept for the main screen (AppStorage), each opened once. The trip
     * screens are started by the activity, whose results open My trip.
     */
    private void openPendingRequests() {
        Activity activity = requireActivity();
        AppStorage storage = AppStorage.getInstance();
        MapShareData share = storage.getMapShareData();
        // Each stored request is cleared before its screen starts, so it is consumed once even if
        // this runs again.
        if (share != null) {
            storage.setMapShareData(null);
            Intent intent = new Intent(activity, MapActivity.class);
            intent.putExtra("type", share.type);
            intent.putExtra("START", share.START);
            intent.putExtra("END", share.END);
            intent.putExtra("SX", share.SX);
            intent.putExtra("SY", share.SY);
            intent.putExtra("EX", share.EX);
            intent.putExtra("EY", share.EY);
            intent.putExtra("TYPE", share.TYPE);
            intent.putExtra("IDX", share.IDX);
            intent.putExtra("position", share.position);
            activity.startActivity(intent);
        }
        NavigationRequest request = storage.getNavigationRequest();
        if (request != null) {
            storage.setNavigationRequest(null);
            // At most one screen opens per request, tested in this order: check-point (needs take
            // and a non-null takeTrip), then welcome, then goodbye. A request with none of these
            // set is dropped without opening anything.
            if (request.take && request.takeTrip != null) {
                Intent intent = new Intent(activity, TakeTripCheckPoint.class);
                intent.putExtra("value", request.takeTrip);
                activity.startActivityForResult(intent, 3548);
            } else if (request.welcome) {
                Intent intent = new Intent(activity, Welcome.class);
                intent.putExtra("areaCode", request.areaCode);
                activity.startActivityForResult(intent, 3549);
            } else if (request.goodbye) {
                Intent intent = new Intent(activity, Goodbye.class);
                intent.putExtra("areaCode", request.areaCode);
                intent.putExtra("onTripSeq", request.onTripSeq);
                activity.startActivityForResult(intent, 3550);
            }
        }
        if (storage.isCustomizedContentEvent()) {
            // Reset before starting, following the same once-only rule as the two requests above.
            storage.setCustomizedContentEvent(false);
            activity.startActivity(new Intent(activity, CustomizedContentActivity.class));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.recommend_fragment, container, false);
        // A clickable root consumes touches, so they do not fall through to views of fragments
        // beneath it in the stack.
        root.setClickable(true);
        sectionLayout = root.findViewById(R.id.layout_sections);
        weatherView = root.findViewById(R.id.section_weather);
        exchangeView = root.findViewById(R.id.view_exchange);
        feedView = root.findViewById(R.id.section_feed);

        root.findViewById(R.id.btn_menu).setOnClickListener(v -> {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).openDrawer();
            }
        });
        root.findViewById(R.id.btn_search).setOnClickListener(v -> startActivity(new Intent(getActivity(), SearchActivity.class)));

        weatherView.setOnLocationWeatherClickListener(this);
        feedView.setup(requireActivity(), this);
        exchangeView.setOnClickListener(v -> openExchange());
        root.findViewById(R.id.btn_korea_map).setOnClickListener(v -> openMenu(requireActivity(), 2));
        root.findViewById(R.id.btn_event).setOnClickListener(v -> startActivity(new Intent(getActivity(), EventActivity.class)));
        root.findViewById(R.id.btn_edit).setOnClickListener(v -> openEditor());
        // Also rerun at the end of applySections, so the buttons follow the editor's choice after
        // each edit.
        bindShortcuts();

        WebViewProxy map = root.findViewById(R.id.web_map);
        map.attachHost(requireActivity(), root.findViewById(R.id.map_error), true);
        double x = AppPreferences.getInstance().getMapX();
        double y = AppPreferences.getInstance().getMapY();
        // Both coordinates must be non-zero; with either at 0.0 the map view is given no page to
        // load.
        if (x != 0 && y != 0) {
            map.loadMapUrl(RequestHelper.buildUrl(requireContext(),
                    String.format("http://m.travel.example/map/main.do?mapX=%s&mapY=%s&poi=Y", x, y)));
        }

        // Runs before any request, so sections are laid out and tagged even if loading never
        // succeeds; data is still null here, so server sections start hidden.
        applySections();
        // Offline nothing is requested, data stays null, and applySections lets only the weather
        // and shortcut sections show.
        if (AppPreferences.getInstance().isOfflineModeEnabled()) {
            root.findViewById(R.id.tv_offline).setVisibility(View.VISIBLE);
        } else {
            loadRecommend();
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().sendScreen(requireActivity(), "recommend");
        if (weatherView != null) {
            // Redraws the temperature each time the screen comes back into view.
            weatherView.refreshTemperature();
        }
    }

    /** Orders the sections as stored and hides the ones switched off ("N"). */
    private void applySections() {
        // Collected before removeAllViews, because a detached view can no longer be found under
        // root.
        List<View> views = new ArrayList<>();
        for (int id : SECTION_VIEWS) {
            views.add(root.findViewById(id));
        }
        sectionLayout.removeAllViews();
        boolean offline = AppPreferences.getInstance().isOfflineModeEnabled();
        for (RecommendItem item : RecommendManager.getInstance(requireContext()).getAll()) {
            // Stored ids outside 0..12 are skipped instead of indexing past the list.
            if (item.id < 0 || item.id >= views.size()) {
                continue;
            }
            View section = views.get(item.id);
            sectionLayout.addView(section);
            // Any value but "N" counts as on. Example: an on food section (3) offline gives false,
            // an on weather section (0) offline gives true, and "N" gives false in either mode.
            boolean shown = !"N".equals(item.value) && (!offline || item.id == SECTION_WEATHER || item.id == SECTION_SHORTCUT);
            // Content sections stay hidden until the server has filled them.
            if (data == null && isServerSection(item.id)) {
                shown = false;
            }
            section.setVisibility(shown ? View.VISIBLE : View.GONE);
            // isSwitchedOn reads this tag later, so bindData keeps a switched-off section hidden
            // even when it has content for it.
            section.setTag(item.value);
        }
        // The chat button follows its own preference, independent of the section list.
        root.findViewById(R.id.btn_chat).setVisibility(AppPreferences.getInstance().isChatEnabled() ? View.VISIBLE : View.GONE);
        bindShortcuts();
    }

    private static boolean isServerSection(int id) {
        // The server-fed sections are ids 2 to 6, 8, 9 and 10. Because && binds tighter than ||,
        // the first test is the range check. Weather, map, exchange (7), shortcut and feed can
        // show without data.
        return id >= SECTION_ATTRACTION && id <= SECTION_STRATEGY || id == SECTION_COURSE || id == SECTION_REGION || id == SECTION_EVENT;
    }

    private boolean isSwitchedOn(int id) {
        // Reads the tag applySections set; a section that was never tagged has a null tag and
        // counts as on.
        View section = root.findViewById(SECTION_VIEWS[id]);
        return !"N".equals(section.getTag());
    }

    private void loadRecommend() {
        loader.show();
        Map<String, String> params = new LinkedHashMap<>();
        params.put("lang", getString(R.string.language));
        // The area follows the device location when that option is on, and otherwise the area the
        // user picked.
        String areaCode = AppPreferences.getInstance().isCurrentLocationEnabled()
                ? AddressUtils.getInstance().getCurrentAreaCode(requireContext())
                : AppPreferences.getInstance().getSelectedAreaCode();
        params.put("areaCode", areaCode);
        params.put("mapx", String.valueOf(AppPreferences.getInstance().getMapX()));
        params.put("mapy", String.valueOf(AppPreferences.getInstance().getMapY()));
        RequestHelper.addCommonParams(requireContext(), params);
        RecommendApi.getInstance().getRecommend(params).enqueue(new Callback<RecommendData>() {
            @Override
            public void onResponse(Call<RecommendData> call, Response<RecommendData> response) {
                loader.hide();
                // The response can arrive after the fragment has left its activity; getString and
                // requireActivity below would then throw.
                if (!isAdded()) {
                    return;
                }
                // Only a body with result "Y" is kept. Any other body or an HTTP error leaves data
                // null and server sections hidden, with no message.
                if (response.isSuccessful() && response.body() != null && "Y".equals(response.body().result)) {
                    data = response.body();
                    // applySections must run again now that data is set, to lift the data-null
                    // hiding, and before bindData, whose visibility checks read the tags it sets.
                    applySections();
                    bindData();
                }
            }

            @Override
            public void onFailure(Call<RecommendData> call, Throwable t) {
                loader.hide();
                if (!isAdded()) {
                    return;
                }
                // Cancel does nothing and leaves the server sections hidden; retry sends the same
                // request again.
                DialogUtils.showConfirmDialog(requireActivity(), "", getString(R.string.network_error),
                        getString(R.string.cancel), getString(R.string.retry), () -> { }, () -> retry(call));
            }

            private void retry(Call<RecommendData> call) {
                loader.show();
                // A Retrofit Call runs only once, so the retry enqueues a clone with this same
                // callback; a second failure brings the dialog back.
                call.clone().enqueue(this);
            }
        });
    }

    private void bindData() {
        Activity activity = requireActivity();
        // Each pick grid gets its own content type id and the server's total for its list.
        showGrid(SECTION_ATTRACTION, R.id.section_attraction, R.string.recommend_attraction, "76", data.attractionList, data.attractionTotal);
        showGrid(SECTION_FOOD, R.id.section_food, R.string.recommend_food, "82", data.foodList, data.foodTotal);
        showGrid(SECTION_SHOPPING, R.id.section_shopping, R.string.recommend_shopping, "79", data.shoppingList, data.shoppingTotal);

        LinearLayout themes = root.findViewById(R.id.layout_theme);
        themes.removeAllViews();
        if (data.recommendList != null) {
            for (RecommendDao theme : data.recommendList) {
                ImageTextView card = (ImageTextView) LayoutInflater.from(activity).inflate(R.layout.recommend_theme_card, themes, false);
                card.setText(theme.title);
                card.alignBottomLeft();
                Glide.with(activity).load(theme.imgUrl).placeholder(R.drawable.img_default).centerCrop().into(card.getImage());
                card.setOnClickListener(v -> openTheme(activity, theme));
                themes.addView(card);
            }
        }
        // Themes show only if at least one card was added and the section is switched on; a null
        // or empty list hides the section.
        showIf(SECTION_THEME, themes.getChildCount() > 0);

        LinearLayout strategies = root.findViewById(R.id.layout_strategy);
        strategies.removeAllViews();
        if (data.strategyList != null) {
            for (StrategyDao strategy : data.strategyList) {
                strategies.addView(strategyRow(activity, strategies, strategy));
            }
        }
        showIf(SECTION_STRATEGY, strategies.getChildCount() > 0);

        // Course and region get their image and click handler even without an image URL; only
        // showIf decides whether they appear.
        ImageTextView course = root.findViewById(R.id.section_course);
        course.setText(getString(R.string.recommend_course));
        course.alignBottomLeft();
        Glide.with(activity).load(data.tourcourseImgUrl).placeholder(R.drawable.img_default).centerCrop().into(course.getImage());
        // The course card opens menu 14 and the region card opens menu 1.
        course.setOnClickListener(v -> openMenu(activity, 14));
        showIf(SECTION_COURSE, !TextUtils.isEmpty(data.tourcourseImgUrl));

        ImageTextView region = root.findViewById(R.id.section_region);
        region.setText(getString(R.string.recommend_region));
        region.alignBottomRight();
        Glide.with(activity).load(data.stateImgUrl).placeholder(R.drawable.img_default).centerCrop().into(region.getImage());
        region.setOnClickListener(v -> openMenu(activity, 1));
        showIf(SECTION_REGION, !TextUtils.isEmpty(data.stateImgUrl));

        // The new-event mark shows only for "Y".
        root.findViewById(R.id.iv_event_new).setVisibility("Y".equals(data.newEventV2) ? View.VISIBLE : View.GONE);
        LinearLayout banners = root.findViewById(R.id.layout_banner);
        banners.removeAllViews();
        if (data.banner != null) {
            for (BannerDao banner : data.banner) {
                ImageView image = (ImageView) LayoutInflater.from(activity).inflate(R.layout.recommend_banner, banners, false);
                Glide.with(activity).load(banner.image).placeholder(R.drawable.img_default).into(image);
                image.setOnClickListener(v -> openUrl(activity, banner.url));
                banners.addView(image);
            }
        }
        // The event section has no content test: it shows whenever it is switched on, even with no
        // banners.
        showIf(SECTION_EVENT, true);
    }

    private void showGrid(int section, int viewId, int heading, String contentTypeId, List<com.calvirio.eng.Network.Response.dao.StaggeredDao> items, int total) {
        StaggeredGridLayoutView grid = root.findViewById(viewId);
        // setData runs even for a switched-off grid. This method only ever hides the grid, so a
        // non-empty, switched-on grid keeps the visibility applySections and setData gave it.
        grid.setData(requireActivity(), getString(heading), contentTypeId, items, total, this);
        // setData hides a grid without items.
        if (!isSwitchedOn(section) || items == null || items.isEmpty()) {
            grid.setVisibility(View.GONE);
        }
    }

    private void showIf(int section, boolean hasContent) {
        // Example: a theme list with two cards but tag "N" stays GONE.
        root.findViewById(SECTION_VIEWS[section]).setVisibility(hasContent && isSwitchedOn(section) ? View.VISIBLE : View.GONE);
    }

    /**
     * Package-visible so RecommendListFragment builds the same rows with the same click targets.
     */
    static View strategyRow(Activity activity, ViewGroup parent, StrategyDao strategy) {
        View row = LayoutInflater.from(activity).inflate(R.layout.recommend_strategy_row, parent, false);
        ((TextView) row.findViewById(R.id.title)).setText(strategy.title);
        ((TextView) row.findViewById(R.id.tv_content)).setText(strategy.contentText);
        ((TextView) row.findViewById(R.id.tv_type)).setText(strategy.contentTypeIdName);
        // The small image wins; imgUrl is used only when smallImgUrl is null or empty.
        String image = TextUtils.isEmpty(strategy.smallImgUrl) ? strategy.imgUrl : strategy.smallImgUrl;
        Glide.with(activity).load(image).placeholder(R.drawable.img_default).centerCrop().into((ImageView) row.findViewById(R.id.iv));
        row.setOnClickListener(v -> openStrategy(activity, strategy));
        return row;
    }

    /** A strategy is a content (its detail screen) or, without a content id, an article page. */
    static void openStrategy(Activity activity, StrategyDao strategy) {
        // Without a content id nothing opens. contentType alone, compared ignoring case, chooses
        // between the web screen and the detail screen.
        if (TextUtils.isEmpty(strategy.contentId)) {
            return;
        }
        if ("ARTICLE".equalsIgnoreCase(strategy.contentType)) {
            Intent intent = new Intent(activity, WebActivity.class);
            intent.putExtra("type", 58);
            intent.putExtra("content_id", strategy.contentId);
            intent.putExtra("contentTypeID", strategy.contentTypeId);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, ContentDetailActivity.class);
            intent.putExtra("content_id", strategy.contentId);
            intent.putExtra("content_type_id", strategy.contentTypeId);
            activity.startActivity(intent);
        }
    }

    /** A theme lists the travel information found for its search word. */
    static void openTheme(Activity activity, RecommendDao theme) {
        // The search word wins; the title is used only when the search word is null or empty, and
        // if both are empty nothing opens.
        String keyword = TextUtils.isEmpty(theme.searchword) ? theme.title : theme.searchword;
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        Intent intent = new Intent(activity, TravelinfoListActivity.class);
        intent.putExtra("keyword", keyword);
        activity.startActivity(intent);
    }

    static void openUrl(Activity activity, String url) {
        // Banners and feed tags without a URL open nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("type", 62);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    /**
     * The shortcut groups: each shows one wide button, or its two narrower ones when the user
     * chose so in the editor.
     */
    private void bindShortcuts() {
        Activity activity = requireActivity();
        boolean[] flags = {AppPreferences.getInstance().getEtcFlag1(), AppPreferences.getInstance().getEtcFlag2(),
                AppPreferences.getInstance().getEtcFlag3()};
        int[][] views = {{R.id.btn_etc_1, R.id.btn_etc_1_1, R.id.btn_etc_1_2}, {R.id.btn_etc_2, R.id.btn_etc_2_1, R.id.btn_etc_2_2},
                {R.id.btn_etc_3, R.id.btn_etc_3_1, R.id.btn_etc_3_2}};
        // A true flag shows the single wide button and hides its pair, and false does the reverse.
        // Example: flags {true, false, true} show btn_etc_1, btn_etc_2_1, btn_etc_2_2 and
        // btn_etc_3.
        for (int i = 0; i < 3; i++) {
            root.findViewById(views[i][0]).setVisibility(flags[i] ? View.VISIBLE : View.GONE);
            root.findViewById(views[i][1]).setVisibility(flags[i] ? View.GONE : View.VISIBLE);
            root.findViewById(views[i][2]).setVisibility(flags[i] ? View.GONE : View.VISIBLE);
        }
        // Listeners go on all nine buttons, hidden or not, so a change of flag only needs the
        // visibility pass above.
        root.findViewById(R.id.btn_etc_1).setOnClickListener(v -> openMenu(activity, 1));
        root.findViewById(R.id.btn_etc_1_1).setOnClickListener(v -> openMenu(activity, 14));
        root.findViewById(R.id.btn_etc_1_2).setOnClickListener(v -> openMenu(activity, 3));
        root.findViewById(R.id.btn_etc_2).setOnClickListener(v -> openMenu(activity, 2));
        root.findViewById(R.id.btn_etc_2_1).setOnClickListener(v -> startActivity(new Intent(activity, SubwayMap.class)));
        root.findViewById(R.id.btn_etc_2_2).setOnClickListener(v -> {
            // My places requires a login; otherwise a message is shown instead.
            if (AppPreferences.getInstance().isLoggedIn()) {
                startActivity(new Intent(activity, MyPlaceList.class));
            } else {
                DialogUtils.showMessage(activity, getString(R.string.login_required));
            }
        });
        root.findViewById(R.id.btn_etc_3).setOnClickListener(v -> openMenu(activity, 8));
        root.findViewById(R.id.btn_etc_3_1).setOnClickListener(v -> openMenu(activity, 15));
        root.findViewById(R.id.btn_etc_3_2).setOnClickListener(v -> startActivity(new Intent(activity, EventActivity.class)));
        // The travel conversation guide.
        root.findViewById(R.id.btn_chat).setOnClickListener(v -> {
            Intent intent = new Intent(activity, WebActivity.class);
            intent.putExtra("type", 58);
            intent.putExtra("content_id", "WEB_WELCOM_TRAVEL");
            startActivity(intent);
        });
    }

    private void openExchange() {
        Intent intent = new Intent(getActivity(), ExchageListActivity.class);
        // Rates the exchange view already has are passed on with their date; with none, the list
        // screen opens without them.
        if (exchangeView.getNationList() != null && !exchangeView.getNationList().isEmpty()) {
            intent.putParcelableArrayListExtra("exchange", exchangeView.getNationList());
            intent.putExtra("exchangeDate", exchangeView.getExchageDate());
        }
        startActivity(intent);
    }

    /** The editor shows the current weather and three feed pictures, so both are needed first. */
    private void openEditor() {
        WeaterData weather = LocationNotifier.getInstance().getWeatherData();
        // Checked before any request, so without a temperature no loader appears and no feeds are
        // fetched.
        if (weather == null || weather.temperature == null) {
            DialogUtils.showMessage(requireActivity(), getString(R.string.network_error));
            return;
        }
        loader.show();
        Map<String, Object> params = new HashMap<>();
        params.put("lang", getString(R.string.language));
        params.put("page", 1);
        params.put("pageSize", 3);
        RequestHelper.addCommonParams(requireContext(), params);
        WeatherApi.getInstance().getFeeds(params).enqueue(new Callback<FeedListData>() {
            @Override
            public void onResponse(Call<FeedListData> call, Response<FeedListData> response) {
                loader.hide();
                if (!isAdded()) {
                    return;
                }
                FeedListData feeds = response.body();
                // Fewer than three feed items also counts as failure, since the editor receives
                // exactly the first three.
                if (response.isSuccessful() && feeds != null && feeds.feedList != null && feeds.feedList.list.size() >= 3) {
                    Intent intent = new Intent(getActivity(), EditRecommendctivity.class);
                    intent.putExtra("weater", weather);
                    // subList returns a view of the response list; it is copied into an ArrayList
                    // because this extra requires one.
                    intent.putParcelableArrayListExtra("snaps", new ArrayList<>(feeds.feedList.list.subList(0, 3)));
                    // Started from the fragment, so the result returns to this fragment's
                    // onActivityResult.
                    startActivityForResult(intent, REQUEST_EDIT);
                } else {
                    DialogUtils.showMessage(requireActivity(), getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call<FeedListData> call, Throwable t) {
                loader.hide();
                if (isAdded()) {
                    DialogUtils.showMessage(requireActivity(), getString(R.string.network_error));
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only when the editor returns OK with isEdit true; a cancel or an unchanged layout
        // leaves the screen as it is.
        if (requestCode == REQUEST_EDIT && resultCode == Activity.RESULT_OK && data != null && data.getBooleanExtra("isEdit", false)) {
            applySections();
            // this.data is the field, which the intent parameter shadows; bindData dereferences
            // it, so before the first load only the layout is redone.
            if (this.data != null) {
                bindData();
            }
        }
    }

    @Override
    public void onContentClick(String contentId, String contentTypeId) {
        Intent intent = new Intent(getActivity(), ContentDetailActivity.class);
        intent.putExtra("content_id", contentId);
        intent.putExtra("content_type_id", contentTypeId);
        startActivity(intent);
    }

    /** "+N" of a pick grid: the travel information of that type. */
    @Override
    public void onCountClick(int selectedTag, String selectedId) {
        // Both arguments are ignored: the count of every grid opens menu 1.
        openMenu(requireActivity(), 1);
    }

    @Override
    public void onFeedClick(FeedListDao feedData) {
        Intent intent = new Intent(getActivity(), FeedDetailActivity.class);
        intent.putExtra("data", feedData);
        startActivity(intent);
    }

    @Override
    public void onMoreClick() {
        startActivity(new Intent(getActivity(), FeedListActivity.class));
    }

    @Override
    public void onTagUrlClick(String url) {
        openUrl(requireActivity(), url);
    }

    /**
     * The current-location button shows the weather where the user is, the region button lets a
     * region be chosen, a tap on the temperature redraws it in the chosen unit.
     */
    @Override
    public void onLocationClick(View view) {
        if (view.getId() == R.id.btn_location) {
            // Passes the location button through to the weather view's own refresh.
            weatherView.refresh();
        } else if (view.getId() == R.id.btn_select_region) {
            String[] names = new String[AREAS.length];
            for (int i = 0; i < AREAS.length; i++) {
                names[i] = WeatherUtils.getAreaName(requireContext(), AREAS[i]);
            }
            // Names are listed in AREAS order, so the tapped position picks the code sent to
            // loadAreaWeather.
            new AlertDialog.Builder(requireActivity())
                    .setItems(names, (dialog, which) -> loadAreaWeather(AREAS[which]))
                    .show();
        } else {
            // Any other view the weather view reports redraws the temperature.
            weatherView.refreshTemperature();
        }
    }

    private void loadAreaWeather(String areaCode) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("areaCode", areaCode);
        params.put("lang", getString(R.string.language));
        RequestHelper.addCommonParams(requireContext(), params);
        // No loader is shown. A reply without a temperature is ignored silently, while a network
        // failure shows a message; the weather view gets the area code captured here.
        WeatherApi.getInstance().getWeather(params).enqueue(new Callback<WeaterData>() {
            @Override
            public void onResponse(Call<WeaterData> call, Response<WeaterData> response) {
                WeaterData weather = response.body();
                if (isAdded() && response.isSuccessful() && weather != null && weather.temperature != null) {
                    weatherView.setWeather(areaCode, weather.temperature, weather.weatherCode);
                }
            }

            @Override
            public void onFailure(Call<WeaterData> call, Throwable t) {
                if (isAdded()) {
                    DialogUtils.showMessage(requireActivity(), getString(R.string.network_error));
                }
            }
        });
    }
}
