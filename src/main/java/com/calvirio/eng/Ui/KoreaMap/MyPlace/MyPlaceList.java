/*
 * Lists one member's saved places: the member in the "targetMemberNo" extra, or the signed-in
 * member when that extra is empty. Each onResume re-reads the extra from the current intent,
 * clears the adapter and reloads, so the list refreshes after returning from the detail screen and
 * after being brought to the front with a new intent. Tapping an item opens MyPlaceDetail with
 * that item, and the delete control removes the item on the server and then from the adapter.
 */
package com.calvirio.eng.Ui.KoreaMap.MyPlace;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvirio.eng.Network.Response.PlaceData;
import com.calvirio.eng.Network.Response.ResultData;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Common.BaseActivity;
import app.support.AppPreferences;
import app.support.DialogUtils;
import com.calvirio.eng.adapter.PlaceListAdapter;
import com.calvirio.eng.api.RequestHelper;
import com.calvirio.eng.api.service.ApiClient;

import java.util.LinkedHashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyPlaceList extends BaseActivity implements PlaceListAdapter.OnItemClickListener, PlaceListAdapter.OnDeleteClickListener {
    private Activity activity;

    private RecyclerView listView;
    private PlaceListAdapter adapter;
    private TextView targetNameView;
    /**
     * Re-read from the intent on every resume; null or empty means the signed-in member.
     */
    private String targetMemberNo;
    private View emptyView;

    /**
     * The request sends the viewer's and the target's member numbers, the map position stored in
     * preferences and the UI language.
     */
    private void loadPlaces() {
        progress.show();

        Map<String, String> map = new LinkedHashMap<>();
        map.put("member_no", AppPreferences.getInstance().getMemberNo());

        // With no target given, the target is the viewer, so the list shows the user's own places.
        if (TextUtils.isEmpty(targetMemberNo)) {
            map.put("target_member_no", AppPreferences.getInstance().getMemberNo());
        } else {
            map.put("target_member_no", targetMemberNo);
        }

        map.put("mapx", String.valueOf(AppPreferences.getInstance().getMapX()));
        map.put("mapy", String.valueOf(AppPreferences.getInstance().getMapY()));
        map.put("lang", getString(R.string.language));

        ApiClient.getService().getPlaces(map).enqueue(new Callback<PlaceData>() {
            // Unlike the delete callback, finishing here goes through onBackPressed.
            private void closeScreen() {
                activity.onBackPressed();
            }

            private void retryRequest(Call call) {
                progress.show();
                call.clone().enqueue(this);
            }

            @Override
            public void onFailure(Call<PlaceData> call, Throwable t) {
                progress.hide();
                DialogUtils.showRetryDialog(
                        activity,
                        "",
                        getString(R.string.network_error),
                        getString(R.string.finish),
                        getString(R.string.retry),
                        () -> closeScreen(),
                        () -> retryRequest(call)
                );
            }

            @Override
            public void onResponse(Call<PlaceData> call, Response<PlaceData> response) {
                progress.hide();

                // The header name is taken from the first item's memberName; an empty list and a
                // failed request both just show the empty view, with no message.
                if (response.isSuccessful() && "Y".equals(response.body().result) && !response.body().items.isEmpty()) {
                    targetNameView.setText(response.body().items.get(0).memberName);
                    emptyView.setVisibility(View.GONE);
                    adapter.setItems(response.body().items);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void onCloseClick(View view) {
        finish();
    }

    /**
     * The item is looked up by adapter position when the request is built, and that same item is
     * removed from wherever it then sits on success.
     */
    private void deletePlace(int position) {
        progress.show();

        Map<String, String> map = new LinkedHashMap<>();
        map.put("lang", getString(R.string.language));
        // Only the id is carried into the callback, so if item 3 has shifted to index 2 by the
        // time the reply arrives, the scan below still removes the right one.
        final String placeId = adapter.getItem(position).placeId;
        map.put("place_id", placeId);
        map.put("member_no", AppPreferences.getInstance().getMemberNo());
        RequestHelper.addCommonParams(this, map);

        ApiClient.getService().deletePlace(map).enqueue(new Callback<ResultData>() {
            private void closeScreen() {
                finish();
            }

            private void retryRequest(Call call) {
                progress.show();
                call.clone().enqueue(this);
            }

            @Override
            public void onFailure(Call<ResultData> call, Throwable t) {
                progress.hide();
                DialogUtils.showRetryDialog(
                        activity,
                        "",
                        getString(R.string.network_error),
                        getString(R.string.finish),
                        getString(R.string.retry),
                        () -> closeScreen(),
                        () -> retryRequest(call)
                );
            }

            @Override
            public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                progress.hide();

                if (response.isSuccessful() && "Y".equals(response.body().result)) {
                    // Removes at most the first match; if the id is no longer in the list, nothing
                    // is removed.
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        if (TextUtils.equals(placeId, adapter.getItem(i).placeId)) {
                            adapter.removeItem(i);
                            break;
                        }
                    }

                    // Re-checks emptiness after removal, so deleting the last item shows the empty
                    // view.
                    if (adapter.getItemCount() > 0) {
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    DialogUtils.showMessage(activity, response.body() != null ? response.body().message : getString(R.string.network_error));
                }
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(this, MyPlaceDetail.class);
        intent.putExtra("data", adapter.getItem(position));
        startActivityForResult(intent, 9999);
    }

    @Override
    public void onDeleteClick(int position) {
        deletePlace(position);
    }

    /**
     * No result is handled here, because onResume reloads the whole list anyway.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myplace_list_layout);

        activity = this;

        listView = findViewById(R.id.list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PlaceListAdapter();
        listView.setAdapter(adapter);

        adapter.setOnItemClickListener(this);
        adapter.setOnDeleteClickListener(this);

        emptyView = findViewById(R.id.empty);
        findViewById(R.id.btn_close).setOnClickListener(this::onCloseClick);
        targetNameView = findViewById(R.id.target_name);
    }

    /**
     * The detail screen brings a running list to the front for another member: onResume then
     * reads that member from the new intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        targetMemberNo = getIntent().getStringExtra("targetMemberNo");
        adapter.clear();
        loadPlaces();
    }
}
