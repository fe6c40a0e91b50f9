/*
 * Pages are fetched one at a time. loadNextPage is called once from onCreateView and then by the
 * list's end-of-scroll hook, and each accepted response appends entries and narrows totalCount.
 * page, loading and totalCount decide whether another request may go out. generation lets the code
 * ignore responses meant for a view that has since been recreated.
 */
package com.calvirio.eng.Ui.Writer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvirio.eng.Network.Response.HighLightData;
import com.calvirio.eng.Network.Response.dao.HighlightDao;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Content.WebActivity;
import com.calvirio.eng.Ui.Section.SectionListAdapter;
import com.calvirio.eng.Ui.Section.SectionListFragment;
import com.calvirio.eng.api.RequestHelper;
import com.calvirio.eng.api.service.AreaBasedApi;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.support.AnalyticsTracker;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Menu 13: the travel writers' articles, newest first, PAGE_SIZE at a time; the next page is asked
 * for when the list is scrolled to its end, until totalCount articles are shown. An article opens
 * in the web screen's article page (type 58).
 */
public class WriterFragment extends SectionListFragment {

    public static final int PAGE_SIZE = 20;

    /**
     * Number of pages appended so far. Requests ask for page + 1, so pages are numbered from 1.
     */
    private int page = 0;
    /**
     * Upper bound on the number of entries. MAX_VALUE means the bound is not known yet.
     */
    private int totalCount = Integer.MAX_VALUE;
    /**
     * Set while a request is out, so scroll events during that time send nothing.
     */
    private boolean loading = false;
    /**
     * Raised on each view creation. A response whose captured value differs is dropped without
     * touching any state.
     */
    private int generation = 0;

    public static WriterFragment newInstance() {
        return new WriterFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = createListView(inflater, container, R.string.section_writer, this::loadNextPage);
        page = 0;
        totalCount = Integer.MAX_VALUE;
        // Requests from the previous view keep running, but raising generation makes their
        // responses return early. loading is cleared so that the new first page is not blocked.
        generation++;
        loading = false;
        adapter.setItems(new ArrayList<>());
        loadNextPage();
        AnalyticsTracker.getInstance().trackScreen(requireActivity(), "writer");
        return view;
    }

    private void loadNextPage() {
        // For example, with totalCount 45 and 45 entries shown, loading stops here. While
        // totalCount is MAX_VALUE, only loading can block a request.
        if (loading || adapter.getItemCount() >= totalCount) {
            return;
        }
        loading = true;
        final int requestGeneration = generation;
        loader.show();
        Map<String, String> params = new LinkedHashMap<>();
        params.put("lang", getString(R.string.language));
        // After two pages, page is 2 and this requests "3".
        params.put("page", String.valueOf(page + 1));
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        RequestHelper.addCommonParams(requireContext(), params);
        AreaBasedApi.getInstance().getWriterArticles(params).enqueue(new Callback<HighLightData>() {
            @Override
            public void onResponse(Call<HighLightData> call, Response<HighLightData> response) {
                if (requestGeneration != generation) {
                    return;
                }
                loading = false;
                loader.hide();
                if (!isAdded()) {
                    return;
                }
                HighLightData data = response.body();
                if (response.isSuccessful() && data != null && "Y".equals(data.result) && data.items != null) {
                    // page advances only on an accepted response. After a failure or refusal, the
                    // next scroll requests the same page again.
                    page++;
                    List<SectionListAdapter.Item> items = new ArrayList<>();
                    for (HighlightDao article : data.items) {
                        // The summary is used as the detail line, falling back to createdTime when
                        // the summary is empty.
                        String detail = TextUtils.isEmpty(article.contentSummary) ? article.createdTime : article.contentSummary;
                        items.add(SectionListAdapter.Item.entry(article.title, detail, article.thumbUrl, () -> openArticle(article)));
                    }
                    adapter.addItems(items);
                    // Without a total the list ends at the first short page.
                    totalCount = data.totalCount != null ? data.totalCount
                            : (data.items.size() < PAGE_SIZE ? adapter.getItemCount() : Integer.MAX_VALUE);
                    // An empty page ends the list at the current count even when the server's
                    // total is higher, so the same request is not sent endlessly.
                    if (data.items.isEmpty()) {
                        totalCount = adapter.getItemCount();
                    }
                }
                // The empty text depends on everything shown so far, not just this page, so a
                // refused later page keeps earlier entries visible.
                emptyText.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Call<HighLightData> call, Throwable t) {
                if (requestGeneration != generation) {
                    return;
                }
                loading = false;
                loader.hide();
                showLoadFailure();
            }
        });
    }

    private void openArticle(HighlightDao article) {
        Intent intent = new Intent(requireContext(), WebActivity.class);
        intent.putExtra("type", 58);
        // The article is identified to WebActivity by its contentId and contentTypeId under these
        // keys.
        intent.putExtra("content_id", article.contentId);
        intent.putExtra("contentTypeID", article.contentTypeId);
        startActivity(intent);
    }
}
