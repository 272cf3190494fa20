/*
 * Holds optional filters for execution queries and turns the non-empty ones into a map keyed by
 * filter name.
 */
package com.huawei.bpm.client.engine.model;

import com.huawei.bpm.common.client.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Filter for execution queries. toMap holds only the filters that were set.
 */
public class ExecutionCriteria {

	private String id;

	private String processInstanceId;

	private String activityId;

	private String parentId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProcessInstanceId() {
		return processInstanceId;
	}

	public void setProcessInstanceId(String processInstanceId) {
		this.processInstanceId = processInstanceId;
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public Map toMap() {
		// A HashMap, so key order is not fixed for anything that iterates the result.
		Map map = new HashMap();
		// An empty string counts as unset, just like null, so it never reaches the map.
		if (StringUtil.isNotNullOrEmpty(this.id)) {
			map.put("id", this.id);
		}
		if (StringUtil.isNotNullOrEmpty(this.processInstanceId)) {
			map.put("processInstanceId", this.processInstanceId);
		}
		if (StringUtil.isNotNullOrEmpty(this.activityId)) {
			map.put("activityId", this.activityId);
		}
		if (StringUtil.isNotNullOrEmpty(this.parentId)) {
			map.put("parentId", this.parentId);
		}
		// With no filters set, the map is empty.
		return map;
	}
}
