/*
 * Lets the user pick a location on a web map. The user can either search places and centre the map
 * on a result or, when the intent's type extra is 123, move the map and confirm with a button. The
 * starting coordinates come from the locationX and locationY extras and form the map page's query.
 * The chosen centre is read back from the map view and returned under the same keys, falling back
 * to the starting values when the map reports none. Search results page in 50 at a time, and page,
 * lastQuery, canLoadMore and hasNextPage are shared by the scroll listener, searchPoi and its
 * callbacks.
 */
package com.calvirio.eng.Ui.MyTrip.View;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scottyab.rootbeer.RootBeer;
import com.calvirio.eng.Network.Response.SearchPoiData;
import com.calvirio.eng.Network.Response.dao.PoiItemDao;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Common.BaseActivity;
import com.calvirio.eng.Ui.Base.TopBar;
import com.calvirio.eng.Utils.View.SearchEditText;
import com.calvirio.eng.Utils.View.WebViewProxy;
import com.calvirio.eng.Utils.View.DividerItemDecoration;
import app.support.ViewUtils;
import app.support.DialogUtils;
import com.calvirio.eng.Utils.DeviceUtils;
import app.support.ViewUtils;
import com.calvirio.eng.Utils.data.RouteStore;
import com.calvirio.eng.adapter.PoiAdapter;
import com.calvirio.eng.api.RequestHelper;
import com.calvirio.eng.api.service.ApiClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LocationSearchMap extends BaseActivity implements SearchEditText.OnEditTextValueListener, PoiAdapter.PoiSelectListener, TopBar.TopBarListener {
	// VIEW
	private TopBar topBar;
	private View guideText;
	private View mapLayout;
	private WebViewProxy mapView;
	private SearchEditText searchEdit;
	private RecyclerView poiList;
	private Button chooseMapButton;
	
	// ADAPTER
	private PoiAdapter poiAdapter;
	
	// INSTANCE
	private LinearLayoutManager layoutManager;
	int firstVisiblePosition;
	int childCount;
	int itemCount;
	/**
	 * One-based page index; it is incremented before a scroll-triggered request and stepped back
	 * when that request fails.
	 */
	private int page = 1;
	private String initialX;
	private String initialY;
	private String lastQuery = "";
	/**
	 * Cleared when a next-page request starts and set again on failure or on a response with
	 * resultErr 0, so scrolling cannot send a second request for the same page.
	 */
	private boolean canLoadMore = true;
	/**
	 * True when the last page returned exactly 50 items.
	 */
	private boolean hasNextPage = true;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_search_map_layout);
		topBar = findViewById(R.id.topbar);
		searchEdit = findViewById(R.id.search);
		mapView = findViewById(R.id.web);
		poiList = findViewById(R.id.list);
		mapLayout = findViewById(R.id.layout_map);
		guideText = findViewById(R.id.tv_guide);
		chooseMapButton = findViewById(R.id.btn_choice_map);
		
		topBar.setTitle(getString(R.string.location));
		topBar.setOnTopBarListener(this);
		
		// In this mode the search box, adapter and scroll listener are not set up; the user drags
		// the map and confirms with chooseMapButton.
		if (getIntent().getIntExtra("type", 0) == 123) {
			topBar.setTopbarMode(0);
			topBar.setTitle("MY PLACE");
			topBar.setBackgroundColor(Color.parseColor("#FBFBFB"));
			findViewById(R.id.pin).setVisibility(View.GONE);
			findViewById(R.id.pin_2).setVisibility(View.VISIBLE);
			searchEdit.setVisibility(View.GONE);
			chooseMapButton.setVisibility(View.VISIBLE);
			guideText.setVisibility(View.VISIBLE);
			chooseMapButton.setOnClickListener(v -> {
				onConfirmLocation(v);
			});
		} else {
			findViewById(R.id.pin).setVisibility(View.VISIBLE);
			findViewById(R.id.pin_2).setVisibility(View.GONE);
			topBar.setTopbarMode(7);
			searchEdit.setOnEditTextValueListener(this);
			layoutManager = new LinearLayoutManager(this);
			poiList.setLayoutManager(layoutManager);
			poiList.addItemDecoration(new DividerItemDecoration(this, ViewUtils.dpToPx(0.5f)));
			poiAdapter = new PoiAdapter(this, 1);
			poiAdapter.setOnPoiSelectListener(this);
			poiList.setAdapter(poiAdapter);
			poiList.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
					if (poiAdapter.getDataSize() == 0) return;
					if (dy > 0) {
						childCount = layoutManager.getChildCount();
						itemCount = layoutManager.getItemCount();
						firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
						
						// Request the next page once the end of the list is reached
						if (canLoadMore) {
							// Fires once the last item is in view: a first visible position of 42
							// plus 8 children reaches 50 of 50 items.
							if (childCount + firstVisiblePosition >= itemCount) {
								canLoadMore = false;
								if (hasNextPage) {
									searchPoi(++page, lastQuery);
								}
							}
						}
					}
				}
			});
		}
		
		initialX = getIntent().getStringExtra("locationX");
		initialY = getIntent().getStringExtra("locationY");
		
		// WebView debugging is turned on only for debuggable builds.
		WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
		// JavaScript is needed because onPoiSelected moves the map through a javascript: URL.
		mapView.getSettings().setJavaScriptEnabled(true);
		mapView.getSettings().setGeolocationEnabled(true);
		mapView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mapView.getSettings().setUseWideViewPort(true);
		mapView.getSettings().setAppCacheEnabled(false);
		mapView.getSettings().setDatabaseEnabled(false);
		mapView.getSettings().setDomStorageEnabled(false);
		
		mapView.loadUrl(RequestHelper.appendCommonParams(this, String.format("http://map.example/map/main.do?mapX=%s&mapY=%s&poi=N", Uri.encode(initialX), Uri.encode(initialY))));
	}
	
	@Override
	protected void onResume() {
		final RootBeer rootbear = new RootBeer(this);
		if (rootbear.isRooted()) {
			DialogUtils.showWarning(this, R.string.rooted_message);
		} else {
			if (DeviceUtils.isEmulator()) {
				DialogUtils.showWarning(this, R.string.emulator_message);
			}
		}
		super.onResume();
	}
	
	@Override
	public void onBackPressed() {
		// The first back press closes the result list and shows the map again; only a press with
		// the list hidden leaves the screen.
		if (poiList.getVisibility() == View.VISIBLE) {
			poiList.setVisibility(View.GONE);
			mapLayout.setVisibility(View.VISIBLE);
			searchEdit.clearFocus();
			return;
		}
		super.onBackPressed();
	}
	
	@Override
	public void onSearchSubmit(View view, String value) {
		// A new search restarts from page 1 with an empty list.
		page = 1;
		canLoadMore = true;
		poiAdapter.clear();
		searchPoi(page, value);
	}
	
	@Override
	public void onSearchFocusChanged(View view, boolean hasFocus) {
		// Gaining focus shows the list; losing focus does not hide it, which is left to back press
		// and selection.
		if (hasFocus) {
			mapLayout.setVisibility(View.GONE);
			poiList.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onPoiSelected(PoiItemDao poiItem) {
		mapLayout.setVisibility(View.VISIBLE);
		poiList.setVisibility(View.GONE);
		searchEdit.clearFocus();
		ViewUtils.hideKeyboard(searchEdit);
		final double cx;
		final double cy;
		// Parsing to double keeps only numeric values in the javascript: URL; a null or
		// non-numeric coordinate throws, and the map is left unmoved.
		try {
			cx = Double.parseDouble(String.valueOf(poiItem.cx).trim());
			cy = Double.parseDouble(String.valueOf(poiItem.cy).trim());
		} catch (NumberFormatException e) {
			return;
		}
		mapView.loadUrl("javascript:currentMove(" + cx + ", " + cy + ")");
	}
	
	private void searchPoi(int page, String searchQuery) {
		loading.showLoading();
		// Remembered so that scroll-triggered pages repeat the same query.
		lastQuery = searchQuery;
		final Map<String, String> params = new HashMap<>();
		params.put("q", searchQuery);
		params.put("output", "json");
		params.put("lang", getResources().getString(R.string.language));
		params.put("page", String.valueOf(page));
		params.put("pagesize", String.valueOf(50));
		RequestHelper.addCommonParams(this, params);
		ApiClient.getInstance().get("https://poi-api.example/YOUR_API_KEY/searchPoi", params).enqueue(new Callback<SearchPoiData>() {
		
			@Override
			public void onFailure(Call<SearchPoiData> call, Throwable t) {
				loading.hideLoading();
				// Steps back to the previous page so the next scroll retries the failed one; page
				// 1 is never lowered.
				if (page > 1) LocationSearchMap.this.page = page - 1;
				canLoadMore = true;
				Toast.makeText(LocationSearchMap.this, R.string.network_error, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(Call<SearchPoiData> call, Response<SearchPoiData> response) {
				// A missing body is routed through onFailure with the HTTP code, which also hides
				// the loading indicator.
				if (response.body() == null) {
					onFailure(call, new IOException("HTTP " + response.code()));
					return;
				}
				loading.hideLoading();
				if (response.body().resultErr == 0) {
					// Only a first page scrolls the list back to the top.
					if (LocationSearchMap.this.page == 1) poiList.scrollToPosition(0);
					// A full page of 50 implies more may follow; 37 items on page 3 stops further
					// requests.
					hasNextPage = response.body().currentItems == 50;
					// totalItems is compared as the string "0".
					if (!"0".equals(response.body().totalItems)) {
						poiAdapter.setKeyword(searchQuery);
						poiAdapter.addItems(response.body().items);
					}
					canLoadMore = true;
				}
				else Toast.makeText(LocationSearchMap.this, response.body().resultMsg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	@Override
	public void onMapEvent(String event, int eventType) {
	}
	
	@Override
	public void onMapMessage(String message) {

	}
	
	@Override
	public void onMapLocation(RouteStore.RouteSelection location) {

	}
	private void onConfirmLocation(View view) {
		// Index 0 is x and index 1 is y; if either is empty, both fall back to the starting values
		// together.
		final String center[] = mapView.getMapCenter();
		final Intent data = new Intent();
		if (!TextUtils.isEmpty(center[0]) && !TextUtils.isEmpty(center[1])) {
			data.putExtra("locationX", center[0]);
			data.putExtra("locationY", center[1]);
		} else {
			data.putExtra("locationX", initialX);
			data.putExtra("locationY", initialY);
		}
		setResult(Activity.RESULT_OK, data);
		finish();
	}
	@Override
	public void onTopBarClickListener(View view) {
		if (view.getId() == R.id.btn_1) finish();
		else if (view.getId() == R.id.btn_3) {
			// In type 123 mode this button closes without a result; only chooseMapButton returns a
			// location there.
			if (getIntent().getIntExtra("type", 0) == 123) finish();
			else {
				// Unlike onConfirmLocation, each coordinate falls back on its own.
				final String[] center = mapView.getMapCenter();
				final Intent data = new Intent();
				// Until the page reports its centre, the starting point is returned.
				data.putExtra("locationX", TextUtils.isEmpty(center[0]) ? initialX : center[0]);
				data.putExtra("locationY", TextUtils.isEmpty(center[1]) ? initialY : center[1]);
				setResult(Activity.RESULT_OK, data);
				finish();
			}
		}
	}
	
}
