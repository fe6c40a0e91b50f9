/*
 * Stand-in for Play services location's FusedLocationProviderClient (see LocationServices). It
 * hands each request on to Android's LocationManager: the priority picks the providers (no power:
 * passive; low power: network; otherwise GPS and network), the fastest interval and the smallest
 * displacement become the LocationManager's minimum time and distance.
 */
package com.google.android.gms.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderClient {
    /** A last known location younger than this answers getCurrentLocation at once. */
    static final long MAX_CURRENT_LOCATION_AGE_MS = 60_000L;
    /** getCurrentLocation gives up (answers null) after this long without a fix. */
    static final long CURRENT_LOCATION_TIMEOUT_MS = 30_000L;

    /** Listeners by callback, shared by all clients as the one service is on a device. */
    private static final Map<LocationCallback, LocationListener> listeners = new IdentityHashMap<>();

    private final Context context;
    private final LocationManager locationManager;

    FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        if (!hasPermission()) {
            return Tasks.forException(new SecurityException("Client must have ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION permission"));
        }
        if (looper == null) {
            looper = Looper.myLooper();
            if (looper == null) throw new IllegalStateException("Can't request location updates from a thread without a Looper");
        }
        removeLocationUpdates(callback);
        final List<String> providers = providers(request.getPriority());
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Each result here carries exactly one location; the library can batch several
                // locations into one result.
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
            }

            @Override
            public void onProviderEnabled(String provider) {
                callback.onLocationAvailability(new LocationAvailability(anyEnabled(providers)));
            }

            @Override
            public void onProviderDisabled(String provider) {
                callback.onLocationAvailability(new LocationAvailability(anyEnabled(providers)));
            }
        };
        synchronized (listeners) {
            listeners.put(callback, listener);
        }
        for (String provider : providers) {
            // The fastest interval becomes the LocationManager's minimum time, so updates may come
            // that often; the library paces updates by the request's interval and uses the fastest
            // interval only as a floor.
            locationManager.requestLocationUpdates(provider, request.getFastestInterval(),
                    request.getSmallestDisplacement(), listener, looper);
        }
        final boolean available = anyEnabled(providers);
        new Handler(looper).post(() -> {
            synchronized (listeners) {
                if (listeners.get(callback) != listener) return;
            }
            callback.onLocationAvailability(new LocationAvailability(available));
        });
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener;
        synchronized (listeners) {
            listener = listeners.remove(callback);
        }
        if (listener != null) {
            locationManager.removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }

    /** The newest location any provider knows, or null. */
    public Task<Location> getLastLocation() {
        if (!hasPermission()) {
            return Tasks.forException(new SecurityException("Client must have ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION permission"));
        }
        return Tasks.forResult(lastKnown());
    }

    /**
     * A fresh location: a recent last known one, else the first fix of the providers the priority
     * picks; null when none of them is enabled or no fix comes in time.
     */
    public Task<Location> getCurrentLocation(int priority, CancellationToken token) {
        if (!hasPermission()) {
            return Tasks.forException(new SecurityException("Client must have ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION permission"));
        }
        final TaskCompletionSource<Location> result = token == null ? new TaskCompletionSource<>() : new TaskCompletionSource<>(token);
        Location last = lastKnown();
        List<String> providers = providers(priority);
        if (last != null && System.currentTimeMillis() - last.getTime() <= MAX_CURRENT_LOCATION_AGE_MS) {
            result.trySetResult(last);
        } else if (!anyEnabled(providers)) {
            result.trySetResult(null);
        } else {
            final Handler handler = new Handler(Looper.getMainLooper());
            final LocationListener listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    locationManager.removeUpdates(this);
                    result.trySetResult(location);
                }
            };
            for (String provider : providers) {
                locationManager.requestLocationUpdates(provider, 0L, 0f, listener, Looper.getMainLooper());
            }
            handler.postDelayed(() -> {
                locationManager.removeUpdates(listener);
                result.trySetResult(null);
            }, CURRENT_LOCATION_TIMEOUT_MS);
            if (token != null) {
                token.onCanceledRequested(() -> locationManager.removeUpdates(listener));
            }
        }
        return result.getTask();
    }

    private boolean hasPermission() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private List<String> providers(int priority) {
        List<String> wanted = new ArrayList<>();
        if (priority == LocationRequest.PRIORITY_NO_POWER) {
            wanted.add(LocationManager.PASSIVE_PROVIDER);
        } else {
            // Balanced priority turns GPS on here, just as high accuracy does; the library's
            // balanced priority aims at coarser, lower-power fixes.
            if (priority != LocationRequest.PRIORITY_LOW_POWER) wanted.add(LocationManager.GPS_PROVIDER);
            wanted.add(LocationManager.NETWORK_PROVIDER);
        }
        wanted.retainAll(locationManager.getAllProviders());
        return wanted;
    }

    private boolean anyEnabled(List<String> providers) {
        for (String provider : providers) {
            if (LocationManager.PASSIVE_PROVIDER.equals(provider) || locationManager.isProviderEnabled(provider)) return true;
        }
        return false;
    }

    Location lastKnown() {
        Location newest = null;
        for (String provider : locationManager.getAllProviders()) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }
}
