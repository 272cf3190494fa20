/*
 * Serializable holder for one recorded task runtime exception. It keeps ids, a command type,
 * message, data and exception text, a creation date and a handling state, all as strings with
 * plain getters and setters and no validation.
 */
package com.huawei.bpm.client.engine.model;

import java.io.Serializable;

public class TaskRuntimeExceptionDTO implements Serializable {

	/**
	 * Fixed at 1L; changing it makes previously serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	
	private String id;

	private String taskId;

	private String cmdType;

	private String exceptionMsg;

	private String exceptionData;

	private String exception;

	/**
	 * Kept as a string, so no date parsing or format check happens here.
	 */
	private String createdDate;
	
	private String dealState;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getCmdType() {
		return cmdType;
	}

	public void setCmdType(String cmdType) {
		this.cmdType = cmdType;
	}

	public String getExceptionMsg() {
		return exceptionMsg;
	}

	public void setExceptionMsg(String exceptionMsg) {
		this.exceptionMsg = exceptionMsg;
	}

	public String getExceptionData() {
		return exceptionData;
	}

	public void setExceptionData(String exceptionData) {
		this.exceptionData = exceptionData;
	}

	public String getException() {
		return exception;
	}

	public void setException(String exception) {
		this.exception = exception;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public String getDealState() {
		return dealState;
	}

	public void setDealState(String dealState) {
		this.dealState = dealState;
	}


	
}
