/*
 * Shows the card terms with an agree checkbox and keeps the confirm button's colour in step with
 * the box: teal when checked, grey when not. The box starts from the agreement flag stored in
 * AppPreferences. Confirming while checked stores the flag as true, returns RESULT_OK and closes.
 * With the boolean extra "viewer" set, the box and button are hidden and a viewer layout is shown
 * instead.
 */
package com.calvirio.eng.Ui.VkRewards.NamaneCard;

import res.IdRes;
import res.LayoutRes;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import app.support.AppPreferences;

import com.calvirio.eng.Ui.Base.TopBar;

import com.calvirio.eng.Ui.Common.BaseActivity;

public class NamaneAgreeActivity extends BaseActivity {
    public TopBar topBar;
    public CheckBox agreeCheckBox;
    public View agreeButton;

    public static View getAgreeButton(NamaneAgreeActivity activity) {
        return activity.agreeButton;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.namane_agree);
        topBar = findViewById(IdRes.topBar);
        topBar.setTopbarMode(1);
        topBar.setTitle("NAMANE CARD");
        topBar.setOnTopBarListener(v -> onBackClicked(v));
        agreeCheckBox = findViewById(IdRes.cb_agree);
        agreeCheckBox.setChecked(AppPreferences.getInstance().isNamaneAgreed());
        agreeButton = findViewById(IdRes.btnConfirm);
        // setChecked ran before the listener is attached, so the starting colour follows the box here.
        agreeButton.setBackgroundColor(Color.parseColor(agreeCheckBox.isChecked() ? "#00d0dd" : "#b4b4b4"));
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                agreeButton.setBackgroundColor(Color.parseColor(isChecked ? "#00d0dd" : "#b4b4b4"));
            }
        });
        agreeButton.setOnClickListener(v -> onAgreeClicked(v));
        if (getIntent().getBooleanExtra("viewer", false)) {
            // The listeners are already attached, but in view-only mode the hidden controls cannot
            // be tapped, so the stored flag stays as it was.
            findViewById(IdRes.cb_agree).setVisibility(View.GONE);
            findViewById(IdRes.btnConfirm).setVisibility(View.GONE);
            findViewById(IdRes.layoutViewer).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshOnResume();
    }

    private void onBackClicked(View v) {
        finish();
    }

    private void onAgreeClicked(View v) {
        // An unchecked box makes the tap do nothing. Nothing here sets the flag back to false, so
        // unchecking the box does not clear a stored agreement.
        if (!agreeCheckBox.isChecked()) {
            return;
        }
        AppPreferences.getInstance().setNamaneAgreed(true);
        setResult(RESULT_OK);
        finish();
    }
}
