/*
 * Turns geofence entry events into either an in-app screen or a notification.
 * GeofenceBroadcastReceiver passes the system intent to enqueueGeofenceEvent, and onHandleWork
 * later parses it and acts only on entering. It classifies the first triggering geofence by
 * request ID: listed IDs map to an area name and code, and any other ID is looked up as a
 * take-trip record. When the app is in the foreground, MainActivity is started directly with
 * "take", "welcome" or "goodbye" extras; otherwise one of the two notification builders posts a
 * notification that opens Intro with the same extras. Welcome or goodbye is chosen by whether the
 * stored on-trip sequence is -1.
 */
package com.calvirio.eng.geo;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.calvirio.eng.Network.Response.dao.TakeTripDao;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Intro;
import com.calvirio.eng.Ui.MainActivity;
import com.calvirio.eng.Utils.database.DateValidator;
import com.calvirio.eng.Utils.database.TakeTripRepository;
import com.calvirio.eng.Utils.ForegroundState;
import com.calvirio.eng.Utils.WeatherUtils;
import app.support.AppPreferences;
import com.calvirio.eng.Utils.DateUtils;
import com.calvirio.eng.Utils.DeviceUtils;
import com.calvirio.eng.Utils.Logger;
import com.calvirio.eng.VisitKoreaApplication;

import java.util.List;

public class GeofenceTransitionsJobIntentService extends JobIntentService
{
    public static void enqueueGeofenceEvent(Context context, Intent intent)
    {
        // JobIntentService needs the same job ID for all work enqueued to this class, and it hands
        // each intent to onHandleWork one at a time.
        enqueueWork(context, GeofenceTransitionsJobIntentService.class, 573, intent);
    }

