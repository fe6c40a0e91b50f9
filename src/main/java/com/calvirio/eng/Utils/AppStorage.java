package com.calvirio.eng.Utils;

import com.calvirio.eng.Network.Response.MapShareData;
import com.calvirio.eng.geo.NavigationRequest;

/**
 * In-memory hand-over between screens of one app run: what the start screen received (a shared
 * map link, a screen to open, the customized-content push) for the main screen, and a data object
 * (e.g. a route) for the next screen. Nothing is kept across runs.
 */
public class AppStorage {
    private static final AppStorage INSTANCE = new AppStorage();

    private MapShareData mapShareData;
    private NavigationRequest navigationRequest;
    private boolean customizedContentEvent;
    private Object data;

    public static AppStorage getInstance() {
        return INSTANCE;
    }

    public synchronized void setMapShareData(MapShareData mapShareData) {
        this.mapShareData = mapShareData;
    }

    public synchronized MapShareData getMapShareData() {
        return mapShareData;
    }

    public synchronized void setNavigationRequest(NavigationRequest navigationRequest) {
        this.navigationRequest = navigationRequest;
    }

    public synchronized NavigationRequest getNavigationRequest() {
        return navigationRequest;
    }

    public synchronized void setCustomizedContentEvent(boolean customizedContentEvent) {
        this.customizedContentEvent = customizedContentEvent;
    }

    public synchronized boolean isCustomizedContentEvent() {
        return customizedContentEvent;
    }

    public synchronized void setData(Object data) {
        this.data = data;
    }

    public synchronized Object getData() {
        return data;
    }
}
