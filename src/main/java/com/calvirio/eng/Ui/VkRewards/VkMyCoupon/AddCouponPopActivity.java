/*
 * Lets the user enter a coupon number by typing it or by scanning a code with the ZXing
 * IntentIntegrator, then passes it on to RegCouponActivity. onCreate inflates the layout, and
 * initViews binds the four views before setListeners makes this activity their single click
 * listener, so onClick dispatches by view id. A scan result comes back through onActivityResult
 * and is written into the same text field that the register tap reads.
 */
package com.calvirio.eng.Ui.VkRewards.VkMyCoupon;

import res.IdRes;
import res.LayoutRes;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.calvirio.eng.Ui.Common.BaseActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class AddCouponPopActivity extends BaseActivity implements View.OnClickListener {
    public final String tag = this.getClass().getSimpleName();
    public app.support.AnalyticsTracker tracker = new app.support.AnalyticsTracker();
    public EditText couponInput;
    public TextView registerButton, closeButton;
    public ConstraintLayout scanButton;
    public String couponNumber = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_add_coupon);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void initViews() {
        closeButton = findViewById(IdRes.acc_close_button);
        registerButton = findViewById(IdRes.acc_register_button);
        couponInput = findViewById(IdRes.acc_coupon_number_input);
        scanButton = findViewById(IdRes.acc_scan_button);

        setListeners();
    }

    public void setListeners() {
        closeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        scanButton.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not OK go to the superclass; an OK result is handled here only when it
        // carries the scanner's request code.
        if (resultCode == RESULT_OK) {
            if (requestCode == IntentIntegrator.REQUEST_CODE) {
                IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                // The input is overwritten only when both the result and its contents are non-null, so
                // a null result leaves whatever the user typed.
                if (result != null && result.getContents() != null) {
                    couponInput.setText(result.getContents());
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == IdRes.acc_close_button) {
            finish();
        } else if (view.getId() == IdRes.acc_scan_button) {
            IntentIntegrator qrScanner = new IntentIntegrator(this);
            qrScanner.initiateScan();
        } else if (view.getId() == IdRes.acc_register_button) {
            // The number is sent exactly as typed, so whitespace is kept and only a completely
            // empty field is rejected; for example, a single space passes the length check.
            String num = couponInput.getText().toString();

            if (num.length() == 0) {
                Toast.makeText(this, "need coupon number", Toast.LENGTH_SHORT).show();
                return;
            }

            Intent intent = new Intent(this, RegCouponActivity.class);
            intent.putExtra("cNumber", num);
            // This popup closes before the registration screen opens, so leaving RegCouponActivity
            // does not come back here; the number travels only in the "cNumber" extra, which
            // RegCouponActivity reads in loadIntentData.
            finish();
            startActivity(intent);
        }
    }
}
