/*
 * Plain serialisable holder for an assignment request, with one getter and setter per field and no
 * checks of its own.
 */
package com.huawei.bpm.client.engine.model;

import java.io.Serializable;
import java.util.List;

/**
 * What assignTask hands out: up to pageSize unassigned tasks of a definition's task key,
 * matched by groups and orgs, to one user.
 */
public class AssignDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId;
	private String taskDefId;
	private String processDefId;
	/**
	 * Groups and orgs are raw Lists; nothing here fixes their element type or copies them, so the
	 * caller's list is stored as is.
	 */
	private List groups;
	private List orgs;
	/**
	 * Sort and orderBy are stored as given, with no check of their values.
	 */
	private String sort;
	private String orderBy;
	/**
	 * pageSize stays 0 unless it is set.
	 */
	private int pageSize;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getTaskDefId() {
		return taskDefId;
	}

	public void setTaskDefId(String taskDefId) {
		this.taskDefId = taskDefId;
	}

	public String getProcessDefId() {
		return processDefId;
	}

	public void setProcessDefId(String processDefId) {
		this.processDefId = processDefId;
	}

	public List getGroups() {
		return groups;
	}

	public void setGroups(List groups) {
		this.groups = groups;
	}

	public List getOrgs() {
		return orgs;
	}

	public void setOrgs(List orgs) {
		this.orgs = orgs;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
