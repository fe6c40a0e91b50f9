/*
 * Stand-in for Play services location's GeofencingClient (see LocationServices): geofences are
 * watched by GeofenceMonitor with Android's LocationManager, and each transition is sent to the
 * PendingIntent they were added with. Adding needs ACCESS_FINE_LOCATION, as on a device.
 */
package com.google.android.gms.location;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;

public class GeofencingClient {
    /** GeofenceStatusCodes.GEOFENCE_INSUFFICIENT_LOCATION_PERMISSION */
    static final int GEOFENCE_INSUFFICIENT_LOCATION_PERMISSION = 1004;

    private final Context context;

    GeofencingClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return Tasks.forException(new ApiException(new Status(GEOFENCE_INSUFFICIENT_LOCATION_PERMISSION)));
        }
        GeofenceMonitor.get(context).add(request, pendingIntent);
        return Tasks.forResult(null);
    }

    public Task<Void> removeGeofences(List<String> requestIds) {
        GeofenceMonitor.get(context).remove(requestIds, null);
        return Tasks.forResult(null);
    }

    public Task<Void> removeGeofences(PendingIntent pendingIntent) {
        GeofenceMonitor.get(context).remove(null, pendingIntent);
        return Tasks.forResult(null);
    }
}
