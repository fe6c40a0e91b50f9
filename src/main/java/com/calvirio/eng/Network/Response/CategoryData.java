/*
 * Gson model whose category list stays null when the response has no "category" key.
 */
package com.calvirio.eng.Network.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvirio.eng.Network.Response.dao.CategoryDao;

import java.util.List;

public class CategoryData {

	@Expose
	@SerializedName("category")
	public List<CategoryDao> category = null;
}
