/*
 * Each time the view is created, one request for the VR list goes out with the language and the
 * common parameters. A "Y" response with a list becomes one section entry per tour. Anything else
 * leaves the list empty. Tapping an entry runs openTour for that tour, which starts WebActivity.
 */
package com.calvirio.eng.Ui.Vr;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvirio.eng.Network.Response.VRData;
import com.calvirio.eng.Network.Response.dao.VRDao;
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
 * Menu 12: the VR tours the server lists. A tour opens in the web screen's VR page (type 64, with
 * its link and title).
 */
public class VrFragment extends SectionListFragment {

    public static VrFragment newInstance() {
        return new VrFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The null end-of-list action means scrolling requests nothing more, so one response is
        // the whole list.
        View view = createListView(inflater, container, R.string.section_vr, null);
        // Because loading starts in onCreateView, the list is fetched again every time the view is
        // recreated.
        loadList();
        AnalyticsTracker.getInstance().trackScreen(requireActivity(), "vr");
        return view;
    }

    private void loadList() {
        loader.show();
        Map<String, String> params = new LinkedHashMap<>();
        params.put("lang", getString(R.string.language));
        RequestHelper.addCommonParams(requireContext(), params);
        AreaBasedApi.getInstance().getVrList(params).enqueue(new Callback<VRData>() {
            @Override
            public void onResponse(Call<VRData> call, Response<VRData> response) {
                // The loader is hidden before the attachment check, so a late response still takes
                // it down.
                loader.hide();
                if (!isAdded()) {
                    return;
                }
                List<SectionListAdapter.Item> items = new ArrayList<>();
                // A failed status, a missing body, a result other than "Y" or a null list all
                // produce an empty item list, which shows emptyText. Only a network failure
                // reaches showLoadFailure.
                if (response.isSuccessful() && response.body() != null && "Y".equals(response.body().result)
                        && response.body().list != null) {
                    for (VRDao vr : response.body().list) {
                        // Entries carry no detail text, and each click action captures its own
                        // tour.
                        items.add(SectionListAdapter.Item.entry(vr.title, null, vr.imgUrl, () -> openTour(vr)));
                    }
                }
                adapter.setItems(items);
                emptyText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Call<VRData> call, Throwable t) {
                loader.hide();
                showLoadFailure();
            }
        });
    }

    private void openTour(VRDao vr) {
        Intent intent = new Intent(requireContext(), WebActivity.class);
        intent.putExtra("type", 64);
        intent.putExtra("link_url", vr.linkUrl);
        intent.putExtra("title", vr.title);
        startActivity(intent);
    }
}
