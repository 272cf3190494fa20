/*
 * Plain serialisable bean with one getter and setter per field and no logic; each id and its
 * matching url are set separately and nothing keeps them in step.
 */
package com.huawei.bpm.client.engine.model;

import java.io.Serializable;

/**
 * An execution: a path of a process instance and the activity it waits at.
 */
public class ExecutionDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String activityId;
	private String processInstanceId;
	private String parentId;
	private String url;
	private String parentUrl;
	private String processInstanceUrl;
	/**
	 * Stays false unless it is set.
	 */
	private boolean suspended;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public String getProcessInstanceId() {
		return processInstanceId;
	}

	public void setProcessInstanceId(String processInstanceId) {
		this.processInstanceId = processInstanceId;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getParentUrl() {
		return parentUrl;
	}

	public void setParentUrl(String parentUrl) {
		this.parentUrl = parentUrl;
	}

	public String getProcessInstanceUrl() {
		return processInstanceUrl;
	}

	public void setProcessInstanceUrl(String processInstanceUrl) {
		this.processInstanceUrl = processInstanceUrl;
	}

	public boolean isSuspended() {
		return suspended;
	}

	public void setSuspended(boolean suspended) {
		this.suspended = suspended;
	}
}
