/*
 * Stand-in for Play services location's LocationCallback (see LocationServices): receives the
 * updates that FusedLocationProviderClient.requestLocationUpdates asked for.
 */
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }

    public void onLocationAvailability(LocationAvailability availability) {
    }
}
