/*
 * Runs the final step of using a coupon: it shows the coupon from intent extras, optionally
 * collects a four-character auth code, then asks the server to check the coupon and, if it is
 * valid, to use it. onCreate calls initViews, which binds the views and installs the focus and
 * text watchers through setInputWatchers, then calls loadIntentData, which needs those views
 * already bound. A use tap leads to checkCoupon, whose valid reply chains into verifyAuthCode;
 * success sets RESULT_OK and finishes, which lets the calling VKCouponDetail close too. The
 * authCode field is shared by onClick, verifyAuthCode and resetAuthState.
 */
package com.calvirio.eng.Ui.VkRewards.VkMyCoupon;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.calvirio.eng.api.service.ApiClient;
import app.support.DialogUtils;
import app.support.StateNotifier;
import app.support.ViewUtils;

import com.calvirio.eng.Network.Response.VKCouponUseData;
import com.calvirio.eng.Network.Response.VkCouponCheckData;

import app.user.UserSession;

import com.calvirio.eng.Ui.Common.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class VKCouponUse extends BaseActivity implements View.OnClickListener {
    public final String tag = this.getClass().getSimpleName();
    public app.support.AnalyticsTracker tracker = new app.support.AnalyticsTracker();
    public ImageView backButton, thumbView;
    public TextView titleView, useButton, nameView, infoView, dateView;
    /**
     * Filled in initViews with exactly four fields; the focus chain follows the array length,
     * while the code check in onClick is fixed at four characters.
     */
    public EditText[] codeInputs;
    public Activity activity;
    public StateNotifier stateNotifier;
    public LinearLayout containerLayout;
    public ConstraintLayout inputContainer;
    /**
     * All fields default to empty strings; for "DOWN" coupons, couponNumber and ktoCouponType keep
     * these defaults, and authCode is rebuilt on each use tap.
     */
    public String couponId = "", codeType = "", inputYn = "", title = "", couponName = "", startDate = "", endDate = "",
            thumbUrl = "", couponNumber="", pendingCode = "", ktoCouponType="", ccId="", authCode = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_coupon_use);

        activity = this;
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
        thumbView = findViewById(IdRes.cu_img);
        nameView = findViewById(IdRes.coupon_name);
        infoView = findViewById(IdRes.cu_info);
        containerLayout = findViewById(IdRes.cu_list);
        inputContainer = findViewById(IdRes.cu_input_container);
        dateView = findViewById(IdRes.cu_valid_date);

        // The array order is both the order in which focus advances and the order in which the
        // characters are joined into authCode.
        codeInputs = new EditText[4];

        codeInputs[0] = findViewById(IdRes.et_code_1);
        codeInputs[1] = findViewById(IdRes.et_code_2);
        codeInputs[2] = findViewById(IdRes.et_code_3);
        codeInputs[3] = findViewById(IdRes.et_code_4);

        useButton = findViewById(IdRes.cu_use_button);

        setInputWatchers();
        loadIntentData();
    }

    public void loadIntentData() {
        Intent intent = getIntent();

        codeType = intent.getStringExtra("vkCouponCodeType");
        inputYn = intent.getStringExtra("vkCouponInputYn");
        ccId = intent.getStringExtra("vkCouponCodeId");
        couponId = intent.getStringExtra("vkCouponId");

        // A "DOWN" coupon hides the use button, so checkCoupon and verifyAuthCode cannot be
        // reached from this screen for that type.
        if (codeType.equals("DOWN")) {
            useButton.setVisibility(View.GONE);
        }else{
            couponNumber = intent.getStringExtra("vkCouponNumber");
            ktoCouponType = intent.getStringExtra("ktoCouponType");
        }

        Log.e(tag, "vkCouponInputYn : " + inputYn);
        // Only "N" hides the code input, and any other value keeps it visible; onClick separately
        // requires a code only for "Y".
        inputContainer.setVisibility(inputYn.equals("N") ? View.GONE : View.VISIBLE);

        title = intent.getStringExtra("title");
        titleView.setText(title);
        couponName = intent.getStringExtra("couponName");
        nameView.setText(couponName);
        thumbUrl = intent.getStringExtra("thumImgUrl");
        com.bumptech.glide.Glide.with(this).load(thumbUrl).into(thumbView);
        startDate = intent.getStringExtra("startDt");
        endDate = intent.getStringExtra("endDt");
        String date = getString(StringRes.date_desc)+startDate + "~" + endDate;
        dateView.setText(date);
    }

    public void setInputWatchers() {
        backButton.setOnClickListener(this);

        for (int i = 0; i < codeInputs.length; i++) {
            // Each listener needs its own effectively final copy of the loop index to know which
            // field it belongs to.
            int finalI = i;
            codeInputs[i].setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // Switches between the focused and unfocused backgrounds; every field gets the
                    // same listener.
                    view.setBackgroundResource(hasFocus ? DrawableRes.bg_code_input_focused : DrawableRes.bg_code_input_unfocused);
                }
            });

            codeInputs[i].addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // move focus to the next field once a character is entered
                    if (charSequence.toString().length() > 0 && finalI != codeInputs.length - 1) {
                        // The last field (index 3) has no next field, so typing there keeps the
                        // focus; clearing a field never moves the focus back.
                        codeInputs[finalI + 1].requestFocus();
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }

        useButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == IdRes.back_button) {
            finish();
        } else if (view.getId() == IdRes.cu_use_button) {
            if (inputYn.equals("Y")) {
                //check if valid
                authCode = "";
                for (int i = 0; i < codeInputs.length; i++) {
                    // Each field's text is appended in array order; for example, fields holding 1,
                    // 2, 3 and 4 give "1234".
                    authCode += codeInputs[i].getText();
                }
                // Only the joined length is checked: with one field empty the code has three
                // characters and the tap does nothing, with no message shown.
                if (authCode.length() != 4) return;
            }
            // When inputYn is not "Y", no code is gathered and authCode stays empty, so
            // verifyAuthCode sends an empty inputAuthCode.
            checkCoupon();
        }
    }

    public final void checkCoupon() {
        // The overlay is hidden in the success callback before verifyAuthCode runs. verifyAuthCode
        // shows it again itself.
        loadingOverlay.show();

        Map<String, String> params = new HashMap<>();
        params.put("memberNo", UserSession.instance.getMemberNo());
        // ccId is left out here when it is null or empty, whereas verifyAuthCode always includes
        // it.
        if(!TextUtils.isEmpty(ccId))
            params.put("ccId", ccId);
        params.put("cNumber", couponNumber);
        params.put("lang", getString(StringRes.server_language));
        params.put("osType", "android");

        ApiClient.getService()
                .checkCoupon(params)
                .enqueue(new Callback<VkCouponCheckData>() {
                    @Override
                    public void onFailure(Call<VkCouponCheckData> call, Throwable throwable) {
                        loadingOverlay.hide();
                        DialogUtils.showConfirmDialog(VKCouponUse.this, "", getString(StringRes.msg_network_disconnected), getString(StringRes.action_close), getString(StringRes.action_retry), this::closeOnError, () -> retryOnError(call));
                    }

                    @Override
                    public void onResponse(Call<VkCouponCheckData> call, Response<VkCouponCheckData> response) {
                        loadingOverlay.hide();
                        if (response.isSuccessful() && "Y".equalsIgnoreCase(response.body().result)) {
                            // isValid decides whether the use request is sent; any value other
                            // than "Y" in any case clears the code fields and shows the
                            // invalid-coupon alert.
                            if ("Y".equalsIgnoreCase(response.body().isValid)) {
                                verifyAuthCode();
                            } else {
                                for (int i = 0; i < codeInputs.length; i++) {
                                    codeInputs[i].setText("");
                                }
                                codeInputs[0].requestFocus();
                                DialogUtils.showAlert(VKCouponUse.this, getString(StringRes.msg_coupon_invalid));
                            }
                        } else {
                            // A non-2xx reply or a result other than "Y" gets the same
                            // close-or-retry dialog as a dropped connection; because this is the
                            // anonymous Callback, a retry re-enqueues a clone of the call with
                            // this same handler.
                            DialogUtils.showConfirmDialog(VKCouponUse.this, "", getString(StringRes.msg_network_disconnected), getString(StringRes.action_close), getString(StringRes.action_retry), this::closeOnError, () -> retryOnError(call));
                        }
                    }

                    private void closeOnError() {
                        finish();
                    }

                    private void retryOnError(Call<VkCouponCheckData> call) {
                        loadingOverlay.show();
                        call.clone().enqueue(this);
                    }
                });
    }

    /**
     * Makes the code inputs ready for a new attempt after a wrong auth code: all four fields and
     * authCode are emptied and the first field takes the focus.
     */
    public final void resetAuthState() {
        for (EditText codeInput : codeInputs) {
            codeInput.setText("");
        }
        authCode = "";
        codeInputs[0].requestFocus();
    }

    /**
     * Sends the coupon's identifiers and the entered authCode to the server's use endpoint; the
     * reply decides between success, an incorrect-code alert and an invalid-coupon alert.
     */
    public final void verifyAuthCode() {
        loadingOverlay.show();
        Map<String, String> params = new HashMap<>();
        params.put("memberNo", UserSession.instance.getMemberNo());
        params.put("ccId", ccId);
        params.put("cNumber", couponNumber);
        params.put("vkCouponCodeType", codeType);
        params.put("ktoCouponType", ktoCouponType);
        params.put("cId", couponId);
        params.put("inputAuthCode", authCode);
        params.put("lang", getString(StringRes.server_language));
        params.put("osType", "android");

        ApiClient.getService()
                .useCoupon(params)
                .enqueue(new Callback<VKCouponUseData>() {
                    @Override
                    public void onFailure(Call<VKCouponUseData> call, Throwable throwable) {
                        // A retry showed the overlay again.
                        loadingOverlay.hide();
                        DialogUtils.showConfirmDialog(VKCouponUse.this, "", getString(StringRes.msg_network_disconnected), getString(StringRes.action_close), getString(StringRes.action_retry), this::closeOnError, () -> retryOnError(call));
                    }

                    @Override
                    public void onResponse(Call<VKCouponUseData> call, Response<VKCouponUseData> response) {
                        loadingOverlay.hide();
                        // The keyboard is hidden on every reply, before any dialog is shown.
                        ViewUtils.hideKeyboard(VKCouponUse.this, codeInputs[0]);
                        if (response.isSuccessful() && "Y".equalsIgnoreCase(response.body().result)) {
                            // Success needs all three at once: result "Y", auth "Y" and authCode
                            // "0000"; an auth of "Y" with any other code goes to the failure
                            // branch.
                            if ("Y".equalsIgnoreCase(response.body().auth) && "0000".equalsIgnoreCase(response.body().authCode)) {
                                //success
                                DialogUtils.showAlertWithAction(VKCouponUse.this, "정상처리 되었습니다.", new DialogUtils.Action() {
                                    @Override
                                    public void perform() {
                                        // RESULT_OK is set only here, after the user dismisses the
                                        // alert; VKCouponDetail closes itself when it sees this
                                        // result for request code 9999.
                                        VKCouponUse.this.setResult(RESULT_OK);
                                        finish();
                                    }
                                });
                            } else {
                                // Every failed use empties the four fields, refocuses the first
                                // one and clears authCode, so the next tap must collect a fresh
                                // code.
                                for (int i = 0; i < codeInputs.length; i++) {
                                    codeInputs[i].setText("");
                                }
                                codeInputs[0].requestFocus();
                                authCode = "";
                                if ("9021".equalsIgnoreCase(response.body().authCode)) {
                                    DialogUtils.showAlertWithAction(VKCouponUse.this, getString(StringRes.msg_auth_incorrect), new DialogUtils.Action() {
                                        @Override
                                        public void perform() {
                                            // The fields were already cleared above;
                                            // resetAuthState runs again when the alert's action
                                            // fires.
                                            resetAuthState();
                                        }
                                    });
                                } else {
                                    if ("9022".equalsIgnoreCase(response.body().authCode)) {

                                    } else if ("9999".equalsIgnoreCase(response.body().authCode)) {

                                    }
                                    // Every authCode other than 9021, including 9022 and 9999,
                                    // ends here in the invalid-coupon alert, which has no action
                                    // and leaves the screen open.
                                    DialogUtils.showAlert(VKCouponUse.this, getString(StringRes.msg_coupon_invalid));
                                }
                            }
                        } else {
                            // Non-2xx replies and results other than "Y" use the Failure pair, and
                            // network errors use the Error pair; both pairs close or retry in the
                            // same way.
                            DialogUtils.showConfirmDialog(VKCouponUse.this, "", getString(StringRes.msg_network_disconnected), getString(StringRes.action_close), getString(StringRes.action_retry), this::closeOnFailure, () -> retryOnFailure(call));
                        }
                    }

                    private void closeOnError() {
                        finish();
                    }

                    private void retryOnError(Call<VKCouponUseData> call) {
                        loadingOverlay.show();
                        call.clone().enqueue(this);
                    }

                    private void closeOnFailure() {
                        finish();
                    }

                    private void retryOnFailure(Call<VKCouponUseData> call) {
                        loadingOverlay.show();
                        // The call is cloned because a Retrofit Call cannot be enqueued twice; the
                        // clone resends the same parameters, including the same authCode.
                        call.clone().enqueue(this);
                    }
                });
    }
}
