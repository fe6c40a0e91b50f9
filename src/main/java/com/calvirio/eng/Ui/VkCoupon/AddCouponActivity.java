/*
 * Registers a coupon from a coupon code and a PIN that the user types in. onConfirmClicked checks
 * minimum lengths, then submitCoupon sends memberNo, both codes and the common params through
 * CouponApi.registerCoupon behind a progress dialog. A transport failure offers finish or retry,
 * and retry re-sends the same request. The screen closes only when the server answers result "y".
 * Any other answer, or an HTTP error, shows the coupon-check message and keeps the inputs for
 * correction.
 */
package com.calvirio.eng.Ui.VkCoupon;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.calvirio.eng.Network.Response.vkcoupon.CouponRegisterData;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Common.BaseActivity;
import com.calvirio.eng.Ui.Base.TopBar;
import app.support.DialogUtils;
import app.support.AppPreferences;
import com.calvirio.eng.api.RequestHelper;
import com.calvirio.eng.api.service.CouponApi;

import java.util.LinkedHashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddCouponActivity extends BaseActivity {

	/**
	 * Kept so the anonymous callback can show dialogs on, and call back navigation of, this
	 * activity.
	 */
	private Activity activity;
	private TopBar topBar;
	private EditText couponCodeInput, pinCodeInput;

	private void submitCoupon() {
		progressDialog.show();
		// LinkedHashMap keeps insertion order, so memberNo, couponCode and pinCode come before
		// whatever addCommonParams appends.
		Map<String, String> param = new LinkedHashMap<String, String>();
		param.put("memberNo", AppPreferences.getInstance().getMemberNo());
		// The raw text is sent. The length check trims, but this value does not, so surrounding
		// spaces reach the server.
		param.put("couponCode", couponCodeInput.getText().toString());
		param.put("pinCode", pinCodeInput.getText().toString());
		RequestHelper.addCommonParams(this, param);
		// enqueue runs the request asynchronously. Retrofit on Android delivers onFailure and
		// onResponse on the main thread, so the views and dialogs can be touched directly.
		CouponApi.getInstance().registerCoupon(param).enqueue(new Callback<CouponRegisterData>() {
			@Override
			public void onFailure(Call<CouponRegisterData> apiCall, Throwable t) {
				progressDialog.dismiss();
				DialogUtils.showConfirmDialog(
						activity,
						"",
						getString(R.string.network_error),
						getString(R.string.finish),
						getString(R.string.retry),
						() -> {
							// Goes through onBackPressed rather than finish, so any back handling
							// in the activity chain still runs.
							goBack();
						},
						() -> {
							retry(apiCall);
						}
				);
			}

			private void goBack() {
				activity.onBackPressed();
			}

			private void retry(Call<CouponRegisterData> apiCall) {
				progressDialog.show();
				// A Retrofit Call can run only once, so clone builds an identical new request.
				// Passing this reuses the same callback, so a repeated failure shows the same
				// dialog again.
				apiCall.clone().enqueue(this);
			}

			@Override
			public void onResponse(Call<CouponRegisterData> apiCall, Response<CouponRegisterData> response) {
				progressDialog.dismiss();
				if (response.isSuccessful()) {
					// The constant is compared first, so a null result counts as a failure instead
					// of throwing.
					if ("y".equals(response.body().result)) {
						// 쿠폰 등록 성공!
						finish();
					} else {
						// 옳바른 Coupon code, pin code가 아니다.
						DialogUtils.showErrorMessage(activity, R.string.coupon_check_msg);
					}
				} else {
					// 옳바른 Coupon code, pin code가 아니다.
					DialogUtils.showErrorMessage(activity,R.string.coupon_check_msg);
				}
			}
		});
	}

	private void onBackClicked(View view) {
		finish();
	}

	private void onCancelClicked(View view) {
		finish();
	}
	private void onConfirmClicked(View view) {
		// Both limits are minimums on the trimmed text. A 15-character coupon code shows the toast
		// and sends nothing, while 17 characters pass. The PIN needs at least 6.
		if (couponCodeInput.getText().toString().trim().length() < 16) {
			Toast.makeText(this, "COUPON CODE 16digit Check", Toast.LENGTH_SHORT).show();
			return;
		}

		if (pinCodeInput.getText().toString().trim().length() < 6) {
			Toast.makeText(this, "PIN CODE 6digit Check", Toast.LENGTH_SHORT).show();
			return;
		}

		submitCoupon();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_coupon);
		activity = this;

		topBar = findViewById(R.id.topbar);
		topBar.setTitle(R.string.add_coupon);
		topBar.setTopbarMode(0);
		topBar.setOnTopBarListener(AddCouponActivity.this::onBackClicked);

		couponCodeInput = findViewById(R.id.ed_coupon_code);
		pinCodeInput = findViewById(R.id.ed_pin_code);

		findViewById(R.id.btn_cancel).setOnClickListener(AddCouponActivity.this::onCancelClicked);
		findViewById(R.id.btn_confirm).setOnClickListener(AddCouponActivity.this::onConfirmClicked);
	}
}
