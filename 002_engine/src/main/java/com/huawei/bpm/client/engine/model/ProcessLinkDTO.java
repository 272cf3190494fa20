/*
 * Describes one node of an instance's execution structure, and nodes nest: subProcessInstance
 * points to another ProcessLinkDTO for a called instance, and executions maps keys to further
 * ProcessLinkDTO nodes. Code walking the structure follows these two references and must stop
 * where they are null; nothing here builds or checks the links.
 */
package com.huawei.bpm.client.engine.model;

import java.io.Serializable;
import java.util.Map;

/**
 * A link of an instance's structure: where a token stands, its executions keyed by execution
 * id, and a sub-process it waits on.
 */
public class ProcessLinkDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String activityId;
	private String businessKey;
	private String executionId;
	private String parentId;
	private String processDefinitionId;
	private String processInstanceId;
	/**
	 * ProcessServiceTest expects a sub-process link's superExecutionId to equal the executionId of
	 * the parent execution waiting at the call activity.
	 */
	private String superExecutionId;
	private ProcessLinkDTO subProcessInstance;
	/**
	 * Keys are typed Object, so a lookup must use the same key type the filler used; the tests
	 * read this map only through values().
	 */
	private Map<Object, ProcessLinkDTO> executions;

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public String getBusinessKey() {
		return businessKey;
	}

	public void setBusinessKey(String businessKey) {
		this.businessKey = businessKey;
	}

	public String getExecutionId() {
		return executionId;
	}

	public void setExecutionId(String executionId) {
		this.executionId = executionId;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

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

	public String getSuperExecutionId() {
		return superExecutionId;
	}

	public void setSuperExecutionId(String superExecutionId) {
		this.superExecutionId = superExecutionId;
	}

	public ProcessLinkDTO getSubProcessInstance() {
		return subProcessInstance;
	}

	public void setSubProcessInstance(ProcessLinkDTO subProcessInstance) {
		this.subProcessInstance = subProcessInstance;
	}

	public Map<Object, ProcessLinkDTO> getExecutions() {
		return executions;
	}

	public void setExecutions(Map<Object, ProcessLinkDTO> executions) {
		this.executions = executions;
	}
}
