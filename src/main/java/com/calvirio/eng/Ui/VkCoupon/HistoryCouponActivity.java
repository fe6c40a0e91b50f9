/*
 * Shows the usage history of one coupon chosen from a list that arrives in the intent as "coupon"
 * plus "index". onCreate drops the first coupon whose code is "0" and corrects the index.
 * loadTransactions then fetches the used total and the transaction rows, while bindCard shows the
 * card image, name and balance. The arrow opens HistoryCouponActivity2 with the same list and
 * index. A RESULT_OK reply carries a new index, and both loadTransactions and bindCard run again
 * for it. Every method reads the shared coupons and couponIndex state.
 */
package com.calvirio.eng.Ui.VkCoupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calvirio.eng.Network.Response.vkcoupon.CouponTransactionData;
import com.calvirio.eng.Network.Response.vkcoupon.dao.CouponItemDao;
import com.calvirio.eng.Network.Response.vkcoupon.dao.CouponTransactionDao;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Common.BaseActivity;
import com.calvirio.eng.Ui.Base.TopBar;
import app.support.DialogUtils;
import app.support.AppPreferences;
import com.calvirio.eng.adapter.CouponTransactionAdapter;
import com.calvirio.eng.api.RequestHelper;
import com.calvirio.eng.api.service.CouponApi;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HistoryCouponActivity extends BaseActivity {

	private Activity activity;
	private TopBar topBar;
	private RecyclerView recyclerView;
	private ImageView cardImage;
	private TextView cardName;
	private TextView cardPoint;
	private TextView usedPointView;
	private CouponTransactionAdapter transactionAdapter;
	private View emptyView;

	private ArrayList<CouponItemDao> coupons = null;
	/**
	 * -1 means no index was passed. onCreate closes the activity in that case before anything
	 * reads the list.
	 */
	private int couponIndex = -1;

	/**
	 * Registered in a field initializer, which satisfies the rule that result launchers are
	 * registered before the activity starts.
	 */
	ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(
			new ActivityResultContracts.StartActivityForResult(),
			result -> {
				handleCouponResult(result);
			});


	private void openDetail(View view) {
		Intent intent = new Intent(activity, HistoryCouponActivity2.class);
		// Passes the list as filtered in onCreate. The index sent here, and the index that comes
		// back, refer to that filtered list.
		intent.putExtra("coupon", coupons);
		intent.putExtra("index", couponIndex);

		resultLauncher.launch(intent);

		overridePendingTransition(0,0);
	}

	private void loadTransactions() {
		progressDialog.show();
		Map<String, String> param = new LinkedHashMap<String, String>();
		param.put("memberNo", AppPreferences.getInstance().getMemberNo());
		// couponIndex must point into coupons here. Every caller runs after onCreate's checks or
		// after a new index has been received.
		param.put("couponCode", coupons.get(couponIndex).couponCode);
		RequestHelper.addCommonParams(activity, param);
		CouponApi.getInstance().getTransactions(param).enqueue(new Callback<CouponTransactionData>() {
			@Override
			public void onFailure(Call<CouponTransactionData> apiCall, Throwable t) {
				progressDialog.dismiss();
				DialogUtils.showConfirmDialog(
						activity,
						"",
						getString(R.string.network_error),
						getString(R.string.finish),
						getString(R.string.retry),
						() -> {
							goBack();
						},
						() -> {
							retry(apiCall);
						}
				);
			}

			private void goBack() {
				activity.onBackPressed();
				overridePendingTransition(0,0);
			}

			private void retry(Call<CouponTransactionData> apiCall) {
				progressDialog.show();
				apiCall.clone().enqueue(this);
			}

			@Override
			public void onResponse(Call<CouponTransactionData> apiCall, Response<CouponTransactionData> response) {
				progressDialog.dismiss();
				// Only an HTTP success with result "y" is shown. Every other answer falls through
				// to the retry dialog below.
				if (response.isSuccessful() && "y".equals(response.body().result)) {
					CouponTransactionData data = response.body();
					// "%,dp" adds grouping separators and a "p" suffix. For example 12345 becomes
					// "12,345p" with the default locale's separator.
					usedPointView.setText(String.format("%,dp", data.totalAmount));
					if (!data.couponTransactionList.isEmpty()) {
						emptyView.setVisibility(View.GONE);
						// 이용내역 표시.
						showTransactions(data.couponTransactionList);
					} else {
						emptyView.setVisibility(View.VISIBLE);
						showTransactions(new ArrayList<>()); // no rows of the coupon shown before
					}
				} else {
					// 이용내역 조회 error
					DialogUtils.showConfirmDialog(
							activity,
							"",
							getString(R.string.network_error),
							getString(R.string.finish),
							getString(R.string.retry),
							() -> {
								goBackOnError();
							},
							() -> {
								retryOnError(apiCall);
							}
					);
				}
			}

			private void goBackOnError() {
				activity.onBackPressed();
				overridePendingTransition(0,0);
			}

			private void retryOnError(Call<CouponTransactionData> apiCall) {
				progressDialog.show();
				// Like retry, this sends a fresh copy of the call with the same callback, so a
				// second bad answer returns here again.
				apiCall.clone().enqueue(this);
			}
		});
	}

	private void bindCard() {
		Glide.with(activity)
				.load(coupons.get(couponIndex).thumbUrl)
				.placeholder(R.drawable.img_default)
				.centerCrop()
				.into(cardImage);

		cardName.setText(coupons.get(couponIndex).couponName);
		// Same format as the used amount: a balance of 1500 shows as "1,500p".
		cardPoint.setText(String.format("%,dp", Integer.valueOf(coupons.get(couponIndex).conBalanceAmount)));
	}

	/**
	 * Builds a new adapter on every call instead of updating the old one, so the previous coupon's
	 * rows are dropped each time.
	 */
	private void showTransactions(ArrayList<CouponTransactionDao> transactions) {
		// 이용내역 표시.
		transactionAdapter = new CouponTransactionAdapter(activity);
		transactionAdapter.setItems(transactions);
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));
		recyclerView.setAdapter(transactionAdapter);
	}

	private void handleCouponResult(ActivityResult result) {
		// Any other result code, such as a back press in the detail screen, keeps the current
		// coupon and skips reloading.
		if (result.getResultCode() == RESULT_OK) {
			// 다른 쿠폰 선택 결과.
			couponIndex = result.getData().getIntExtra("index", 0);
			loadTransactions();
			bindCard();
		}
	}

	private void onBackClicked(View view) {
		finish();
		overridePendingTransition(0,0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_coupon);
		activity = this;
		coupons = (ArrayList<CouponItemDao>)getIntent().getSerializableExtra("coupon");
		couponIndex = getIntent().getIntExtra("index", -1);

		topBar = findViewById(R.id.topbar);
		topBar.setTitle(R.string.HISTORY);
		topBar.setTopbarMode(0);
		topBar.setOnTopBarListener(HistoryCouponActivity.this::onBackClicked);

		recyclerView = findViewById(R.id.list);
		cardImage = findViewById(R.id.card);
		cardName = findViewById(R.id.card_name);
		cardPoint = findViewById(R.id.card_point);
		usedPointView = findViewById(R.id.card_used_point);
		emptyView = findViewById(R.id.empty);

		// Closes right away, without animation, when the list or the index is missing.
		if (coupons == null || couponIndex == -1) {
			finish();
			overridePendingTransition(0,0);
			return;
		}

		// couponCode가 "0"인 쿠폰 제거.
		for (int i = 0; i < coupons.size(); i++) {
			if ("0".equals(coupons.get(i).couponCode)) {
				coupons.remove(i);
				if (i < couponIndex || couponIndex >= coupons.size()) {
					couponIndex--;
				}
				break;
			}
		}

		findViewById(R.id.ic_arrow).setOnClickListener(HistoryCouponActivity.this::openDetail);

		// Both calls read couponIndex only after the removal has adjusted it.
		loadTransactions();
		bindCard();

		// Settings margin top bar below statusbar.
		RelativeLayout.LayoutParams titleLP = (RelativeLayout.LayoutParams)topBar.getLayoutParams();
		titleLP.setMargins(0, statusBarHeight, 0, 0);
	}
}
