/*
 * Handles incoming push messages and token changes, and builds a notification that opens
 * NotificationBridgeActivity when tapped. onMessageReceived passes the data map to
 * showNotification and then tells WebActivity's push-count listener that the count changed.
 * showNotification reads title, body, pushid, link and opentype from the map and stores the tap
 * intent in PendingData. It then posts either a plain notification at once or, when an image URL
 * is present, a picture notification from a background thread. Finally it passes the push id to
 * PushRequests.createPush when isTap is true, to PushRequests.receivedPush when the device is
 * online, and otherwise to AppPreferences.addPushNotification. onNewToken saves a changed token
 * and calls PushManager.
 */
package com.calvirio.eng.FCM;

import com.squareup.picasso.Picasso;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import app.push.PushRequests;
import app.support.AppPreferences;
import app.support.AppUtils;
import app.support.NetworkUtil;
import app.support.ParcelableTriple;
import app.support.PendingData;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Content.WebActivity;
import com.calvirio.eng.Utils.PushManager;

import java.lang.ref.Reference;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;

public class MyFirebaseInstanceIDService extends FirebaseMessagingService {

	@Override
	public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
		if (!AppPreferences.getInstance().isPushEnabled()) { //푸시 설정사용안함이면 푸시 무시
			return;
		}

		// An empty getData() map posts nothing and leaves the count listener alone.
		if (!remoteMessage.getData().isEmpty()) {
			// isTap is false here, so the push id goes to receivedPush or to addPushNotification,
			// never to createPush.
			showNotification(remoteMessage.getData(), MyFirebaseInstanceIDService.this, false);
			// The listener is held through a Reference whose get() can return null, so both the
			// reference and its target are checked before the count refresh.
			Reference listenerRef = WebActivity.pushCountListener;
			if (listenerRef != null) {
				WebActivity.PushCountListener pushCountListener = (WebActivity.PushCountListener) listenerRef.get();
				if (pushCountListener != null) {
					pushCountListener.onPushCountChanged();
				}
			}
		}
	}

	@Override
	public void onNewToken(@NonNull String token) {
		String prevToken = AppPreferences.getInstance().getPushToken();
		// The token is saved and sent only when none was stored (null or empty) or when it
		// differs, so the same token delivered twice sends nothing the second time.
		if (TextUtils.isEmpty(prevToken) || !prevToken.equals(token)) {
			AppPreferences.getInstance().setPushToken(token);
			PushManager.getInstance().sendPushStatus();
		}
	}

	public static void showNotification(Map map, Context context, Boolean isTap) {

		// The channel id string is also the fallback title when the map has no title or an empty
		// one.
		String channelId = context.getString(R.string.default_notification_channel_id);
		String title = AppUtils.getMapString(map, "title");
		if (TextUtils.isEmpty(title)) {
			title = channelId;
		}
		String body = AppUtils.getMapString(map, "body");
		// Only null is checked here: a message without a body posts nothing and reports nothing,
		// while an empty body still goes ahead.
		if (body == null) {
			return;
		}
		String id = AppUtils.getMapString(map, "pushid");
		String link = AppUtils.getMapString(map, "link");
		String opentype = AppUtils.getMapString(map, "opentype");

		// The push id, link and opentype travel as one ParcelableTriple under the class's simple
		// name, which is the key NotificationBridgeActivity reads back. The same intent is also
		// kept in PendingData.
		ParcelableTriple apnsType = new ParcelableTriple(id,link,opentype);
		Intent intent = new Intent(context, NotificationBridgeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(ParcelableTriple.class.getSimpleName(),apnsType);
		PendingData.getInstance().setPendingIntent(intent);
		// Masking with 0xfffffff keeps the low 28 bits, so the cast gives a value from 0 to
		// 268,435,455 that follows the clock; for example, low bits 0x1234567 give 19,088,743.
		// Different request codes keep each PendingIntent separate, so FLAG_UPDATE_CURRENT does
		// not overwrite the extras of an earlier notification.
		int requestCode = (int) (System.currentTimeMillis() & 0xfffffff);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

		Uri defaultSoundUri = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		NotificationCompat.Builder notificationBuilder =
				new NotificationCompat.Builder(context, channelId)
						.setSmallIcon(R.drawable.push_icon)
						.setContentTitle(title)
						.setContentText(body)
						.setAutoCancel(true)
						.setSound(defaultSoundUri)
						.setContentIntent(pendingIntent);

		String image = (String) map.get("image");
		// finalTitle is needed because title may be reassigned above, and a lambda can capture
		// only effectively final locals.
		String finalTitle = title;

		if (!TextUtils.isEmpty(image)) {
			// Picasso's get() loads the image synchronously, so the load and the post run on a new
			// thread. This method does not wait for that thread and goes straight on to the
			// reporting step below.
			new Thread(() -> showBigPictureNotification(image, notificationBuilder, finalTitle, body, context, channelId, id)).start();
		} else {
			NotificationManager notificationManager =
					(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			// Notification channels exist only from Android 8.0 (API 26). The channel is named
			// after its own id and is created at high importance before each post.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				NotificationChannel channel = new NotificationChannel(channelId,
					channelId,
					NotificationManager.IMPORTANCE_HIGH);
				notificationManager.createNotificationChannel(channel);
			}
			// The notification id is the push id's hashCode, so a later push with the same pushid
			// replaces the earlier one. All pushes without a pushid share id 1000 and replace each
			// other.
			notificationManager.notify(id != null ? id.hashCode() : 1000 /* ID of notification */, notificationBuilder.build());
		}
		if (isTap) {
			PushRequests.createPush(context, id);
		} else {
			if (NetworkUtil.isConnected(context)) {
				PushRequests.receivedPush(context, new HashSet<>(Collections.singletonList(id)));
			} else {
				AppPreferences.getInstance().addPushNotification(id);
			}
		}
	}

	public static void showBigPictureNotification(String image, NotificationCompat.Builder builder, String title, String body,
										   Context context, String channelId, String id) {
		try {
			// If the load or the styling throws, the catch drops the picture. The builder still
			// has its title, text and tap intent, so the notification below is posted anyway.
			Bitmap bitmap = Picasso.get().load(image).get();
			builder.setLargeIcon(bitmap);
			NotificationCompat.BigPictureStyle bps = new NotificationCompat.BigPictureStyle();
			bps.bigPicture(bitmap).setBigContentTitle(title).setSummaryText(body);
			builder.setStyle(bps);
		} catch (Exception e) {
		}
		NotificationManager notificationManager =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(channelId,
					channelId,
					NotificationManager.IMPORTANCE_HIGH);
			notificationManager.createNotificationChannel(channel);
		}
		// The id rule is the same as in showNotification: the pushid's hashCode, or 1000 when
		// there is no pushid.
		notificationManager.notify(id != null ? id.hashCode() : 1000 /* ID of notification */, builder.build());
	}
}
