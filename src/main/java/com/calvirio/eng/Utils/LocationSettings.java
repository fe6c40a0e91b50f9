package com.calvirio.eng.Utils;

import app.support.AppPreferences;

/** The user's answer on location use: agreed is the stored location setting, permitted the grant. */
public class LocationSettings {
    private static final LocationSettings INSTANCE = new LocationSettings();
    private boolean locationPermitted;

    public static LocationSettings getInstance() {
        return INSTANCE;
    }

    public void setLocationAgreed(boolean agreed) {
        AppPreferences.getInstance().setLocationEnabled(agreed);
    }

    public void setLocationPermitted(boolean permitted) {
        locationPermitted = permitted;
    }
}
