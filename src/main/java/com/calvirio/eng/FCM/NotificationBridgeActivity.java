/*
 * Receives the tap on a push notification and forwards it either to the running WebActivity or to
 * a fresh start of Splash.
 */
package com.calvirio.eng.FCM;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.support.ParcelableTriple;
import app.support.PendingData;

import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Splash.Splash;
import com.calvirio.eng.Ui.Content.WebActivity;

public class NotificationBridgeActivity extends AppCompatActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_activity);
		Intent intent;
		String activity;
		// When the PendingData flag is set, WebActivity is brought forward with CLEAR_TOP.
		// Otherwise the task is cleared and Splash starts fresh. The "activity" extra tells the
		// target which path was taken.
		if (PendingData.getInstance().getPendingFlag()) {
			intent = new Intent(this, WebActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity = "Main";
		} else {
			intent = new Intent(this, Splash.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			activity = "Splash";
		}
		intent.putExtra("activity", activity);

		// The ParcelableTriple is read and written again under the same simple-name key that
		// showNotification used, so the target gets the push id, link and opentype unchanged; a
		// missing extra is forwarded as null.
		ParcelableTriple apnsType = getIntent().getParcelableExtra(ParcelableTriple.class.getSimpleName());
		intent.putExtra(ParcelableTriple.class.getSimpleName(), apnsType);

		this.startActivity(intent);
	}
}
