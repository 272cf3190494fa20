/*
 * Collects filters for counting historic tasks, and toJSON writes a string filter only when it is
 * non-empty, each list only when it holds entries, and finished only when it is not null. Roles go
 * out as plain strings, while each variable condition is a QueryElementDTO written through its own
 * toJSON.
 */
package com.huawei.bpm.client.engine.model;

import com.huawei.bpm.common.client.util.StringUtil;

import depend.org.json.JSONException;
import depend.org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Filter for counting historic tasks, serialised by toJSON. Fields that are not set are left out
 * of the JSON.
 */
public class HistoricTaskCriteria {

	private String processDefinitionId;

	private String processDefinitionKey;

	private String processInstanceId;

	private String taskAssignee;

	/**
	 * The lists start empty and only grow: nothing here clears them, and getRoles returns the live
	 * list, so adding to it changes what toJSON writes.
	 */
	private List roles = new ArrayList();

	private List taskVariables = new ArrayList();

	private List processVariables = new ArrayList();

	/**
	 * null counts open and ended tasks alike.
	 */
	private Boolean finished;

	public String getProcessDefinitionId() {
		return processDefinitionId;
	}

	public void setProcessDefinitionId(String processDefinitionId) {
		this.processDefinitionId = processDefinitionId;
	}

	public String getProcessDefinitionKey() {
		return processDefinitionKey;
	}

	public void setProcessDefinitionKey(String processDefinitionKey) {
		this.processDefinitionKey = processDefinitionKey;
	}

	public String getProcessInstanceId() {
		return processInstanceId;
	}

	public void setProcessInstanceId(String processInstanceId) {
		this.processInstanceId = processInstanceId;
	}

	public String getTaskAssignee() {
		return taskAssignee;
	}

	public void setTaskAssignee(String taskAssignee) {
		this.taskAssignee = taskAssignee;
	}

	public List getRoles() {
		return roles;
	}

	public void addRole(String role) {
		this.roles.add(role);
	}

	/**
	 * An equals condition on a task variable.
	 */
	public void addTaskVariable(String key, String value) {
		// Each call appends, so the same key given twice yields two conditions.
		this.taskVariables.add(new QueryElementDTO(key, value));
	}

	/**
	 * An equals condition on a process variable.
	 */
	public void addProcessVariable(String key, String value) {
		this.processVariables.add(new QueryElementDTO(key, value));
	}

	public Boolean getFinished() {
		return finished;
	}

	public void setFinished(Boolean finished) {
		this.finished = finished;
	}

	/**
	 * JSON sample:
	 * <p>{
	 * 	<p>"processDefinitionId": "1234",
	 * 	<p>"taskAssignee": "USER001",
	 * 	<p>"roles": ["test", "user"],
	 * 	<p>"taskVariables": [{"name": "test", "value": "123", "operation": "equals", "type": "String"}],
	 * 	<p>"processVariables": [{"name": "test", "value": "123", "operation": "equals", "type": "String"}],
	 * 	<p>"finished": false
	 * <p>}
	 */
	public JSONObject toJSON() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		// An empty string counts as unset, just like null.
		if (StringUtil.isNotNullOrEmpty(this.processDefinitionId)) {
			jsonObject.put("processDefinitionId", this.processDefinitionId);
		}
		if (StringUtil.isNotNullOrEmpty(this.processDefinitionKey)) {
			jsonObject.put("processDefinitionKey", this.processDefinitionKey);
		}
		if (StringUtil.isNotNullOrEmpty(this.processInstanceId)) {
			jsonObject.put("processInstanceId", this.processInstanceId);
		}
		if (StringUtil.isNotNullOrEmpty(this.taskAssignee)) {
			jsonObject.put("taskAssignee", this.taskAssignee);
		}
		if (this.roles.size() > 0) {
			// org.json writes the java List as a JSON array of its strings.
			jsonObject.put("roles", this.roles);
		}
		if (this.taskVariables.size() > 0) {
			// Variables are converted to their JSON objects first, in the order they were added.
			jsonObject.put("taskVariables", toJSONList(this.taskVariables));
		}
		if (this.processVariables.size() > 0) {
			jsonObject.put("processVariables", toJSONList(this.processVariables));
		}
		if (this.finished != null) {
			// False is still written, since only null is left out.
			jsonObject.put("finished", this.finished);
		}
		return jsonObject;
	}

	/**
	 * The list holds only QueryElementDTOs, because the two add methods are the only way in; any
	 * other element would fail the cast.
	 */
	private static List toJSONList(List variables) throws JSONException {
		List variableList = new ArrayList();
		for (Iterator iter = variables.iterator(); iter.hasNext();) {
			QueryElementDTO variable = (QueryElementDTO) iter.next();
			variableList.add(variable.toJSON());
		}
		return variableList;
	}
}
