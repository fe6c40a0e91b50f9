/*
 * Each resume fetches the member's coupon lists through CouponListFragment.loadCouponLists and
 * hands the available list to showCoupons. showCoupons fills the count line, the card and the
 * list, or shows the empty view instead. The card follows couponIndex, which is shared by
 * bindCard, the USE and HISTORY handlers and selectCoupon. A tap on a list item moves that index
 * by coupon code and rebinds the card. The index survives reloads and is reset to 0 only when it
 * falls past the end of the new list.
 */
package com.calvirio.eng.Ui.VkCoupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calvirio.eng.Network.Response.vkcoupon.dao.CouponItemDao;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Base.TopBar;
import com.calvirio.eng.Utils.DateUtils;
import com.calvirio.eng.adapter.CouponItemAdapter;

import java.util.ArrayList;

import base.BaseFragment;

/**
 * The coupon menu (MainActivity, menu 15): the member's available coupons from the server. The
 * chosen coupon is shown as a card with its number and balance; USE opens UseCouponActivity with
 * its barcode and HISTORY opens HistoryCouponActivity. The list below picks another coupon, ADD
 * opens AddCouponActivity and the top bar's manage button opens VkCouponManagerActivity. The list
 * is fetched again on every resume, so coupons added or used elsewhere show up on return.
 */
public class CouponFragment extends BaseFragment {

	private Activity activity;
	private TopBar topBar;
	private TextView countView;
	private View couponCard;
	private View emptyView;
	private ImageView cardImage;
	private TextView cardName;
	private TextView cardNumber;
	private TextView cardPoint;
	private RecyclerView recyclerView;

	private ArrayList<CouponItemDao> coupons = new ArrayList<>();
	/**
	 * Index into coupons of the coupon shown on the card. It can point past the end while the list
	 * is empty, which is why USE and HISTORY check it against the size first.
	 */
	private int couponIndex = 0;

	public static CouponFragment newInstance() {
		return new CouponFragment();
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		activity = getActivity();
		View rootView = inflater.inflate(R.layout.fragment_coupon, container, false);

		topBar = rootView.findViewById(R.id.coupon_topbar);
		topBar.setTitle(R.string.coupon);
		topBar.setTopbarMode(1);
		// Button 2 gets the manage icon, and onTopBarClicked sends its click to
		// VkCouponManagerActivity.
		topBar.setButtonBackground(2, R.drawable.top_bar_manage_icon);
		topBar.setOnTopBarListener(this::onTopBarClicked);

		countView = rootView.findViewById(R.id.coupon_count);
		couponCard = rootView.findViewById(R.id.coupon_card);
		emptyView = rootView.findViewById(R.id.coupon_empty);
		cardImage = rootView.findViewById(R.id.coupon_card_image);
		cardName = rootView.findViewById(R.id.coupon_card_name);
		cardNumber = rootView.findViewById(R.id.coupon_card_number);
		cardPoint = rootView.findViewById(R.id.coupon_card_point);
		recyclerView = rootView.findViewById(R.id.coupon_list);
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));

		rootView.findViewById(R.id.coupon_use).setOnClickListener(this::onUseClicked);
		rootView.findViewById(R.id.coupon_history).setOnClickListener(this::onHistoryClicked);
		rootView.findViewById(R.id.coupon_add).setOnClickListener(this::onAddClicked);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		loadCoupons();
	}

	private void onTopBarClicked(View view) {
		if (view.getId() == R.id.btn_1) {
			// MainActivity's back handling takes this fragment off its stack.
			activity.onBackPressed();
		} else if (view.getId() == R.id.btn_2) {
			startActivity(new Intent(activity, VkCouponManagerActivity.class));
		}
	}

	private void onUseClicked(View view) {
		// With an empty list the index keeps its old value, so this size check is what makes USE
		// do nothing.
		if (couponIndex < coupons.size()) {
			startActivity(new Intent(activity, UseCouponActivity.class).putExtra("coupon", coupons.get(couponIndex)));
		}
	}

	private void onHistoryClicked(View view) {
		if (couponIndex < coupons.size()) {
			// HISTORY passes the whole list plus the chosen position under "index", the same
			// extras CouponListFragment sends for unavailable coupons.
			startActivity(new Intent(activity, HistoryCouponActivity.class)
					.putExtra("coupon", coupons)
					.putExtra("index", couponIndex));
		}
	}

	private void onAddClicked(View view) {
		startActivity(new Intent(activity, AddCouponActivity.class));
	}

	private void loadCoupons() {
		CouponListFragment.loadCouponLists(this, activity, data -> showCoupons(data.availableList));
	}

	private void showCoupons(ArrayList<CouponItemDao> list) {
		// The response list replaces the old one, and the adapter below is rebuilt from it, so
		// taps are resolved against the same list the card reads.
		coupons = list;
		if (coupons.isEmpty()) {
			countView.setText(R.string.no_coupon);
			couponCard.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			// Clearing the adapter removes rows left from the previous load when the list comes
			// back empty. couponIndex is left unchanged here.
			recyclerView.setAdapter(null);
			return;
		}
		// The list size and the coupon label are passed to DateUtils.setColoredText, with the size
		// given the colour "#000000".
		DateUtils.setColoredText(countView, "#000000", String.valueOf(coupons.size()), getString(R.string.coupon));
		couponCard.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
		// The coupon chosen before keeps its place unless the list got shorter.
		if (couponIndex >= coupons.size()) {
			// For example, index 3 with a new list of 3 coupons falls back to 0, while a list of 5
			// keeps index 3.
			couponIndex = 0;
		}
		bindCard();

		// A fresh adapter is built on each load and filled one item at a time. Its clicks come
		// back as a coupon code.
		CouponItemAdapter adapter = new CouponItemAdapter(activity);
		for (CouponItemDao coupon : coupons) {
			adapter.addItem(coupon);
		}
		adapter.setOnItemClickListener(this::selectCoupon);
		recyclerView.setAdapter(adapter);
	}

	private void selectCoupon(String couponCode) {
		// The first coupon whose code matches is chosen. A code that matches nothing leaves the
		// card as it was.
		for (int i = 0; i < coupons.size(); i++) {
			if (coupons.get(i).couponCode.equals(couponCode)) {
				couponIndex = i;
				bindCard();
				return;
			}
		}
	}

	private void bindCard() {
		// Requires 0 <= couponIndex < coupons.size(). showCoupons and selectCoupon establish this
		// before calling.
		CouponItemDao coupon = coupons.get(couponIndex);
		// Glide shows img_default until the image arrives, then crops the image to fill the card.
		Glide.with(this).load(coupon.imgUrl).placeholder(R.drawable.img_default).centerCrop().into(cardImage);
		cardName.setText(coupon.couponName);
		cardNumber.setText(UseCouponActivity.formatCardNumber(coupon.couponCode));
		// The balance gets the default locale's grouping separators and a "p" suffix. Where commas
		// group thousands, 12345 becomes "12,345p".
		cardPoint.setText(String.format("%,dp", Integer.valueOf(coupon.conBalanceAmount)));
	}
}
