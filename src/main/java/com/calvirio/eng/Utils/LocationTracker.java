/*
 * Singleton that handles location for push targeting: it checks permissions and GPS, fetches
 * one-off positions for callers that wait on a Handler, and runs continuous tracking that requests
 * location-based pushes. The constructor registers it with AppLifecycleObserver, so every
 * foreground transition calls refreshLocationState. That method stores and uploads the permission
 * state, then starts or stops LocationTrackingService. The service in turn calls
 * startContinuousTracking, and calls removeLocationUpdates when destroyed. One-off results are
 * stored as a "lat|lng" preference and reported as message 9 whose obj is a Boolean success flag.
 */
package com.calvirio.eng.Utils;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.calvirio.eng.VisitKoreaApplication;

import java.util.LinkedHashMap;
import java.util.Map;

import com.calvirio.eng.api.service.ApiClient;
import app.push.PushRequests;
import app.user.UserSession;
import app.support.AppPreferences;
import app.support.AppUtils;
import app.support.EventLogger;
import app.support.LocationStateListener;
import app.support.LogBuffer;
import app.support.MarketPushInfo;
import com.calvirio.eng.Network.Response.SettingUpdateData;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;

public class LocationTracker   implements AppLifecycleObserver.LifecycleListener  {


    public FusedLocationProviderClient locationClient;
    public LocationCallback locationCallback;

    public LocationRequest locationRequest;

    /**
     * Optional observer told of the permission state on each refresh; setListener replaces it
     * rather than adding a second one.
     */
    public LocationStateListener listener = null;
    /**
     * Set by the lifecycle callbacks; decides whether tracked positions become the reference point
     * for the 100-meter check.
     */
    public boolean inForeground = false;
    /**
     * Static and shared by every callback instance, so the 5-second throttle holds across restarts
     * of continuous tracking within the process.
     */
    public static long lastUpdateTime = 0;

    public static final LocationTracker INSTANCE = new LocationTracker();

    public static LocationTracker getInstance() {
        return INSTANCE;
    }

    public LocationTracker() {
        registerLifecycle();
    }


