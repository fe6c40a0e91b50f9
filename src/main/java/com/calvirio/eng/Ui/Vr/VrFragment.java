package com.calvirio.eng.Ui.Vr;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvirio.eng.Network.Response.VRData;
import com.calvirio.eng.Network.Response.dao.VRDao;
import com.calvirio.eng.R;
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
 * Menu 12: the VR tours the server lists. A tour opens in the web screen's VR page (type 64, with
 * its link and title).
 */
public class VrFragment extends BaseFragment implements TopBar.TopBarListener {

    private final SectionListAdapter adapter = new SectionListAdapter();
    private TextView emptyText;

    public static VrFragment newInstance() {
        return new VrFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_section_list, container, false);
        TopBar topBar = view.findViewById(R.id.topbar);
        topBar.setTitle(getString(R.string.section_vr));
        topBar.setTopbarMode(1);
        topBar.setOnTopBarListener(this);
        emptyText = view.findViewById(R.id.empty);
        RecyclerView list = view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.addItemDecoration(new ListDividerDecoration(getContext(), ViewUtils.dpToPx(0.5f)));
        list.setAdapter(adapter);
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
                loader.hide();
                if (!isAdded()) {
                    return;
                }
                List<SectionListAdapter.Item> items = new ArrayList<>();
                if (response.isSuccessful() && response.body() != null && "Y".equals(response.body().result)
                        && response.body().list != null) {
                    for (VRDao vr : response.body().list) {
                        items.add(SectionListAdapter.Item.entry(vr.title, null, vr.imgUrl, () -> openTour(vr)));
                    }
                }
                adapter.setItems(items);
                emptyText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Call<VRData> call, Throwable t) {
                loader.hide();
                if (isAdded()) {
                    emptyText.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                    DialogUtils.showMessageResDialog(requireActivity(), R.string.network_error);
                }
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

    @Override
    public void onTopBarClickListener(View view) {
        if (view.getId() == R.id.btn_1) {
            getParentFragmentManager().popBackStack();
        }
    }
}
