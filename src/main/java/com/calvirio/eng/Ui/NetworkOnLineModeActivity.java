/*
 * Offers two choices on one screen. Keep opens OfflineMainActivity and closes this screen without
 * touching any preference. Switch stores offline mode as off, returns RESULT_OK to the caller and
 * closes.
 */
package com.calvirio.eng.Ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.scottyab.rootbeer.RootBeer;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Common.BaseActivity;
import com.calvirio.eng.Utils.DeviceUtils;
import app.support.DialogUtils;
import app.support.AppPreferences;

public class NetworkOnLineModeActivity extends BaseActivity implements View.OnClickListener {
	private View keepButton;
	private View switchButton;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_keep) {
			// No preference is written here, because OfflineMainActivity sets offline mode to true
			// itself in its onCreate.
			startActivity(new Intent(this, OfflineMainActivity.class));
			finish();
		} else if (v.getId() == R.id.btn_switch) {
			// The flag is written before the result is set and the screen finishes, so it already
			// reads false when the caller gets RESULT_OK.
			AppPreferences.getInstance().setOfflineMode(false);
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.online_mode_layout);
		keepButton = findViewById(R.id.btn_keep);
		switchButton = findViewById(R.id.btn_switch);
		keepButton.setOnClickListener(this);
		switchButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		// Same alert rule as the other screens: checked on every resume, with the rootBeer.isRooted()
		// alert taking precedence over the emulator alert.
		RootBeer rootBeer = new RootBeer(this);
		if (rootBeer.isRooted()) {
			DialogUtils.showAlert(this, R.string.rooted_message);
		} else if (DeviceUtils.isEmulator()) {
			DialogUtils.showAlert(this, R.string.emulator_message);
		}
		super.onResume();
	}
}
