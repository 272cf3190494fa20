/*
 * Feeds hand-written JSON replies to DTOUtil and checks the DTOs it builds. It covers nested
 * process links and runtime trees, which fields are required, how missing or null fields come out,
 * date parsing and status code lookup.
 */
package com.huawei.bpm.client.engine.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.huawei.bpm.client.engine.model.HistoricTaskInstanceDTO;
import com.huawei.bpm.client.engine.model.ProcessDefinitionDTO;
import com.huawei.bpm.client.engine.model.ProcessLinkDTO;
import com.huawei.bpm.client.engine.model.ProcessRuntimeDTO;
import com.huawei.bpm.client.engine.model.TaskDTO;
import com.huawei.bpm.common.exception.BPMException;

import depend.org.json.JSONObject;

import org.junit.Test;

/**
 * Reading replies into DTOs.
 */
public class DTOUtilTest {

	/**
	 * Single quotes become double quotes so the literals stay readable; any apostrophe inside a
	 * value would be turned into a quote too.
	 */
	private static JSONObject json(String text) throws Exception {
		return new JSONObject(text.replace('\'', '"'));
	}

	/** Each level keeps its own executions; the sub-process's do not land on the parent. */
	@Test
	public void readsProcessLinksLevelByLevel() throws Exception {
		// The top level has one execution, "5", which is also the sub-process's super execution;
		// the sub-process has two executions of its own.
		JSONObject reply = json("{'processInstanceId':'1','executions':{'5':{'activityId':'call','executionId':'5'}},"
				+ "'subProcessInstance':{'processInstanceId':'7','superExecutionId':'5','executions':"
				+ "{'9':{'activityId':'inner','executionId':'9'},'10':{'activityId':'other','executionId':'10'}}}}");
		ProcessLinkDTO link = DTOUtil.getProcessLinkDTO(reply, new ProcessLinkDTO());
		assertEquals(1, link.getExecutions().size());
		assertEquals("call", link.getExecutions().get("5").getActivityId());
		ProcessLinkDTO sub = link.getSubProcessInstance();
		assertEquals("5", sub.getSuperExecutionId());
		assertEquals(2, sub.getExecutions().size());
		assertEquals("inner", sub.getExecutions().get("9").getActivityId());
		// Reading empties the reply's top-level executions object, so the same JSONObject cannot
		// be read again for them.
		assertFalse(reply.getJSONObject("executions").keys().hasNext());
	}

	@Test
	public void readsTasksWithRequiredPriority() throws Exception {
		TaskDTO task = DTOUtil.getTaskDTO(json("{'id':'3','priority':50,'createTime':'2026-12-17T09:30:00.000+0000',"
				+ "'variables':[{'name':'n','type':'integer','value':4}]}"));
		assertFalse(task.isSuspended());
		assertEquals(4, task.getVariablesMap().get("n"));
		// The +0000 offset is honoured, so the result is UTC epoch milliseconds.
		assertEquals(1797499800000L, task.getCreateTime().getTime());
		// Without "variables" the map is null rather than empty, while a missing priority throws,
		// as does a missing field for the instance and execution readers.
		assertNull(DTOUtil.getTaskDTO(json("{'id':'3','priority':1}")).getVariablesMap());
		assertThrows(BPMException.class, () -> DTOUtil.getTaskDTO(json("{'id':'3'}")));
		assertThrows(BPMException.class, () -> DTOUtil.getProcessInstanceDTO(json("{'id':'3'}")));
		assertThrows(BPMException.class, () -> DTOUtil.getExecutionDTO(json("{'id':'3'}")));
	}

	@Test
	public void readsStatusCodesUnderEitherName() throws Exception {
		assertEquals("201", DTOUtil.getDTOResponseStatusCode(json("{'StatusCode':'201'}")));
		// The lowercase "statusCode" wins when both spellings are present; neither present throws.
		assertEquals("200", DTOUtil.getDTOResponseStatusCode(json("{'StatusCode':'201','statusCode':'200'}")));
		assertThrows(BPMException.class, () -> DTOUtil.getDTOResponseStatusCode(json("{}")));
	}

	@Test
	public void readsRuntimeTreesAndHistory() throws Exception {
		ProcessRuntimeDTO tree = new ProcessRuntimeDTO();
		// A JSON null endTime reads as null, and a null taskIds as an empty list. Each sub-process
		// entry gets the parent's procInstId as its super instance id.
		DTOUtil.getProcessRuntimeDTO(json("{'procInstId':'1','startTime':'2026-12-17T09:30:00.000+0000','endTime':null,"
				+ "'taskIds':null,'subProcessEntities':[{'procInstId':'2','startTime':'2026-12-17T09:30:00.000+0000',"
				+ "'endTime':'2026-12-17T09:31:00.000+0000','taskIds':['4']}]}"), tree);
		assertNull(tree.getEndTime());
		assertEquals(0, tree.getTaskIds().size());
		ProcessRuntimeDTO sub = tree.getSubProcess().get(0);
		assertEquals("1", sub.getSuperProcessInstanceId());
		assertEquals("4", sub.getTaskIds().get(0));
		// A reply without startTime throws, while one without endTime reads as still running.
		assertThrows(BPMException.class, () -> DTOUtil.getProcessRuntimeDTO(json("{'procInstId':'1'}"), new ProcessRuntimeDTO()));
		ProcessRuntimeDTO running = new ProcessRuntimeDTO();
		DTOUtil.getProcessRuntimeDTO(json("{'procInstId':'3','startTime':'2026-12-17T09:30:00.000+0000'}"), running);
		assertNull(running.getEndTime());

		// Unlike tasks, a historic task tolerates a missing priority (null) and gets an empty
		// variables map.
		HistoricTaskInstanceDTO history = DTOUtil.getHistoricTaskInstanceDTO(json("{'id':'4'}"));
		assertEquals(0, history.getVariablesMap().size());
		assertNull(history.getPriority());
		// A non-numeric version such as 'x' does not stop the read.
		ProcessDefinitionDTO def = DTOUtil.getProcessDefinitionDTO(json("{'id':'k:1:2','version':'x','suspended':true}"));
		assertEquals("k:1:2", def.getId());
		assertFalse(def.isSuspended());
	}
}
