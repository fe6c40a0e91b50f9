/*
 * Displays one coupon entirely from intent extras, with no network request, and forwards that data
 * to VKCouponUse when the use button is tapped. onCreate copies the extras into fields, fills the
 * views and configures the TopBar, whose click acts as a back press. VKCouponUse is started for a
 * result with request code 9999, and an OK result closes this screen as well.
 */
package com.calvirio.eng.Ui.VkRewards.VkMyCoupon;

import res.IdRes;
import res.LayoutRes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.support.LoadingOverlay;

import com.calvirio.eng.Ui.Base.TopBar;

import com.calvirio.eng.Ui.Common.BaseActivity;

public class VKCouponDetail extends BaseActivity implements TopBar.TopBarListener, View.OnClickListener {
    public Activity activity;
    public LoadingOverlay detailLoadingOverlay;
    public TextView descriptionView, useButton, dateView;
    public ImageView thumbView;
    public TopBar topBar;
    public String title, couponName, startDate, endDate, thumbUrl, couponNumber = "", codeId = "", codeType = "", inputYn = "", ktoCouponType = "", couponId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_vk_coupon_detail);

        topBar = findViewById(IdRes.acd_topbar);
        descriptionView = findViewById(IdRes.coupon_name);
        useButton = findViewById(IdRes.acd_use_button);
        dateView = findViewById(IdRes.coupon_date);
        thumbView = findViewById(IdRes.coupon_thumb);

        activity = VKCouponDetail.this;

        detailLoadingOverlay = new LoadingOverlay(this);

        if (getIntent() != null) {
            // The vkCouponCodeType extra is required, because equals is called on it directly on
            // the next line.
            codeType = getIntent().getStringExtra("vkCouponCodeType");
            if(!codeType.equals("DOWN")){   //다운로드형 제외 쿠폰번호받음
                couponNumber = getIntent().getStringExtra("vkCouponNumber");
            }
            codeId = getIntent().getStringExtra("vkCouponCodeId");
            ktoCouponType = getIntent().getStringExtra("ktoCouponType");
            couponId = getIntent().getStringExtra("vkCouponId");
            inputYn = getIntent().getStringExtra("vkCouponInputYn");
            title = getIntent().getStringExtra("vkCouponTitle");
            couponName = getIntent().getStringExtra("vkCouponText");
            descriptionView.setText(couponName);
            startDate = getIntent().getStringExtra("vkCouponStartDt");
            endDate = getIntent().getStringExtra("vkCouponEndDt");
            // Unlike VKCouponUse, no date_desc prefix is added here; the text is just start~end.
            dateView.setText(startDate+"~"+ endDate);
            thumbUrl = getIntent().getStringExtra("vkCouponThumbImgUrl");
            // The image shown here comes from the detail image URL, while thumbUrl is only stored
            // and passed on to VKCouponUse.
            com.bumptech.glide.Glide.with(activity).load(getIntent().getStringExtra("vkCouponDetailImgUrl")).into(thumbView);
        }else{
            finish();
        }

        topBar.setTitle(title);
        topBar.setTopbarMode(1);
        topBar.setTintColor(Color.BLACK);
        topBar.setOnTopBarListener(this);

        useButton.setOnClickListener(this);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // VKCouponUse sets RESULT_OK only after a successful use, so a used coupon closes both
        // screens, while back or close there returns here.
        if(requestCode == 9999 && resultCode == RESULT_OK){
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onTopBarClickListener(View view) {
        activity.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == IdRes.acd_use_button) {
            Intent intent = new Intent(this, VKCouponUse.class);
            intent.putExtra("title", title);
            intent.putExtra("vkCouponId", couponId);
            intent.putExtra("vkCouponCodeType", codeType);
            intent.putExtra("vkCouponCodeId", codeId);
            intent.putExtra("ktoCouponType", ktoCouponType);
            intent.putExtra("vkCouponInputYn", inputYn);
            intent.putExtra("couponName", couponName);
            intent.putExtra("thumImgUrl", thumbUrl);
            intent.putExtra("startDt", startDate);
            intent.putExtra("endDt", endDate);
            // For "DOWN" coupons this passes the empty default, and VKCouponUse does not read this
            // extra for that type.
            intent.putExtra("vkCouponNumber", couponNumber);

            // The request code must match the 9999 checked in onActivityResult.
            activity.startActivityForResult(intent, 9999);
        }
    }
}
