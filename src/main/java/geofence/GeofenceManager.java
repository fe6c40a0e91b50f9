package geofence;

import B0.f_2;
import B0.l_2;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.calvirio.eng.Geofence.GeofenceBroadcastReceiver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import u0.d_2;
import u0.g_2;
import u0.i_2;

/**
 * 지오펜스 관련 동작 처리 매니저
 */
public class GeofenceManager implements f_2 {

    public Context appContext;
    public static GeofenceManager instance;

    public g_2 geofencingClient;

    public PendingIntent pendingIntent;

    public int responsivenessMs = 10000;
    /**
     * Copied from responsivenessMs when the object is built, so both start at 10000 ms.
     */
    public int loiteringDelayMs = responsivenessMs;

    public final String className = GeofenceManager.class.getName();

    /**
     * Lazily creates the shared instance. init must run on it first, because the context and
     * client start null.
     */
    public static GeofenceManager getInstance() {
        if (instance == null)
            instance = new GeofenceManager();

        return instance;
    }

    /**
     * Keeps the application context so the cached PendingIntent holds no Activity.
     */
    public void init(Context context) {
        this.appContext = context.getApplicationContext();
        this.geofencingClient = u0.l_2.b(context);
    }

    /**
     * Removes every listed id and then adds them again, so repeated calls replace the sites
     * instead of piling up. Any exception ends registration silently.
     */
    public void registerSites() {
        try {
            // 기존 매장 해제
            ArrayList<String> removeList = new ArrayList<>();
            for (Map.Entry<String, GeofenceSite> entry : GeofenceSites.geofenceSites.entrySet()) {
                removeList.add(entry.getKey());
            }
            GeofenceManager.getInstance().removeGeofences(removeList);

            List<d_2> geofenceList = new ArrayList<>();
            for (Map.Entry<String, GeofenceSite> entry : GeofenceSites.geofenceSites.entrySet()) {
                GeofenceSite site = new GeofenceSite(entry.getValue().id, entry.getValue().latitude, entry.getValue().longitude, entry.getValue().radius);

                geofenceList.add(new d_2.a_2()
                        .f(entry.getKey())
                        .b(site.latitude, site.longitude, site.radius)
                        .d(responsivenessMs)
                        .g(1)
                        .e(loiteringDelayMs)
                        .c(-1L)
                        .a());
            }

            // Skips the request when the site table is empty.
            if (!geofenceList.isEmpty())
                this.addGeofences(geofenceList);

        } catch (Exception e) {
        }
    }

    public void addGeofences(List<d_2> geofenceList) {
        i_2 geofencingRequest = new i_2.a_2()
                .d(1)
                .b(geofenceList)
                .c();

        // Completion goes to a(l_2) below, which does nothing with the result.
        geofencingClient.g(geofencingRequest, getGeofencePendingIntent())
                .b(this);
    }

    public void removeGeofences(ArrayList<String> ids) {
        // An empty id list makes no client call.
        if (!ids.isEmpty()) {
            this.geofencingClient.e(ids).b(GeofenceManager::logResult);
        }
    }

    /**
     * Cached after the first call. init must have set appContext before then. Request code 0 with
     * FLAG_UPDATE_CURRENT returns the same intent for this receiver. It is mutable so the system
     * can add transition details when it delivers.
     */
    public final PendingIntent getGeofencePendingIntent() {
        if (pendingIntent != null) {
            return pendingIntent;
        }
        Intent intent = new Intent(appContext, GeofenceBroadcastReceiver.class);
        pendingIntent = PendingIntent.getBroadcast(appContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        return pendingIntent;
    }

    public static void logResult(l_2 task) {
    }

    @Override
    public void a(l_2 task) {

    }
}
