package com.calvirio.eng;

import com.google.firebase.FirebaseApp;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.work.Configuration;

import app.support.AnalyticsTracker;
import app.support.AppForegroundTracker;
import app.support.AppPreferences;

import com.calvirio.eng.Utils.AppLifecycleObserver;

public class VisitKoreaApplication extends Application implements AppForegroundTracker.ForegroundListener, Configuration.Provider {

    public static Context appContext;

    /**
     * Boxed flag set only by the tracker callbacks. It stays false until onForeground first fires.
     */
    public static Boolean isForeground = false;

    /** Whether the main screen exists and is shown; MainActivity clears both when it is destroyed. */
    public static boolean isMainCreated;
    public static boolean isMainShown;
    /** Set when the user ends the trip on the goodbye screen. */
    public static boolean tripEnded;

    private static VisitKoreaApplication instance;

    public static Context getAppContext() {
        return appContext;
    }

    /** The running application; set first thing in onCreate. */
    public static VisitKoreaApplication getInstance() {
        return instance;
    }

    /** The application context, for code that runs outside any screen. */
    public static Context context() {
        return instance;
    }

    /**
     * WorkManager starts on demand with this configuration, the first time the geofence receiver
     * or the location sampler asks for it. The app runs in its default process, named after the
     * package; WorkManager runs work there only.
     */
    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().setDefaultProcessName(getPackageName()).build();
    }

    @Override
    public void onForeground() {
        isForeground = true;
    }

    @Override
    public void onBackground() {
        isForeground = false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        FirebaseApp.initializeApp(getApplicationContext());
        AppPreferences.getInstance().init(getApplicationContext());
        AnalyticsTracker.getInstance().init(getApplicationContext());
        // The tracker gets this application and reports foreground changes back through the two
        // callbacks above.
        AppForegroundTracker appTracker = new AppForegroundTracker(this);
        appTracker.addListener(this);
        // Assigned only after the steps above. getAppContext returns null if any of them calls it.
        appContext = getApplicationContext();
        ProcessLifecycleOwner.get().getLifecycle().addObserver(AppLifecycleObserver.getInstance());

    }
}