    public void startContinuousTracking(Context context) {

        // Only fine location is checked here, so with coarse-only permission continuous tracking
        // does nothing.
        if (ContextCompat.checkSelfPermission(context,
                android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        Log.v("!@#", "startContinuousTracking");


        LogBuffer.getInstance().append("Location Service 시작");
        // Overwrites locationClient and locationCallback; requestCurrentLocation also overwrites
        // locationClient, and removeLocationUpdates only removes the callback stored here.
        locationClient = LocationServices.getFusedLocationProviderClient(context); // 위치 클라이언트 초기화

        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(60000); // 60초마다 위치 업데이트 요청
        locationRequest.setFastestInterval(30000); // 최소 30초 간격으로 업데이트
        locationRequest.setSmallestDisplacement(100); // 100미터 이상 이동시에만 업데이트

        // The callback captures the context of this call, so the context passed by the service is
        // the one used for every push request.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                Log.v("!@#", "onLocationResult");

                if (locationResult == null || locationResult.getLocations().isEmpty()) {
                    return;
                }

                long now = System.currentTimeMillis();
                // Example: a result at 10,000 ms after one accepted at 7,000 ms is dropped because
                // 3,000 < 5,000, and lastUpdateTime keeps its older value.
                if (now - lastUpdateTime < 5000) { // 최소 5초 간격 유지
                    return;
                }
                lastUpdateTime = now;

                Location location = locationResult.getLastLocation(); // 마지막 위치 가져오기

                AppPreferences appPreference =   AppPreferences.getInstance();
                MarketPushInfo marketPush = appPreference.getMarketPushInfo();


                // The distance check against the saved push point applies only on the same day as
                // that save; on a later day the push request proceeds regardless of distance.
                if (marketPush != null && AppUtils.isSameDay(marketPush.getDate(), now)) {
                    Location before = new Location("oldLocation");
                    before.setLatitude(marketPush.getLatitude());
                    before.setLongitude(marketPush.getLongitude());
                    float distance = before.distanceTo(location);
                    if(distance < 100){
                        Log.v("!@#", "100미터 이내 무시");
                        return;
                    }
                }

                double lat = location.getLatitude();
                double lng = location.getLongitude();
                // The reference point moves only while in foreground, so background results are
                // compared against the last foreground position.
                if(isInForeground(LocationTracker.this)){
                    appPreference.saveMarketPushInfo(new MarketPushInfo(now,lat,lng));
                }

                Log.v("!@#", "마케팅 푸시 요청"+lat+" / " + lng);

                // 실제 사용자 위치 처리 로직
                PushRequests.markPush(context, Double.toString(lat), Double.toString(lng));
            }
        };


        // Results arrive on the main thread and continue until removeLocationUpdates is called
        // with this same callback.
        locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());

    }

    /**
     * Any exception from the provider query, including one from a null LocationManager, is
     * swallowed and reported as GPS off.
     */
    public boolean isGpsEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        try {
            return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {

        }
        return false;
    }
    /**
     * Reports through handler with message 9. It sends false directly when fine permission is
     * missing; otherwise SingleLocationCallback or deliverLocation sends the outcome.
     */
    public  void requestCurrentLocation(Context context,Handler handler) {

        EventLogger.logMessage("HandlerCheck", "getCurrentLocation call");
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            handler.sendMessage(handler.obtainMessage(9, false));
            return;
        }

        // Single-element array, created fresh for each request, so SingleLocationCallback can
        // count empty results across its callbacks.
        int[] count = {0};
        locationClient = LocationServices.getFusedLocationProviderClient(context);

        if (isGpsEnabled(context)) {
           // 1) GPS 켜진 경우

            locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            locationRequest.setInterval(10_000);
            locationRequest.setFastestInterval(2_000);
            // Allows up to 5 empty results before the callback removes its own updates.
            LocationCallback singleCallback = new SingleLocationCallback(this, context, handler, count, 5);

            // Results are delivered on the calling thread's Looper.
            locationClient.requestLocationUpdates(locationRequest, singleCallback, Looper.myLooper());

        } else {
            // 2) GPS 꺼진 경우 → 마지막 위치 시도
            Task<Location> task = locationClient.getLastLocation();
            // A successful task with no cached position passes null to deliverLocation, which
            // sends false; a failed task sends false as well.
            if (task != null) {
                task.addOnSuccessListener(loc -> deliverLocation(context, handler, loc))
                        .addOnFailureListener(e -> deliverLocation(context, handler, null));
            } else {
                // 마지막 위치도 없으면 실패 콜백
                handler.sendMessage(handler.obtainMessage(9, false));
            }
        }
    }


    public   boolean hasLocationPermission(Context context) {
        return (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Below Android 10 there is no separate background permission, so fine or coarse location is
     * enough.
     */
    public boolean hasBackgroundPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                    == PackageManager.PERMISSION_GRANTED;
        }
        return hasLocationPermission(context);
    }

    // 공통된 위치 처리 로직
    public final void deliverLocation(Context context,Handler handler, Location loc) {
        // The position is stored before the message is sent, so a handler receiving true can read
        // it from preferences.
        boolean isOK = false;
        if (loc != null) {
            storeLocation(context,loc);
            // 콜백 전달
            isOK = true;
        } else {
            isOK = false;
        }
        handler.sendMessage(handler.obtainMessage(9, isOK));
    }

    /**
     * Runs on every foreground transition. It records the permission in preferences, notifies the
     * listener, then uploads the setting, which also reconciles the tracking service.
     */
    public void refreshLocationState() {
        boolean isPermissionGranted = hasLocationPermission(VisitKoreaApplication.context());
        setLocationPermission(isPermissionGranted);
        if (listener != null) {
            listener.onLocationPermissionChanged(isPermissionGranted);
        }
        uploadLocationSetting(isPermissionGranted);
    }

    public void openAppSettings(Context context) {
        // 앱 정보 설정 화면으로 이동
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * Saves latitude and longitude joined by '|'; for example 37.5 and 127.0 become "37.5|127.0".
     * The context is not used, and the result is always true.
     */
    public final boolean storeLocation(Context context, Location location) {
        AppPreferences appPreference =   AppPreferences.getInstance();
        // 위치 저장
        String loc = String.format("%s|%s", location.getLatitude(), location.getLongitude());
        appPreference.setLocation(loc);

        return true;
    }
    public   void uploadLocationSetting(Boolean enable) {

        // 파라미터 구성
        Map<String, String> params = new LinkedHashMap<>();
        params.put("memberNo", UserSession.current.getMemberNo());
        params.put("item", "location");
        params.put("value",enable ? "Y":"N");
        params.put("osType", "android");

        // Server responses and failures are ignored, and the service is reconciled right away
        // without waiting for the call.
        Call<SettingUpdateData> apiCall =  ApiClient.getService().updateMemberSetting(params);
        apiCall.enqueue(new Callback<SettingUpdateData>() {
            @Override
            public void onFailure(Call<SettingUpdateData> call, Throwable e) {
            }

            @Override
            public void onResponse(Call<SettingUpdateData> call, Response<SettingUpdateData> response) {
            }
        });

        updateTrackingService(VisitKoreaApplication.context());
    }


    public void setLocationPermission(boolean value) {
        AppPreferences appPreference =   AppPreferences.getInstance();
        appPreference.setLocationEnabled(value);
    }

    public boolean isLocationAgreed() {
        AppPreferences appPreference =   AppPreferences.getInstance();
        return appPreference.isLocationEnabled();
    }

    /**
     * Requires both the OS permission, fine or coarse, and the stored user agreement.
     */
    public boolean isTrackingAllowed(Context context) {
        if(hasLocationPermission(context) == false) return false;
        if(isLocationAgreed() == false) return false;
        return true;
    }

    /**
     * Looks for LocationTrackingService by class name among running services; a missing
     * ActivityManager counts as not running.
     */
    public final boolean isServiceRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return false;
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (LocationTrackingService.class.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Tracking needs PushManager's stored ad-push flag and background location access.
     */
    public final boolean shouldStartTracking(Context context) {
        boolean isAdOK = PushManager.getInstance().isAdEnabled();
        boolean isLocationOK =hasBackgroundPermission(context);
        if(isAdOK == false) return false;
        if(isLocationOK == false) return false;
        return true;

    }

    /**
     * Static bridges that let SingleLocationCallback reach storeLocation and whichever
     * locationClient is current at call time.
     */
    public static boolean saveLocation(LocationTracker self, Context context,Location location){
        return self.storeLocation(context,location );
    }

    public static FusedLocationProviderClient getLocationClient(LocationTracker self){
        return self.locationClient;
    }

    public final void startTrackingService(Context context) {
        if (isServiceRunning(context) == false) {

            Intent serviceIntent = new Intent(context, LocationTrackingService.class);
            // On Android 8 and later a service started this way must call startForeground soon
            // after, which LocationTrackingService does in onStartCommand.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(serviceIntent);
            } else {
                context.startService(serviceIntent);
            }
        }
    }

    /**
     * Starts the service when tracking should run and it is stopped, and stops it in the opposite
     * case; a matching state does nothing. Stopping leads to onDestroy removing the location
     * updates.
     */
    public void updateTrackingService(Context context) {
        boolean shouldTrack = shouldStartTracking(context);
        boolean isRunning = isServiceRunning(context);

        if (shouldTrack && !isRunning) {
            startTrackingService(context);

        } else if (!shouldTrack && isRunning) {
            context.stopService(new Intent(context, LocationTrackingService.class));
            LogBuffer.getInstance().append("Location Service 종료");
        }
    }

    public void setListener(LocationStateListener listener){

        this.listener = listener;

    }

    /**
     * Called from the constructor, so creating INSTANCE registers this tracker once for the
     * process.
     */
    public final void registerLifecycle(){
        AppLifecycleObserver.getInstance().addObserver(this);
    }

    @Override
    public void onForeground() {
        inForeground = true;
        refreshLocationState();

    }

    @Override
    public void onBackground() {
        inForeground = false;
    }


    public void removeLocationUpdates() {
        // Does nothing if continuous tracking was never started.
        if (locationClient != null && locationCallback != null) {
            locationClient.removeLocationUpdates(locationCallback);
        }
    }

    public static long getLastUpdateTime(){
        return lastUpdateTime;
    }

    /**
     * Assigns and returns the new timestamp, so the throttle can be reset and read in one call.
     */
    public static long setLastUpdateTime(long value){
        return lastUpdateTime = value;
    }

    /**
     * Static accessor used by the anonymous callback in startContinuousTracking.
     */
    public static boolean isInForeground(LocationTracker self){
        return  self.inForeground;
    }

}
