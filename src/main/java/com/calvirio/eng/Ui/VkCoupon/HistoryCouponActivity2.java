/*
 * Lets the user switch to another coupon in the list that HistoryCouponActivity passes in. The
 * coupon at "index" is shown at the top with its balance and lastBalanceAmount, and every other
 * coupon is listed below it. Tapping a row finds that coupon's position by code, returns it as
 * "index" with RESULT_OK and closes the screen. The arrow, the top bar back and the system back
 * close without setting a result. finish and onBackPressed are overridden so that closing plays no
 * transition animation.
 */
package com.calvirio.eng.Ui.VkCoupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calvirio.eng.Network.Response.vkcoupon.dao.CouponItemDao;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Common.BaseActivity;
import com.calvirio.eng.Ui.Base.TopBar;
import com.calvirio.eng.adapter.CouponItemAdapter;

import java.util.ArrayList;

public class HistoryCouponActivity2 extends BaseActivity {

	private Activity activity;
	private TopBar topBar;
	private RecyclerView recyclerView;
	private ImageView cardImage;
	private TextView cardName;
	private TextView cardPoint;
	private TextView usedPointView;
	private CouponItemAdapter couponAdapter;

	private ArrayList<CouponItemDao> coupons = null;
	private int couponIndex = -1;

	private void setupList() {
		couponAdapter = new CouponItemAdapter(activity);
		for (int i = 0; i < coupons.size(); i++) {
			// The current coupon is left out of the list, so adapter positions no longer match
			// list positions. That is why selectCoupon searches by code instead of by position.
			if (i != couponIndex) {
				couponAdapter.addItem(coupons.get(i));
			}
		}
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));
		recyclerView.setAdapter(couponAdapter);
		couponAdapter.setOnItemClickListener(this::selectCoupon);
	}

	private void onTopBarBack(View view) {
		finish();
	}

	private void onArrowClicked(View v) {
		finish();
	}

	/**
	 * Returns the position of the first coupon with a matching code. If no coupon matches, nothing
	 * is returned and the screen stays open.
	 */
	private void selectCoupon(String couponCode) {
		// 쿠폰 목록에서 couponCode가 있는 index 찾는다.
		int index = -1;
		for (int i = 0; i < coupons.size(); i++) {
			if (coupons.get(i).couponCode.equals(couponCode)) {
				index = i;
				Intent intent = new Intent();
				intent.putExtra("index", index); // HistoryCouponActivity에 전달할 쿠폰 인덱스
				setResult(RESULT_OK, intent);
				// Goes through the overridden finish, so the return plays no animation.
				finish();
				break;
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0,0);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0,0);
	}

	private void bindCard() {
		Glide.with(activity)
				.load(coupons.get(couponIndex).thumbUrl)
				.placeholder(R.drawable.img_default)
				.centerCrop()
				.into(cardImage);

		cardName.setText(coupons.get(couponIndex).couponName);
		cardPoint.setText(String.format("%,dp", Integer.valueOf(coupons.get(couponIndex).conBalanceAmount)));
		// Here the second amount is the coupon's lastBalanceAmount, not the transaction total that
		// HistoryCouponActivity shows in the same view.
		usedPointView.setText(String.format("%,dp", Integer.valueOf(coupons.get(couponIndex).lastBalanceAmount)));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_coupon2);
		activity = this;
		coupons = (ArrayList<CouponItemDao>)getIntent().getSerializableExtra("coupon");
		couponIndex = getIntent().getIntExtra("index", -1);
		topBar = findViewById(R.id.topbar);
		topBar.setTitle(R.string.HISTORY);
		topBar.setTopbarMode(0);
		topBar.setOnTopBarListener(HistoryCouponActivity2.this::onTopBarBack);
		recyclerView = findViewById(R.id.list);
		cardImage = findViewById(R.id.card);
		cardName = findViewById(R.id.card_name);
		cardPoint = findViewById(R.id.card_point);
		usedPointView = findViewById(R.id.card_used_point);

		findViewById(R.id.ic_arrow).setOnClickListener(HistoryCouponActivity2.this::onArrowClicked);

		// Any missing extra closes the screen before bindCard or setupList can index into the
		// list.
		if(coupons == null || couponIndex == -1) {
			finish();
			return;
		}

		bindCard();
		setupList();
	}
}
