/*
 * Lists videos in a SectionListFragment, paged by the server's nextPageToken. onCreateView resets
 * the paging fields and increments generation. Each request remembers the generation it started
 * under and ignores its reply if a newer view has been created since. loading blocks overlapping
 * requests, and lastPage ends paging after an empty token, an empty page or a bad reply. Tapping
 * an entry starts WebActivity with the watch URL built from the video id.
 */
package com.calvirio.eng.Ui.PlayKorea;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvirio.eng.Network.Response.playkorea.PlayKoreaData;
import com.calvirio.eng.Network.Response.playkorea.dao.PlayKoreaDao;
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
 * Menu 16: the Korea videos of one list (the int the main screen passes is sent as "type"). Pages
 * follow the server's nextPageToken and are asked for when the list is scrolled to its end; no
 * token means the last page. A video opens in the web screen (type 62) on its watch page.
 */
public class PlayKoreaFragment extends SectionListFragment {

    /**
     * Argument key, also sent as the "type" parameter. It defaults to 1 when absent.
     */
    public static final String ARG_TYPE = "type";
    /**
     * The video id is appended to this.
     */
    public static final String VIDEO_URL = "https://www.youtube.com/watch?v=";

    private String nextPageToken = null;
    private boolean lastPage = false;
    private boolean loading = false;
    private int generation = 0;

    public static PlayKoreaFragment newInstance(int type) {
        PlayKoreaFragment fragment = new PlayKoreaFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // loadNextPage is handed to createListView as the list's load callback.
        View view = createListView(inflater, container, R.string.section_play_korea, this::loadNextPage);
        nextPageToken = null;
        lastPage = false;
        // Incremented before loading is reset, so a reply from the previous view can neither clear
        // loading nor hide the new loader.
        generation++;
        loading = false;
        adapter.setItems(new ArrayList<>());
        loadNextPage();
        AnalyticsTracker.getInstance().trackScreen(requireActivity(), "play_korea");
        return view;
    }

    private void loadNextPage() {
        // Once lastPage is set, only a new view (onCreateView) starts paging again.
        if (loading || lastPage) {
            return;
        }
        loading = true;
        final int requestGeneration = generation;
        loader.show();
        Map<String, String> params = new LinkedHashMap<>();
        params.put("lang", getString(R.string.language));
        params.put("type", String.valueOf(getArguments() != null ? getArguments().getInt(ARG_TYPE, 1) : 1));
        // The first page is requested without a token.
        if (!TextUtils.isEmpty(nextPageToken)) {
            params.put("pageToken", nextPageToken);
        }
        RequestHelper.addCommonParams(requireContext(), params);
        AreaBasedApi.getInstance().getPlayKoreaVideos(params).enqueue(new Callback<PlayKoreaData>() {
            @Override
            public void onResponse(Call<PlayKoreaData> call, Response<PlayKoreaData> response) {
                // A stale reply is ignored entirely. The current request has its own loader and
                // flag.
                if (requestGeneration != generation) {
                    return;
                }
                loading = false;
                loader.hide();
                if (!isAdded()) {
                    return;
                }
                PlayKoreaData data = response.body();
                if (response.isSuccessful() && data != null && "Y".equals(data.result) && data.videoList != null) {
                    List<SectionListAdapter.Item> items = new ArrayList<>();
                    for (PlayKoreaDao video : data.videoList) {
                        // Each entry captures its own video for the click.
                        items.add(SectionListAdapter.Item.entry(video.title, describe(video), video.thumbUrl, () -> openVideo(video)));
                    }
                    adapter.addItems(items);
                    nextPageToken = data.nextPageToken;
                    // A page with token "abc" keeps paging. An empty token, or an empty list even
                    // with a token, ends it.
                    lastPage = TextUtils.isEmpty(nextPageToken) || data.videoList.isEmpty();
                } else {
                    // An unsuccessful reply or a result other than "Y" ends paging; the list keeps
                    // what it has.
                    lastPage = true;
                }
                emptyText.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Call<PlayKoreaData> call, Throwable t) {
                // Unlike a bad reply, a failure leaves lastPage false, so a later call retries
                // with the same token.
                if (requestGeneration != generation) {
                    return;
                }
                loading = false;
                loader.hide();
                showLoadFailure();
            }
        });
    }

    private String describe(PlayKoreaDao video) {
        String duration = video.duration == null ? "" : video.duration;
        // Without a view count, only the duration is shown, or "" when that is null too.
        if (video.viewCount == null) {
            return duration;
        }
        return getString(R.string.play_korea_views, duration, String.valueOf(video.viewCount));
    }

    private void openVideo(PlayKoreaDao video) {
        // A video without an id opens nothing.
        if (TextUtils.isEmpty(video.videoId)) {
            return;
        }
        Intent intent = new Intent(requireContext(), WebActivity.class);
        intent.putExtra("type", 62);
        intent.putExtra("url", VIDEO_URL + video.videoId);
        startActivity(intent);
    }
}
