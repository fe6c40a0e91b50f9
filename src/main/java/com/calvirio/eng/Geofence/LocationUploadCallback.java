package com.calvirio.eng.Geofence;

import http.ApiCall;
import http.ApiCallback;
import http.ApiResponse;

import androidx.work.impl.utils.futures.SettableFuture;

import android.util.Log;

import androidx.work.ListenableWorker;

/**
 * Completes the job future from the upload result. Only a successful HTTP status succeeds; network
 * errors and error statuses go through the retry limit.
 */
public class LocationUploadCallback implements ApiCallback
{
    private final GeofenceWork work;
    private final SettableFuture<ListenableWorker.Result> future;

    public LocationUploadCallback(GeofenceWork work, SettableFuture<ListenableWorker.Result> future)
    {
        this.work = work;
        this.future = future;
    }

    @Override
    public void onFailure(ApiCall call, Throwable t)
    {
        GeofenceWork.reportFailure(work, future);
    }

    @Override
    public void onResponse(ApiCall call, ApiResponse response)
    {
        // The body is logged before the status check, so failed responses are logged too.
        Log.v("!@#", "!@# Location Upload : " + response.body());

        if (response.isSuccessful())
        {
            Log.v("!@#", "!@# Location Upload : Success");
            future.set(ListenableWorker.Result.success());
        } else
        {
            Log.v("!@#", "!@# Location Upload : Fail");
            GeofenceWork.reportFailure(work, future);
        }
    }
}
