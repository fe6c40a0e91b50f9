/*
 * Shows one coupon passed in as the coupon extra and turns it into a scannable CODE_128 barcode.
 * onCreate finishes at once when the extra is missing. Otherwise it fills in the image, name,
 * spaced code, balance and PIN, then asks the server for a one-time code using the coupon code and
 * PIN. A successful reply draws the barcode from the coupon code followed by that one-time code;
 * error codes and failures lead to dialogs instead.
 */
package com.calvirio.eng.Ui.VkRewards.MyVkRewards;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.calvirio.eng.api.service.ApiClient;

import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import com.calvirio.eng.Ui.Common.BaseActivity;

import app.user.UserSession;

import app.support.DialogUtils;
import app.support.ViewUtils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.calvirio.eng.Network.Response.MyVkRewardOTPData;
import com.calvirio.eng.Network.Response.dao.RewardCouponItemDao;
import com.calvirio.eng.Ui.Base.TopBar;

import java.util.LinkedHashMap;
import java.util.Map;

public class MyVkRewardUse extends BaseActivity {
    public Activity activity;
    public RewardCouponItemDao coupon = null;
    public TopBar topBar;

    public ImageView couponImage;
    public ImageView barcodeImage;
    public TextView nameText;
    public TextView codeText;
    public TextView balanceText;
    public TextView pinText;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityMyVkRewardUse);
        activity    = this;

        topBar       = findViewById(IdRes.topBar);
        couponImage  = findViewById(IdRes.couponImage);
        barcodeImage = findViewById(IdRes.barcodeImage);
        nameText     = findViewById(IdRes.name);
        codeText     = findViewById(IdRes.code);
        balanceText  = findViewById(IdRes.balance);
        pinText      = findViewById(IdRes.pin);

        // The extra is the RewardCouponItemDao put in by the rewards list screen; without it,
        // nothing below has data to show.
        coupon = (RewardCouponItemDao) getIntent().getSerializableExtra("coupon");
        if (coupon == null) {
            finish();
            return;
        }

        topBar.setTitle(StringRes.couponUseTitle);
        topBar.setTitle(StringRes.couponTitle);
        topBar.setTopbarMode(1);
        topBar.setOnTopBarListener(this::onBackClicked);

        // The details appear right away from the extra; the barcode stays empty until the OTP
        // reply arrives.
        showCouponDetails();
        requestOtp();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void onBackClicked(View view) {
        finish();
        overridePendingTransition(0, 0);
    }

    public final void showCouponDetails() {
        // Glide loads the image asynchronously, showing the placeholder until then and cropping it
        // to fill the view.
        Glide.with(activity).load(coupon.imgUrl).placeholder(DrawableRes.couponPlaceholder).centerCrop().into(couponImage);
        nameText.setText(coupon.couponName);
        codeText.setText(addSpaces(coupon.couponCode));
        // Same balance format as the list screen, so 12500 gives 12,500p where commas group
        // digits.
        balanceText.setText(String.format("%,dp", Integer.valueOf(coupon.conBalanceAmount)));
        pinText.setText(coupon.pinCode);
    }

    // Inserts a space after every group of four characters, except at the end
    public static String addSpaces(String arg) {
        if (arg == null) return null;
        // For example, 1234567890123456 becomes 1234 5678 9012 3456. A trailing short group stays
        // attached, so 123456 gives 1234 56.
        return arg.replaceAll(".{4}(?!$)", "$0" + ' ');
    }

    private void requestOtp() {
        loading.show();
        Map<String, String> params = new LinkedHashMap<>();
        params.put("memberNo", UserSession.instance.getMemberNo());
        params.put("couponCode", coupon.couponCode);
        // The PIN is sent as the scratch code next to the coupon code, member number, language and
        // OS type.
        params.put("scratchCode", coupon.pinCode);
        params.put("lang", getString(StringRes.langCode));
        params.put("osType", "android");

        ApiClient.getService().requestMyVkRewardOtp(params).enqueue(new Callback<MyVkRewardOTPData>() {
            @Override
            public void onResponse(Call<MyVkRewardOTPData> call, Response<MyVkRewardOTPData> response) {
                loading.hide();
                if (response.isSuccessful()) {
                    // Only result y together with code S00 counts as success. For example, coupon
                    // code 1234567890123456 with OTP 987654 encodes 1234567890123456987654.
                    if ("y".equalsIgnoreCase(response.body().result) && "S00".equalsIgnoreCase(response.body().resultCode)) {
                        drawBarcode(coupon.couponCode + response.body().otp);
                    } else {
                        // E02 and E03 share one message, and any unlisted code gets the default
                        // OTP error.
                        switch (response.body().resultCode) {
                            case "E01":
                                DialogUtils.showSimpleDialog(activity, getString(StringRes.otpErrorE01));
                                break;
                            case "E03":
                            case "E02":
                                DialogUtils.showSimpleDialog(activity, getString(StringRes.otpErrorE02));
                                break;
                            case "E04":
                                DialogUtils.showSimpleDialog(activity, getString(StringRes.otpErrorE04));
                                break;
                            default:
                                DialogUtils.showMessageResDialog(activity, StringRes.otpErrorDefault);
                                break;
                        }
                    }
                } else {
                    // An HTTP error shows the default OTP message with no retry, unlike a
                    // transport failure below.
                    DialogUtils.showMessageResDialog(activity, StringRes.otpErrorDefault);
                }
            }

            @Override
            public void onFailure(Call<MyVkRewardOTPData> call, Throwable error) {
                loading.hide();
                // Retry clones the call, since a Retrofit Call runs only once, and reuses this
                // callback.
                DialogUtils.showConfirmDialog(activity, "", getString(StringRes.networkErrorMessage), getString(StringRes.cancel), getString(StringRes.retry), () -> {
                    activity.onBackPressed();
                }, () -> {
                    loading.show();
                    call.clone().enqueue(this);
                });
            }
        });
    }

    public final void drawBarcode(String code) {
        BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
        Bitmap bitmap = null;
        try {
            // The bitmap is 450 by 150 dp converted to pixels. It becomes the view background, so
            // it is stretched to the view's bounds.
            bitmap = barcodeEncoder.encodeBitmap(code, BarcodeFormat.CODE_128, ViewUtils.dpToPx(450), ViewUtils.dpToPx(150));
        } catch (WriterException e) {
            // If encoding fails, bitmap stays null and the barcode view is left unchanged.
            e.printStackTrace();
        }

        if (bitmap != null) {
            BitmapDrawable d = new BitmapDrawable(getResources(), bitmap);
            barcodeImage.setBackground(d);
        }
    }
}
