package com.huawei.bpm.client.engine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of a query: the total the server reports and the page's entries.
 */
public class WrapperDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int totalSize;
	private List dataList = new ArrayList();

	public int getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}

	public List getDataList() {
		return dataList;
	}

	public void setDataList(List dataList) {
		this.dataList = dataList;
	}
}
