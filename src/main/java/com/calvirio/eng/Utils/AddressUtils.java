package com.calvirio.eng.Utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.calvirio.eng.Network.Response.dao.LocationDao;
import com.calvirio.eng.Utils.database.DateValidator;
import com.calvirio.eng.Utils.database.LocationDatabase;
import com.calvirio.eng.VisitKoreaApplication;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import app.support.AppPreferences;

/**
 * The device's position and address, through Android's LocationManager and Geocoder.
 *
 * One-shot requests answer the caller's Handler with message MSG_LOCATION (9) once a fix is had, or
 * after TIMEOUT_MS, or at once when location is off or not permitted; the answer always comes.
 * requestAddress and register send the country code ("KR", "" when unknown) as msg.obj,
 * requestLocation sends "latitude|longitude" (null without a fix).
 *
 * Location updates run while the location setting is on (startLocationUpdates) or a trip is
 * tracked (startTracking / start); every fix is saved as the last known position (also in
 * AppPreferences' "location", "latitude|longitude"), and while a trip is tracked each fix in Korea
 * is stored in LocationDatabase under the tracking key (AppPreferences.getTrackingKey(): the
 * arrival date of the trip under way; "" before it is known, which stores the point untagged and
 * still uploads it with the trip) for upload.
 */
public class AddressUtils {
    public static final int MSG_LOCATION = 9;
    public static final long TIMEOUT_MS = 10000;
    public static final long UPDATE_INTERVAL_MS = 60000;
    public static final float UPDATE_DISTANCE_M = 100f;

    private static final String PREFS = "address_utils";
    private static final long FRESH_FIX_MS = 2 * 60 * 1000;

    private static AddressUtils instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context appContext;
    private LocationListener updatesListener;

    private interface FixCallback {
        void onFix(Location location);
    }

    public static synchronized AddressUtils getInstance() {
        if (instance == null) {
            instance = new AddressUtils();
        }
        return instance;
    }

    /** Restores the location updates that were running before (after an app update or restart). */
    public void init(Context context) {
        bind(context);
        refreshUpdates();
    }

    /** Location is usable: permitted, and a location provider is switched on. */
    public boolean isEnabled(Context context) {
        bind(context);
        return hasPermission() && enabledProvider() != null;
    }

    public void requestAddress(Context context, final Handler handler) {
        requestFix(context, location -> executor.execute(() -> {
            String country = location != null ? geocode(location) : getPrefs().getString("country", "");
            reply(handler, country == null ? "" : country);
        }));
    }

    public void register(Context context, Handler handler) {
        requestAddress(context, handler);
    }

    public void requestLocation(Context context, final Handler handler) {
        requestFix(context, location -> reply(handler,
                location == null ? null : location.getLatitude() + "|" + location.getLongitude()));
    }

    /** A trip was registered today: today is recorded and the trip's route is tracked. */
    public void registerTrip(Context context) {
        bind(context);
        DateValidator.getInstance(appContext).add(DateUtils.getToday());
        startTracking(context);
    }

    /** A trip card changed: the current position is taken now and stored when a trip is tracked. */
    public void update(Context context) {
        requestFix(context, location -> {
            if (location != null && getPrefs().getBoolean("tracking", false)) {
                executor.execute(() -> storePoint(location));
            }
        });
    }

    public void startLocationUpdates(Context context) {
        bind(context);
        getPrefs().edit().putBoolean("updates", true).apply();
        refreshUpdates();
    }

    public void stopLocationUpdates() {
        if (appContext == null) {
            bind(VisitKoreaApplication.getAppContext());
        }
        if (appContext == null) {
            return;
        }
        getPrefs().edit().putBoolean("updates", false).apply();
        refreshUpdates();
    }

    public void startTracking(Context context) {
        bind(context);
        getPrefs().edit().putBoolean("tracking", true).apply();
        refreshUpdates();
    }

    public void stopTracking() {
        if (appContext == null) {
            bind(VisitKoreaApplication.getAppContext());
        }
        if (appContext == null) {
            return;
        }
        getPrefs().edit().putBoolean("tracking", false).apply();
        refreshUpdates();
    }

