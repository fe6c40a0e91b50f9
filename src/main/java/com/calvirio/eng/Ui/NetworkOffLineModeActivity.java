package com.calvirio.eng.Ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.scottyab.rootbeer.RootBeer;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Common.BaseActivity;
import com.calvirio.eng.Utils.DeviceUtils;
import app.support.DialogUtils;
import app.support.NetworkUtil;
import app.support.AppPreferences;

import fr.bmartel.speedtest.SpeedTestReport;
import fr.bmartel.speedtest.SpeedTestSocket;
import fr.bmartel.speedtest.inter.ISpeedTestListener;
import fr.bmartel.speedtest.model.SpeedTestError;

/**
 * Screen shown while offline. Retry measures download speed before offering to go back online; the
 * other button opens OfflineMainActivity and closes this one.
 */
public class NetworkOffLineModeActivity extends BaseActivity implements View.OnClickListener {
	private View retryButton;
	private View offlineButton;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_retry) {
			// The speed test runs only with a connection; without one the same message as a
			// zero-speed result is shown.
			if (NetworkUtil.isNetworkConnected(this)) {
				new NetworkSpeedTestTask().execute();
			} else {
				DialogUtils.showMessage(this, getString(R.string.offline_mode_msg_4));
			}
		} else if (v.getId() == R.id.btn_go_offline) {
			startActivity(new Intent(this, OfflineMainActivity.class));
			finish();
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offline_mode_layout);
		retryButton = findViewById(R.id.btn_retry);
		offlineButton = findViewById(R.id.btn_go_offline);
		retryButton.setOnClickListener(this);
		offlineButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so an alert can reappear each time the screen returns.
		// rootBeer.isRooted() is checked first, so at most one of the two alerts shows.
		RootBeer rootBeer = new RootBeer(this);
		if (rootBeer.isRooted()) {
			DialogUtils.showAlert(this, R.string.rooted_message);
		} else if (DeviceUtils.isEmulator()) {
			DialogUtils.showAlert(this, R.string.emulator_message);
		}
		super.onResume();
	}

	public class NetworkSpeedTestTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... voids) {
			SpeedTestSocket speedTestSocket = new SpeedTestSocket();
			// add a listener to wait for speedtest completion and progress
			speedTestSocket.addSpeedTestListener(new ISpeedTestListener() {
				@Override
				public void onProgress(float percent, SpeedTestReport speed) {
				}

				@Override
				public void onCompletion(final SpeedTestReport speed) {
					progress.hide();
					// Integer division truncates. For example, 200000 / 8 / 1000 = 25, which
					// offers the msg_5 dialog. 80000 gives 10, which offers the msg_3 dialog. Any
					// value under 8000 gives 0 and is treated like no connection.
					// In long: a link faster than 2^31 bit/s must not wrap round to a negative rate.
					long kbps = speed.getTransferRateBit().longValue() / 8 / 1000;
					if (kbps <= 0) {
						DialogUtils.showMessage(NetworkOffLineModeActivity.this, getString(R.string.offline_mode_msg_4));
					} else if (kbps <= 10) {
						DialogUtils.showConfirm(NetworkOffLineModeActivity.this, "", getString(R.string.offline_mode_msg_3), getString(R.string.confirm), getString(R.string.cancel), () -> finishAndSave(), () -> {
						});
					} else if (kbps > 10) {
						DialogUtils.showConfirm(NetworkOffLineModeActivity.this, "", getString(R.string.offline_mode_msg_5), getString(R.string.confirm), getString(R.string.cancel), () -> finishWithoutSave(), () -> {
						});
					}
				}

				@Override
				public void onError(SpeedTestError error, String errorMessage) {
					progress.hide();
				}

				private void finishAndSave() {
					// Only the slow-result path sets the offline-data-kept flag. Both paths return
					// RESULT_OK.
					AppPreferences.getInstance().setOfflineDataKept(true);
					setResult(RESULT_OK);
					finish();
				}

				private void finishWithoutSave() {
					setResult(RESULT_OK);
					finish();
				}
			});
			// start the download test
			speedTestSocket.startDownload("http://speedtest.example/common/dummy/speed_test_1mb.dat", 5000);
			// The result is unused. The outcome is delivered only through the listener callbacks.
			return null;
		}

		@Override
		protected void onPreExecute() {
			// Shown before the test starts. Only onCompletion and onError hide it.
			progress.show();
			super.onPreExecute();
		}
	}
}
