/*
 * Stand-in for Google Play services location (com.google.android.gms:play-services-location). The
 * served package needs the Google Play services app, which a device under Robolectric does not
 * have: its clients fail with API_UNAVAILABLE and never deliver. This stand-in keeps the library's
 * names and hands the work on to Android's LocationManager. Only the members the app calls.
 */
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {
    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    public static GeofencingClient getGeofencingClient(Context context) {
        return new GeofencingClient(context);
    }
}