    public void start(Context context) {
        startTracking(context);
    }

    public void stop() {
        stopTracking();
    }

    /** The area code of the last known position; "1" (Seoul) before any position is known. */
    public String getCurrentAreaCode(Context context) {
        bind(context);
        String areaCode = getPrefs().getString("area_code", null);
        return TextUtils.isEmpty(areaCode) ? "1" : areaCode;
    }

    /**
     * The address of a map point, x the longitude and y the latitude (a pair given the other way
     * round is recognised by a latitude out of range); "" when none is found. Blocks: call it off
     * the main thread.
     */
    public static String getAddress(Context context, String x, String y) {
        try {
            double lng = Double.parseDouble(x.trim());
            double lat = Double.parseDouble(y.trim());
            if (Math.abs(lat) > 90 && Math.abs(lng) <= 90) {
                double swap = lat;
                lat = lng;
                lng = swap;
            }
            if (!Geocoder.isPresent()) {
                return "";
            }
            @SuppressWarnings("deprecation")
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(lat, lng, 1);
            if (addresses == null || addresses.isEmpty()) {
                return "";
            }
            Address address = addresses.get(0);
            if (address.getMaxAddressLineIndex() >= 0 && address.getAddressLine(0) != null) {
                return address.getAddressLine(0);
            }
            StringBuilder text = new StringBuilder();
            for (String part : new String[]{address.getAdminArea(), address.getLocality(), address.getThoroughfare()}) {
                if (!TextUtils.isEmpty(part)) {
                    text.append(text.length() == 0 ? "" : " ").append(part);
                }
            }
            return text.toString();
        } catch (IOException | RuntimeException e) {
            return "";
        }
    }

    // ----- fixes

