/*
 * A process-wide singleton that hands position and weather updates to registered listeners and
 * keeps the last value of each. notifyLocation and setWeatherData store the value first, then call
 * every listener in the order they were added, on the caller's thread. A listener added later can
 * read getLastLocation or getWeatherData instead of waiting for the next update.
 */
package com.calvirio.eng.Utils;

import android.location.Location;

import com.calvirio.eng.Network.Response.WeaterData;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the latest position and the latest weather reading on to whoever listens, and keeps both
 * for listeners that come later.
 */
public class LocationNotifier {
    private static final LocationNotifier INSTANCE = new LocationNotifier();

    public interface Listener {
        void onLocationChanged(Location location);

        void onWeatherChanged(WeaterData weatherData);
    }

    /**
     * Copy-on-write, so a listener added while a notification loop runs does not disturb that
     * loop; addIfAbsent keeps one entry per listener, so no listener is called twice.
     */
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Volatile, so a getter on another thread sees the most recently stored value; both getters
     * return null until the first update.
     */
    private volatile Location lastLocation;
    private volatile WeaterData weatherData;

    public static LocationNotifier getInstance() {
        return INSTANCE;
    }

    public void addListener(Listener listener) {
        listeners.addIfAbsent(listener);
    }

    public void notifyLocation(Location location) {
        lastLocation = location;
        for (Listener listener : listeners) {
            listener.onLocationChanged(location);
        }
    }

    public void setWeatherData(WeaterData data) {
        weatherData = data;
        for (Listener listener : listeners) {
            listener.onWeatherChanged(data);
        }
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    public WeaterData getWeatherData() {
        return weatherData;
    }
}
