/*
 * Foreground service that keeps continuous location tracking alive. Each start posts a
 * low-importance notification on "location_channel" and promotes the service to foreground. It
 * starts LocationTracker's continuous tracking only on the first start, guarded by the static
 * running flag. Destroying the service removes the location updates and clears the flag, so a
 * later start tracks again.
 */
package com.calvirio.eng.Utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.calvirio.eng.R;

import app.support.LogBuffer;

public class LocationTrackingService extends Service {


    public static boolean running = false;

    /**
     * Channels exist only on Android 8 and later; recreating a channel with the same id does not
     * duplicate it, so this can run on every start.
     */
    public final void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    "location_channel",
                    "위치 추적",
                    NotificationManager.IMPORTANCE_LOW
            );
            channel.setDescription("위치 추적 알림 채널입니다.");
            channel.setShowBadge(false);

            NotificationManager manager = getSystemService(NotificationManager.class);
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service; binding returns no interface.
        return null;
    }
    @Override
    public void onCreate() {
        super.onCreate();
    }
    @Override
    public void onDestroy() {

        super.onDestroy();
        // 서비스 종료 시 위치 업데이트 중단
            LocationTracker.getInstance().removeLocationUpdates();
        running = false;
        LogBuffer.getInstance().append("LocationService onDestory!");

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        createNotificationChannel();
        Notification notification = new NotificationCompat.Builder(this, "location_channel")
                .setContentTitle(getString(R.string.location_service_notification_title))
                .setContentText(getString(R.string.location_service_notification_msg))
                .setSmallIcon(R.drawable.push_icon)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_NONE)
                .build();

        // Runs on every start command before the running check, so each startForegroundService
        // call is followed by startForeground.
        startForeground(1, notification);

        // Repeated starts keep the existing tracking instead of registering a second callback.
        if(running==true){return START_STICKY;}
        running = true;
        LocationTracker.getInstance().startContinuousTracking(this);
        LogBuffer.getInstance().append("LocationService onStartCommand!");
        // START_STICKY asks the system to recreate the service after it is killed; if the process
        // itself died, running starts false again and tracking restarts.
        return START_STICKY;
    }
}
