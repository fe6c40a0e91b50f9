/*
 * Gson model of exchange-rate data: a date string, a nation count and a nation list starting null.
 * It implements Serializable, so Java serialization applies to it.
 */
package com.calvirio.eng.Network.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvirio.eng.Network.Response.dao.NationDao;

import java.io.Serializable;
import java.util.ArrayList;

public class ExchageKebData implements Serializable {

	@Expose
	@SerializedName("exchangeDate")
	public String exchangeDate;

	@Expose
	@SerializedName("nationSize")
	public Integer nationSize;

	@Expose
	@SerializedName("nationList")
	public ArrayList<NationDao> nationList = null;
	
}
