/*
 * Receives Firebase Cloud Messaging events. onMessageReceived drops every message when the stored
 * push setting is "N"; otherwise it turns a non-empty data payload into a notification. That
 * notification opens MainActivity if the app's process is in the foreground, or Intro in a fresh
 * task if not. onNewToken saves the new token in AppPreferences and posts it with the device id
 * and language to the server through EventApiService, ignoring the response.
 */
package com.calvirio.eng.FCM;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Intro;
import com.calvirio.eng.Ui.MainActivity;
import app.support.AppPreferences;
import com.calvirio.eng.Utils.DeviceIdUtils;
import com.calvirio.eng.api.RequestHelper;
import com.calvirio.eng.api.service.EventApiService;

import okhttp3.ResponseBody;

import java.util.LinkedHashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * FCM 수신 클래스
 * 이 서비스에서 FCM의 토큰을 받으면 서버로 통신을 한다.
 */

public class FcmService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only the exact string "N" blocks pushes; any other value, including null, lets the
        // message through.
        String isPush = AppPreferences.getInstance().getPushEnabled();
        if("N".equals(isPush)) return;

        // Data 타입의 메세지를 노티피케이션 메세지 창에 띄운다.
        if (remoteMessage.getData().size() > 0) {
            // Messages with an empty data map produce no notification.
            showPushNotification(remoteMessage.getData());
        }
    }

    /**
     * 새 푸시 토큰을 서버에 등록한다.
     */
    @Override
    public void onNewToken(String token) {
        registerPushToken(token);
    }

    private void showPushNotification(Map<String, String> data) {
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        String msg_type = data.get("message");
        // Map.get returns null for absent keys, and these nulls flow into the title, text and
        // Intent extras unchanged.
        String title = data.get("title");
        String message = data.get("body");
        String type = data.get("type");
        String contentId = data.get("content_id");
        String contentTypeId = data.get("content_type");

        //task가 실행중 state
        boolean runningState = false;
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // The process name is matched with contains, so a process such as "<package>:sub" also
        // counts as the app being in the foreground.
        for (ActivityManager.RunningAppProcessInfo process : activityManager.getRunningAppProcesses()) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && process.processName.contains(getPackageName())) {
                runningState = true;
                break;
            }
        }

        Intent intent;
        // Foreground case: CLEAR_TOP brings an existing MainActivity forward and removes
        // activities above it. Background case: NEW_TASK with CLEAR_TASK starts Intro in a newly
        // cleared task.
        if (runningState) {
            intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent = new Intent(this, Intro.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        // The payload key "content_type" is passed on under the extra name "content_type_id";
        // receivers must read it under that name.
        intent.putExtra("push", true);
        intent.putExtra("type", type);
        intent.putExtra("content_id", contentId);
        intent.putExtra("content_type_id", contentTypeId);

        // FLAG_ONE_SHOT lets the PendingIntent fire only once. Request code 0 with
        // FLAG_UPDATE_CURRENT makes the newest push's extras overwrite those of an earlier pending
        // tap target.
        PendingIntent pendingIntent = PendingIntent.getActivity(this /* Context */, 0 /* Request code */, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The channel id is the app-name string resource, and the same value is used when the
        // channel is created below.
        String channelId = getString(R.string.app_visitkorea);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(alarmSound)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel's user-visible name is this fixed English text.
            NotificationChannel channel = new NotificationChannel(channelId, "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // The fixed id 0 makes each push replace the previous one instead of adding another
        // notification.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    /**
     * The parameters go in a LinkedHashMap, so they keep insertion order before
     * RequestHelper.prepareParams processes them. The token is saved locally before the request is
     * sent, so it is stored even if registration fails.
     */
    private void registerPushToken(String pushToken) {
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        param.put("device_id", DeviceIdUtils.getDeviceId(getApplicationContext()));
        param.put("os_type", "android");
        param.put("push_token", pushToken);
        param.put("enabled", "Y");
        param.put("lang", getApplicationContext().getString(R.string.language));
        RequestHelper.prepareParams(this, param);
        AppPreferences.getInstance().setPushToken(pushToken);
        Call<ResponseBody> deviceRegisterCall = EventApiService.getInstance().registerDevice(param);
        // Both callbacks are empty, so a failed registration is neither retried nor reported.
        deviceRegisterCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });

    }
}
