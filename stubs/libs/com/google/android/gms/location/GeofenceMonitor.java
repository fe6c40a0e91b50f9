/*
 * Part of the Play services location stand-in (see LocationServices): what the Google Play
 * services app does for geofences on a device. It listens to Android's LocationManager while any
 * geofence is registered, works out entering, leaving and dwelling (after the loitering delay), and
 * sends each transition to the geofence's PendingIntent with the extras GeofencingEvent reads.
 * Registrations live as long as the process.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class GeofenceMonitor implements LocationListener {
    private static GeofenceMonitor instance;
    private static final Map<String, Watched> watched = new LinkedHashMap<>();

    private final Context context;
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean listening;

    private static final class Watched {
        final CircularGeofence geofence;
        final PendingIntent pendingIntent;
        final int initialTrigger;
        final long expiresAt;
        Boolean inside;
        Runnable dwell;

        Watched(CircularGeofence geofence, PendingIntent pendingIntent, int initialTrigger, long expiresAt) {
            this.geofence = geofence;
            this.pendingIntent = pendingIntent;
            this.initialTrigger = initialTrigger;
            this.expiresAt = expiresAt;
        }

        boolean reports(int transition) {
            return (geofence.transitionTypes & transition) != 0;
        }
    }

    /** One transition of one geofence, sent after the lock is released. */
    private static final class Transition {
        final PendingIntent pendingIntent;
        final int type;
        final String requestId;

        Transition(PendingIntent pendingIntent, int type, String requestId) {
            this.pendingIntent = pendingIntent;
            this.type = type;
            this.requestId = requestId;
        }
    }

    private GeofenceMonitor(Context context) {
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    static synchronized GeofenceMonitor get(Context context) {
        // Here a different application context drops every registration; the library keeps an
        // app's geofences in the Play services app, whatever context a client was made with.
        if (instance == null || instance.context != context.getApplicationContext()) {
            if (instance != null) instance.stopListening();
            synchronized (watched) {
                watched.clear();
            }
            instance = new GeofenceMonitor(context);
        }
        return instance;
    }

    static Geofence registered(String requestId) {
        synchronized (watched) {
            Watched entry = watched.get(requestId);
            return entry == null ? null : entry.geofence;
        }
    }

    /** Adds (or replaces, by request id) the request's geofences and checks them at once. */
    void add(GeofencingRequest request, PendingIntent pendingIntent) {
        long now = SystemClock.elapsedRealtime();
        synchronized (watched) {
            for (Geofence geofence : request.geofences) {
                CircularGeofence circle = (CircularGeofence) geofence;
                Watched old = watched.remove(circle.requestId);
                if (old != null && old.dwell != null) handler.removeCallbacks(old.dwell);
                long expiresAt = circle.expirationDuration == Geofence.NEVER_EXPIRE ? Long.MAX_VALUE : now + circle.expirationDuration;
                watched.put(circle.requestId, new Watched(circle, pendingIntent, request.initialTrigger, expiresAt));
            }
        }
        startListening();
        Location last = lastKnown();
        if (last != null) onLocationChanged(last);
    }

    /** Removes the geofences with these ids, or (ids null) those added with this PendingIntent. */
    void remove(List<String> requestIds, PendingIntent pendingIntent) {
        boolean empty;
        synchronized (watched) {
            for (Iterator<Watched> it = watched.values().iterator(); it.hasNext(); ) {
                Watched entry = it.next();
                boolean match = requestIds != null ? requestIds.contains(entry.geofence.requestId) : entry.pendingIntent.equals(pendingIntent);
                if (match) {
                    if (entry.dwell != null) handler.removeCallbacks(entry.dwell);
                    it.remove();
                }
            }
            empty = watched.isEmpty();
        }
        if (empty) stopListening();
    }

    @Override
    public void onLocationChanged(Location location) {
        long now = SystemClock.elapsedRealtime();
        List<Transition> transitions = new ArrayList<>();
        boolean empty;
        synchronized (watched) {
            for (Iterator<Watched> it = watched.values().iterator(); it.hasNext(); ) {
                Watched entry = it.next();
                // Expiry is checked only when a fix arrives, so an expired geofence stays listed,
                // and registered still returns it, until then; the library drops a geofence when
                // it expires.
                if (now >= entry.expiresAt) {
                    if (entry.dwell != null) handler.removeCallbacks(entry.dwell);
                    it.remove();
                    continue;
                }
                boolean inside = entry.geofence.contains(location);
                if (entry.inside == null) {
                    // the first position after adding: only the request's initial triggers report
                    entry.inside = inside;
                    if (inside && (entry.initialTrigger & GeofencingRequest.INITIAL_TRIGGER_ENTER) != 0 && entry.reports(Geofence.GEOFENCE_TRANSITION_ENTER)) {
                        transitions.add(new Transition(entry.pendingIntent, Geofence.GEOFENCE_TRANSITION_ENTER, entry.geofence.requestId));
                    }
                    if (inside && (entry.initialTrigger & GeofencingRequest.INITIAL_TRIGGER_DWELL) != 0) scheduleDwell(entry);
                    if (!inside && (entry.initialTrigger & GeofencingRequest.INITIAL_TRIGGER_EXIT) != 0 && entry.reports(Geofence.GEOFENCE_TRANSITION_EXIT)) {
                        transitions.add(new Transition(entry.pendingIntent, Geofence.GEOFENCE_TRANSITION_EXIT, entry.geofence.requestId));
                    }
                } else if (inside && !entry.inside) {
                    entry.inside = true;
                    if (entry.reports(Geofence.GEOFENCE_TRANSITION_ENTER)) {
                        transitions.add(new Transition(entry.pendingIntent, Geofence.GEOFENCE_TRANSITION_ENTER, entry.geofence.requestId));
                    }
                    scheduleDwell(entry);
                } else if (!inside && entry.inside) {
                    entry.inside = false;
                    if (entry.dwell != null) handler.removeCallbacks(entry.dwell);
                    entry.dwell = null;
                    if (entry.reports(Geofence.GEOFENCE_TRANSITION_EXIT)) {
                        transitions.add(new Transition(entry.pendingIntent, Geofence.GEOFENCE_TRANSITION_EXIT, entry.geofence.requestId));
                    }
                }
            }
            empty = watched.isEmpty();
        }
        if (empty) stopListening();
        // one broadcast per PendingIntent and transition type, listing its geofences
        while (!transitions.isEmpty()) {
            Transition first = transitions.get(0);
            List<String> ids = new ArrayList<>();
            for (Iterator<Transition> it = transitions.iterator(); it.hasNext(); ) {
                Transition t = it.next();
                if (t.type == first.type && t.pendingIntent.equals(first.pendingIntent)) {
                    ids.add(t.requestId);
                    it.remove();
                }
            }
            send(first.pendingIntent, first.type, ids);
        }
    }

    private void scheduleDwell(final Watched entry) {
        if (!entry.reports(Geofence.GEOFENCE_TRANSITION_DWELL)) return;
        entry.dwell = () -> {
            synchronized (watched) {
                if (watched.get(entry.geofence.requestId) != entry || !Boolean.TRUE.equals(entry.inside)) return;
                entry.dwell = null;
            }
            List<String> ids = new ArrayList<>();
            ids.add(entry.geofence.requestId);
            send(entry.pendingIntent, Geofence.GEOFENCE_TRANSITION_DWELL, ids);
        };
        handler.postDelayed(entry.dwell, entry.geofence.loiteringDelay);
    }

    private void send(PendingIntent pendingIntent, int transition, List<String> requestIds) {
        Intent fillIn = new Intent();
        fillIn.putExtra(GeofencingEvent.EXTRA_TRANSITION, transition);
        fillIn.putExtra(GeofencingEvent.EXTRA_GEOFENCE_LIST, requestIds.toArray(new String[0]));
        try {
            pendingIntent.send(context, 0, fillIn);
        } catch (PendingIntent.CanceledException e) {
            remove(null, pendingIntent);
        }
    }

    private void startListening() {
        if (listening) return;
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.getAllProviders().contains(provider)) {
                locationManager.requestLocationUpdates(provider, 0L, 0f, this, Looper.getMainLooper());
            }
        }
        listening = true;
    }

    private void stopListening() {
        if (!listening) return;
        locationManager.removeUpdates(this);
        listening = false;
    }

    private Location lastKnown() {
        Location newest = null;
        for (String provider : locationManager.getAllProviders()) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) newest = location;
        }
        return newest;
    }
}
