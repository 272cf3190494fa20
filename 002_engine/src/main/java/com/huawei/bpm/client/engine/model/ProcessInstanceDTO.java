/*
 * Pairs an instance's id, business key, definition id and suspension flag with the list of
 * variables returned for it; every field is a plain value set by whoever builds the object.
 */
package com.huawei.bpm.client.engine.model;

import java.io.Serializable;
import java.util.List;

/**
 * A process instance with the variables the server handed back.
 */
public class ProcessInstanceDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String processInstanceId;
	private String businessKey;
	private String processDefinitionId;
	private boolean suspended;
	/**
	 * Raw List with no default, so it is null until set; ProcessServiceTest expects two entries
	 * after a start with two variables and a starter entry.
	 */
	private List variableDTOList;

	public String getProcessInstanceId() {
		return processInstanceId;
	}

	public void setProcessInstanceId(String processInstanceId) {
		this.processInstanceId = processInstanceId;
	}

	public String getBusinessKey() {
		return businessKey;
	}

	public void setBusinessKey(String businessKey) {
		this.businessKey = businessKey;
	}

	public String getProcessDefinitionId() {
		return processDefinitionId;
	}

	public void setProcessDefinitionId(String processDefinitionId) {
		this.processDefinitionId = processDefinitionId;
	}

	public boolean isSuspended() {
		return suspended;
	}

	public void setSuspended(boolean suspended) {
		this.suspended = suspended;
	}

	public List getVariableDTOList() {
		return variableDTOList;
	}

	public void setVariableDTOList(List variableDTOList) {
		this.variableDTOList = variableDTOList;
	}
}
