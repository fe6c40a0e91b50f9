/*
 * Opens an airport bus page in a web view under a top bar whose click closes the screen. The
 * page's lang parameter is chosen from the app's language string resource.
 */
package com.calvirio.eng.Ui.Content;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.scottyab.rootbeer.RootBeer;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Base.TopBar;
import com.calvirio.eng.Ui.Common.BaseActivity;
import com.calvirio.eng.Utils.View.WebViewProxy;
import app.support.AppPreferences;
import app.support.DialogUtils;
import com.calvirio.eng.Utils.DeviceUtils;

public class AirBusWebActivity extends BaseActivity {

	private TopBar topBar;
	private WebViewProxy webView;

	private void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.air_bus_layout);

		topBar = findViewById(R.id.topbar);
		topBar.setTopbarMode(1);
		topBar.setTitle(getString(R.string.bus_airport));
		topBar.setOnTopBarListener(v -> onBackClick(v));

		webView = findViewById(R.id.web);

		// The web cache is cleared only while the preference flag is unset; the flag is stored
		// right after the first clear, so later launches skip it.
		if(!AppPreferences.getInstance().isCacheCleared()) {
			webView.clearCache(true);
			AppPreferences.getInstance().setCacheCleared(true);
		}

		// Defaults to "1"; "cn" maps to "3" and "jp" to "2", and any other language keeps the
		// default.
		String lang = "1";
		String language = getString(R.string.language);
		switch (language) {
			case "cn" :
				lang = "3";
				break;
			case "jp" :
				lang = "2";
				break;
		}

		webView.loadMapUrl(String.format("http://english.travel-guide.example/common_intl/airPortBus.kto?lang=%s", lang));
	}

	@Override
	protected void onResume() {
		// Only one warning per resume: root is checked before emulator.
		if (new RootBeer(this).isRooted()) {
			DialogUtils.showMessage(this, R.string.rooted_message);
		} else if (DeviceUtils.isEmulator()) {
			DialogUtils.showMessage(this, R.string.emulator_message);
		}

		super.onResume();
	}
}
