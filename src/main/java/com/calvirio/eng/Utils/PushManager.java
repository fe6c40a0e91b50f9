/*
 * Singleton that keeps the push-notification flags in AppPreferences in line with the OS
 * notification permission and reports them to the server. Creating the instance checks the
 * permission and registers for lifecycle events. Each foreground transition runs handleResume,
 * which corrects the stored flags, notifies the listener and schedules sendPushStatus. One second
 * later, that upload posts the push, ad and night flags with the push token. It then asks
 * LocationTracker to start or stop the tracking service, a decision that depends on the ad flag
 * kept here.
 */
package com.calvirio.eng.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.calvirio.eng.VisitKoreaApplication;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import config.AppConfig;
import com.calvirio.eng.api.service.ApiClient;
import com.calvirio.eng.Network.Response.ResultData;
import app.support.AppPreferences;
import app.support.BooleanCallback;
import app.support.InstallationId;
import app.support.LogBuffer;

public class PushManager implements AppLifecycleObserver.LifecycleListener {

    public BooleanCallback listener = null;
    public static final PushManager INSTANCE = new PushManager();
    /**
     * When true, the next handleResume turns the push flag back on if permission is granted;
     * handleResume clears it at its end in every case.
     */
    public boolean needsSync = false;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public PushManager() {registerLifecycle();}

    /**
     * Without notification permission, the push flag and the ad flag with its dates are turned off
     * before listening starts.
     */
    private void  registerLifecycle(){
        // Runs inside the constructor, so VisitKoreaApplication.context() must already return a Context
        // when getInstance is first called.
        if(hasNotificationPermission() == false ){
            savePushFlag(false);
            updatePushTimestamps(false);
        }

        AppLifecycleObserver.getInstance().addObserver(this);
    }

    @Override
    public void onForeground() {
        handleResume();
    }

    @Override
    public void onBackground() {

    }

    /**
     * Reads the OP_POST_NOTIFICATION constant and calls checkOpNoThrow by reflection; any of the
     * caught reflection failures leaves the result false, which reads as no permission.
     */
    public  boolean hasNotificationPermission() {

        Context context = VisitKoreaApplication.context();

        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        boolean status = false;
        try {
            Class appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", new Class[]{int.class, int.class, String.class});
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");


            // The field is static, so the argument passed to get is ignored.
            int value = (int) opPostNotificationValue.get(Integer.class);
            status = ((int) checkOpNoThrowMethod.invoke(appOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
        } catch (ClassNotFoundException | NoSuchMethodException
                | InvocationTargetException | IllegalAccessException
                | NoSuchFieldException ex) {
        }

        return status;
    }


    public  boolean isAdEnabled() {
        AppPreferences appPreference =   AppPreferences.getInstance();
        return appPreference.isPushAdEnabled();
    }

    public  boolean isNightEnabled() {
        AppPreferences appPreference =   AppPreferences.getInstance();
        return appPreference.isPushNightEnabled();
    }

    /**
     * Permission is checked first, so a stored true flag is reported as false while notifications
     * are blocked.
     */
    public boolean isPushEnabled() {
        if(hasNotificationPermission() == false) return false;
        AppPreferences appPreference =   AppPreferences.getInstance();
        return appPreference.isPushEnabled();
    }

    public void handleResume() {

        LogBuffer.getInstance().append("PushMgr: onResume");
        Log.v("!@#", "PushMgr: onResume");

        // Lost permission turns off push and the ad flag; regained permission restores the push
        // flag only when needsSync is set, and the ad flag stays as stored.
        boolean isOK = hasNotificationPermission();
        if (isOK) {
            if(needsSync) savePushFlag(true);
        } else {
            savePushFlag(false);
            updatePushTimestamps(false);
        }
        if (listener != null) {
            listener.onChanged(isPushEnabled());

        }

        sendPushStatus();
        needsSync = false;
    }

    public void setListener(BooleanCallback listener){
        this.listener = listener;

    }
    /**
     * Enabling clears the deny date and stamps the agree date only on a change from off. Disabling
     * clears the agree date and stamps the deny date only if none is recorded, so repeated calls
     * keep the first date. The checks read the old flag, so setPushAdEnabled must stay last.
     */
    public void updatePushTimestamps(boolean isEnabled) {
        AppPreferences appPreference =   AppPreferences.getInstance();
        long currentTime = System.currentTimeMillis();

        if (isEnabled) {
            appPreference.setPushAdDenyDate(-1);
            if(appPreference.isPushAdEnabled()==false){
                appPreference.setPushAdAgreeDate(currentTime);
            }
        } else {
            appPreference.setPushAdAgreeDate(-1);
            if(appPreference.getPushAdDenyDate() ==-1){
                appPreference.setPushAdDenyDate(currentTime);
            }
        }

        appPreference.setPushAdEnabled(isEnabled);
    }

    public  void saveNightFlag(boolean isEnabled) {
        AppPreferences appPreference =   AppPreferences.getInstance();
        appPreference.setPushNightEnabled(isEnabled);
    }

    public  void savePushFlag(boolean isEnabled) {
        AppPreferences appPreference =   AppPreferences.getInstance();
        appPreference.setPushEnabled(isEnabled);
    }

    public  void sendPushStatus() {
        // The one-second delay runs the upload on the main thread; the flags are read when it
        // runs, not when it is scheduled.
        Handler delay = new Handler(Looper.getMainLooper());
        delay.postDelayed(new Runnable() {
            @Override
            public void run() {

                Context context = VisitKoreaApplication.context();

                Map<String, String> params = new LinkedHashMap<>();
                params.put("device_id", InstallationId.getInstallationId(context.getApplicationContext()));
                params.put("os_type","android");
                params.put("push_token",AppPreferences.getInstance().getPushToken());
                params.put("enabled",isPushEnabled()  ? "Y"  : "N");
                params.put("ad_enabled",isAdEnabled() ? "Y" : "N");
                params.put("night_enabled",isNightEnabled() ? "Y" : "N");
                params.put("lang", AppConfig.getLang());

                Log.v("XXX","푸시 상태 전송 Push: "+ isPushEnabled() +" / AD: "+ isAdEnabled() +" / Night: "+ isNightEnabled());
                // Response and failure are ignored, and the tracking-service update below runs
                // without waiting for the call.
                ApiClient.getService().updatePushSetting(params).enqueue(new Callback<ResultData>() {
                    @Override
                    public void onFailure(Call<ResultData> call, Throwable e) {

                    }
                    @Override
                    public void onResponse(Call<ResultData> call, Response<ResultData> response) {

                    }
                });

                LocationTracker.getInstance().updateTrackingService(context.getApplicationContext());
            }
        }, 1000);

    }



}
