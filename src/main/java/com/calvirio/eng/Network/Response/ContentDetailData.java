/*
 * Gson model of a content item's detail response. It holds result and message strings, nested
 * sections (common, intro, info, image, like, trip advisor, odii) and several lists. The
 * constructor starts flickr, detailFieldNameInfo and language as empty lists but leaves langList
 * null. Callers must therefore check langList for null, while the other three lists are non-null
 * unless the JSON sets them otherwise.
 */
package com.calvirio.eng.Network.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvirio.eng.Network.Response.dao.DetailCommonDao;
import com.calvirio.eng.Network.Response.dao.DetailFieldNameInfoDao;
import com.calvirio.eng.Network.Response.dao.DetailImageDao;
import com.calvirio.eng.Network.Response.dao.DetailInfoDao;
import com.calvirio.eng.Network.Response.dao.DetailIntroDao;
import com.calvirio.eng.Network.Response.dao.LanguageDao;
import com.calvirio.eng.Network.Response.dao.LikeDao;
import com.calvirio.eng.Network.Response.dao.OdiiDao;
import com.calvirio.eng.Network.Response.dao.TripAdvisorDao;

import java.util.ArrayList;
import java.util.List;

public class ContentDetailData {
	
	@Expose
	@SerializedName("result")
	public String result;
	
	@Expose
	@SerializedName("message")
	public String message;

	@Expose
	@SerializedName("detailCommon")
	public DetailCommonDao detailCommon;
	
	@Expose
	@SerializedName("detailIntro")
	public DetailIntroDao detailIntro;
	
	@Expose
	@SerializedName("detailInfo")
	public DetailInfoDao detailInfo;
	
	@Expose
	@SerializedName("detailImage")
	public DetailImageDao detailImage;

	@Expose
	@SerializedName("like")
	public LikeDao like;

	@Expose
	@SerializedName("flickr")
	public ArrayList<String> flickr;

	@Expose
	@SerializedName("tripAdvisor")
	public TripAdvisorDao tripAdvisor;

	@Expose
	@SerializedName("detailFieldNameInfo")
	public List<DetailFieldNameInfoDao> detailFieldNameInfo;

	@Expose
	@SerializedName("langList")
	public List<String> langList;

	@Expose
	@SerializedName("language")
	public List<LanguageDao> language;

	@Expose
	@SerializedName("odii")
	public OdiiDao odii;

	/**
	 * langList is set to null explicitly, which matches its default value, while the other lists
	 * are given empty instances.
	 */
	public ContentDetailData(){
		langList = null;
		flickr = new ArrayList<>();
		detailFieldNameInfo = new ArrayList<>();
		language = new ArrayList<>();
	}
}