    /**
     * Posts a notification with the whole message as expandable big text and also as the collapsed
     * text, plus a large launcher icon; tapping it launches the given intent.
     */
    private void showBigTextNotification(String bigTextStr, Intent intent)
    {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        boolean isDarkMode = false;
        // Masks uiMode to its night bits; only UI_MODE_NIGHT_YES counts as dark and gives a white
        // accent, while NO and UNDEFINED give black.
        int currentNightMode = VisitKoreaApplication.getInstance().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        switch (currentNightMode) {
            case Configuration.UI_MODE_NIGHT_NO:
                isDarkMode = false;
                break;
            case Configuration.UI_MODE_NIGHT_YES:
                isDarkMode = true;
                break;
            case Configuration.UI_MODE_NIGHT_UNDEFINED:
                isDarkMode = false;
                break;
        }

        int accentColor = isDarkMode ? Color.WHITE : Color.BLACK;

        // Channels exist only from API 26; creating "vkg_01" on every call keeps an existing
        // channel and may only refresh its name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = getString(R.string.app_visitkorea);
            NotificationChannel notificationChannel = new NotificationChannel("vkg_01", channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }


        // The back stack holds the parent activities declared for MainActivity, followed by the
        // target intent.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(intent);
        // Request code 0 with FLAG_UPDATE_CURRENT means a later notification with a matching
        // intent reuses this PendingIntent with its extras replaced; FLAG_IMMUTABLE keeps other
        // apps from altering it.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                );

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "vkg_01");
        builder.setSmallIcon(R.drawable.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(bigTextStr))
                .setContentText(bigTextStr)
                .setColor(accentColor)
                .setContentIntent(resultPendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("vkg_01");
        }
        builder.setAutoCancel(true);
        // The fixed ID 0, shared with showTitledNotification, makes each new notification replace
        // the one currently shown.
        notificationManager.notify(0, builder.build());
    }

    /**
     * Uses the same channel, accent color and tap handling as showBigTextNotification, but shows a
     * separate title and content line, with no large icon or expandable style.
     */
    private void showTitledNotification(String title, String content, Intent intent)
    {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        boolean isDarkMode = false;
        int currentNightMode = VisitKoreaApplication.getInstance().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        switch (currentNightMode) {
            case Configuration.UI_MODE_NIGHT_NO:
                isDarkMode = false;
                break;
            case Configuration.UI_MODE_NIGHT_YES:
                isDarkMode = true;
                break;
            case Configuration.UI_MODE_NIGHT_UNDEFINED:
                isDarkMode = false;
                break;
        }

        int accentColor = isDarkMode ? Color.WHITE : Color.BLACK;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = getString(R.string.app_visitkorea);
            NotificationChannel notificationChannel = new NotificationChannel("vkg_01", channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }


        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(intent);
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                );

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "vkg_01");
        builder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(content)
                .setColor(accentColor)
                .setContentIntent(resultPendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("vkg_01");
        }
        builder.setAutoCancel(true);
        // Also ID 0, so welcome, goodbye and take-trip notifications all replace one another.
        notificationManager.notify(0, builder.build());
    }

    @Override
    protected void onHandleWork(Intent intent) {
        try {
            Logger.d("TEST_LOG", "GeofencingEvent");
            // fromIntent reads the location-services extras from the broadcast; the whole method
            // sits inside a catch-all, so any exception ends handling with no screen and no
            // notification.
            GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
            if (geofencingEvent.hasError()) { // event에 error가 있으면 error 메시지 출력 후 return
                Logger.e("GeofenceTransitionsIS",
                        "GeofencingErrorCode : " + geofencingEvent.getErrorCode());
                return;
            }
            // geofence에 접근 확인 되었을때
            if (geofencingEvent.getGeofenceTransition() == Geofence.GEOFENCE_TRANSITION_ENTER) {
                List<Geofence> triggeredGeofences = geofencingEvent.getTriggeringGeofences();
                String areaName = "";
                String areaCode = "";
                TakeTripDao takeTripDao = null;

                // Only the first triggering geofence is considered; with an empty list, areaName
                // and areaCode stay "", which takes the welcome/goodbye path with an empty area
                // code.
                if (!triggeredGeofences.isEmpty()) {
                    // areaCode를 통해 지역 구분하여 Geofence id에 대해 구분
                    switch (triggeredGeofences.get(0).getRequestId()) {
                        case "8200952":
                            areaName = "Seoul";
                            areaCode = "1";
                            break;
                        // Two request IDs both map to Incheon with code "2".
                        case "8200951":
                        case "8200959":
                            areaName = "Incheon";
                            areaCode = "2";
                            break;
                        case "8200956":
                            areaName = "Daegu";
                            areaCode = "4";
                            break;
                        case "8200954":
                            areaName = "Busan";
                            areaCode = "6";
                            break;
                        case "8200957":
                            areaName = "Gangwon-do";
                            areaCode = "32";
                            break;
                        case "8200955":
                            areaName = "Chungcheongbuk-do";
                            areaCode = "35";
                            break;
                        case "8200958":
                            areaName = "Gyeongsangnam-do";
                            areaCode = "38";
                            break;
                        case "8200953":
                            areaName = "Jeju-do";
                            areaCode = "39";
                            break;

                        // take_trip의 경우 db에서 참조 후 finish
                        default:
                            // Any unlisted ID is treated as a take-trip record ID; findById may
                            // give null, which both later branches check.
                            areaName = "take";
                            takeTripDao = TakeTripRepository.getInstance(this).findById(triggeredGeofences.get(0).getRequestId());
                            break;
                    }
                }

                // Foreground decisions start MainActivity at once; background ones post a
                // notification instead.
                if (ForegroundState.getInstance().isForeground()) {
                    Intent foreGroundIntent = new Intent(this, MainActivity.class);
                    // take_trip에 대한 notification 추가된 경우 처리 (데이터 넘기기까지)
                    if ("take".equals(areaName)) {
                        // Nothing happens for a missing record, a checked-out one (checkout 1), or
                        // when take-trip is disabled in preferences.
                        if (takeTripDao == null || takeTripDao.checkout == 1) {
                            return;
                        }
                        if (!AppPreferences.getInstance().isTakeTripEnabled())
                        {
                            return;
                        }
                        Logger.d("TEST_LOG", "Geofence TakeTrip : "
                                + triggeredGeofences.get(0).getRequestId()
                                + "   Date : " + takeTripDao.date);
                        foreGroundIntent.putExtra("take", true);
                        foreGroundIntent.putExtra("take_value", takeTripDao);
                    } else {
                        // In the foreground, welcome and goodbye are skipped when DateValidator
                        // already holds today's date; the background path does not make this
                        // check.
                        if (DateValidator.getInstance(getApplicationContext()).exists(DateUtils.getToday())) {
                            return;
                        }
                        // -1 selects welcome with the area code; any other value selects goodbye
                        // and adds the sequence as a string, e.g. 12 becomes "12".
                        if (AppPreferences.getInstance().getOnTripSeq()==-1) { // onTripSeq 존재하지 않음
                            foreGroundIntent.putExtra("welcome", true);
                            foreGroundIntent.putExtra("areaCode", areaCode);
                        } else if (AppPreferences.getInstance().getOnTripSeq() != -1){
                            foreGroundIntent.putExtra("goodbye", true);
                            foreGroundIntent.putExtra("areaCode", areaCode);
                            foreGroundIntent.putExtra("onTripSeq", String.valueOf(AppPreferences.getInstance().getOnTripSeq()));
                        }
                    }

                    // An existing MainActivity on top is reused and receives the intent in
                    // onNewIntent, and any activities above it are cleared. A service starts a
                    // screen only with NEW_TASK.
                    foreGroundIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(foreGroundIntent);
                }

                else {
                    Context context = this;
                    try
                    {
                        // Notification text is built from a context switched to the user's chosen
                        // language; if that throws, the application instance is tried, and if both
                        // fail the service itself supplies the strings.
                        context = DeviceUtils.applyLanguage(this, AppPreferences.getInstance().getLanguage());
                    }
                    catch (Exception ex)
                    {
                        try {
                            context = DeviceUtils.applyLanguage(VisitKoreaApplication.getInstance(), AppPreferences.getInstance().getLanguage());
                        }
                        catch (Exception ex2)
                        {

                        }
                    }

                    // take_trip에 대한 notification 추가된 경우 처리 (데이터 넘기기까지)
                    if ("take".equals(areaName)) {
                        // Checked-out entries post nothing, and nothing is posted while take-trip
                        // is disabled in preferences.
                        if (takeTripDao != null && AppPreferences.getInstance().isTakeTripEnabled()) {
                            if (takeTripDao.checkout == 1) {

                            } else {
                                Intent resultIntent = new Intent(this, Intro.class);
                                resultIntent.putExtra("take", true);
                                resultIntent.putExtra("take_value", takeTripDao);
                                // The template is filled with the area name looked up from the
                                // record's own areaCode, uppercased, followed by the record's
                                // title.
                                showBigTextNotification(
                                        String.format(context.getString(R.string.notification_take_trip),
                                                WeatherUtils.getAreaName(context, takeTripDao.areaCode).toUpperCase(),
                                                takeTripDao.title),
                                        resultIntent);
                            }
                        }
                    } else {
                        // Unlike the foreground path, a welcome notification also needs a stored
                        // user ID; without one, and with no sequence, nothing is posted.
                        if (AppPreferences.getInstance().getOnTripSeq()==-1&&!TextUtils.isEmpty(AppPreferences.getInstance().getUserId())){

                            String title;
                            // An empty user name still formats the template, passing "" for the
                            // placeholder.
                            if (!TextUtils.isEmpty(AppPreferences.getInstance().getUserName())) {
                                title = String.format(context.getString(R.string.notification_welcome),  AppPreferences.getInstance().getUserName());
                            } else {
                                title = String.format(context.getString(R.string.notification_welcome), "");
                            }
                            Intent resultIntent = new Intent(this, Intro.class);
                            resultIntent.putExtra("welcome", true);
                            resultIntent.putExtra("areaCode", areaCode);
                            showBigTextNotification(title, resultIntent);
                        } else if (AppPreferences.getInstance().getOnTripSeq() != -1) {
                            String titleStr;
                            String contentStr;
                            if (!TextUtils.isEmpty(AppPreferences.getInstance().getUserName())) {
                                titleStr = String.format(context.getString(R.string.notification_goodbye_title), AppPreferences.getInstance().getUserName());
                                contentStr = context.getString(R.string.notification_goodbye_content);
                            } else {
                                titleStr = String.format(context.getString(R.string.notification_goodbye_title), "");
                                contentStr = context.getString(R.string.notification_goodbye_content);
                            }

                            Intent resultIntent = new Intent(this, Intro.class);
                            resultIntent.putExtra("goodbye", true);
                            resultIntent.putExtra("areaCode", areaCode);
                            // Passes the sequence as text, matching the foreground extra, so the
                            // receiving screen reads the same type either way.
                            resultIntent.putExtra("onTripSeq", String.valueOf(AppPreferences.getInstance().getOnTripSeq()));
                            showTitledNotification(titleStr, contentStr, resultIntent);
                        }
                    }
                }
            }
        } catch (Exception ex)
        {

        }
    }
}
