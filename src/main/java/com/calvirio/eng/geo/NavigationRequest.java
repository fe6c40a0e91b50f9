package com.calvirio.eng.geo;

import com.calvirio.eng.Network.Response.dao.TakeTripDao;

/**
 * A screen the app must open once the main screen is up, carried over from the notification that
 * started it: a take-trip check point, an area welcome or an area goodbye.
 */
public class NavigationRequest {
    public boolean take;
    public boolean welcome;
    public boolean goodbye;
    public TakeTripDao takeTrip;
    public String areaCode;
    public String onTripSeq;
}
