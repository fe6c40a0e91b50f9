/*
 * Fetches the same recommend data as the home screen and shows only its themes and strategies,
 * building the cards and rows with RecommendFragment's static helpers so both screens open the
 * same targets. onCreateView starts load at once. Its callback either calls bind or shows the
 * empty view, and bind sets the two section titles and the empty view from the child counts.
 * Deep-link arguments use the deepLinkArgs keys and are opened once, in onCreate.
 */
package com.calvirio.eng.Ui.Recommend;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.calvirio.eng.Network.Response.RecommendData;
import com.calvirio.eng.Network.Response.dao.RecommendDao;
import com.calvirio.eng.Network.Response.dao.StrategyDao;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Base.TopBar;
import com.calvirio.eng.Ui.MainActivity;
import com.calvirio.eng.Ui.Recommend.View.ImageTextView;
import com.calvirio.eng.Utils.AddressUtils;
import com.calvirio.eng.api.RequestHelper;
import com.calvirio.eng.api.service.RecommendApi;

import java.util.LinkedHashMap;
import java.util.Map;

import app.support.AnalyticsTracker;
import app.support.AppPreferences;
import app.support.DialogUtils;
import base.BaseFragment;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The "Recommended" menu (0): every recommended theme of the area as a picture card (opening the
 * travel information found for its search word) and every travel strategy (opening its content
 * or article). It becomes the root of the main screen, so it also opens a deep link it is given.
 */
public class RecommendListFragment extends BaseFragment implements TopBar.TopBarListener {
    /**
     * Set in onCreateView; bind looks up all of its containers through it.
     */
    private View root;
    /**
     * Shown after a failure or a non-"Y" result, and by bind when both lists come back empty.
     */
    private View emptyView;

    public static RecommendListFragment newInstance(String type, String cid, String ctypeid, String lang) {
        RecommendListFragment fragment = new RecommendListFragment();
        // Same keys as the home screen, so RecommendFragment.openDeepLink can read them unchanged.
        fragment.setArguments(RecommendFragment.deepLinkArgs(type, cid, ctypeid, lang));
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped on recreation, so a link opens only the first time.
        if (savedInstanceState == null) {
            RecommendFragment.openDeepLink(requireActivity(), getArguments());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.recommend_list_fragment, container, false);
        // A clickable root consumes touches so they do not fall through to views beneath this
        // fragment.
        root.setClickable(true);
        TopBar topBar = root.findViewById(R.id.topbar);
        topBar.setTitle(getString(R.string.recommend_title));
        topBar.setTintColor(Color.BLACK);
        // Mode 0: no back button (this is the root), the right-hand button opens the drawer.
        topBar.setTopbarMode(0);
        topBar.setOnTopBarListener(this);
        emptyView = root.findViewById(R.id.empty);
        load();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().sendScreen(requireActivity(), "recommend_list");
    }

    private void load() {
        loader.show();
        Map<String, String> params = new LinkedHashMap<>();
        params.put("lang", getString(R.string.language));
        // The area follows the device location when that option is on, and otherwise the area the
        // user picked.
        params.put("areaCode", AppPreferences.getInstance().isCurrentLocationEnabled()
                ? AddressUtils.getInstance().getCurrentAreaCode(requireContext())
                : AppPreferences.getInstance().getSelectedAreaCode());
        params.put("mapx", String.valueOf(AppPreferences.getInstance().getMapX()));
        params.put("mapy", String.valueOf(AppPreferences.getInstance().getMapY()));
        RequestHelper.addCommonParams(requireContext(), params);
        RecommendApi.getInstance().getRecommend(params).enqueue(new Callback<RecommendData>() {
            @Override
            public void onResponse(Call<RecommendData> call, Response<RecommendData> response) {
                loader.hide();
                // The response can arrive after the fragment has left its activity;
                // requireActivity in bind would then throw.
                if (!isAdded()) {
                    return;
                }
                RecommendData data = response.body();
                // Unlike the home screen, a non-"Y" result or an HTTP error is shown through the
                // empty view.
                if (response.isSuccessful() && data != null && "Y".equals(data.result)) {
                    bind(data);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<RecommendData> call, Throwable t) {
                loader.hide();
                if (!isAdded()) {
                    return;
                }
                // The empty view stays behind the retry dialog; a successful retry reaches bind,
                // which hides it again if any card or row was added.
                emptyView.setVisibility(View.VISIBLE);
                DialogUtils.showConfirmDialog(requireActivity(), "", getString(R.string.network_error),
                        getString(R.string.cancel), getString(R.string.retry), () -> { }, () -> retry(call));
            }

            private void retry(Call<RecommendData> call) {
                loader.show();
                // A Retrofit Call runs only once, so the retry enqueues a clone with this same
                // callback.
                call.clone().enqueue(this);
            }
        });
    }

    private void bind(RecommendData data) {
        Activity activity = requireActivity();
        LayoutInflater inflater = LayoutInflater.from(activity);
        LinearLayout themes = root.findViewById(R.id.layout_theme);
        // Cleared first so a later bind replaces the cards instead of adding to them.
        themes.removeAllViews();
        if (data.recommendList != null) {
            for (RecommendDao theme : data.recommendList) {
                ImageTextView card = (ImageTextView) inflater.inflate(R.layout.recommend_theme_row, themes, false);
                card.setText(theme.title);
                card.alignBottomLeft();
                Glide.with(activity).load(theme.imgUrl).placeholder(R.drawable.img_default).centerCrop().into(card.getImage());
                card.setOnClickListener(v -> RecommendFragment.openTheme(activity, theme));
                themes.addView(card);
            }
        }
        LinearLayout strategies = root.findViewById(R.id.layout_strategy);
        strategies.removeAllViews();
        if (data.strategyList != null) {
            for (StrategyDao strategy : data.strategyList) {
                strategies.addView(RecommendFragment.strategyRow(activity, strategies, strategy));
            }
        }
        // Each title shows only above a list with at least one entry.
        root.findViewById(R.id.tv_theme_title).setVisibility(themes.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        root.findViewById(R.id.tv_strategy_title).setVisibility(strategies.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        // Example: 0 themes and 0 strategies show the empty view, while 0 themes and 2 strategies
        // hide it along with the theme title.
        emptyView.setVisibility(themes.getChildCount() + strategies.getChildCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onTopBarClickListener(View view) {
        // Only btn_3 reacts, and only inside MainActivity; other top-bar buttons do nothing here.
        if (view.getId() == R.id.btn_3 && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).openDrawer();
        }
    }
}
