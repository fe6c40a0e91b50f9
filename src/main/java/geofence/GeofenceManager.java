/*
 * Registers the fixed sites in GeofenceSites with Play services geofencing, so that entering any
 * of them is delivered to GeofenceBroadcastReceiver. One lazily created instance is shared, and
 * init must run first because it sets the application context and GeofencingClient that later
 * calls use. registerSites removes the current site ids, builds one circular enter-only geofence
 * per site and hands the list to addGeofences, which sends a single request with a cached
 * broadcast PendingIntent. The listeners attached to add and remove requests do nothing with the
 * results.
 */
package geofence;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calvirio.eng.Geofence.GeofenceBroadcastReceiver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;

/**
 * 지오펜스 관련 동작 처리 매니저
 */
public class GeofenceManager implements OnCompleteListener {

    public Context appContext;
    public static GeofenceManager instance;

    public GeofencingClient geofencingClient;

    public PendingIntent pendingIntent;

    /**
     * Both timings are 10,000 ms. loiteringDelayMs copies responsivenessMs when the object is
     * built, so a later change to responsivenessMs does not carry over to it.
     */
    public int responsivenessMs = 10000;
    public int loiteringDelayMs = responsivenessMs;

    public final String className = GeofenceManager.class.getName();

    /**
     * The instance is created on first call, before init has run, so callers still need to call
     * init once.
     */
    public static GeofenceManager getInstance() {
        if (instance == null)
            instance = new GeofenceManager();

        return instance;
    }

    public void init(Context context) {
        // The application context is kept instead of the caller's context, so a screen or receiver
        // passed in is not held by this long-lived instance.
        this.appContext = context.getApplicationContext();
        this.geofencingClient = LocationServices.getGeofencingClient(context);
    }

    /**
     * Removes every listed id and then adds them again, so repeated calls replace the sites
     * instead of piling up. Any exception ends registration and is logged.
     */
    public void registerSites() {
        try {
            // 기존 매장 해제
            ArrayList<String> removeList = new ArrayList<>();
            for (Map.Entry<String, GeofenceSite> entry : GeofenceSites.geofenceSites.entrySet()) {
                removeList.add(entry.getKey());
            }
            GeofenceManager.getInstance().removeGeofences(removeList);

            List<Geofence> geofenceList = new ArrayList<>();
            for (Map.Entry<String, GeofenceSite> entry : GeofenceSites.geofenceSites.entrySet()) {
                // site is a new object holding the same id, coordinates and radius as the stored
                // entry; only its latitude, longitude and radius are read.
                GeofenceSite site = new GeofenceSite(entry.getValue().id, entry.getValue().latitude, entry.getValue().longitude, entry.getValue().radius);

                // The request id is the map key, the same string used for removal above, so the
                // next call can remove this geofence. The radius is in meters, so each current
                // site is a 1,600 m circle.
                geofenceList.add(new Geofence.Builder()
                        .setRequestId(entry.getKey())
                        .setCircularRegion(site.latitude, site.longitude, site.radius)
                        .setNotificationResponsiveness(responsivenessMs)
                        .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
                        .setLoiteringDelay(loiteringDelayMs)
                        .setExpirationDuration(Geofence.NEVER_EXPIRE)
                        .build());
            }

            // An empty site map skips the add request, because a GeofencingRequest with no
            // geofences cannot be built.
            if (!geofenceList.isEmpty())
                this.addGeofences(geofenceList);

        } catch (Exception e) {
            Log.e(className, "registerSites failed", e);
        }
    }

    public void addGeofences(List<Geofence> geofenceList) {
        // INITIAL_TRIGGER_ENTER makes the system fire an enter event at once for any site the
        // device is already inside when registration succeeds.
        GeofencingRequest geofencingRequest = new GeofencingRequest.Builder()
                .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
                .addGeofences(geofenceList)
                .build();

        // Completion goes to onComplete(Task) below, which does nothing with the result.
        geofencingClient.addGeofences(geofencingRequest, getGeofencePendingIntent())
                .addOnCompleteListener(this);
    }

    public void removeGeofences(ArrayList<String> ids) {
        // An empty id list sends no removal request.
        if (!ids.isEmpty()) {
            this.geofencingClient.removeGeofences(ids).addOnCompleteListener(GeofenceManager::logResult);
        }
    }

    public final PendingIntent getGeofencePendingIntent() {
        // The PendingIntent is built once and reused, so every add request points at the same
        // broadcast target.
        if (pendingIntent != null) {
            return pendingIntent;
        }
        Intent intent = new Intent(appContext, GeofenceBroadcastReceiver.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching PendingIntent. FLAG_MUTABLE
        // lets location services add the geofence event extras when the intent fires.
        pendingIntent = PendingIntent.getBroadcast(appContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        return pendingIntent;
    }

    public static void logResult(Task task) {
    }

    @Override
    public void onComplete(Task task) {

    }
}
