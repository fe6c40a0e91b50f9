/*
 * Each resume runs the shared loadCouponLists request. It shows the page's loader, sends the
 * member number plus the common parameters, and on a "y" result hands the body to a callback.
 * Failures and refusals end in a dialog whose retry re-sends a clone through the same callback.
 * This fragment's callback picks the list by type, rebuilds the adapter, toggles the empty view
 * and reports the count to the host when that is VkCouponManagerActivity. Taps are matched back to
 * a coupon by code and open the screen for that type.
 */
package com.calvirio.eng.Ui.VkCoupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvirio.eng.Network.Response.vkcoupon.CouponListData;
import com.calvirio.eng.Network.Response.vkcoupon.dao.CouponItemDao;
import com.calvirio.eng.R;
import com.calvirio.eng.adapter.CouponItemAdapter;
import com.calvirio.eng.api.RequestHelper;
import com.calvirio.eng.api.service.CouponApi;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import app.support.AppPreferences;
import app.support.DialogUtils;
import base.BaseFragment;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One tab of VkCouponManagerActivity: type 0 lists the member's available coupons, type 1 the
 * ones no longer available. The list is fetched on every resume and its size is reported to the
 * host. An available coupon opens UseCouponActivity; another one opens its history.
 */
public class CouponListFragment extends BaseFragment {

	private Activity activity;
	/**
	 * 0 selects the available list and UseCouponActivity; any other value selects the unavailable
	 * list and the history screen. Without arguments it stays 0.
	 */
	private int type;
	private RecyclerView recyclerView;
	private View emptyView;
	private ArrayList<CouponItemDao> coupons = new ArrayList<>();

	public static CouponListFragment newInstance(int type) {
		CouponListFragment fragment = new CouponListFragment();
		Bundle args = new Bundle();
		args.putInt("type", type);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		if (getArguments() != null) {
			type = getArguments().getInt("type");
		}
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_coupon_list, container, false);
		recyclerView = rootView.findViewById(R.id.coupon_list);
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));
		emptyView = rootView.findViewById(R.id.coupon_empty);
		((TextView) rootView.findViewById(R.id.coupon_empty_text)).setText(R.string.no_coupon);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		loadCoupons();
	}

	private void loadCoupons() {
		loadCouponLists(this, activity, data -> showCoupons(type == 0 ? data.availableList : data.unAvailableList));
	}

	/**
	 * The member's coupon lists, handed to onLoaded; a failure or refusal offers finish or retry.
	 * CouponFragment loads its list the same way.
	 */
	static void loadCouponLists(BaseFragment page, Activity activity, Consumer<CouponListData> onLoaded) {
		// Both callbacks dismiss this loader, and retry shows it again before re-sending.
		page.loader.show();
		Map<String, String> param = new LinkedHashMap<String, String>();
		// LinkedHashMap keeps insertion order, so memberNo comes first, followed by whatever
		// RequestHelper.addCommonParams adds.
		param.put("memberNo", AppPreferences.getInstance().getMemberNo());
		RequestHelper.addCommonParams(activity, param);
		// Retrofit on Android delivers these callbacks on the main thread, so onLoaded can touch
		// views directly.
		CouponApi.getInstance().getCouponList(param).enqueue(new Callback<CouponListData>() {
			@Override
			public void onFailure(Call<CouponListData> apiCall, Throwable t) {
				page.loader.dismiss();
				showRetryDialog(apiCall);
			}

			@Override
			public void onResponse(Call<CouponListData> apiCall, Response<CouponListData> response) {
				page.loader.dismiss();
				// The page may have been removed while the request ran. Its views and resources
				// are then left alone.
				if (!page.isAdded()) {
					return;
				}
				// Only an HTTP success whose body carries result "y" is accepted. Any other status
				// or result leads to the same dialog as a network failure.
				if (response.isSuccessful() && "y".equals(response.body().result)) {
					onLoaded.accept(response.body());
				} else {
					showRetryDialog(apiCall);
				}
			}

			private void showRetryDialog(Call<CouponListData> apiCall) {
				// Skips the dialog for a page that is no longer attached. This check also covers
				// onFailure, which does not test attachment itself.
				if (!page.isAdded()) {
					return;
				}
				// The dialog has an empty title and the network_error message. The finish button
				// calls activity.onBackPressed and the retry button calls retry.
				DialogUtils.showConfirmDialog(
						activity,
						"",
						page.getString(R.string.network_error),
						page.getString(R.string.finish),
						page.getString(R.string.retry),
						() -> activity.onBackPressed(),
						() -> retry(apiCall)
				);
			}

			private void retry(Call<CouponListData> apiCall) {
				// The loader was dismissed when the last attempt ended, so it is shown again for
				// the clone.
				page.loader.show();
				// A Call runs once, so the retry sends a clone back through this callback.
				apiCall.clone().enqueue(this);
			}
		});
	}

	private void showCoupons(ArrayList<CouponItemDao> list) {
		// The list is kept so that openCoupon matches tapped codes against exactly what is
		// displayed.
		coupons = list;
		CouponItemAdapter adapter = new CouponItemAdapter(activity);
		for (CouponItemDao coupon : coupons) {
			adapter.addItem(coupon);
		}
		adapter.setOnItemClickListener(this::openCoupon);
		recyclerView.setAdapter(adapter);
		emptyView.setVisibility(coupons.isEmpty() ? View.VISIBLE : View.GONE);

		// Only a VkCouponManagerActivity host receives the count; under any other host it is not
		// reported.
		if (activity instanceof VkCouponManagerActivity) {
			((VkCouponManagerActivity) activity).updateCouponCount(coupons.size());
		}
	}

	private void openCoupon(String couponCode) {
		for (int i = 0; i < coupons.size(); i++) {
			// The first coupon with the tapped code is opened. A code that matches nothing opens
			// nothing.
			if (coupons.get(i).couponCode.equals(couponCode)) {
				Intent intent;
				if (type == 0) {
					intent = new Intent(activity, UseCouponActivity.class);
					intent.putExtra("coupon", coupons.get(i));
				} else {
					intent = new Intent(activity, HistoryCouponActivity.class);
					// History receives the whole list and the position, the same extras
					// CouponFragment's HISTORY button sends.
					intent.putExtra("coupon", coupons);
					intent.putExtra("index", i);
				}
				startActivity(intent);
				return;
			}
		}
	}
}
