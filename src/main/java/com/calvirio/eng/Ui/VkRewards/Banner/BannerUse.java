/*
 * Shows the use screen for a coupon chosen in BannerDetail: title, description, thumbnail and a
 * prefixed date range, plus a close button that finishes the activity. onCreate sets the layout
 * and calls initViews. initViews finds every view and wires the close button before loadCouponInfo
 * writes into those views; reversing that order would set text on null references. Besides what it
 * displays, loadCouponInfo also keeps the coupon id, type, input flag, number and KTO type in
 * fields.
 */
package com.calvirio.eng.Ui.VkRewards.Banner;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.calvirio.eng.Ui.Common.BaseActivity;

public class BannerUse extends BaseActivity implements View.OnClickListener {

    /* 혜택 받기 화면 */

    public TextView titleText,couponNameText,dateText; //상단 타이틀,쿠폰명,혜택일자
    public ImageView closeButton,thumbImage; //닫기버튼,썸네일 이미지
    public String couponId = ""; //쿠폰 id
    public String couponCodeType = ""; //쿠폰 타입
    public String couponInputYn = ""; //쿠폰 입력여부
    public String title = ""; //쿠폰 이름
    public String couponName = ""; //쿠폰 설명
    public String startDt = ""; //쿠폰 시작일자
    public String endDt = ""; //쿠폰 종료일자
    public String thumbImgUrl = ""; //썸네일 이미지
    public String couponText = "";
    public String couponNumber = ""; //쿠폰 PIN넘버
    public String ktoCouponType = ""; //KTO쿠폰 타입
    public String couponCodeText = "";



    public void initViews() { //뷰 초기화
        titleText = findViewById(IdRes.textTitle);
        closeButton = findViewById(IdRes.imgClose);
        thumbImage = findViewById(IdRes.imgCouponThumb);
        couponNameText = findViewById(IdRes.textCouponName);
        dateText = findViewById(IdRes.textCouponDate);
        setCloseListener();

       loadCouponInfo();
    }


    public void loadCouponInfo() {
        // 인텐트 데이터에 대해 초기화
        Intent intent = getIntent();

        couponCodeType = intent.getStringExtra("vkCouponCodeType");
        couponInputYn = intent.getStringExtra("vkCouponInputYn");
        couponId = intent.getStringExtra("vkCouponId");
        // These keys match the names BannerDetail.onClick puts, including the shortened thumImgUrl
        // below. Any extra missing from the intent becomes null.
        couponNumber = intent.getStringExtra("vkCouponNumber");
        ktoCouponType = intent.getStringExtra("ktoCouponType");
        title = intent.getStringExtra("title");
        titleText.setText(title);
        couponName = intent.getStringExtra("couponName");
        couponNameText.setText(couponName);
        thumbImgUrl = intent.getStringExtra("thumImgUrl");

        Glide.with(this)
                .load(thumbImgUrl)
                .into(thumbImage);
        startDt = intent.getStringExtra("startDt");
        endDt = intent.getStringExtra("endDt");
        // The msg_qi300 text is placed directly in front of the range with no separator, so prefix
        // P, start A and end B give "PA~B".
        String date = getString(StringRes.msg_qi300) + startDt + "~" + endDt;
        dateText.setText(date);
    }


    public void setCloseListener() {
        // This activity is its own listener, so its onClick decides by view id, and only imgClose
        // is handled.
        closeButton.setOnClickListener(this);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_vk_coupon_use);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    /* 닫기버튼 클릭 */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == IdRes.imgClose) { //닫기버튼 클릭시
            finish(); //이전 화면으로 돌아가기
        }
    }

}
