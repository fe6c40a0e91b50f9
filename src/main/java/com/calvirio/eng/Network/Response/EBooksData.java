/*
 * Gson model of a paged e-book list. The paging numbers are boxed Integers, so they stay null when
 * absent, and the list starts empty.
 */
package com.calvirio.eng.Network.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvirio.eng.Network.Response.dao.EBookDao;

import java.util.ArrayList;

public class EBooksData {

	@Expose
	@SerializedName("result")
	public String result;

	@Expose
	@SerializedName("totalCount")
	public Integer totalCount;

	@Expose
	@SerializedName("page")
	public Integer page;

	@Expose
	@SerializedName("pageSize")
	public Integer pageSize;

	@Expose
	@SerializedName("list")
	public ArrayList<EBookDao> list;
	
	public EBooksData(){
		list = new ArrayList<>();
	}
}
