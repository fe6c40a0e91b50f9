/*
 * Combines three sources in one map search response: place as PlaceData, konestApi as
 * KonestApiData and tourApi as TourApiData, plus a result string.
 */
package com.calvirio.eng.Network.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MapSearchData {

    @SerializedName("place")
    @Expose
    public PlaceData place;
    @SerializedName("konestApi")
    @Expose
    public KonestApiData konestApi;
    @SerializedName("tourApi")
    @Expose
    public TourApiData tourApi;
    @SerializedName("result")
    @Expose
    public String result;

}
