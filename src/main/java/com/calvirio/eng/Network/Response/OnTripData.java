/*
 * Holds a list of OnTripDao items; it has no Gson key annotations.
 */
package com.calvirio.eng.Network.Response;

import com.calvirio.eng.Network.Response.dao.OnTripDao;

import java.util.ArrayList;

public class OnTripData {

    public ArrayList<OnTripDao> items = new ArrayList<OnTripDao>();
}
