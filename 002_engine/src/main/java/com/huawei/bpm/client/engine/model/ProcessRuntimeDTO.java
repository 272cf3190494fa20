/*
 * Holds a process instance's runtime summary and nests through subProcess, which lists the same
 * type for each instance this one started, so the whole tree is reached by recursing over that
 * list. Fields are stored as set; the tests read a null endTime as an instance still running and a
 * set one as an instance that has ended.
 */
package com.huawei.bpm.client.engine.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * An instance's runtime tree: its open tasks and the sub-instances it started.
 */
public class ProcessRuntimeDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String processDefinitionId;
	private String processInstanceId;
	/**
	 * Links a child back up the tree: ProcessServiceTest expects it to equal the parent's
	 * processInstanceId.
	 */
	private String superProcessInstanceId;
	private String processName;
	private String businessKey;
	private Date startTime;
	private Date endTime;
	private List taskIds;
	/**
	 * Raw Lists with no default; the tests expect taskDefKeys of a child waiting at one user task
	 * to hold exactly that task's key.
	 */
	private List taskDefKeys;
	/**
	 * Null, not empty, until set, so recursion over sub-instances has to check it first.
	 */
	private List<ProcessRuntimeDTO> subProcess;

	public String getProcessDefinitionId() {
		return processDefinitionId;
	}

	public void setProcessDefinitionId(String processDefinitionId) {
		this.processDefinitionId = processDefinitionId;
	}

	public String getProcessInstanceId() {
		return processInstanceId;
	}

	public void setProcessInstanceId(String processInstanceId) {
		this.processInstanceId = processInstanceId;
	}

	public String getSuperProcessInstanceId() {
		return superProcessInstanceId;
	}

	public void setSuperProcessInstanceId(String superProcessInstanceId) {
		this.superProcessInstanceId = superProcessInstanceId;
	}

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public String getBusinessKey() {
		return businessKey;
	}

	public void setBusinessKey(String businessKey) {
		this.businessKey = businessKey;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public List getTaskIds() {
		return taskIds;
	}

	public void setTaskIds(List taskIds) {
		this.taskIds = taskIds;
	}

	public List getTaskDefKeys() {
		return taskDefKeys;
	}

	public void setTaskDefKeys(List taskDefKeys) {
		this.taskDefKeys = taskDefKeys;
	}

	public List<ProcessRuntimeDTO> getSubProcess() {
		return subProcess;
	}

	public void setSubProcess(List<ProcessRuntimeDTO> subProcess) {
		this.subProcess = subProcess;
	}
}
