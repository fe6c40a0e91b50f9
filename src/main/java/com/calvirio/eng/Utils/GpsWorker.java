/*
 * Periodic WorkManager job that samples the device location once per run and stores it in
 * preferences. It publishes the fix through LocationNotifier and, for fixes geocoded to KR, also
 * writes a record to LocationDatabase. doWork only registers a fused-location callback on the main
 * looper and arms a timeout, then returns success; the callback and timeoutHandler finish the work
 * later. The callback and the timeout share locationClient and locationCallback. A usable fix
 * removes the updates and cancels the timeout message; the timeout removes the updates and
 * publishes fixed default coordinates instead. Each run also checks whether the once-a-day
 * customized-content push is due.
 */
package com.calvirio.eng.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.calvirio.eng.ContentEvent.CustomizedContentEventService;
import com.calvirio.eng.Network.Response.dao.LocationDao;
import com.calvirio.eng.Utils.database.LocationDatabase;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import app.support.AppPreferences;

public class GpsWorker extends Worker {

    private long updateIntervalMs = 10000;     // 위치가 Update 되는 주기
    private long fastestIntervalMs = 2000;    // 위치 획득후 업데이트되는 주기
    /**
     * Delay before timeoutHandler gives up waiting for a real fix; requestLocation arms it each
     * time it runs.
     */
    private long timeoutMs = 15000;    // 기본 위치전송 위한 타임아웃 시간
    private LocationRequest locationRequest;
    private FusedLocationProviderClient locationClient;
    private LocationCallback locationCallback;

    /**
     * Pattern is year-month-day plus 24-hour time. It is used only inside the location callback,
     * which runs on the main looper.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private Context appContext;

    /** The unique name of the sampler's periodic work. */
    public static final String WORK_NAME = "GpsWorker";

    /**
     * Runs the sampler every 15 minutes (WorkManager's shortest period) while the location setting
     * is on; a schedule already in place is kept.
     */
    public static void schedule(Context context) {
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(WORK_NAME, ExistingPeriodicWorkPolicy.KEEP,
                new PeriodicWorkRequest.Builder(GpsWorker.class, 15, TimeUnit.MINUTES).build());
    }

    /** Stops the sampler when the location setting goes off. */
    public static void cancel(Context context) {
        WorkManager.getInstance(context).cancelUniqueWork(WORK_NAME);
    }

