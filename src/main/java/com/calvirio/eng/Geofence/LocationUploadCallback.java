/*
 * Retrofit callback that finishes a GeofenceWork run once the location upload answers: an HTTP
 * success completes the future with success, while a non-2xx status or a transport failure goes
 * through GeofenceWork.reportFailure and its attempt limit.
 */
package com.calvirio.eng.Geofence;

import com.calvirio.eng.Network.Response.uploadGeoPenceLocationData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import androidx.work.impl.utils.futures.SettableFuture;

import android.util.Log;

import androidx.work.ListenableWorker;

public class LocationUploadCallback implements Callback<uploadGeoPenceLocationData>
{
    private final GeofenceWork work;
    private final SettableFuture<ListenableWorker.Result> future;

    public LocationUploadCallback(GeofenceWork work, SettableFuture<ListenableWorker.Result> future)
    {
        this.work = work;
        this.future = future;
    }

    @Override
    public void onFailure(Call<uploadGeoPenceLocationData> call, Throwable t)
    {
        GeofenceWork.reportFailure(work, future);
    }

    @Override
    public void onResponse(Call<uploadGeoPenceLocationData> call, Response<uploadGeoPenceLocationData> response)
    {
        // Retrofit's body() is null for non-2xx responses, so that case logs null.
        Log.v("!@#", "!@# Location Upload : " + response.body());

        // Only the HTTP status is checked; the result field of the body is not read.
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
