/*
 * Shows a coupon's details, fetched from the server for a number passed in the "cNumber" extra,
 * and lets the user register that coupon. initViews binds the views and calls loadIntentData,
 * which starts loadCouponDetail at once; the use button later calls registerCoupon with the same
 * stored couponNumber. Both requests send the same five parameters and handle replies the same
 * way: the overlay is hidden, a result of "Y" in any case means the server accepted the call, and
 * network errors open a close-or-retry dialog. A successful registration enables the shared
 * StateNotifier and closes the screen.
 */
package com.calvirio.eng.Ui.VkRewards.VkMyCoupon;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvirio.eng.api.service.ApiClient;
import app.support.DialogUtils;
import app.support.StateNotifier;

import com.calvirio.eng.Network.Response.VKCouponDetailData;
import com.calvirio.eng.Network.Response.VkCouponRegisterData;
import com.calvirio.eng.Network.Response.dao.VkCouponItemDao;

import app.user.UserSession;

import com.calvirio.eng.Ui.Common.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class RegCouponActivity extends BaseActivity implements View.OnClickListener {
    public StateNotifier stateNotifier;
    public TextView titleView, descriptionView, dateView, useButton;
    public ImageView backButton, thumbView;
    /**
     * ccId is sent with both requests; nothing in this class assigns it, so it goes out as its
     * empty default unless it is set from outside.
     */
    public String ccId = "", couponNumber = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_coupon_register);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void initViews() {
        stateNotifier = StateNotifier.getInstance();

        titleView = findViewById(IdRes.coupon_title);
        backButton = findViewById(IdRes.back_button);
        thumbView = findViewById(IdRes.coupon_thumb);
        descriptionView = findViewById(IdRes.car_coupon_text);
        dateView = findViewById(IdRes.coupon_date);
        useButton = findViewById(IdRes.car_use_button);

        loadIntentData();
        setListeners();
    }

    public void loadIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // couponNumber takes the extra's value even when the extra is absent, and the detail
            // request goes out from onCreate before any click listener is attached.
            couponNumber = intent.getStringExtra("cNumber");
            loadCouponDetail(couponNumber);
        }
    }

    public void setListeners() {
        backButton.setOnClickListener(this);
        useButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == IdRes.back_button) {
            finish();
        } else if (view.getId() == IdRes.car_use_button) {
            registerCoupon(couponNumber);
        }
    }

    /**
     * Fills the title, thumbnail, description and date views from the server's coupon record; a
     * reply whose result is not "Y" ends in an alert whose action closes the screen.
     */
    public final void loadCouponDetail(String number) {
        loadingOverlay.show();

        Map<String, String> params = new HashMap<>();
        params.put("memberNo", UserSession.instance.getMemberNo());
        params.put("ccId", ccId);
        params.put("cNumber", number);
        params.put("lang", getString(StringRes.server_language));
        params.put("osType", "android");

        ApiClient.getService()
                .getCouponDetail(params)
                .enqueue(new Callback<VKCouponDetailData>() {
                    @Override
                    public void onFailure(Call<VKCouponDetailData> call, Throwable throwable) {
                        loadingOverlay.hide();
                        // Inside the anonymous Callback, this refers to the callback, so
                        // closeOnFailure and retryOnFailure are its private methods and a retry
                        // re-enqueues the same handler.
                        DialogUtils.showConfirmDialog(RegCouponActivity.this, "", getString(StringRes.msg_network_disconnected),
                            getString(StringRes.action_close), getString(StringRes.action_retry), this::closeOnFailure, () -> retryOnFailure(call));
                    }

                    @Override
                    public void onResponse(Call<VKCouponDetailData> call, Response<VKCouponDetailData> response) {
                        loadingOverlay.hide();
                        if (response.isSuccessful()) {
                            if ("Y".equalsIgnoreCase(response.body().result)) {
                                VkCouponItemDao itemData = response.body().vkCoupon;
                                //쿠폰명
                                titleView.setText(itemData.vkCouponTitle);

                                //썸네일
                                String thumb = itemData.vkCouponThumbImgUrl;
                                com.bumptech.glide.Glide.with(RegCouponActivity.this).load(thumb).placeholder(DrawableRes.placeholder_coupon_2).into(thumbView);

                                //상세내용
                                String desc = itemData.vkCouponText;
                                descriptionView.setText(desc);

                                //날짜 설정
                                String startDate = itemData.vkCouponStartDt;
                                String endDate = itemData.vkCouponEndDt;
                                // With a start S and an end E, the text is the date_desc string
                                // followed directly by S~E, with no space added between them.
                                String date = getString(StringRes.date_desc)+startDate + "~" + endDate;
                                dateView.setText(date);

                            } else {//Y가 아닐때만
                                DialogUtils.showAlertWithAction(RegCouponActivity.this, getString(StringRes.msg_coupon_invalid), this::closeOnInvalid);
                            }
                        } else {
                            // A non-2xx HTTP reply is treated like a dropped connection and offers
                            // the same close-or-retry choice.
                            DialogUtils.showConfirmDialog(RegCouponActivity.this, "", getString(StringRes.msg_network_disconnected),
                                getString(StringRes.action_close), getString(StringRes.action_retry), this::closeOnFailure, () -> retryOnFailure(call));
                        }
                    }

                    private void closeOnFailure() {
                        finish();
                    }

                    private void retryOnFailure(Call<VKCouponDetailData> call) {
                        loadingOverlay.show();
                        // A Retrofit Call can run only once, so the retry sends a clone; the
                        // overlay is shown again because the callback hides it on every outcome.
                        call.clone().enqueue(this);
                    }

                    private void closeOnInvalid() {
                        finish();
                    }
                });
    }

    /**
     * Asks the server to register the number; the outcome decides between closing the screen and
     * warning that the coupon is already registered.
     */
    public final void registerCoupon(String number) {
        loadingOverlay.show();

        Map<String, String> params = new HashMap<>();
        params.put("memberNo", UserSession.instance.getMemberNo());
        params.put("ccId", ccId);
        params.put("cNumber", number);
        params.put("lang", getString(StringRes.server_language));
        params.put("osType", "android");

        ApiClient.getService()
                .registerCoupon(params)
                .enqueue(new Callback<VkCouponRegisterData>() {
                    @Override
                    public void onFailure(Call<VkCouponRegisterData> call, Throwable throwable) {
                        loadingOverlay.hide();
                        DialogUtils.showConfirmDialog(RegCouponActivity.this, "", getString(StringRes.msg_network_disconnected), getString(StringRes.action_close), getString(StringRes.action_retry), this::closeOnError, () -> retryOnError(call));
                    }

                    @Override
                    public void onResponse(Call<VkCouponRegisterData> call, Response<VkCouponRegisterData> response) {
                        loadingOverlay.hide();
                        // Here a 2xx reply whose result is not "Y" gets the same close-or-retry
                        // dialog as a network failure, whereas loadCouponDetail shows the
                        // invalid-coupon alert in that case.
                        if (response.isSuccessful() && "Y".equalsIgnoreCase(response.body().result)) {
                            if ("Y".equalsIgnoreCase(response.body().isRegister)) {
                                // This is the only path that sets the singleton StateNotifier to
                                // enabled; the screen then closes.
                                stateNotifier.setEnabled(true);
                                finish();
                            } else {
                                // An isRegister other than "Y" keeps the screen open with an
                                // alert, so the user can go back or tap use again.
                                DialogUtils.showAlertRes(RegCouponActivity.this, StringRes.msg_coupon_already_registered);
                            }
                        } else {
                            // Both handler pairs in this callback close or retry the same way;
                            // onFailure uses the Error pair and this branch uses the Failure pair.
                            DialogUtils.showConfirmDialog(RegCouponActivity.this, "", getString(StringRes.msg_network_disconnected), getString(StringRes.action_close), getString(StringRes.action_retry), this::closeOnFailure, () -> retryOnFailure(call));
                        }
                    }

                    private void closeOnError() {
                        finish();
                    }

                    private void retryOnError(Call<VkCouponRegisterData> call) {
                        loadingOverlay.show();
                        call.clone().enqueue(this);
                    }

                    private void closeOnFailure() {
                        finish();
                    }

                    private void retryOnFailure(Call<VkCouponRegisterData> call) {
                        loadingOverlay.show();
                        call.clone().enqueue(this);
                    }
                });
    }
}
