/*
 * Gson model of a festival response: a result string and one nested contents object.
 */
package com.calvirio.eng.Network.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvirio.eng.Network.Response.dao.FestivalContentDao;

public class FestivalData {

	@Expose
	@SerializedName("result")
	public String result;

	@Expose
	@SerializedName("contents")
	public FestivalContentDao contents;
}
