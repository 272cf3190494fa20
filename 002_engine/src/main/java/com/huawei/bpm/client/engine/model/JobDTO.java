/*
 * Carries one job record as plain getter and setter pairs: its own id and URL, the instance,
 * definition and execution it belongs to with their URLs, the retry count, the last exception text
 * and the due date. Nothing is computed or checked, and each instance field is null until set.
 */
package com.huawei.bpm.client.engine.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A job the engine holds for an asynchronous step of an instance.
 */
public class JobDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String url;
	private String processInstanceId;
	private String processInstanceUrl;
	private String processDefinitionId;
	private String processDefinitionUrl;
	private String executionId;
	private String executionUrl;
	/**
	 * Kept as a String, not a number, so callers that compare or count retries must parse it
	 * first.
	 */
	private String retries;
	/**
	 * Holds message text only, not the exception object, and stays null when none is set.
	 */
	private String exceptionMessage;
	/**
	 * JobServiceTest expects this to be set on the job listed for a pending step of a running
	 * instance.
	 */
	private Date dueDate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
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

	public String getExecutionUrl() {
		return executionUrl;
	}

	public void setExecutionUrl(String executionUrl) {
		this.executionUrl = executionUrl;
	}

	public String getRetries() {
		return retries;
	}

	public void setRetries(String retries) {
		this.retries = retries;
	}

	public String getExceptionMessage() {
		return exceptionMessage;
	}

	public void setExceptionMessage(String exceptionMessage) {
		this.exceptionMessage = exceptionMessage;
	}

	public Date getDueDate() {
		return dueDate;
	}

	public void setDueDate(Date dueDate) {
		this.dueDate = dueDate;
	}
}