    private void requestFix(Context context, final FixCallback callback) {
        bind(context);
        final Location last = lastKnownLocation();
        final String provider = hasPermission() ? enabledProvider() : null;
        if (provider == null || (last != null && System.currentTimeMillis() - last.getTime() < FRESH_FIX_MS)) {
            if (last != null) {
                saveFix(last);
            }
            mainHandler.post(() -> callback.onFix(last));
            return;
        }
        final LocationManager manager = locationManager();
        final AtomicBoolean done = new AtomicBoolean(false);
        final Runnable[] timeout = new Runnable[1];
        final LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(@NonNull Location location) {
                if (done.compareAndSet(false, true)) {
                    manager.removeUpdates(this);
                    mainHandler.removeCallbacks(timeout[0]);
                    saveFix(location);
                    callback.onFix(location);
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(@NonNull String provider) {
            }

            @Override
            public void onProviderDisabled(@NonNull String provider) {
            }
        };
        timeout[0] = () -> {
            if (done.compareAndSet(false, true)) {
                manager.removeUpdates(listener);
                callback.onFix(last);
            }
        };
        try {
            requestUpdates(manager, provider, 0, 0, listener);
            mainHandler.postDelayed(timeout[0], TIMEOUT_MS);
        } catch (SecurityException | IllegalArgumentException e) {
            done.set(true);
            mainHandler.post(() -> callback.onFix(last));
        }
    }

    private synchronized void refreshUpdates() {
        SharedPreferences prefs = getPrefs();
        boolean wanted = prefs.getBoolean("updates", false) || prefs.getBoolean("tracking", false);
        LocationManager manager = locationManager();
        if (updatesListener != null && (!wanted || manager == null)) {
            if (manager != null) {
                manager.removeUpdates(updatesListener);
            }
            updatesListener = null;
        }
        String provider = hasPermission() ? enabledProvider() : null;
        if (!wanted || updatesListener != null || provider == null) {
            return;
        }
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(@NonNull Location location) {
                saveFix(location);
                if (getPrefs().getBoolean("tracking", false)) {
                    executor.execute(() -> storePoint(location));
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(@NonNull String provider) {
            }

            @Override
            public void onProviderDisabled(@NonNull String provider) {
            }
        };
        try {
            requestUpdates(manager, provider, UPDATE_INTERVAL_MS, UPDATE_DISTANCE_M, listener);
            updatesListener = listener;
        } catch (SecurityException | IllegalArgumentException e) {
            updatesListener = null;
        }
    }

    @SuppressLint("MissingPermission")
    private void requestUpdates(LocationManager manager, String provider, long minTime, float minDistance,
                                LocationListener listener) {
        manager.requestLocationUpdates(provider, minTime, minDistance, listener, Looper.getMainLooper());
    }

    /** Stores a tracking point when the fix is in Korea (or its country cannot be told). */
    private void storePoint(Location location) {
        String country = geocode(location);
        if (!TextUtils.isEmpty(country) && !"KR".equalsIgnoreCase(country)) {
            return;
        }
        LocationDao dao = new LocationDao();
        dao.code = getTrackingKey();
        dao.cx = String.valueOf(location.getLatitude());
        dao.cy = String.valueOf(location.getLongitude());
        dao.time = String.valueOf(location.getTime() > 0 ? location.getTime() : System.currentTimeMillis());
        dao.date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(Long.parseLong(dao.time)));
        String areaCode = getPrefs().getString("area_code", null);
        dao.stateId = TextUtils.isEmpty(areaCode) || TextUtils.isEmpty(country) ? "1" : areaCode;
        LocationDatabase.getInstance(appContext).insertLocation(dao);
    }

    /**
     * Looks up the fix's country and area (in Korean, which the region names match) and keeps them
     * as the last known ones; returns the country code, null when the lookup fails.
     */
    private String geocode(Location location) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            @SuppressWarnings("deprecation")
            List<Address> addresses = new Geocoder(appContext, Locale.KOREA)
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty()) {
                return null;
            }
            Address address = addresses.get(0);
            String country = address.getCountryCode() == null ? "" : address.getCountryCode();
            String areaCode = WeatherUtils.findStateId(address.getAdminArea());
            if (areaCode == null && address.getMaxAddressLineIndex() >= 0) {
                areaCode = WeatherUtils.findStateId(address.getAddressLine(0));
            }
            SharedPreferences.Editor editor = getPrefs().edit().putString("country", country);
            if ("KR".equalsIgnoreCase(country) && areaCode != null) {
                editor.putString("area_code", areaCode);
            }
            editor.apply();
            return country;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private void saveFix(Location location) {
        getPrefs().edit()
                .putString("latitude", String.valueOf(location.getLatitude()))
                .putString("longitude", String.valueOf(location.getLongitude()))
                .apply();
        AppPreferences preferences = preferences();
        if (preferences != null) {
            preferences.setLocation(location.getLatitude() + "|" + location.getLongitude());
        }
    }

    private static void reply(Handler handler, Object obj) {
        if (handler != null) {
            handler.obtainMessage(MSG_LOCATION, obj).sendToTarget();
        }
    }

    // ----- state

    private synchronized void bind(Context context) {
        if (context != null && context.getApplicationContext() != appContext) {
            // A new application (only ever in tests): updates of the old one are not ours any more.
            appContext = context.getApplicationContext();
            updatesListener = null;
        }
    }

    private boolean hasPermission() {
        return appContext != null
                && (ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    private LocationManager locationManager() {
        return appContext == null ? null : (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
    }

    /** GPS when on, else the network provider; null when neither is. */
    private String enabledProvider() {
        LocationManager manager = locationManager();
        if (manager == null) {
            return null;
        }
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return LocationManager.GPS_PROVIDER;
        }
        if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return LocationManager.NETWORK_PROVIDER;
        }
        return null;
    }

    @SuppressLint("MissingPermission")
    private Location lastKnownLocation() {
        LocationManager manager = locationManager();
        if (manager == null || !hasPermission()) {
            return null;
        }
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }

    private SharedPreferences getPrefs() {
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private AppPreferences preferences() {
        AppPreferences preferences = AppPreferences.getInstance();
        if (preferences.prefs == null && appContext != null) {
            preferences.init(appContext);
        }
        return preferences.prefs == null ? null : preferences;
    }

    private String getTrackingKey() {
        AppPreferences preferences = preferences();
        return preferences == null ? null : preferences.getTrackingKey();
    }
}
