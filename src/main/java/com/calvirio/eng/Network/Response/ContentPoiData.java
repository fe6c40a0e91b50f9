/*
 * Gson model of one point of interest: type, ids, map coordinates, text, image, address, phone,
 * language and the myplace and openyn flags, all held as strings.
 */
package com.calvirio.eng.Network.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContentPoiData {

	@Expose
	@SerializedName("type")
	public String type;
	@Expose
	@SerializedName("contenttypeid")
	public String contenttypeid;

	/**
	 * Coordinates arrive as strings, so callers must parse mapx and mapy before doing any numeric
	 * use.
	 */
	@Expose
	@SerializedName("mapx")
	public String mapx;

	@Expose
	@SerializedName("mapy")
	public String mapy;

	@Expose
	@SerializedName("contentid")
	public String contentid;

	@Expose
	@SerializedName("myplace")
	public String myplace;
	@Expose
	@SerializedName("title")
	public String title;

	@Expose
	@SerializedName("content")
	public String content;

	@Expose
	@SerializedName("firstimage2")
	public String firstimage2;

	@Expose
	@SerializedName("address")
	public String address;

	@Expose
	@SerializedName("tel")
	public String tel;
	@Expose
	@SerializedName("lang")
	public String lang;

	@Expose
	@SerializedName("openyn")
	public String openyn;

	@Expose
	@SerializedName("member_name")
	public String member_name;


	/**
	 * Every field starts as an empty string, so a key missing from the JSON reads as "" rather
	 * than null.
	 */
	public ContentPoiData(){
		type = "";
		contenttypeid = "";
		mapx = "";
		mapy = "";
		contentid = "";
		myplace = "";
		title = "";
		content = "";
		firstimage2 = "";
		address = "";
		tel = "";
		lang = "";
		openyn = "";
		member_name = "";
	}
}
