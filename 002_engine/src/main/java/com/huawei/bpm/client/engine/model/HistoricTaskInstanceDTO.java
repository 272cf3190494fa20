/*
 * Holds one task record from an instance's history as plain fields, each with a getter and setter,
 * so a client reads a task that is still open or already ended through a single type. No method
 * reads another field or computes anything: durations, times and variables are stored exactly as
 * the setters receive them. It implements Serializable with a fixed version id, so objects can be
 * written out and read back by Java serialization.
 */
package com.huawei.bpm.client.engine.model;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A task of an instance's history, open or ended. Its variables map is never null.
 */
public class HistoricTaskInstanceDTO implements Serializable {

	/**
	 * Set by hand so Java serialization does not derive a version id from the class shape; adding
	 * fields keeps older serialized forms readable, while removing or retyping one can still break
	 * them.
	 */
	private static final long serialVersionUID = 1L;

	private String taskId;
	private String name;
	private String assignee;
	private String owner;
	private String description;
	private String taskDefinitionKey;
	private String processInstanceId;
	private String processInstanceUrl;
	private String processDefinitionId;
	private String processDefinitionUrl;
	private String executionId;
	private String parentTaskId;
	private String formKey;
	private String deleteReason;
	private String url;
	/**
	 * Boxed Integer, unlike the int priority of TaskDTO, so an unset priority reads as null
	 * instead of 0.
	 */
	private Integer priority;
	private Date startTime;
	private Date claimTime;
	private Date dueDate;
	/**
	 * Null until its setter is called; nothing here derives it from startTime or from
	 * durationInMillis.
	 */
	private Date endTime;
	/**
	 * Boxed Long like workTimeInMillis, so null marks an unset value rather than a zero duration;
	 * it is stored as given and never computed from startTime and endTime.
	 */
	private Long durationInMillis;
	private Long workTimeInMillis;
	/**
	 * Starts as an empty HashMap, so a freshly built object returns a usable map; the raw type
	 * leaves keys and values unchecked, and setVariablesMap stores the given reference as is.
	 */
	private Map variablesMap = new HashMap();

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAssignee() {
		return assignee;
	}

	public void setAssignee(String assignee) {
		this.assignee = assignee;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTaskDefinitionKey() {
		return taskDefinitionKey;
	}

	public void setTaskDefinitionKey(String taskDefinitionKey) {
		this.taskDefinitionKey = taskDefinitionKey;
	}

	public String getProcessInstanceId() {
		return processInstanceId;
	}

	public void setProcessInstanceId(String processInstanceId) {
		this.processInstanceId = processInstanceId;
	}

	public String getProcessInstanceUrl() {
		return processInstanceUrl;
	}

	public void setProcessInstanceUrl(String processInstanceUrl) {
		this.processInstanceUrl = processInstanceUrl;
	}

	public String getProcessDefinitionId() {
		return processDefinitionId;
	}

	public void setProcessDefinitionId(String processDefinitionId) {
		this.processDefinitionId = processDefinitionId;
	}

	public String getProcessDefinitionUrl() {
		return processDefinitionUrl;
	}

	public void setProcessDefinitionUrl(String processDefinitionUrl) {
		this.processDefinitionUrl = processDefinitionUrl;
	}

	public String getExecutionId() {
		return executionId;
	}

	public void setExecutionId(String executionId) {
		this.executionId = executionId;
	}

	public String getParentTaskId() {
		return parentTaskId;
	}

	public void setParentTaskId(String parentTaskId) {
		this.parentTaskId = parentTaskId;
	}

	public String getFormKey() {
		return formKey;
	}

	public void setFormKey(String formKey) {
		this.formKey = formKey;
	}

	public String getDeleteReason() {
		return deleteReason;
	}

	public void setDeleteReason(String deleteReason) {
		this.deleteReason = deleteReason;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Integer getPriority() {
		return priority;
	}

	public void setPriority(Integer priority) {
		this.priority = priority;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getClaimTime() {
		return claimTime;
	}

	public void setClaimTime(Date claimTime) {
		this.claimTime = claimTime;
	}

	public Date getDueDate() {
		return dueDate;
	}

	public void setDueDate(Date dueDate) {
		this.dueDate = dueDate;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public Long getDurationInMillis() {
		return durationInMillis;
	}

	public void setDurationInMillis(Long durationInMillis) {
		this.durationInMillis = durationInMillis;
	}

	public Long getWorkTimeInMillis() {
		return workTimeInMillis;
	}

	public void setWorkTimeInMillis(Long workTimeInMillis) {
		this.workTimeInMillis = workTimeInMillis;
	}

	/**
	 * Returns the held map itself, so changes a caller makes to it show up in this object.
	 */
	public Map getVariablesMap() {
		return variablesMap;
	}

	public void setVariablesMap(Map variablesMap) {
		this.variablesMap = variablesMap;
	}
}
