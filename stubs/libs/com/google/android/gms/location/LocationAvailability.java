/*
 * Stand-in for Play services location's LocationAvailability (see LocationServices): whether
 * locations can be had at the moment, i.e. whether one of the providers asked for is enabled.
 */
package com.google.android.gms.location;

public final class LocationAvailability {
    private final boolean available;

    LocationAvailability(boolean available) {
        this.available = available;
    }

    public boolean isLocationAvailable() {
        return available;
    }
}
