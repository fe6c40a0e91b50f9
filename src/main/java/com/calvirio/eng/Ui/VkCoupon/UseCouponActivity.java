/*
 * Shows a coupon that is ready to use. The card details come from the CouponItemDao passed as
 * "coupon", and requestOtp then asks CouponApi for an OTP, sending couponCode and pinCode as
 * scratchCode. On result "y", the coupon code followed by the OTP is encoded as a CODE_128 barcode
 * and set as barcodeView's background. A transport failure, or any answer other than "y", shows
 * the network error dialog with finish or retry. bindCard runs before requestOtp, so the details
 * appear while the request is still pending.
 */
package com.calvirio.eng.Ui.VkCoupon;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.calvirio.eng.Network.Response.vkcoupon.CouponOTPData;
import com.calvirio.eng.Network.Response.vkcoupon.dao.CouponItemDao;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Common.BaseActivity;
import com.calvirio.eng.Ui.Base.TopBar;
import app.support.DialogUtils;
import app.support.AppPreferences;
import app.support.ViewUtils;
import com.calvirio.eng.api.RequestHelper;
import com.calvirio.eng.api.service.CouponApi;

import java.util.LinkedHashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UseCouponActivity extends BaseActivity {

	private Activity activity;
	private TopBar topBar;
	private ImageView cardImage;
	private ImageView barcodeView;
	private TextView cardName;
	private TextView cardNumberView;
	private TextView cardPoint;
	private TextView cardCodeView;
	private CouponItemDao coupon = null;

	private void bindCard() {
		Glide.with(activity)
				.load(coupon.imgUrl)
				.placeholder(R.drawable.img_default).centerCrop().into(cardImage);
		cardName.setText(coupon.couponName);
		// The coupon code is shown in groups of four, using formatCardNumber.
		cardNumberView.setText(formatCardNumber(coupon.couponCode));
		// A balance of 25000 displays as "25,000p".
		cardPoint.setText(String.format("%,dp", Integer.valueOf(coupon.conBalanceAmount)));
		cardCodeView.setText(coupon.pinCode);
	}

	private void requestOtp() {
		progressDialog.show();
		Map<String, String> param = new LinkedHashMap<String, String>();
		param.put("memberNo", AppPreferences.getInstance().getMemberNo());
		param.put("couponCode", coupon.couponCode);
		param.put("scratchCode", coupon.pinCode);
		RequestHelper.addCommonParams(this, param);

		CouponApi.getInstance().requestOtp(param).enqueue(new Callback<CouponOTPData>() {
			@Override
			public void onFailure(Call<CouponOTPData> apiCall, Throwable t) {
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
			}

			private void retry(Call<CouponOTPData> apiCall) {
				progressDialog.show();
				apiCall.clone().enqueue(this);
			}

			@Override
			public void onResponse(Call<CouponOTPData> apiCall, Response<CouponOTPData> response) {
				progressDialog.dismiss();
				if (response.isSuccessful() && "y".equals(response.body().result)) {
					// 쿠폰 otp받기 성공!
					// couponCode와 otp로 barcode 생성.
					showBarcode(coupon.couponCode + response.body().otp);
				} else {
					// 옳바르지 않은 요청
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
			}

			private void retryOnError(Call<CouponOTPData> apiCall) {
				progressDialog.show();
				apiCall.clone().enqueue(this);
			}
		});
	}

	/**
	 * The bitmap is 450 by 150 dp, converted to pixels. If encoding throws WriterException, bitmap
	 * stays null and barcodeView keeps its previous background.
	 */
	private void showBarcode(String orgValue) {
		BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
		Bitmap bitmap = null;
		try {
			bitmap = barcodeEncoder.encodeBitmap(orgValue,
					BarcodeFormat.CODE_128,
					ViewUtils.dpToPx(450),
					ViewUtils.dpToPx(150));
		} catch (WriterException e) {
			e.printStackTrace();
		}

		if (bitmap != null) {
			BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
			// Setting it as the background stretches the bitmap to the view's bounds.
			barcodeView.setBackground(bitmapDrawable);
		}
	}

	/**
	 * The pattern matches every four characters that are not at the end of the string and puts a
	 * space after them. "1234567890123456" becomes "1234 5678 9012 3456", "123456" becomes "1234
	 * 56", and "1234" is unchanged, with no trailing space. A null input returns null.
	 */
	public static String formatCardNumber(String cardNumber) {
		if (cardNumber == null)
			return null;

		return cardNumber.replaceAll(".{4}(?!$)", "$0 ");
	}

	private void onBackClicked(View view) {
		finish();
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.use_coupon_layout);
		activity = this;

		topBar = findViewById(R.id.topbar);
		cardImage = findViewById(R.id.card);
		barcodeView = findViewById(R.id.barcode);
		cardName = findViewById(R.id.card_name);
		cardNumberView = findViewById(R.id.card_number);
		cardPoint = findViewById(R.id.card_point);
		cardCodeView = findViewById(R.id.card_code);

		coupon = (CouponItemDao)getIntent().getSerializableExtra("coupon");
		// Without a coupon the screen closes before the top bar or any network work is set up.
		if (coupon == null) {
			finish();
			return;
		}

		topBar.setTitle(R.string.USE_COUPON);
		topBar.setTopbarMode(0);
		topBar.setOnTopBarListener(UseCouponActivity.this::onBackClicked);

		bindCard();
		requestOtp();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
