/*
 * Forwards each geofence broadcast intent unchanged to GeofenceTransitionsJobIntentService, which
 * handles it as background work.
 */
package com.calvirio.eng.geo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GeofenceBroadcastReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        GeofenceTransitionsJobIntentService.enqueueGeofenceEvent(context, intent);
    }
}
