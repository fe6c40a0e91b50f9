/*
 * Loads the culture tabs once per view creation, sorts them and mirrors them as TabLayout tabs.
 * Selecting a tab flattens that tab's categories, sorted by order, into header and entry rows of
 * one list. The tabs field holds the last answer, and showTab indexes it by tab position, so the
 * TabLayout and tabs are always rebuilt together. A tap on an entry starts the detail or web
 * screen, chosen by whether the content has a type id, and an empty list shows the empty text.
 */
package com.calvirio.eng.Ui.InsaKorea;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.calvirio.eng.Network.Response.InsaData;
import com.calvirio.eng.Network.Response.dao.InsaCategoryDao;
import com.calvirio.eng.Network.Response.dao.InsaContentDao;
import com.calvirio.eng.Network.Response.dao.InsaTabDao;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Base.TopBar;
import com.calvirio.eng.Ui.Content.ContentDetailActivity;
import com.calvirio.eng.Ui.Content.WebActivity;
import com.calvirio.eng.Ui.Section.SectionListAdapter;
import com.calvirio.eng.api.RequestHelper;
import com.calvirio.eng.api.service.AreaBasedApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;

import app.support.AnalyticsTracker;
import app.support.DialogUtils;
import base.BaseFragment;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Menu 11: Korean culture. The server's tabs (in their order) head the screen; the chosen tab
 * lists its categories, each with its contents. A content with a content type opens the content
 * detail screen, one without opens as an article in the web screen (type 58).
 */
public class InsaKoreaFragment extends BaseFragment implements TopBar.TopBarListener {

    /**
     * One adapter serves every tab; showTab replaces all its items on each selection.
     */
    private final SectionListAdapter adapter = new SectionListAdapter();
    /**
     * Cleared and refilled on each answer, in the same order the tabs are added, so a tab's
     * position is its index here.
     */
    private final List<InsaTabDao> tabs = new ArrayList<>();
    private TabLayout tabLayout;
    private TextView emptyText;

    public static InsaKoreaFragment newInstance() {
        return new InsaKoreaFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_insa_korea, container, false);
        TopBar topBar = view.findViewById(R.id.topbar);
        topBar.setTitle(getString(R.string.section_insa_korea));
        topBar.setTopbarMode(1);
        topBar.setOnTopBarListener(this);
        emptyText = view.findViewById(R.id.empty);
        tabLayout = view.findViewById(R.id.tabs);
        // Registered before any tab exists, so the explicit selection of the first tab after
        // loading reaches showTab.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            // Reselecting the current tab does not rebuild the list.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        RecyclerView list = view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        loadTabs();
        AnalyticsTracker.getInstance().trackScreen(requireActivity(), "inssa_korea");
        return view;
    }

    private void loadTabs() {
        loader.show();
        Map<String, String> params = new LinkedHashMap<>();
        params.put("lang", getString(R.string.language));
        RequestHelper.addCommonParams(requireContext(), params);
        AreaBasedApi.getInstance().getInsaKorea(params).enqueue(new Callback<InsaData>() {
            @Override
            public void onResponse(Call<InsaData> call, Response<InsaData> response) {
                loader.hide();
                if (!isAdded()) {
                    return;
                }
                // Cleared even when the answer is refused, so a refused load ends with no tabs and
                // the empty text.
                tabs.clear();
                if (response.isSuccessful() && response.body() != null && "Y".equals(response.body().result)
                        && response.body().items != null) {
                    tabs.addAll(response.body().items);
                    // Sorted by InsaTabDao's natural ordering before the tabs are added, so tab
                    // positions and list indexes match.
                    Collections.sort(tabs);
                }
                tabLayout.removeAllTabs();
                for (InsaTabDao tab : tabs) {
                    // Added without selecting, so no onTabSelected fires while the strip is being
                    // rebuilt; the first tab is selected explicitly below.
                    tabLayout.addTab(tabLayout.newTab().setText(tab.tabName), false);
                }
                // The strip is hidden with zero or one tab; a single tab's contents still show in
                // the list.
                tabLayout.setVisibility(tabs.size() > 1 ? View.VISIBLE : View.GONE);
                if (tabs.isEmpty()) {
                    // -1 is out of range, so showTab clears the list and shows the empty text.
                    showTab(-1);
                } else {
                    // Selecting the first tab shows it (onTabSelected).
                    tabLayout.selectTab(tabLayout.getTabAt(0));
                }
            }

            @Override
            public void onFailure(Call<InsaData> call, Throwable t) {
                loader.hide();
                if (isAdded()) {
                    // The empty text depends on what is already shown: a first load that fails has
                    // 0 items, so the text appears.
                    emptyText.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                    DialogUtils.showMessageResDialog(requireActivity(), R.string.network_error);
                }
            }
        });
    }

    private void showTab(int position) {
        List<SectionListAdapter.Item> items = new ArrayList<>();
        // Any position outside the tabs, such as -1, leaves the item list empty.
        if (position >= 0 && position < tabs.size()) {
            // Copied before sorting, so the tab's own category list keeps its original order.
            List<InsaCategoryDao> categories = new ArrayList<>(tabs.get(position).categories);
            // Categories are sorted ascending by order; Integer.compare does this without the
            // overflow a subtraction could hit.
            Collections.sort(categories, (a, b) -> Integer.compare(a.order, b.order));
            for (InsaCategoryDao category : categories) {
                items.add(SectionListAdapter.Item.header(category.categoryName, category.categoryiesDesc));
                for (InsaContentDao content : category.contents) {
                    // contentTitle is preferred; title is used when contentTitle is null or empty.
                    String title = TextUtils.isEmpty(content.contentTitle) ? content.title : content.contentTitle;
                    items.add(SectionListAdapter.Item.entry(title, null, content.imgUrl, () -> openContent(content)));
                }
            }
        }
        adapter.setItems(items);
        emptyText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void openContent(InsaContentDao content) {
        // A content without an id ignores the tap.
        if (TextUtils.isEmpty(content.contentId)) {
            return;
        }
        Intent intent;
        // Without a type id only the id goes to the web screen; with one, the detail screen gets
        // both id and type id.
        if (TextUtils.isEmpty(content.contentTypeId)) {
            intent = new Intent(requireContext(), WebActivity.class);
            intent.putExtra("type", 58);
            intent.putExtra("content_id", content.contentId);
        } else {
            intent = new Intent(requireContext(), ContentDetailActivity.class);
            intent.putExtra("content_id", content.contentId);
            intent.putExtra("content_type_id", content.contentTypeId);
        }
        startActivity(intent);
    }

    @Override
    public void onTopBarClickListener(View view) {
        // Only the first button is handled; a click on any other top bar view does nothing.
        if (view.getId() == R.id.btn_1) {
            getParentFragmentManager().popBackStack();
        }
    }
}
