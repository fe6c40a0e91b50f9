/*
 * Plain mutable row model without Gson annotations. The head and divider flags start false and
 * most string fields start empty. title, memberName, url, durationName, lang and the coupon fields
 * start null, and myplace and openYn start as "N".
 */
package com.calvirio.eng.Network.Response;

public class ContentListData {
	public boolean head = false;

	public boolean divider = false;
	public  String content_type_id = "";
	public  String titleKorean = "";
	public  String content = "";
	public  String created_time = "";
	public  int total_count = 0;
	public  String content_id = "";
	public  String thumb_url = "";
	public  String addr1 = "";
	public  String addr2 = "";
	public  String firstImage1 = "";
	public  String firstImage2 = "";
	public  String category = "";
	public  String wgs84X = "";
	public  String wgs84Y = "";
	public  String product = "";
	public  String perioad = "";
	public  String speciality = "";
	public  String tel = "";
	public  String startDate = "";
	public  String endDate = "";
	public  String title;
	/**
	 * myplace and openYn use "Y"/"N"-style strings rather than booleans, defaulting to "N".
	 */
	public  String myplace = "N";
	public  int readCount;
	public  String openYn = "N";
	public String memberName;

	public String url;
	public String durationName;
	public String couponDate;
	public String couponCategory;
	public String lang;
	public String couponId;

	public ContentListData(){
	}
}
