/*
 * Gson model of an area-based list response: a result string plus nested contents and favorites
 * objects, each filled from the JSON key named in its SerializedName.
 */
package com.calvirio.eng.Network.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvirio.eng.Network.Response.dao.AreaContentsDao;
import com.calvirio.eng.Network.Response.dao.FavoritesDao;

public class AreaBasedListData {

	@Expose
	@SerializedName("result")
	public String result;

	@Expose
	@SerializedName("contents")
	public AreaContentsDao contents;

	@Expose
	@SerializedName("favorites")
	public FavoritesDao favorites;
}
