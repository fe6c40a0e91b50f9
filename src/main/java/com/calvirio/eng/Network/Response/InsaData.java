/*
 * Gson model with result and message strings and a list of tab items, which starts empty.
 */
package com.calvirio.eng.Network.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvirio.eng.Network.Response.dao.InsaTabDao;

import java.util.ArrayList;

public class InsaData {
	
	@Expose
	@SerializedName("result")
	public String result;

	@Expose
	@SerializedName("message")
	public String message;

	@Expose
	@SerializedName("items")
	public ArrayList<InsaTabDao> items;

	public InsaData() {
		items = new ArrayList<>();
	}
}
