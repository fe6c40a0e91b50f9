/*
 * Posts a fixed, local "recommended content" notification through a JobIntentService queue.
 * startPushService builds an Intent aimed at Intro with a boolean extra and enqueues it as job
 * 574. onHandleWork hands that same Intent to showNotification, which wraps it in a PendingIntent
 * so Intro opens with the extra only when the user taps. The accent colour follows the system
 * night mode, and on Android O and later the channel is registered before notify is called.
 */
package com.calvirio.eng.ContentEvent;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Intro;
import com.calvirio.eng.VisitKoreaApplication;

public class CustomizedContentEventService extends JobIntentService {

    /**
     * The Intent is never started here; it travels through the job queue and becomes the
     * notification's tap target. JobIntentService requires the same job id (574) for every enqueue
     * of one service class.
     */
    public static void startPushService(Context context) {
        Intent i = new Intent(context, Intro.class);
        i.putExtra("VK_CUSTOMIZED_CONTENT_EVENT_PUSH", true);
        JobIntentService.enqueueWork(context, CustomizedContentEventService.class, 574, i);
    }

    private void showNotification(Intent pushData) {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        //push icon color
        int iconColor = Color.BLACK;
        // Masking uiMode keeps only the night bits. For example, night mode on gives a white
        // accent, while night off or an undefined mode gives black.
        int modes = VisitKoreaApplication.getInstance().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        switch (modes) {
            case Configuration.UI_MODE_NIGHT_YES:
                iconColor = Color.WHITE;
                break;
            case Configuration.UI_MODE_NIGHT_NO:
                iconColor = Color.BLACK;
                break;
            default:
                iconColor = Color.BLACK;
        }

        // Channels are mandatory from API 26. Creating a channel whose id already exists does not
        // add a second channel, so running this on every notification is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id "customized_content_push" must match the builder below.
            String channelName = getString(R.string.app_visitkorea);
            NotificationChannel notificationChannel = new NotificationChannel("customized_content_push", channelName, NotificationManager.IMPORTANCE_DEFAULT);
            nm.createNotificationChannel(notificationChannel);
        }

        // The two string resources are joined by a newline. BigTextStyle shows both lines when the
        // notification is expanded, and setContentText supplies the collapsed text.
        String message = "";
        message += getString(R.string.are_you_enjoyuing) + "\n";
        message += getString(R.string.recommend_push_msg);
        // Request code 0 with FLAG_UPDATE_CURRENT lets a later, equal Intent replace the extras of
        // the existing PendingIntent instead of making a new one. FLAG_IMMUTABLE is required on
        // API 31 and later.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, pushData, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "customized_content_push")
                .setSmallIcon(R.drawable.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message)
                .setColor(iconColor)
                .setContentIntent(pendingIntent);

        // The builder already received this channel id in its constructor; this call sets the same
        // id again on O and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder.setChannelId("customized_content_push");
        }

        notificationBuilder.setAutoCancel(true);
        // Reusing id 574 replaces any earlier notification from this service instead of stacking a
        // new one.
        nm.notify(574, notificationBuilder.build());
    }

    /**
     * onHandleWork runs on the service's background worker, once for each enqueued Intent.
     */
    @SuppressLint("MissingPermission")
    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        showNotification(intent);
    }
}
