/*
 * Gson model of a paged event list. The paging numbers are boxed Integers, null when absent, and
 * unlike EventV2Data the list starts null.
 */
package com.calvirio.eng.Network.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvirio.eng.Network.Response.dao.EventDao;

import java.util.List;

/**
 * 이벤트 리스트 정보를 맵핑시킬 DTO 클래스
 * JSONMAPPING Class
 */
public class EventData {

	@Expose
	@SerializedName("result")
	public String result;

	@Expose
	@SerializedName("page")
	public Integer page;

	@Expose
	@SerializedName("pageSize")
	public Integer pageSize;

	@Expose
	@SerializedName("totalCount")
	public Integer totalCount;

	@Expose
	@SerializedName("list")
	public List<EventDao> list = null;
}
