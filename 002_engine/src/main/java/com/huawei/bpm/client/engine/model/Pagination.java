package com.huawei.bpm.client.engine.model;

import depend.org.json.JSONException;
import depend.org.json.JSONObject;

/**
 * Which page of a query to fetch: the current page counts from 1, and a page holds pageSize
 * entries. Defaults to the first page of 10.
 */
public class Pagination {

	private int currentPage = 1;

	private int pageSize = 10;

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * JSON sample for page 3 of 20:
	 * <p>{"start": 40, "size": 20}
	 */
	public JSONObject toJSON() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("start", (this.currentPage - 1) * this.pageSize);
		jsonObject.put("size", this.pageSize);
		return jsonObject;
	}
}
