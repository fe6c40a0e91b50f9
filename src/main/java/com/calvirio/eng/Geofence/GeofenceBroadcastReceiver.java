/*
 * Receives a geofencing broadcast, takes the transition type and the request id of the first
 * triggering geofence, and schedules a GeofenceWork run with both as input data. All notification
 * and upload logic runs later in the worker, which reads the keys "requestId" and
 * "geofenceTransition" written here.
 */
package com.calvirio.eng.Geofence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.OutOfQuotaPolicy;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import java.util.List;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

public class GeofenceBroadcastReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);

        int transitionType = geofencingEvent.getGeofenceTransition();
        List<Geofence> triggeringGeofences = geofencingEvent.getTriggeringGeofences();

        // A broadcast with no triggering geofences is dropped without scheduling any work.
        if (triggeringGeofences == null || triggeringGeofences.isEmpty()) {
            return;
        }

        // Only the first geofence is passed on; others that fired in the same event are not.
        String requestId = triggeringGeofences.get(0).getRequestId();

        Data inputData = new Data.Builder()
                .putString("requestId", requestId)
                .putInt("geofenceTransition", transitionType)
                .build();

        OneTimeWorkRequest.Builder requestBuilder = new OneTimeWorkRequest.Builder(GeofenceWork.class);
        // If the expedited quota is used up, WorkManager runs this as ordinary work instead of
        // rejecting it.
        requestBuilder.setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST);

        WorkRequest geofenceWorkRequest = requestBuilder
                .setInputData(inputData)
                .build();

        WorkManager.getInstance(context).enqueue(geofenceWorkRequest);
    }
}
