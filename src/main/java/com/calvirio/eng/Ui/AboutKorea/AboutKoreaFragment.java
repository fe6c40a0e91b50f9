/*
 * Builds one list in two parts: three fixed entries, then a header followed by one entry per
 * guidebook once the request answers. onCreateView shows the fixed entries at once and starts the
 * request. A usable answer replaces the adapter's items with fresh fixed entries plus the
 * guidebooks. An empty or refused answer leaves the fixed entries as they are. Every entry carries
 * its own click action that starts a screen by intent, and the top bar's first button pops this
 * page off the back stack.
 */
package com.calvirio.eng.Ui.AboutKorea;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvirio.eng.Network.Response.EBooksData;
import com.calvirio.eng.Network.Response.dao.EBookDao;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.AboutKorea.View.TimeDifference;
import com.calvirio.eng.Ui.Base.TopBar;
import com.calvirio.eng.Ui.Content.WebActivity;
import com.calvirio.eng.Ui.Section.SectionListAdapter;
import com.calvirio.eng.Utils.View.ListDividerDecoration;
import com.calvirio.eng.api.RequestHelper;
import com.calvirio.eng.api.service.AreaBasedApi;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.support.AnalyticsTracker;
import app.support.DialogUtils;
import app.support.ViewUtils;
import base.BaseFragment;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Menu 4: practical information about Korea. The fixed entries open the world clock
 * (TimeDifference) and the web screen's helpful numbers (type 59) and tourist police (type 60)
 * pages; below them the server's travel guidebooks, each opened in the web screen (type 62).
 */
public class AboutKoreaFragment extends BaseFragment implements TopBar.TopBarListener {

    /**
     * Only page 1 is requested, so guidebooks beyond the first 50 are never loaded.
     */
    public static final int EBOOK_PAGE_SIZE = 50;

    /**
     * Created with the fragment, not the view, so it outlives a recreated view; onCreateView
     * resets its items each time.
     */
    private final SectionListAdapter adapter = new SectionListAdapter();

    public static AboutKoreaFragment newInstance() {
        return new AboutKoreaFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_section_list, container, false);
        TopBar topBar = view.findViewById(R.id.topbar);
        topBar.setTitle(getString(R.string.section_about_korea));
        topBar.setTopbarMode(1);
        topBar.setOnTopBarListener(this);
        RecyclerView list = view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // The divider is half a dp, converted to pixels for the current screen density.
        list.addItemDecoration(new ListDividerDecoration(getContext(), ViewUtils.dpToPx(0.5f)));
        list.setAdapter(adapter);
        // The fixed entries show before the request starts, so the screen has content while
        // loading and if the request fails.
        adapter.setItems(fixedEntries());
        loadEBooks();
        AnalyticsTracker.getInstance().trackScreen(requireActivity(), "about_korea");
        return view;
    }

    /**
     * Builds a new list on every call and needs an attached fragment for getString; the callback
     * calls it only after its isAdded check.
     */
    private List<SectionListAdapter.Item> fixedEntries() {
        List<SectionListAdapter.Item> items = new ArrayList<>();
        items.add(SectionListAdapter.Item.entry(getString(R.string.time_diff), null, null,
                () -> startActivity(new Intent(requireContext(), TimeDifference.class))));
        items.add(SectionListAdapter.Item.entry(getString(R.string.about_korea_helpful_numbers), null, null,
                () -> openWebPage(59)));
        items.add(SectionListAdapter.Item.entry(getString(R.string.about_korea_tourist_police), null, null,
                () -> openWebPage(60)));
        return items;
    }

    private void loadEBooks() {
        loader.show();
        Map<String, String> params = new LinkedHashMap<>();
        // The language comes from the app's resources, so the server answers in the language the
        // app is showing.
        params.put("lang", getString(R.string.language));
        params.put("page", "1");
        params.put("pageSize", String.valueOf(EBOOK_PAGE_SIZE));
        RequestHelper.addCommonParams(requireContext(), params);
        AreaBasedApi.getInstance().getEBooks(params).enqueue(new Callback<EBooksData>() {
            @Override
            public void onResponse(Call<EBooksData> call, Response<EBooksData> response) {
                // Hidden before the isAdded check so the shared overlay is cleared even when the
                // page has gone.
                loader.hide();
                if (!isAdded()) {
                    return;
                }
                EBooksData data = response.body();
                // Each of these cases keeps the fixed-only list without any message, unlike
                // onFailure, which shows a dialog.
                if (!response.isSuccessful() || data == null || !"Y".equals(data.result) || data.list == null
                        || data.list.isEmpty()) {
                    return;
                }
                // setItems replaces the whole list, so the fixed entries are rebuilt first and the
                // guidebooks are appended to them.
                List<SectionListAdapter.Item> items = new ArrayList<>(fixedEntries());
                items.add(SectionListAdapter.Item.header(getString(R.string.about_korea_ebooks), null));
                for (EBookDao book : data.list) {
                    // Each lambda captures its own book, so every entry opens the guidebook it
                    // shows.
                    items.add(SectionListAdapter.Item.entry(book.ebookTitle, null, book.thumbImgUrl, () -> openEBook(book)));
                }
                adapter.setItems(items);
            }

            @Override
            public void onFailure(Call<EBooksData> call, Throwable t) {
                loader.hide();
                if (isAdded()) {
                    DialogUtils.showMessageResDialog(requireActivity(), R.string.network_error);
                }
            }
        });
    }

    private void openWebPage(int type) {
        Intent intent = new Intent(requireContext(), WebActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    private void openEBook(EBookDao book) {
        // A guidebook without an address ignores the tap.
        if (TextUtils.isEmpty(book.ebookUrl)) {
            return;
        }
        Intent intent = new Intent(requireContext(), WebActivity.class);
        intent.putExtra("type", 62);
        intent.putExtra("url", book.ebookUrl);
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
