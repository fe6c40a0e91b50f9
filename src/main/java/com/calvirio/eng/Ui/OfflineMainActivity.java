/*
 * Hosts the offline main screen. Each creation stores offline mode as on, puts a Recommend
 * fragment in main_frame and attaches a drawer at the end edge whose picks swap fragments or open
 * WebActivity. Back presses go first to a BackPressListener if one is set, then close an open
 * drawer, and only then pop the fragment back stack. The switch button checks connectivity and
 * runs a download speed test. Depending on the measured rate, it offers to turn offline mode off,
 * clear the task and restart at Intro, either keeping or dropping offline data.
 */
package com.calvirio.eng.Ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.navigation.NavigationView;
import com.scottyab.rootbeer.RootBeer;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Common.BaseActivity;
import com.calvirio.eng.Ui.Common.DrawerMenuListener;
import com.calvirio.eng.Ui.Content.WebActivity;
import com.calvirio.eng.Ui.MyTrip.MyTripFragment;
import com.calvirio.eng.Ui.Recommend.RecommendFragment;
import com.calvirio.eng.Ui.Setting.SettingFragment;
import com.calvirio.eng.Utils.DeviceUtils;
import app.support.DialogUtils;
import app.support.NetworkUtil;
import app.support.AppPreferences;

import fr.bmartel.speedtest.SpeedTestReport;
import fr.bmartel.speedtest.SpeedTestSocket;
import fr.bmartel.speedtest.inter.ISpeedTestListener;
import fr.bmartel.speedtest.model.SpeedTestError;

public class OfflineMainActivity extends BaseActivity implements DrawerController.Listener, DrawerMenuListener.OnMenuSelectListener {
	private NavigationView navigationView;
	private DrawerLayout drawerLayout;
	private DrawerController drawerController;
	/**
	 * When non-null, it takes every back press, so the drawer and the back stack are left as they
	 * are.
	 */
	private BackPressListener backPressListener;
	private View switchButton;

	@Override
	public void onActivityReenter(int resultCode, Intent data) {
		super.onActivityReenter(resultCode, data);
	}

	@Override
	public void onBackPressed() {
		if (backPressListener != null) {
			backPressListener.handleBack();
		} else if (drawerLayout.isDrawerOpen(Gravity.END)) {
			drawerLayout.closeDrawer(Gravity.END);
		} else {
			// The first Recommend entry is on the back stack too, so the count passes 1 only when
			// something sits on top of it. Popping that last entry would empty main_frame, so the
			// activity finishes instead.
			if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
				getSupportFragmentManager().popBackStack();
			} else {
				finish();
			}
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This runs on every creation, so any start of this screen stores offline mode as on,
		// whatever path led here.
		AppPreferences.getInstance().setOfflineMode(true);
		setContentView(R.layout.activity_offline_main);
		drawerLayout = findViewById(R.id.drawer_layout);
		navigationView = findViewById(R.id.nav_view);
		setupDrawer();
		// The transaction is named Recommend and added to the back stack, which makes it the one
		// entry onBackPressed keeps. commitAllowingStateLoss lets it commit even after state has
		// been saved.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.main_frame, RecommendFragment.newInstance())
				.addToBackStack("Recommend")
				.commitAllowingStateLoss();
		switchButton = findViewById(R.id.btn_switch);
		switchButton.setOnClickListener(this::checkNetwork);
	}

	@Override
	protected void onResume() {
		RootBeer rootBeer = new RootBeer(this);
		if (rootBeer.isRooted()) {
			DialogUtils.showAlert(this, R.string.rooted_message);
		} else if (DeviceUtils.isEmulator()) {
			DialogUtils.showAlert(this, R.string.emulator_message);
		}
		super.onResume();
	}

	private void checkNetwork(View v) {
		// With no connection, no speed test runs and the same message as a zero-rate result is
		// shown.
		if (NetworkUtil.isNetworkConnected(this)) {
			new OfflineSpeedTestTask().execute();
		} else {
			DialogUtils.showMessage(this, getString(R.string.offline_mode_msg_4));
		}
	}

	private void setupDrawer() {
		drawerController = new DrawerController();
		drawerController.attach(this, drawerLayout, navigationView, this);
	}

