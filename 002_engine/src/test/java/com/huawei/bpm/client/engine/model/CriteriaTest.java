/*
 * Checks the JSON bodies that the criteria and paging classes produce with toJSON or toMap: their
 * defaults, which unset or empty values are left out, and how typed query elements carry a value,
 * Java type name and operation.
 */
package com.huawei.bpm.client.engine.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.huawei.bpm.common.exception.BPMException;

import depend.org.json.JSONArray;
import depend.org.json.JSONObject;

import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeSet;

import org.junit.Test;

/**
 * The criteria bodies as toJSON writes them.
 */
public class CriteriaTest {

	@Test
	public void taskCriteriaSendsOnlyWhatWasSetBesidesItsDefaults() throws Exception {
		// A bare TaskCriteria sends exactly four keys: isActive and isForceAssigneeNull true,
		// sorted by createTime in descending order.
		JSONObject json = new TaskCriteria().toJSON();
		assertEquals("[isActive, isForceAssigneeNull, order, sort]", keys(json).toString());
		assertTrue(json.getBoolean("isActive") && json.getBoolean("isForceAssigneeNull"));
		assertEquals("createTime desc", json.getString("sort") + " " + json.getString("order"));

		TaskCriteria criteria = new TaskCriteria();
		// An empty string is left out like an unset field, and setting isForceAssigneeNull to null
		// removes its default key.
		criteria.setProcessInstanceId("");
		criteria.setPriority(Integer.valueOf(5), QueryElementDTO.OPERATION_GREATER_THAN);
		criteria.setDueTime(new Date(0L), null);
		criteria.addRole("clerks");
		criteria.addVariable("amount", Long.valueOf(3L), QueryElementDTO.OPERATION_LESS_THAN);
		criteria.setIsForceAssigneeNull(null);
		// Reparsing the text checks what actually goes over the wire, not the in-memory object.
		json = new JSONObject(criteria.toJSON().toString());
		assertFalse(json.has("processInstanceId"));
		assertFalse(json.has("isForceAssigneeNull"));
		assertEquals("Integer", json.getJSONObject("priority").getString("type"));
		// A null operation falls back to "equals", and a Date value is written in its
		// Date.toString() form.
		assertEquals("equals", json.getJSONObject("dueTime").getString("operation"));
		assertEquals(new Date(0L).toString(), json.getJSONObject("dueTime").getString("value"));
		assertEquals("clerks", ((JSONArray) json.get("roles")).get(0));
		JSONObject amount = ((JSONArray) json.get("taskVariables")).getJSONObject(0);
		assertEquals("Long", amount.getString("type"));
		assertEquals("lessThan", amount.getString("operation"));
		// setAssignee rejects null at once, but a null value put straight into a query element
		// only fails when toJSON runs.
		assertThrows(BPMException.class, () -> criteria.setAssignee(null));
		criteria.getPriority().setValue(null);
		assertThrows(BPMException.class, () -> criteria.toJSON());
	}

	@Test
	public void otherBodies() throws Exception {
		TasksByDefsCriteria byKeys = new TasksByDefsCriteria();
		// "state" is absent until set; setState(false) writes 2.
		assertFalse(byKeys.toJSON().has("state"));
		byKeys.setState(false);
		byKeys.addTaskDefinitionKey("review");
		JSONObject json = new JSONObject(byKeys.toJSON().toString());
		assertEquals(2, json.getInt("state"));
		assertEquals("review", ((JSONArray) json.get("taskDefinitionKeys")).get(0));

		HistoricTaskCriteria history = new HistoricTaskCriteria();
		history.setTaskAssignee("amy");
		history.addTaskVariable("a", "1");
		history.addProcessVariable("b", "2");
		history.setFinished(Boolean.FALSE);
		json = new JSONObject(history.toJSON().toString());
		assertEquals("amy", json.getString("taskAssignee"));
		assertEquals("a", ((JSONArray) json.get("taskVariables")).getJSONObject(0).getString("name"));
		assertEquals("b", ((JSONArray) json.get("processVariables")).getJSONObject(0).getString("name"));
		// false for finished is written rather than dropped, and history criteria send no roles
		// key.
		assertFalse(json.getBoolean("finished"));
		assertFalse(json.has("roles"));

		Pagination page = new Pagination();
		assertEquals("[size, start]", keys(page.toJSON()).toString());
		// Defaults are size 10, start 0. The start offset grows with the page, so page 3 of size
		// 20 starts at 40, past two full pages.
		assertEquals(10, page.toJSON().getInt("size"));
		assertEquals(0, page.toJSON().getInt("start"));
		page.setCurrentPage(3);
		page.setPageSize(20);
		assertEquals(40, page.toJSON().getInt("start"));

		ExecutionCriteria executions = new ExecutionCriteria();
		executions.setParentId("7");
		// toMap holds only the fields that were set, so a bare ExecutionCriteria gives an empty
		// map.
		assertEquals(Collections.singletonMap("parentId", "7"), executions.toMap());
		assertTrue(new ExecutionCriteria().toMap().isEmpty());
	}

	/**
	 * Sorting the keys in a TreeSet makes the toString comparison independent of JSON key order.
	 */
	private static TreeSet keys(JSONObject json) {
		TreeSet keys = new TreeSet();
		for (Iterator it = json.keys(); it.hasNext();) {
			keys.add(it.next());
		}
		return keys;
	}
}
