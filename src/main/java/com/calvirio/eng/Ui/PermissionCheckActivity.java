/*
 * Asks for runtime permissions according to the permissionType int extra, then closes. Values 98
 * and 97 first show a confirm dialog: OK requests the permissions and cancel just finishes. Any
 * other value, including the -1 default, requests at once: DeviceUtils.requiredPermissions for 4,
 * fine location otherwise. The result handler sets RESULT_OK only when no permission is denied. A
 * permanent denial offers the app settings page, except for type 98, which just closes.
 */
package com.calvirio.eng.Ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.scottyab.rootbeer.RootBeer;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Common.BaseActivity;
import com.calvirio.eng.Utils.DeviceUtils;
import app.support.DialogUtils;

public class PermissionCheckActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
	private int permissionType;

	@Override
	public void finish() {
		super.finish();
		// Zero for both animations means closing this screen plays no transition.
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra gives -1, which falls through to the fine-location request below.
		permissionType = getIntent().getIntExtra("permissionType", -1);
		if (permissionType == 98) {
			// On Android 10 and later, DeviceUtils.requiredPermissions is requested. Earlier
			// versions ask for fine location and external storage write, with different dialog
			// text.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				DialogUtils.showConfirm(this, getString(R.string.permission_title), getString(R.string.permission_content), getString(R.string.ok), getString(R.string.cancel), () -> requestRequiredPermissions(), () -> closeOnAndroid10Deny());
			} else {
				DialogUtils.showConfirm(this, getString(R.string.permission_title), getString(R.string.permission_content_2), getString(R.string.ok), getString(R.string.cancel), () -> requestLocationAndStorage(), () -> closeOnLocationDeny());
			}
		} else if (permissionType == 97) {
			DialogUtils.showConfirm(this, getString(R.string.permission_title), getString(R.string.permission_content_5), getString(R.string.ok), getString(R.string.cancel), () -> requestStoragePermission(), () -> closeOnStorageDeny());
		} else {
			if (permissionType != 4) {
				// Every request uses code 5555, and onRequestPermissionsResult does not check
				// requestCode.
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 5555);
			} else {
				ActivityCompat.requestPermissions(this, DeviceUtils.requiredPermissions, 5555);
			}
		}
	}

	private void closeOnAndroid10Deny() {
		finish();
	}

	private void requestRequiredPermissions() {
		ActivityCompat.requestPermissions(this, DeviceUtils.requiredPermissions, 5555);
	}

	private void requestStoragePermission() {
		ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5555);
	}

	private void requestLocationAndStorage() {
		ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5555);
	}

	private void closeOnLocationDeny() {
		finish();
	}

	private void closeOnStorageDeny() {
		finish();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// An empty result, as when a request is interrupted, is treated as not granted and returns
		// RESULT_CANCELED.
		if (grantResults.length > 0) {
			boolean isPermanentlyDenied = false;
			boolean isDenied = false;

			// One denial sets isDenied. A denial for which shouldShowRequestPermissionRationale
			// returns false counts as permanent. For example, location granted and storage denied
			// with rationale still allowed gives isDenied true and isPermanentlyDenied false, so
			// the screen finishes without RESULT_OK.
			for (int i = 0; i < permissions.length; i++) {
				String permission = permissions[i];
				if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
					isDenied = true;
					boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);

					if (!showRationale) {
						// user denied flagging NEVER ASK AGAIN
						isPermanentlyDenied = true;
					}
				}
			}
			if (isPermanentlyDenied) {
				if (permissionType != 98) {
					// The first callback, on the finish button, just closes. The second, on the
					// settings button, opens the app details page.
					DialogUtils.showConfirm(this, "", getString(R.string.permission_rquest_message), getString(R.string.finish), getString(R.string.settings), () -> closeOnRationaleDeny(), () -> openAppSettings());
				} else {
					finish();
				}
			} else {
				// If setResult is skipped, the activity result stays at the Android default,
				// RESULT_CANCELED.
				if (!isDenied) {
					setResult(RESULT_OK);
				}
				finish();
			}
		} else {
			setResult(RESULT_CANCELED);
			finish();
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	private void closeOnRationaleDeny() {
		finish();
	}

	private void openAppSettings() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// The package URI with this app's own name opens its details page in system settings. The
		// activity finishes right after, so returning from settings does not land back here.
		Uri uri = Uri.parse("package:" + getPackageName());
		intent.setData(uri);
		startActivity(intent);
		finish();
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
}
