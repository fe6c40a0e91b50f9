package com.calvirio.eng.Ui.VkRewards.MyVkRewards;

import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import app.rewards.adapter.CouponListAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calvirio.eng.Network.Response.dao.RewardCouponItemDao;
import com.calvirio.eng.Ui.Base.TopBar;

import com.calvirio.eng.Ui.Common.BaseActivity;

import java.util.ArrayList;

/**
 * Coupon picker. The current coupon is shown in the header and the others are listed; tapping one
 * returns its position in the "index" extra.
 */
public class MyVkRewardHistory2 extends BaseActivity {

    public Activity activity;

    public ArrayList coupons = null; //쿠폰 리스트
    public int selectedIndex = -1; //선택된 쿠폰 위치

    public RecyclerView transactionList;
    public CouponListAdapter adapter;

    public TextView couponNameText, balanceText,totalText; //쿠폰 이름, 쿠폰 잔액,전체금액
    public ImageView couponThumb; //쿠폰 이미지 썸네일

    public TopBar topBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /* initial */
            setContentView(LayoutRes.activity_reward_history2);

        activity = this;


        coupons = (ArrayList) getIntent().getSerializableExtra("coupon"); //쿠폰 리스트 배열
        selectedIndex = getIntent().getIntExtra("index", -1); //선택된 쿠폰 위치

        topBar = findViewById(IdRes.top_bar); //상단
        topBar.setTitle(StringRes.title_inquiry_history);
        topBar.setTopbarMode(1);
        topBar.setOnTopBarListener(this::onBackClick); //<버튼 누르면, 이전 화면으로 이동

        transactionList = findViewById(IdRes.transactionList);
        couponThumb = findViewById(IdRes.couponThumb);
        couponNameText = findViewById(IdRes.couponName);
        balanceText = findViewById(IdRes.couponBalance);
        totalText = findViewById(IdRes.couponTotalBalance);

        findViewById(IdRes.btnHistoryChange).setOnClickListener(this::onCloseClick); //X버튼 누르면 이전 화면으로 이동

        if (coupons == null || selectedIndex == -1) { //선택한 쿠폰 없음
            finish();
            return;
        }
        bindCouponHeader();
        setupList();

    }



    /**
     * finish is overridden so that every close, including after a selection, skips the transition
     * animation.
     */
    @Override
    public void finish() {
        super.finish(); //창 닫기
        overridePendingTransition(0, 0); //0,0 애니메이션 없이 닫기
    }


    private void onBackClick(View view) {
        finish(); //해당 액티비티 닫기
        overridePendingTransition(0, 0); //전환 애니메이션 없이 닫기
    }

    private void onCloseClick(View view) {
        finish(); //해당 액티비티 닫기
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, 0); //이전 화면으로 갈때, 애니메이션 없이
    }

    /**
     * Looks up the position by couponCode in the full list, so the index matches the list
     * MyVkRewardHistory holds. If no code matches, no result is set and the screen stays open.
     */
    public final void finishWithSelection(String couponCode) { //쿠폰 선택 완료 시
        for (int i = 0; i < coupons.size(); i++) {
            if (((RewardCouponItemDao) coupons.get(i)).couponCode.equals(couponCode)) { //현재 쿠폰을 누른 경우
                Intent data = new Intent();
                data.putExtra("index", i);
                setResult(RESULT_OK, data); //선택 결과 설정
                finish(); //해당 창 닫기
                break;
            }
        }
    }


    // 쿠폰 헤더 정보 시각적으로 보여주는 곳

    public final void bindCouponHeader() {
        Glide.with(activity).load(((RewardCouponItemDao) coupons.get(selectedIndex)).thumbUrl) //이미지 로딩하기(선택한 index 가져오기)
                .placeholder(DrawableRes.ic_launcher_background)
                .centerCrop()
                .into(couponThumb);

        couponNameText.setText(((RewardCouponItemDao) coupons.get(selectedIndex)).couponName); //쿠폰 이름
        balanceText.setText(String.format("%,dp", Integer.valueOf(((RewardCouponItemDao) coupons.get(selectedIndex)).conBalanceAmount)));
        // totalAmount holds the value MyVkRewardHistory stored from its last response.
        totalText.setText(String.format("%,dp", (((RewardCouponItemDao) coupons.get(selectedIndex)).totalAmount)));
    }


    // 선택되지 않은 쿠폰 목록 설정
    public final void setupList() {
        adapter = new CouponListAdapter(activity);

        // The selected coupon is skipped, so adapter positions differ from list positions. That is
        // why the selection is passed back by code.
        for (int i = 0; i < coupons.size(); i++) {
            if (i != selectedIndex) {
                adapter.addItem(((RewardCouponItemDao) coupons.get(i))); //쿠폰 항목 돌려서 순서대로 추가
            }
        }

        transactionList.setLayoutManager(new LinearLayoutManager(activity));
        transactionList.setAdapter(adapter);
        adapter.setListener(this::finishWithSelection);


    }
}
