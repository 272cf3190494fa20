/*
 * Holds one runtime task as plain fields with getters and setters: its identity, its place in an
 * instance and definition, its assignee and parent task, its state and times, and its variables.
 * Nothing is computed or validated. The int priority and boolean suspended start at 0 and false,
 * while every object field, the variables map included, starts as null.
 */
package com.huawei.bpm.client.engine.model;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

/**
 * A runtime task with its variables.
 */
public class TaskDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String taskId;
	private String name;
	private String description;
	private String taskDefinitionKey;
	private String processInstanceId;
	private String processDefinitionId;
	private String businessKey;
	private String assignee;
	private String parentTaskId;
	/**
	 * A primitive int, so an unset priority cannot be told apart from priority 0, unlike the boxed
	 * Integer in HistoricTaskInstanceDTO.
	 */
	private int priority;
	private boolean suspended;
	private Date createTime;
	private Date claimTime;
	private Date dueDate;
	/**
	 * No default here, unlike the map in HistoricTaskInstanceDTO, so getVariablesMap returns null
	 * until setVariablesMap is called; it is a raw Map.
	 */
	private Map variablesMap;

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

	public String getProcessDefinitionId() {
		return processDefinitionId;
	}

	public void setProcessDefinitionId(String processDefinitionId) {
		this.processDefinitionId = processDefinitionId;
	}

	public String getBusinessKey() {
		return businessKey;
	}

	public void setBusinessKey(String businessKey) {
		this.businessKey = businessKey;
	}

	public String getAssignee() {
		return assignee;
	}

	public void setAssignee(String assignee) {
		this.assignee = assignee;
	}

	public String getParentTaskId() {
		return parentTaskId;
	}

	public void setParentTaskId(String parentTaskId) {
		this.parentTaskId = parentTaskId;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public boolean isSuspended() {
		return suspended;
	}

	public void setSuspended(boolean suspended) {
		this.suspended = suspended;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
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

	/**
	 * Returns the held reference itself, so a caller's changes to the map show up in this object.
	 */
	public Map getVariablesMap() {
		return variablesMap;
	}

	public void setVariablesMap(Map variablesMap) {
		this.variablesMap = variablesMap;
	}
}
