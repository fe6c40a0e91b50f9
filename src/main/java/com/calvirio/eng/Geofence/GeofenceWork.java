/*
 * Background worker that turns a geofence enter or dwell event into a check-in or check-out
 * notification, limited by a 24-hour gate, plus an upload of the device's current location.
 * startWork hands a SettableFuture to handleGeofenceEvent, and the branch that ends the run
 * completes it: synchronously, or later through requestLocation, uploadLocation and
 * LocationUploadCallback. State shared across runs lives in AppPreferences: the last check-in
 * timestamp, the checked-in flag and the request id of the last geofence notified. Errors go
 * through completeWithRetryOrFailure, which stops retrying after three attempts.
 */
package com.calvirio.eng.Geofence;

import com.google.android.gms.tasks.CancellationTokenSource;

import com.google.common.util.concurrent.ListenableFuture;
import androidx.work.impl.utils.futures.SettableFuture;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import geofence.GeofenceSite;
import geofence.GeofenceSites;

import com.calvirio.eng.Ui.Splash.Splash;
import com.calvirio.eng.Ui.Content.WebActivity;
import com.calvirio.eng.VisitKoreaApplication;

import com.calvirio.eng.api.service.ApiClient;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.support.AppPreferences;
import app.support.AppUtils;
import app.support.InstallationId;

