/*
 * Collects a card number, expiry and CVC, checks their lengths, and posts them with the logged-in
 * member number to the card registration endpoint through Retrofit. onSubmitClicked validates,
 * then registerCard shows the inherited progress dialog and enqueues the request; the callback
 * dismisses that dialog in each outcome. A result of "y" sets RESULT_OK and closes the screen. An
 * HTTP error or any other result shows a message, and a network failure offers cancel or retry.
 */
package com.calvirio.eng.Ui.VkRewards.NamaneCard;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.calvirio.eng.api.service.ApiClient;
import app.support.DialogUtils;

import com.calvirio.eng.Network.Response.ResultData;
import com.calvirio.eng.Ui.Base.TopBar;

import app.user.UserSession;

import com.calvirio.eng.Ui.Common.BaseActivity;

import java.util.LinkedHashMap;
import java.util.Map;

public class NamaneAddCardActivity extends BaseActivity {
    public TopBar topBar;
    public EditText cardNumberInput;
    public EditText cvcInput;
    public EditText expiryInput;
    public Activity activity;

    /**
     * Static accessor for the activity field, which onCreate sets to the instance itself; the
     * callback uses it as the host for its dialogs.
     */
    public static Activity getActivity(NamaneAddCardActivity activity) {
        return activity.activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.namane_add_card);
        activity = this;
        topBar = findViewById(IdRes.topBar);
        topBar.setTitle(StringRes.namane_rewards);
        topBar.setTopbarMode(0);
        topBar.setOnTopBarListener(v -> onBackClicked(v));
        cardNumberInput = findViewById(IdRes.editCardNumber);
        cvcInput = findViewById(IdRes.editCvc);
        expiryInput = findViewById(IdRes.editExpiry);
        findViewById(IdRes.btnClose).setOnClickListener(v -> onCloseClicked(v));
        findViewById(IdRes.btnConfirm).setOnClickListener(v -> onSubmitClicked(v));
    }

    private void onBackClicked(View v) {
        finish();
    }

    private void onCloseClicked(View v) {
        finish();
    }

    private void onSubmitClicked(View v) {
        // Lengths are checked on trimmed text, but registerCard sends the untrimmed text. Example:
        // expiry "12/27" loses its slash to become "1227", which has length 4 and passes, while
        // "1/27" gives length 3 and fails. The card number needs at least 16 characters and the
        // CVC at least 3.
        if (cardNumberInput.getText().toString().trim().length() < 16 || expiryInput.getText().toString().trim().replaceAll("/", "").length() != 4 || cvcInput.getText().toString().trim().length() < 3) {
            Toast.makeText(this, getString(StringRes.namane_validate_warning), Toast.LENGTH_SHORT).show();
            return;
        }
        registerCard();
    }

    private void registerCard() {
        progressDialog.show();
        Map<String, String> data = new LinkedHashMap<>();
        // Each field goes out exactly as typed, so an expiry entered with a slash is sent with the
        // slash.
        data.put("memberNo", UserSession.LoginInfoHolder.getMemberNo());
        data.put("iapCdno", cardNumberInput.getText().toString());
        data.put("iapCrdAvltm", expiryInput.getText().toString());
        data.put("iapCrdCvc", cvcInput.getText().toString());
        data.put("lang", getString(StringRes.RFC5646));
        data.put("osType", "android");
        ApiClient.getService().registerNamaneCard(data).enqueue(new Callback<ResultData>() {
            @Override
            public void onFailure(Call<ResultData> call, Throwable tr) {
                progressDialog.dismiss();
                DialogUtils.showConfirmDialog(
                    NamaneAddCardActivity.getActivity(NamaneAddCardActivity.this),
                        "",
                        getString(StringRes.namane_card_confirm_error),
                        getString(StringRes.cancel),
                        getString(StringRes.retry),
                        this::goBack,
                        () -> retry(call)
                );
            }

            @Override
            public void onResponse(Call<ResultData> call, Response<ResultData> res) {
                progressDialog.dismiss();
                // res.body() is read only after isSuccessful() passes, because || short-circuits;
                // any result other than "y" counts as a failure.
                if (!res.isSuccessful() || !"y".equals(res.body().result)) {
                    DialogUtils.showMessageResDialog(NamaneAddCardActivity.getActivity(NamaneAddCardActivity.this), StringRes.namane_failed_confirm);
                    return;
                }
                setResult(RESULT_OK);
                finish();
            }

            private void goBack() {
                NamaneAddCardActivity.getActivity(NamaneAddCardActivity.this).onBackPressed();
            }

            // A Retrofit Call runs only once, so a retry enqueues a clone with this same callback,
            // and a further failure brings the dialog back.
            private void retry(Call<ResultData> call) {
                progressDialog.show();
                call.clone().enqueue(this);
            }
        });
    }
}
