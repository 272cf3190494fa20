/*
 * Builds a task query aimed at a list of task definition keys and serialises it to JSON. It can
 * also carry assignee, create-time and assign-time conditions, task variables, a state flag and
 * sort settings. Conditions are wrapped in QueryElementDTO objects. toJSON leaves out anything
 * unset, but always writes sort and order.
 */
package com.huawei.bpm.client.engine.model;

import depend.org.json.JSONException;
import depend.org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class TasksByDefsCriteria {
	
	//order
	public static final String ORDER_DESC = "desc";
	public static final String ORDER_ASC = "asc";
	
	public static final String TASK_VARIABLES = "taskVariables";

	private List taskDefinitionKeys = new ArrayList();

	private QueryElementDTO assignee;
	
	private QueryElementDTO createTime;
	
	private QueryElementDTO assignTime;

	/**
	 * Three-valued: 0 means never set, 1 comes from setState(true) and 2 from setState(false).
	 */
	private int state;

	private String sort = "createTime";

	private List variables = new ArrayList();

	private String order = ORDER_DESC;
	
	/**
	 * Uses the equals operation and String type; a null assignee throws BPMException.
	 */
	public void setAssignee(String assignee) {
		QueryElementDTO assigneeElement = new QueryElementDTO("assignee", assignee);
		this.assignee = assigneeElement;
	}

	public void setAssignee(String assignee, String operation) {
		QueryElementDTO assigneeElement = new QueryElementDTO("assignee", operation, assignee);
		this.assignee = assigneeElement;
	}

	public void setCreateTime(Date createTime) {
		QueryElementDTO createTimeElement = new QueryElementDTO("createTime", createTime);
		this.createTime = createTimeElement;
	}

	public void setCreateTime(Date createTime, String operation) {
		QueryElementDTO createTimeElement = new QueryElementDTO("createTime", operation, createTime);
		this.createTime = createTimeElement;
	}

	public void setAssignTime(Date assignTime) {
		QueryElementDTO assignTimeElement = new QueryElementDTO("assignTime", assignTime);
		this.assignTime = assignTimeElement;
	}

	public void setAssignTime(Date assignTime, String operation) {
		QueryElementDTO assignTimeElement = new QueryElementDTO("assignTime", operation, assignTime);
		this.assignTime = assignTimeElement;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	/**
	 * Returns the live list, so adding to it has the same effect as addTaskDefinitionKey.
	 */
	public List getTaskDefinitionKeys() {
		return taskDefinitionKeys;
	}

	/**
	 * Replaces the list outright. toJSON calls size() on it, so null must not be passed, and later
	 * addTaskDefinitionKey calls append to the caller's list.
	 */
	public void setTaskDefinitionKeys(List taskDefinitionKeys) {
		this.taskDefinitionKeys = taskDefinitionKeys;
	}

	public void addTaskDefinitionKey(String definitionKey) {
		taskDefinitionKeys.add(definitionKey);	
	}

	public void addVariable(QueryElementDTO variableDTO) {
		variables.add(variableDTO);		
	}

	/**
	 * Argument order here is key, value, operation, unlike QueryElementDTO's name, operation,
	 * value.
	 */
	public void addVariable(String key, Object value, String operation) {
		QueryElementDTO elementDTO = new QueryElementDTO(key, operation, value);
		variables.add(elementDTO);		
	}

	public void addVariable(String key, String value) {
		QueryElementDTO elementDTO = new QueryElementDTO(key, value);
		variables.add(elementDTO);		
	}

	public QueryElementDTO getAssignee() {
		return assignee;
	}

	public List getVariablesList() {
		return variables;
	}

	/**
	 * True only for 1, so an unset state (0) reads as false, the same as setState(false).
	 */
	public boolean getState() {
		return (1==this.state);
	}

	public void setState(boolean state) {
		this.state = (true==state ? 1 : 2);
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getSort() {
		return sort;
	}

	public String getOrder() {
		return order;
	}

	/**
	 * JSON sample:
	 * <p>{
	 * 	<p>"assignee": {"name": "test", "value": "123", "operation": "equals", "type": "String"},
	 * 	<p>"createTime": {"name": "test", "value": "123", "operation": "equals", "type": "String"},
	 * 	<p>"assignTime": {"name": "test", "value": "123", "operation": "equals", "type": "String"},
	 * 	<p>"taskDefinitionKeys": ["process1"],
	 * 	<p>"taskVariables": [
	 *	{"name": "test", "value": "123", "operation": "equals", "type": "String"},
	 *	{"name": "test", "value": "123", "operation": "equals", "type": "String"}
	 *	<p>],
	 *	<p>"state": 1,
	 *	<p>"sort": "createTime",
	 * 	<p>"order": "desc"
	 * <p>}
	 */
	public JSONObject toJSON() throws JSONException {
		JSONObject jsonObject = new JSONObject();


		if (this.assignee != null) {
			JSONObject assigneeObject = this.assignee.toJSON();
			jsonObject.put("assignee", assigneeObject);
		}

		if (this.createTime != null) {
			JSONObject createTimeObject = this.createTime.toJSON();
			jsonObject.put("createTime", createTimeObject);
		}
		
		if (this.assignTime != null) {
			JSONObject assignTimeObject = this.assignTime.toJSON();
			jsonObject.put("assignTime", assignTimeObject);
		}	

		// An empty key list is left out instead of being sent as an empty array.
		if (this.taskDefinitionKeys.size() > 0) {	
			jsonObject.put("taskDefinitionKeys", this.taskDefinitionKeys);	
		}

		// Skips the key while state is 0, so "state" appears only after setState; for example,
		// setState(false) writes state 2.
		if (this.state > 0) {	
			jsonObject.put("state", this.state);	
		}

		// Variables are converted in insertion order and sent under TASK_VARIABLES only when at
		// least one exists. Each entry is cast to QueryElementDTO, and its own toJSON throws on an
		// emptied name or null value.
		List variableList = new ArrayList();
		for (Iterator iter = this.variables.iterator(); iter
				.hasNext();) {
			QueryElementDTO variable = (QueryElementDTO) iter.next();
			variableList.add(variable.toJSON());
		}
		if (variableList.size() > 0) {
			jsonObject.put(TASK_VARIABLES, variableList);
		}	

		jsonObject.put("sort", this.sort);
		
		jsonObject.put("order", this.order);

		return jsonObject;
	}

}