import res.DrawableRes;
import res.StringRes;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class GeofenceWork extends ListenableWorker
{
    /**
     * Created once per worker instance; requestLocation uses it for a single current-location fix.
     */
    public final FusedLocationProviderClient locationClient;

    public GeofenceWork(@NonNull Context context, @NonNull WorkerParameters params)
    {
        super(context, params);

        locationClient = LocationServices.getFusedLocationProviderClient(context);
    }

    /**
     * Returns a future that stays pending until handleGeofenceEvent or one of its async callbacks
     * sets it; WorkManager treats the work as running until then.
     */
    @NonNull
    @Override
    public ListenableFuture<Result> startWork()
    {
        SettableFuture<Result> future = SettableFuture.create();
        handleGeofenceEvent(future);

        return future;
    }

    public final void handleGeofenceEvent(SettableFuture<Result> future)
    {
        // The default -1 matches no Geofence transition constant, so missing input falls through
        // to success.
        int transitionType = getInputData().getInt("geofenceTransition", -1);
        String mRequestId = getInputData().getString("requestId");
        // True when this geofence is the one showNotification last recorded; such a repeat event
        // only uploads location and posts no new notification.
        boolean isGeofenceNoti = mRequestId.equalsIgnoreCase(AppPreferences.getInstance().getGeofenceNotiId());

        try
        {
            // Exit transitions and an empty request id skip straight to success without touching
            // preferences.
            if ((transitionType == Geofence.GEOFENCE_TRANSITION_ENTER || transitionType == Geofence.GEOFENCE_TRANSITION_DWELL) && !mRequestId.isEmpty())
            {
                if (isGeofenceNoti)
                {
                    requestLocation(future);
                    return;
                }

                // The site's code is only read on the check-in branch below.
                GeofenceSite site = GeofenceSites.geofenceSites.get(mRequestId);

                // Proceeds only when more than 24 hours have passed since the stored check-in
                // time. Example: stored time T, an event at T plus 23 hours fails the test and the
                // run ends in success; at T plus 25 hours it passes.
                if (AppPreferences.getInstance().getCheckInDate() + TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS) < System.currentTimeMillis())
                {
                    // Written before the notification is built, so a retry caused by a later
                    // exception fails the gate above and ends in success.
                    AppPreferences.getInstance().setCheckInDate(System.currentTimeMillis());

                    Context context;
                    // Builds a context in the saved app locale for the message strings, first from
                    // the application context and then from the application singleton.
                    try
                    {
                        context = AppUtils.setLocale(getApplicationContext(), AppPreferences.getInstance().getLocale());
                    } catch (Exception e)
                    {
                        try
                        {
                            context = AppUtils.setLocale(VisitKoreaApplication.getInstance(), AppPreferences.getInstance().getLocale());
                        } catch (Exception e2)
                        {
                            // 예외 대비 context 기본값으로 Android OS Locale 적용
                            context = getApplicationContext();
                        }
                    }

                    // Tapping the notification opens Splash with a type extra of out or in; the
                    // CODE extra is attached only on check-in.
                    final Intent intent = new Intent(getApplicationContext(), Splash.class);
                    String message;
                    // Branches on isCheckedIn: when true, the check-out message is used and
                    // setCheckInEnabled gets false; otherwise the check-in message is used and it
                    // gets true.
                    if (AppPreferences.getInstance().isCheckedIn())
                    {
                        intent.putExtra("type", "out");
                        message = context.getString(StringRes.geofence_noti_checkout);

                        AppPreferences.getInstance().setCheckInEnabled(false);
                    } else
                    {
                        intent.putExtra("type", "in");
                        intent.putExtra("CODE", site.code);
                        message = context.getString(StringRes.geofence_noti_checkin);

                        AppPreferences.getInstance().setCheckInEnabled(true);
                    }

                    // The notification is posted first; the location request then takes over
                    // completing the future, so this branch returns without setting it.
                    showNotification(message, intent, mRequestId);
                    requestLocation(future);

                    return;
                }
            }

            // Reached for non-entry transitions, empty ids and events inside the 24-hour gate.
            future.set(Result.success());
        } catch (Exception e)
        {
            // Any exception thrown above, including from preference or resource calls, ends in a
            // retry, or in failure once the attempt limit is reached.
            completeWithRetryOrFailure(future);
        }
    }

    /**
     * Posts a high-priority notification whose tap launches deepLinkIntent on top of a WebActivity
     * parent stack, then records mRequestId so handleGeofenceEvent recognises the next event for
     * the same geofence.
     */
    public final void showNotification(String message, Intent deepLinkIntent, String mRequestId)
    {
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        Configuration configuration = VisitKoreaApplication.getInstance().getResources().getConfiguration();
        int accentColor = Color.BLACK;
        // Follows night mode from the application's configuration: white in dark mode, black
        // otherwise, including when the mode is undefined.
        switch (configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK)
        {
            case Configuration.UI_MODE_NIGHT_UNDEFINED:
            case Configuration.UI_MODE_NIGHT_NO:
                accentColor = Color.BLACK;
                break;
            case Configuration.UI_MODE_NIGHT_YES:
                accentColor = Color.WHITE;
                break;
        }

        String channelId = getApplicationContext().getString(StringRes.default_notification_channel_id);

        // Channels exist only from API 26; creating a channel whose id already exists does not add
        // a second one, so this runs on every notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationChannel mChannel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(mChannel);
        }

        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(getApplicationContext());
        taskStackBuilder.addParentStack(WebActivity.class);
        taskStackBuilder.addNextIntent(deepLinkIntent);
        // With request code 0 and FLAG_UPDATE_CURRENT, the system reuses one PendingIntent for
        // this Splash stack and overwrites its extras with the latest ones.
        PendingIntent pendingIntent = taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder noti = new NotificationCompat.Builder(getApplicationContext(), channelId)
                .setSmallIcon(DrawableRes.fcm_small_icon)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setColor(accentColor)
                .setContentIntent(pendingIntent);

        // Below API 26 there is no channel importance, so priority is set on the notification
        // itself.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
        {
            noti.setPriority(Notification.PRIORITY_HIGH);
        }

        // The id is the current time in whole seconds, so notifications posted in different
        // seconds stack rather than replace each other. Example: 5,000,999 ms gives id 5,000.
        notificationManager.notify((int) (new Date().getTime() / 1000), noti.build());

        // Reached only if notify did not throw; handleGeofenceEvent compares incoming ids against
        // this value.
        AppPreferences.getInstance().setGeofenceNotiId(mRequestId);
    }

    /**
     * Asks for one high-accuracy fix and completes the future through uploadLocation on success or
     * retryOnError on failure; without fine-location permission the work fails with no retry.
     */
    public final void requestLocation(SettableFuture<Result> future)
    {
        if (!hasLocationPermission(getApplicationContext()))
        {
            future.set(Result.failure());
            return;
        }

        try
        {
            CancellationTokenSource cancellation = new CancellationTokenSource();
            locationClient.getCurrentLocation(LocationRequest.PRIORITY_HIGH_ACCURACY, cancellation.getToken())
                    .addOnSuccessListener(location -> uploadLocation(future, location))
                    .addOnFailureListener(e -> retryOnError(future, e));
        } catch (SecurityException e)
        {
            // Reached if permission is revoked between the check above and the call; the work ends
            // without retry.
            future.set(Result.failure());
        }
    }

    /**
     * Checks only ACCESS_FINE_LOCATION, so coarse permission alone counts as missing.
     */
    public final boolean hasLocationPermission(Context context)
    {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Sends the coordinates with the push token and installation id, and leaves completion of the
     * future to LocationUploadCallback.
     */
    public final void uploadLocation(SettableFuture<Result> future, Location location)
    {
        // A null location from the provider is retried up to the attempt limit instead of being
        // uploaded.
        if (location == null)
        {
            completeWithRetryOrFailure(future);
            return;
        }

        Map<String, String> params = new LinkedHashMap<>();
        // Locale.US keeps a dot as the decimal separator whatever the device locale; for example,
        // latitude 37.5665 becomes 37.566500.
        String lat = String.format(Locale.US, "%.6f", location.getLatitude());
        String lot = String.format(Locale.US, "%.6f", location.getLongitude());
        params.put("lat", lat);
        params.put("lot", lot);
        params.put("deviceType", "1");
        params.put("push_token", AppPreferences.getInstance().getPushToken());
        params.put("device_id", InstallationId.getInstallationId(getApplicationContext()));

        // The call is asynchronous, so the future stays pending until the callback runs.
        ApiClient.getService().uploadGeofenceLocation(params)
                .enqueue(new LocationUploadCallback(this, future));
    }

    /**
     * getRunAttemptCount starts at 0, so the first three runs (counts 0 to 2) ask for retry and a
     * failure on the fourth run (count 3) is final.
     */
    public final void completeWithRetryOrFailure(SettableFuture<Result> future)
    {
        if (getRunAttemptCount() >= 3)
        {
            future.set(Result.failure());
        } else
        {
            future.set(Result.retry());
        }
    }

    /**
     * Static bridge that lets LocationUploadCallback apply the same attempt limit.
     */
    public static void reportFailure(GeofenceWork work, SettableFuture<Result> future)
    {
        work.completeWithRetryOrFailure(future);
    }

    /**
     * Unlike completeWithRetryOrFailure, this returns retry whatever the attempt count.
     */
    public static void retryOnError(SettableFuture<Result> future, Exception e)
    {
        future.set(Result.retry());
    }
}
