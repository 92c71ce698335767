/*
 * Wraps one page of a paged result: the rows stay a Gson JsonArray rather than typed beans, so
 * each caller maps them itself, and four ints describe the paging.
 */
package com.zenlerix.money.bean;

import com.google.gson.JsonArray;
import com.zenlerix.money.main.BaseBean;

public class ResultEntity extends BaseBean{
	
	private JsonArray Content;
	private int RowTotal; //总行数
	private int PageTotal;//总页数
	private int PageSize; //每页数量
	/**
	 * Values are kept as given; nothing checks that CurrentPage stays within PageTotal or that
	 * PageTotal agrees with RowTotal and PageSize.
	 */
	private int CurrentPage;//当前页数
	
	
	public JsonArray getContent() {
		return Content;
	}
	public void setContent(JsonArray content) {
		Content = content;
	}
	public int getRowTotal() {
		return RowTotal;
	}
	public void setRowTotal(int rowTotal) {
		RowTotal = rowTotal;
	}
	public int getPageTotal() {
		return PageTotal;
	}
	public void setPageTotal(int pageTotal) {
		PageTotal = pageTotal;
	}
	public int getPageSize() {
		return PageSize;
	}
	public void setPageSize(int pageSize) {
		PageSize = pageSize;
	}
	public int getCurrentPage() {
		return CurrentPage;
	}
	public void setCurrentPage(int currentPage) {
		CurrentPage = currentPage;
	}

}
