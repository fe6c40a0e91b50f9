package com.calvirio.eng.geo;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.calvirio.eng.Network.Response.dao.TakeTripDao;
import com.calvirio.eng.Utils.Logger;
import com.calvirio.eng.Utils.database.AppDatabase;
import com.calvirio.eng.Utils.database.TakeTripRepository;
import com.calvirio.eng.VisitKoreaApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import geofence.GeofenceSite;
import geofence.GeofenceSites;

/**
 * Registers the geofences whose entries GeofenceTransitionsJobIntentService turns into the area
 * welcome / goodbye screens and the take-trip check points.
 *
 * Area fences use the request ids "8200951".."8200959" (the area sites of GeofenceSites under
 * their old id scheme: "82" + "00" + the site's last three digits); a take-trip place is fenced
 * under its content id around its mapY (latitude) / mapX (longitude). Entries are reported through
 * geo.GeofenceBroadcastReceiver. Registration needs fine location permission; without it the
 * request fails quietly and the next refresh tries again.
 */
public class GeoLocator {

    public static final float AREA_RADIUS_M = 1600f;
    public static final float TAKE_TRIP_RADIUS_M = 500f;
    public static final int RESPONSIVENESS_MS = 10000;

    private static final String TAG = "GeoLocator";
    private static GeoLocator instance;

    private PendingIntent pendingIntent;

    public static synchronized GeoLocator getInstance() {
        if (instance == null) {
            instance = new GeoLocator();
        }
        return instance;
    }

    /**
     * Replaces every fence of this class: the area fences and one for each stored take-trip place
     * that is not checked out yet.
     */
    public void refresh() {
        Context context = VisitKoreaApplication.getAppContext();
        if (context == null) {
            return;
        }
        List<Geofence> fences = new ArrayList<>(areaFences());
        for (TakeTripDao trip : storedTrips(context)) {
            Geofence fence = takeTripFence(trip);
            if (fence != null) {
                fences.add(fence);
            }
        }
        GeofencingClient client = LocationServices.getGeofencingClient(context);
        PendingIntent intent = getPendingIntent(context);
        client.removeGeofences(intent).addOnCompleteListener(removed -> add(client, intent, fences));
    }

    /**
     * Adds fences for the take-trip places with these content ids (the places must be stored in
     * TakeTripRepository). A place already fenced is replaced.
     */
    public void register(List<String> contentIds) {
        Context context = VisitKoreaApplication.getAppContext();
        if (context == null || contentIds == null) {
            return;
        }
        List<Geofence> fences = new ArrayList<>();
        for (String contentId : contentIds) {
            Geofence fence = takeTripFence(TakeTripRepository.getInstance(context).findById(contentId));
            if (fence != null) {
                fences.add(fence);
            }
        }
        add(LocationServices.getGeofencingClient(context), getPendingIntent(context), fences);
    }

    private void add(GeofencingClient client, PendingIntent intent, List<Geofence> fences) {
        if (fences.isEmpty()) {
            return;
        }
        GeofencingRequest request = new GeofencingRequest.Builder()
                .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
                .addGeofences(fences)
                .build();
        client.addGeofences(request, intent).addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                Logger.e(TAG, "geofences not added: " + task.getException());
            }
        });
    }

    private static List<Geofence> areaFences() {
        List<Geofence> fences = new ArrayList<>();
        for (Map.Entry<String, GeofenceSite> entry : GeofenceSites.geofenceSites.entrySet()) {
            GeofenceSite site = entry.getValue();
            String id = String.valueOf(site.id);
            fences.add(fence("8200" + id.substring(id.length() - 3), site.latitude, site.longitude, AREA_RADIUS_M));
        }
        return fences;
    }

    private static Geofence takeTripFence(TakeTripDao trip) {
        if (trip == null || trip.checkout == 1 || TextUtils.isEmpty(trip.contentId)) {
            return null;
        }
        try {
            double latitude = Double.parseDouble(trip.mapY);
            double longitude = Double.parseDouble(trip.mapX);
            return fence(trip.contentId, latitude, longitude, TAKE_TRIP_RADIUS_M);
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }

    private static Geofence fence(String requestId, double latitude, double longitude, float radius) {
        return new Geofence.Builder()
                .setRequestId(requestId)
                .setCircularRegion(latitude, longitude, radius)
                .setNotificationResponsiveness(RESPONSIVENESS_MS)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .build();
    }

    private static List<TakeTripDao> storedTrips(Context context) {
        List<TakeTripDao> trips = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        try (Cursor c = AppDatabase.getInstance(context).getReadableDatabase()
                .query(AppDatabase.T_TAKE_TRIP, new String[]{"content_id"}, null, null, null, null, null)) {
            while (c.moveToNext()) {
                ids.add(c.getString(0));
            }
        }
        for (String id : ids) {
            TakeTripDao trip = TakeTripRepository.getInstance(context).findById(id);
            if (trip != null) {
                trips.add(trip);
            }
        }
        return trips;
    }

    private synchronized PendingIntent getPendingIntent(Context context) {
        if (pendingIntent == null) {
            Intent intent = new Intent(context, GeofenceBroadcastReceiver.class);
            // Mutable: the geofencing service adds the transition to the intent it delivers.
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        }
        return pendingIntent;
    }
}
