/*
 * Location callback for one-off requests from LocationTracker.requestCurrentLocation that stops
 * after the first usable position. It reports through the Handler as message 9 with a Boolean and
 * saves positions through LocationTracker.saveLocation. It removes itself from whatever client the
 * tracker holds at that moment. The counter array is shared with the caller and counts empty
 * results up to maxAttempts, after which updates stop.
 */
package com.calvirio.eng.Utils;

import com.google.android.gms.tasks.Task;

import android.content.Context;
import android.location.Location;
import android.os.Handler;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationResult;

import app.support.EventLogger;

import com.google.android.gms.location.LocationCallback;

public class SingleLocationCallback extends LocationCallback {
    public final Context context;
    public final android.os.Handler handler;
    /**
     * Single-element array so increments persist across callbacks; only index 0 is used.
     */
    public final int[] counter;
    public final int maxAttempts;
    public final LocationTracker tracker;

    public SingleLocationCallback(LocationTracker  tracker,Context ctx, android.os.Handler h, int[] c, int attempts) {
        super();
        this.tracker = tracker;
        this.context = ctx; this.handler = h; this.counter = c; this.maxAttempts = attempts;
    }

    @Override
    public void onLocationAvailability(LocationAvailability availability) {
        super.onLocationAvailability(availability);
        // GPS가 갑자기 꺼질 수 있음
        if (!availability.isLocationAvailable()) {
            handler.sendMessage(handler.obtainMessage(9, false));
            LocationTracker.getLocationClient(tracker).removeLocationUpdates(this);

            EventLogger.logMessage("HandlerCheck", "handler call4");
        }
    }



    @Override
    public void onLocationResult(LocationResult locationResult) {

        EventLogger.logMessage("HandlerCheck", "gps result");

        // A null result falls back to the last known position with only a success listener
        // attached; updates are removed right away without waiting for that task.
        if(locationResult==null){
            EventLogger.logMessage("HandlerCheck", "gps result OK 1");

            Task<Location> task = LocationTracker.getLocationClient(tracker).getLastLocation();
            if (task != null) {
                task.addOnSuccessListener(loc -> deliverLocation(context, handler, loc));
            } else {
                handler.sendMessage(handler.obtainMessage(9, false));
            }

            LocationTracker.getLocationClient(tracker).removeLocationUpdates(this);
            return;
        }




        if(locationResult.getLocations().size()>0){
            EventLogger.logMessage("HandlerCheck", "gps result OK 2");
            Location loc = locationResult.getLocations().get(locationResult.getLocations().size() - 1);

            // Further updates are stopped before the position is stored and true is sent.
            if(loc!=null){

                // GPS ON 성공 콜백
                LocationTracker.getLocationClient(tracker).removeLocationUpdates(this);
                LocationTracker.saveLocation(tracker, context,loc);
                handler.sendMessage(handler.obtainMessage(9, true));

                EventLogger.logMessage("HandlerCheck", "handler call3");
                return;
            }

        }

        // Example with maxAttempts 5: each empty result raises the counter, and updates stop once
        // it reaches 5. No message is sent on this path.
        EventLogger.logMessage("HandlerCheck", "gps result fail"+counter[0]);
        counter[0]++;
        if (maxAttempts == counter[0]) LocationTracker.getLocationClient(tracker).removeLocationUpdates(this);
    }

    /**
     * Sends true only for a non-null position; a null position sends no message.
     */
    public final void deliverLocation(Context ctx, android.os.Handler h, Location loc) {
        if (loc != null) {
            LocationTracker.saveLocation(tracker, ctx,loc);
            h.sendMessage(h.obtainMessage(9, true));

        }
    }
}
