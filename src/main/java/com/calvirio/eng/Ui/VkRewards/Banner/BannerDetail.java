/*
 * Shows one banner coupon's detail from intent extras and hands the same data on to BannerUse when
 * the use button is tapped. onCreate finds the views and copies each extra into a field. It then
 * fills in the description, the start~end date line and the detail image, and sets up the top bar.
 * onClick reads those fields back into a new intent, so it relies on onCreate having filled them.
 * The top bar's back action just closes the screen.
 */
package com.calvirio.eng.Ui.VkRewards.Banner;

import res.IdRes;
import res.LayoutRes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvirio.eng.Ui.Base.TopBar;

import com.calvirio.eng.Ui.Common.BaseActivity;

import app.support.LoadingOverlay;

public class BannerDetail extends BaseActivity  implements TopBar.TopBarListener, View.OnClickListener {

    /* 혜택 받기 화면 */

    public Activity activity;
    //인텐트 데이터
    public String couponCodeType = ""; //쿠폰 타입
    public String ktoCouponType = ""; //KTO쿠폰 타입
    public String couponId = ""; //쿠폰 id
    public String couponName; //쿠폰 설명
    public String couponNumber = ""; //쿠폰 PIN넘버
    public String couponInputYn = ""; //쿠폰입력여부
    public String title; //쿠폰 이름
    public String startDt; //쿠폰 시작일자
    public String endDt; //쿠폰 종료일자
    public String thumbImgUrl; //쿠폰 썸네일 이미지주소

    public TopBar topBar; //상단 타이틀바
    public TextView descriptionText,dateText; //쿠폰 내용, 쿠폰 날짜
    public ImageView thumbImage; //쿠폰 이미지
    public TextView useButton; //혜택받기 버튼


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_banner_detail);

        topBar = findViewById(IdRes.top_bar);
        descriptionText = findViewById(IdRes.textCouponName);
        useButton = findViewById(IdRes.btnUseCoupon);
        dateText = findViewById(IdRes.textDate);
        thumbImage = findViewById(IdRes.imgCoupon);
        activity = this;

        loadingOverlay = new LoadingOverlay(BannerDetail.this);

        if (getIntent() != null) {
            couponCodeType = getIntent().getStringExtra("vkCouponCodeType");
            // For the DOWN type no number is read, so couponNumber keeps its initial empty string,
            // and that empty value is what onClick forwards as vkCouponNumber.
            if (!couponCodeType.equals("DOWN")) { //DOWN 타입이 아니면
                couponNumber = getIntent().getStringExtra("vkCouponNumber"); //쿠폰 번호 받기
            }

            ktoCouponType = getIntent().getStringExtra("ktoCouponType");
            couponId = getIntent().getStringExtra("vkCouponId");
            couponInputYn = getIntent().getStringExtra("vkCouponInputYn");
            title = getIntent().getStringExtra("vkCouponTitle");
            couponName = getIntent().getStringExtra("vkCouponText");
            descriptionText.setText(couponName);
            startDt = getIntent().getStringExtra("vkCouponStartDt");
            endDt = getIntent().getStringExtra("vkCouponEndDt");
            // This is plain concatenation: start A and end B give "A~B", and a missing extra shows
            // up as the text null on that side.
            String date = startDt + "~" + endDt;
            dateText.setText(date);
            thumbImgUrl = getIntent().getStringExtra("vkCouponThumbImgUrl");
            String couponDetailImgUrl = getIntent().getStringExtra("vkCouponDetailImgUrl"); //쿠폰 이미지 주소

            // The detail image is shown here; the thumbnail URL is only stored and passed on for
            // BannerUse to display.
            Glide.with(activity).load(couponDetailImgUrl).into(thumbImage); //이미지 넣기

        } else {
        // finish() does not stop this call, so the top bar setup below still runs with title left
        // null.
        finish();
        }

        topBar.setTitle(title);
        topBar.setTopbarMode(1);
        topBar.setTintColor(Color.BLACK);
        // Routes the top bar's click to onTopBarClickListener in this class, which only closes the
        // screen.
        topBar.setOnTopBarListener(this);
        useButton.setOnClickListener(this);






    }



    /* 상단바 */

    @Override
    public void onTopBarClickListener(View view) {
        finish();

    }


    /* 혜택받기 버튼 */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == IdRes.btnUseCoupon) { //혜택받기 버튼 클릭시

            Intent intent = new Intent(activity, BannerUse.class);
            // Several keys differ from the ones read in onCreate (title, couponName and thumImgUrl
            // instead of vkCouponTitle, vkCouponText and vkCouponThumbImgUrl). BannerUse reads
            // exactly these names, so a key renamed on one side only leaves that value null there.
            intent.putExtra("title",title ); //쿠폰 이름
            intent.putExtra("vkCouponId", couponId ); //쿠폰 아이디
            intent.putExtra("vkCouponCodeType", couponCodeType ); //쿠폰 타입
            intent.putExtra("ktoCouponType", ktoCouponType );
            intent.putExtra("vkCouponInputYn", couponInputYn );
            intent.putExtra("couponName", couponName ); //쿠폰 설명
            intent.putExtra("thumImgUrl", thumbImgUrl ); //썸네일 이미지 주소
            intent.putExtra("startDt",startDt );
            intent.putExtra("endDt",endDt );
            intent.putExtra("vkCouponNumber",couponNumber );       //쿠폰 번호

            activity.startActivity(intent); //화면 이동
        }
    }
}
