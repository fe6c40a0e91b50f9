/*
 * Gson model holding a list of stations. The no-arg constructor, which Gson uses, starts the list
 * empty, so a response without "station" leaves an empty list rather than null.
 */
package com.calvirio.eng.Network.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvirio.eng.Network.Response.dao.StationDao;

import java.util.ArrayList;
import java.util.List;

public class BusData {

	@Expose
	@SerializedName("station")
	public List<StationDao> station;
	
	public BusData(){
		station = new ArrayList<>();
	}
}