	@Override
	public void onMenuItemSelected(int selectedItemId) {
		switch (selectedItemId) {
			case 0:
				// A null name with POP_BACK_STACK_INCLUSIVE pops every entry first. Choosing item
				// 0 therefore leaves exactly one Recommend entry instead of piling up copies.
				getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.main_frame, RecommendFragment.newInstance())
						.addToBackStack("Recommend")
						.commitAllowingStateLoss();
				break;
			case 1:
				Intent uIntent = new Intent(this, WebActivity.class);
				// Items 1 and 2 differ only in the type extra given to WebActivity, and they leave
				// this screen's back stack unchanged.
				uIntent.putExtra("type", 59);
				startActivity(uIntent);
				break;
			case 2:
				Intent iIntent = new Intent(this, WebActivity.class);
				iIntent.putExtra("type", 60);
				startActivity(iIntent);
				break;
			case 3:
				// Items 3 and 4 use add, not replace, so the new fragment lies over the current
				// one and back pops just it. Choosing the same item twice stacks two copies.
				getSupportFragmentManager().beginTransaction()
						.add(R.id.main_frame, MyTripFragment.newInstance(MyTripFragment.MODE_OFFLINE))
						.addToBackStack("MyTrip")
						.commitAllowingStateLoss();
				break;
			case 4:
				getSupportFragmentManager().beginTransaction()
						.add(R.id.main_frame, SettingFragment.newInstance())
						.addToBackStack("Setting")
						.commitAllowingStateLoss();
				break;
		}
		// The drawer closes after any selection, including ids that match no case.
		if (drawerLayout != null) {
			drawerLayout.closeDrawer(Gravity.END);
		}
	}

	public void openDrawer() {
		if (drawerLayout != null) {
			drawerLayout.openDrawer(Gravity.END);
		}
	}

	public void addFragment(Fragment fragment) {
		getSupportFragmentManager().beginTransaction()
				.add(R.id.main_frame, fragment)
				.addToBackStack(null)
				.commitAllowingStateLoss();
	}

	/**
	 * drawerController is created in setupDrawer from onCreate, so this works only after onCreate
	 * has run.
	 */
	public void updateHeader(String url) {
		drawerController.setHeaderName(url);
	}

	/**
	 * The measured rate reaches the code only through the listener. doInBackground always returns
	 * null and the task has no onPostExecute.
	 */
	public class OfflineSpeedTestTask extends AsyncTask<Void, Void, String> {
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
					// Same truncating conversion as the retry screen: for example, 80000 gives 10,
					// which falls in the msg_3 branch. Values under 8000 give 0 and show the
					// no-connection message.
					// In long: a link faster than 2^31 bit/s must not wrap round to a negative rate.
					long kbps = speed.getTransferRateBit().longValue() / 8 / 1000;
					if (kbps <= 0) {
						DialogUtils.showMessage(OfflineMainActivity.this, getString(R.string.offline_mode_msg_4));
					} else if (kbps <= 10) {
						// After truncation, 1 to 10 offers leaving while keeping offline data, and
						// anything above 10 offers leaving without keeping it. Cancel does nothing
						// in either case.
						DialogUtils.showConfirm(OfflineMainActivity.this, "", getString(R.string.offline_mode_msg_3), getString(R.string.confirm), getString(R.string.cancel), () -> goIntroWithSave(), () -> {
						});
					} else if (kbps > 10) {
						DialogUtils.showConfirm(OfflineMainActivity.this, "", getString(R.string.offline_mode_msg_5), getString(R.string.confirm), getString(R.string.cancel), () -> goIntroWithoutSave(), () -> {
						});
					}
				}

				@Override
				public void onError(SpeedTestError error, String errorMessage) {
					// On error, only the progress is hidden and no message is shown, so the user
					// stays on this screen.
					progress.hide();
				}

				private void goIntroWithSave() {
					// Both preferences are written before the task is cleared, so Intro starts
					// with offline mode already off.
					AppPreferences.getInstance().setOfflineMode(false);
					AppPreferences.getInstance().setOfflineDataKept(true);
					// finishAffinity closes this activity and those below it in the task with the
					// same affinity, so back from Intro does not return to the offline screens.
					ActivityCompat.finishAffinity(OfflineMainActivity.this);
					startActivity(new Intent(OfflineMainActivity.this, Intro.class));
				}

				private void goIntroWithoutSave() {
					AppPreferences.getInstance().setOfflineMode(false);
					AppPreferences.getInstance().setOfflineDataKept(false);
					ActivityCompat.finishAffinity(OfflineMainActivity.this);
					startActivity(new Intent(OfflineMainActivity.this, Intro.class));
				}
			});
			// start the download test
			speedTestSocket.startDownload("http://speedtest.example/common/dummy/speed_test_1mb.dat", 5000);
			return null;
		}

		@Override
		protected void onPreExecute() {
			progress.show();
			super.onPreExecute();
		}
	}

	/**
	 * Whatever assigns backPressListener takes over back handling entirely through handleBack.
	 */
	public interface BackPressListener {
		void handleBack();
	}
}
