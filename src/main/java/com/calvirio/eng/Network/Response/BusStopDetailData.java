/*
 * Plain, unannotated holder for bus stop details, whose bus list starts empty while the strings
 * start null and count starts at 0.
 */
package com.calvirio.eng.Network.Response;

import com.calvirio.eng.Network.Response.dao.BusStopDetailDao;

import java.util.ArrayList;

public class BusStopDetailData {

	public String result;
	public String stationName;
	public String arsId;
	public int count;
	public ArrayList<BusStopDetailDao> busList;
	
	public BusStopDetailData(){
		busList = new ArrayList<>();
	}
}