    public GpsWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.appContext = context;
    }

    /**
     * Runs only when the stored country code is KR, AddressUtils reports enabled, and the current
     * time is past the stored next-push time. The hour window 14–15 covers 14:00 to 15:59. A run
     * at 14:30 stores tomorrow 14:00:00 as the next allowed time, so every later run today fails
     * the comparison. In the foreground the push is a local broadcast sent 5 s later on the main
     * thread; otherwise CustomizedContentEventService is started.
     */
    private void scheduleCustomizedPush() {
        if ("KR".equals(AppPreferences.getInstance().getCountryCode())) {
            if (AddressUtils.getInstance().isEnabled(appContext)) {
                Calendar calendar = Calendar.getInstance(Locale.KOREA);
                long lastPushTime = AppPreferences.getInstance().getCustomizedPushTime();
                if (calendar.getTimeInMillis() > lastPushTime) {
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    if (hour >= 14 && hour <= 15) {
                        calendar.add(Calendar.DATE, 1);
                        calendar.set(Calendar.HOUR_OF_DAY, 14);
                        calendar.set(Calendar.MINUTE, 0);
                        calendar.set(Calendar.SECOND, 0);
                        AppPreferences.getInstance().setCustomizedPushTime(calendar.getTimeInMillis());
                        if (ForegroundState.getInstance().isForeground(appContext)) {
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(this::sendCustomizedPushBroadcast, 5000);
                        } else {
                            CustomizedContentEventService.startPushService(appContext);
                        }
                    }
                }
            }
        }
    }

    /**
     * Delivered only to receivers registered with LocalBroadcastManager in this process for the
     * VK_CUSTOMIZED_CONTENT_EVENT_PUSH action.
     */
    private void sendCustomizedPushBroadcast() {
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent("VK_CUSTOMIZED_CONTENT_EVENT_PUSH"));
    }

    @NonNull
    @Override
    public Result doWork() {
        // The location result arrives after doWork has returned. scheduleCustomizedPush therefore
        // reads whatever country code an earlier callback stored, which may not yet reflect this
        // run.
        requestLocation();
        scheduleCustomizedPush();
        return Result.success();
    }

    /**
     * Lint's permission check is silenced here. The app must already hold a location permission,
     * since requestLocationUpdates needs one.
     */
    @SuppressLint("MissingPermission")
    public void requestLocation() {
        locationClient = LocationServices.getFusedLocationProviderClient(getApplicationContext());

        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        locationRequest.setInterval(updateIntervalMs); // 업데이트 주기 설정
        locationRequest.setFastestInterval(fastestIntervalMs); // 가장 빠른 업데이트 주기 설정

        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                Logger.debug("TEST_LOG", "Worker 15Min Location");
                if (locationResult == null) {
                    Logger.debug("TEST_LOG", "Worker 15Min Location result not return1");
                    return;
                }

                if (locationResult.getLocations().size() > 0) {
                    // Only the last entry of the batch is used; any earlier entries in the same
                    // result are dropped.
                    Location location = locationResult.getLocations().get(locationResult.getLocations().size() - 1);
                    if (location != null) {
                        AppPreferences.getInstance().setLongitude(location.getLongitude());
                        AppPreferences.getInstance().setLatitude(location.getLatitude());
                        LocationNotifier.getInstance().notifyLocation(location);

                        try {
                            // getFromLocation runs synchronously on the main looper and can throw
                            // IOException. That path skips the database insert but still reaches
                            // the cleanup after the try block.
                            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.KOREA);
                            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                            if (addresses != null && !addresses.isEmpty()) {
                                Address address = addresses.get(0);
                                // Stored for every geocoded fix, not only KR ones, and later read
                                // by scheduleCustomizedPush.
                                AppPreferences.getInstance().setCountryCode(address.getCountryCode());
                                if ("KR".equalsIgnoreCase(address.getCountryCode())) {

                                    Logger.debug("TEST_LOG", String.format("lastLocations      lat : %s ----------    lon : %s", location.getLatitude(), location.getLongitude()));
                                    LocationDao dao = new LocationDao();
                                    // cx holds the latitude and cy the longitude, both as decimal
                                    // strings; time is the epoch milliseconds and date the
                                    // formatted form of the same moment.
                                    dao.cx = String.valueOf(location.getLatitude());
                                    dao.cy = String.valueOf(location.getLongitude());
                                    dao.time = String.valueOf(System.currentTimeMillis());

                                    Date currentTime = new Date(System.currentTimeMillis());
                                    dao.date = dateFormat.format(currentTime);

                                    String addressStr = address.getAddressLine(0);
                                    // stateId comes from the first name in WeatherUtils.stateNames
                                    // that occurs in the first address line. If no name matches,
                                    // or getStateId yields null or empty, it falls back to "1".
                                    for (String str : WeatherUtils.stateNames) {
                                        if (addressStr.contains(str)) {
                                            dao.stateId = WeatherUtils.getStateId(str);
                                            break;
                                        }
                                    }
                                    if (TextUtils.isEmpty(dao.stateId)) {
                                        dao.stateId = "1";
                                    }
                                    LocationDatabase.getInstance(getApplicationContext()).insertLocation(dao);

                                    Toaster.show(String.format("lat : %s / lon : %s", location.getLatitude(), location.getLongitude()));
                                }
                            }
                        }catch (IOException e){

                        }
                        // Ends the run after any non-null fix, even when geocoding failed. An
                        // empty batch or a null entry skips this, so updates keep coming until the
                        // timeout fires.
                        locationClient.removeLocationUpdates(this);
                        timeoutHandler.removeMessages(5641);
                    }else{
                        Logger.debug("TEST_LOG", "Worker 15Min Location result not return3");
                    }
                }else{
                    Logger.debug("TEST_LOG", "Worker 15Min Location result not return2");
                }
            }
        };

        // Updates are delivered on the main looper, the same thread as timeoutHandler, so the
        // callback and the timeout cannot run at the same time.
        locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());

        // If no usable fix arrives within timeoutMs (15 s), message 5641 makes timeoutHandler
        // publish the default coordinates.
        timeoutHandler.sendEmptyMessageDelayed(5641, // 기본값 전달
                timeoutMs);
    }

    /**
     * Bound to the main looper when the field is initialised, so its messages are handled on the
     * main thread, whichever worker thread sent them.
     */
    private Handler timeoutHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 5641:
                    Logger.debug("TEST_LOG", "현재 위치 정보 실패 기본값 전달");
                    // Updates are removed first, so a late fix cannot overwrite the defaults. The
                    // fixed coordinates reach preferences and LocationNotifier only: no database
                    // record is written and the country code is left as it was.
                    locationClient.removeLocationUpdates(locationCallback);
                    Location location = new Location(LocationManager.GPS_PROVIDER);
                    location.setLongitude(Double.valueOf("126.97837954"));
                    location.setLatitude(Double.valueOf("37.56676178"));
                    AppPreferences.getInstance().setLongitude(location.getLongitude());
                    AppPreferences.getInstance().setLatitude(location.getLatitude());
                    LocationNotifier.getInstance().notifyLocation(location);
                    break;
            }
        }
    };
}
