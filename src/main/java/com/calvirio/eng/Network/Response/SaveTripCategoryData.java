/*
 * Holds a list of SaveTripCategoryDao entries in data, empty until filled; it has no Gson key
 * annotations.
 */
package com.calvirio.eng.Network.Response;

import com.calvirio.eng.Network.Response.dao.SaveTripCategoryDao;

import java.util.ArrayList;

public class SaveTripCategoryData {

    public ArrayList<SaveTripCategoryDao> data = new ArrayList<SaveTripCategoryDao>();
}
