/*
 * Collects optional filters for a task query and serialises them into one JSON object. Plain
 * string filters such as the process instance or definition ids are stored as they are. Name,
 * owner, priority, assignee and the three time filters are each wrapped in a QueryElementDTO whose
 * name is the filter key, with an optional comparison operation. Roles, orgs and task variables
 * build up in lists through the add methods. toJSON writes only the filters that were set, but it
 * always writes isActive, sort and order, whose defaults are true, createTime and desc.
 */
package com.huawei.bpm.client.engine.model;

import com.huawei.bpm.common.client.util.StringUtil;

import depend.org.json.JSONException;
import depend.org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class TaskCriteria {

	// order
	public static final String ORDER_DESC = "desc";
	public static final String ORDER_ASC = "asc";

	/**
	 * Key under which toJSON writes the converted variable list.
	 */
	public static final String TASK_VARIABLES = "taskVariables";

	private String taskDefinitionKey;

	private String businessKey;

	private String processInstanceId;

	private String processDefinitionId;

	private String processDefinitionName;
	
	private String processDefinitionKey;

	private QueryElementDTO name;

	private QueryElementDTO owner;

	private QueryElementDTO priority;

	private QueryElementDTO assignee;

	private QueryElementDTO createTime;
	
	private QueryElementDTO assignTime;

	private QueryElementDTO dueTime;

	/**
	 * Defaults to true and is written by toJSON on every call.
	 */
	private boolean isActive = true;

	/**
	 * The lists start empty and are never replaced, so the add methods can append without null
	 * checks. The getters return these same lists, so changes made through them show up in toJSON.
	 */
	private List roles = new ArrayList();

	private List orgs = new ArrayList();

	private List variables = new ArrayList();

	/**
	 * Default sort key and direction. setSort and setOrder accept any string, so the ORDER_
	 * constants are not enforced.
	 */
	private String sort = "createTime";

	private String order = ORDER_DESC;
	
	private Boolean isForceAssigneeNull = Boolean.TRUE;
	
	public Boolean getIsForceAssigneeNull() {
		return isForceAssigneeNull;
	}

	public void setIsForceAssigneeNull(Boolean isForceAssigneeNull) {
		this.isForceAssigneeNull = isForceAssigneeNull;
	}

	public String getBusinessKey() {
		return businessKey;
	}

	public void setBusinessKey(String businessKey) {
		this.businessKey = businessKey;
	}
	
	public String getProcessDefinitionKey() {
		return processDefinitionKey;
	}

	public void setProcessDefinitionKey(String processDefinitionKey) {
		this.processDefinitionKey = processDefinitionKey;
	}

	public void setTaskDefinitionKey(String taskDefinitionKey) {
		this.taskDefinitionKey = taskDefinitionKey;

	}

	public void setProcessInstanceId(String processInstanceId) {
		this.processInstanceId = processInstanceId;
	}

	public void setProcessDefinitionId(String processDefinitionId) {
		this.processDefinitionId = processDefinitionId;
	}

	public void setProcessDefinitionName(String processDefinitionName) {
		this.processDefinitionName = processDefinitionName;
	}

	/**
	 * Uses the default equals operation and String type; a null name throws BPMException from
	 * QueryElementDTO.
	 */
	public void setName(String name) {
		QueryElementDTO nameElement = new QueryElementDTO("name", name);
		this.name = nameElement;
	}

	/**
	 * The operation is stored without being checked against the QueryElementDTO OPERATION_
	 * constants; a null name or operation throws.
	 */
	public void setName(String name, String operation) {
		QueryElementDTO nameElement = new QueryElementDTO("name", operation,
				name);
		this.name = nameElement;
	}

	/**
	 * Owner can only be set together with an operation; null for either argument throws
	 * BPMException.
	 */
	public void setOwner(String owner, String operation) {
		QueryElementDTO ownerElement = new QueryElementDTO("owner", operation,
				owner);
		this.owner = ownerElement;
	}

	/**
	 * The element's type becomes "Integer" from the value's class, so setPriority(5) yields {name:
	 * priority, value: 5, operation: equals, type: Integer}.
	 */
	public void setPriority(Integer priority) {
		QueryElementDTO priorityElement = new QueryElementDTO("priority",
				priority);
		this.priority = priorityElement;
	}

	public void setPriority(Integer priority, String operation) {
		QueryElementDTO priorityElement = new QueryElementDTO("priority",
				operation, priority);
		this.priority = priorityElement;
	}

	public void setAssignee(String assignee) {
		QueryElementDTO assigneeElement = new QueryElementDTO("assignee",
				assignee);
		this.assignee = assigneeElement;
	}

	public void setAssignee(String assignee, String operation) {
		QueryElementDTO assigneeElement = new QueryElementDTO("assignee",
				operation, assignee);
		this.assignee = assigneeElement;
	}

	/**
	 * A null operation selects the two-argument constructor, so the default equals is used instead
	 * of throwing; a null dueTime still throws.
	 */
	public void setDueTime(Date dueTime, String operation) {
		this.dueTime = operation == null ? new QueryElementDTO("dueTime", dueTime)
				: new QueryElementDTO("dueTime", operation, dueTime);
	}

	/**
	 * The element type is derived as "Date"; with a Date subclass such as java.sql.Timestamp it
	 * becomes "Timestamp" instead.
	 */
	public void setCreateTime(Date createTime) {
		QueryElementDTO createTimeElement = new QueryElementDTO("createTime",
				createTime);
		this.createTime = createTimeElement;
	}

	public void setCreateTime(Date createTime, String operation) {
		QueryElementDTO createTimeElement = new QueryElementDTO("createTime",
				operation, createTime);
		this.createTime = createTimeElement;
	}

	public void setAssignTime(Date assignTime) {
		QueryElementDTO assignTimeElement = new QueryElementDTO("assignTime",
				assignTime);
		this.assignTime = assignTimeElement;
	}

	public void setAssignTime(Date assignTime, String operation) {
		QueryElementDTO assignTimeElement = new QueryElementDTO("assignTime",
				operation, assignTime);
		this.assignTime = assignTimeElement;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}

	public boolean isActive() {
		return isActive;
	}

	/**
	 * Duplicates are kept, since the list is appended without checks.
	 */
	public void addRole(String role) {
		this.roles.add(role);
	}

	public void addOrg(String org) {
		this.orgs.add(org);
	}

	/**
	 * Adds the element as it is. toJSON later casts every entry to QueryElementDTO and calls its
	 * toJSON, so a null entry or one with an empty name fails there.
	 */
	public void addVariable(QueryElementDTO variableDTO) {
		this.variables.add(variableDTO);
	}

	/**
	 * Argument order differs from QueryElementDTO's constructor: key, value and operation here
	 * become name, operation and value there.
	 */
	public void addVariable(String key, Object value, String operation) {
		QueryElementDTO elementDTO = new QueryElementDTO(key, operation, value);
		this.variables.add(elementDTO);
	}

	/**
	 * Value-only form: the operation is equals and the type is String.
	 */
	public void addVariable(String key, String value) {
		QueryElementDTO elementDTO = new QueryElementDTO(key, value);
		this.variables.add(elementDTO);
	}

	public QueryElementDTO getDueTime() {
		return dueTime;
	}

	public String getProcessDefinitionName() {
		return processDefinitionName;
	}

	public String getTaskDefinitionKey() {
		return taskDefinitionKey;
	}

	public String getProcessInstanceId() {
		return processInstanceId;
	}

	public String getProcessDefinitionId() {
		return processDefinitionId;
	}

	public QueryElementDTO getName() {
		return name;
	}

	public QueryElementDTO getOwner() {
		return owner;
	}

	public QueryElementDTO getPriority() {
		return priority;
	}

	public QueryElementDTO getAssignee() {
		return assignee;
	}

	public List getRoles() {
		return roles;
	}

	public List getOrgs() {
		return orgs;
	}

	public List getVariablesList() {
		return this.variables;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getSort() {
		return this.sort;
	}

	public String getOrder() {
		return this.order;
	}

	/**
	 * JSON sample:
	 * <p>{
	 * 	<p>"taskDefinitionKey": "test",
	 * 	<p>"processInstanceId": "123",
	 * 	<p>"processDefinitionId": "1234",
	 * 	<p>"processDefinitionName": "AC3",
	 * 	<p>"businessKey": "1234",
	 * 	<p>"name": {"name": "test", "value": "123", "operation": "equals", "type": "String"},
	 * 	<p>"owner": {"name": "test", "value": "123", "operation": "equals", "type": "String"},
	 * 	<p>"priority": {"name": "test", "value": "123", "operation": "equals", "type": "String"},
	 * 	<p>"assignee": {"name": "test", "value": "123", "operation": "equals", "type": "String"},
	 * 	<p>"createTime": {"name": "test", "value": "123", "operation": "equals", "type": "String"},
	 * 	<p>"assignTime": {"name": "test", "value": "123", "operation": "equals", "type": "String"},
	 * 	<p>"dueTime": {"name": "test", "value": "123", "operation": "equals", "type": "String"},
	 * 	<p>"roles": ["test", "user"],
	 * 	<p>"orgs": ["test", "user"],
	 * 	<p>"isForceAssigneeNull": true,
	 * 	<p>"taskVariables": [
	 * 	{"name": "test", "value": "123", "operation": "equals", "type": "String"},
	 * 	{"name": "test", "value": "123", "operation": "equals", "type": "String"}
	 * 	<p>],
	 * 	<p>"isActive": true,
	 * 	<p>"sort": "createTime",
	 * 	<p>"order": "desc"
	 * <p>}
	 */
	public JSONObject toJSON() throws JSONException {
		// For example, with only setAssignee("u1") called, the result holds assignee {name:
		// assignee, value: u1, operation: equals, type: String}, isForceAssigneeNull true,
		// isActive true, sort createTime and order desc.
		JSONObject jsonObject = new JSONObject();

		if (StringUtil.isNotNullOrEmpty(this.taskDefinitionKey)) {
			jsonObject.put("taskDefinitionKey", this.taskDefinitionKey);
		}
		if (StringUtil.isNotNullOrEmpty(this.processInstanceId)) {
			jsonObject.put("processInstanceId", this.processInstanceId);
		}
		if (StringUtil.isNotNullOrEmpty(this.processDefinitionId)) {
			jsonObject.put("processDefinitionId", this.processDefinitionId);
		}
		if (StringUtil.isNotNullOrEmpty(this.processDefinitionName)) {
			jsonObject.put("processDefinitionName", this.processDefinitionName);
		}
		
		if (StringUtil.isNotNullOrEmpty(this.processDefinitionKey)) {
			jsonObject.put("processDefinitionKey", this.processDefinitionKey);
		}
		
		if (StringUtil.isNotNullOrEmpty(this.businessKey)) {
			jsonObject.put("businessKey", this.businessKey);
		}

		// Each condition that was set becomes a nested object from QueryElementDTO.toJSON under
		// the key of its field; unset ones are left out.
		if (this.name != null) {
			JSONObject nameObject = this.name.toJSON();
			jsonObject.put("name", nameObject);
		}

		if (this.owner != null) {
			JSONObject ownerObject = this.owner.toJSON();
			jsonObject.put("owner", ownerObject);
		}

		if (this.priority != null) {
			JSONObject priorityObject = this.priority.toJSON();
			jsonObject.put("priority", priorityObject);
		}

		if (this.assignee != null) {
			JSONObject assigneeObject = this.assignee.toJSON();
			jsonObject.put("assignee", assigneeObject);
		}

		if (this.createTime != null) {
			JSONObject createTimeObject = this.createTime.toJSON();
			jsonObject.put("createTime", createTimeObject);
		}

		if (this.dueTime != null) {
			JSONObject dueTimeObject = this.dueTime.toJSON();
			jsonObject.put("dueTime", dueTimeObject);
		}
		
		if (this.assignTime != null) {
			JSONObject assignTimeObject = this.assignTime.toJSON();
			jsonObject.put("assignTime", assignTimeObject);
		}
					
		// Empty role and org lists are left out rather than sent as empty arrays.
		if (this.roles != null && this.roles.size() > 0) {
			
			jsonObject.put("roles", this.roles);
		}

		if (this.orgs != null && this.orgs.size() > 0) {

			jsonObject.put("orgs", this.orgs);
		}
		// Written by default because the field starts as TRUE; only an explicit null leaves it
		// out.
		if (this.isForceAssigneeNull != null) {
			jsonObject.put("isForceAssigneeNull", this.isForceAssigneeNull);
		}
		// Variables are converted in insertion order. They are sent under TASK_VARIABLES only
		// when at least one was added.
		List variableList = new ArrayList();
		for (Iterator iter = this.variables.iterator(); iter
				.hasNext();) {
			QueryElementDTO variable = (QueryElementDTO) iter.next();
			// A variable whose name was emptied or whose value was set to null after construction
			// makes QueryElementDTO.toJSON throw, which aborts the whole conversion.
			variableList.add(variable.toJSON());
		}
		if (variableList.size() > 0) {
			jsonObject.put(TASK_VARIABLES, variableList);
		}

		jsonObject.put("isActive", this.isActive);

		jsonObject.put("sort", this.sort);

		jsonObject.put("order", this.order);

		return jsonObject;
	}
}
