/*
 * Exercises the process instance service: starting instances by key or by definition id, querying
 * them by fields, variables and page, suspending, activating and aborting them, reading and
 * updating variables, fetching diagrams, and reading parent and child structure and executions.
 * The three definitions are deployed once for the class, so each test starts fresh instances of
 * version 1 and tells its own apart by business key. Several checks depend on counts, so they
 * assume no other instance with the same business key exists on the server.
 */
package com.huawei.bpm.client.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.huawei.bpm.client.engine.model.ExecutionCriteria;
import com.huawei.bpm.client.engine.model.ExecutionDTO;
import com.huawei.bpm.client.engine.model.Pagination;
import com.huawei.bpm.client.engine.model.ProcessInstanceDTO;
import com.huawei.bpm.client.engine.model.ProcessLinkDTO;
import com.huawei.bpm.client.engine.model.ProcessRuntimeDTO;
import com.huawei.bpm.client.engine.model.TaskDTO;
import com.huawei.bpm.client.engine.model.WrapperDTO;
import com.huawei.bpm.client.engine.service.ProcessService;
import com.huawei.bpm.common.client.model.VariableDTO;
import com.huawei.bpm.common.exception.BPMException;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class ProcessServiceTest {

	private final ProcessService processes;

	public ProcessServiceTest() throws Exception {
		processes = StandIn.client().getProcessService();
	}

	/**
	 * Runs once before any test; the startsWith check on "order:1:" holds only if order.bpmn has
	 * not been deployed to this server before.
	 */
	@BeforeClass
	public static void deploy() throws Exception {
		StandIn.deploy("order.bpmn", "child.bpmn", "parent.bpmn");
	}

	/**
	 * Passes a null definition id, so the instance is chosen by the key order alone.
	 */
	private ProcessInstanceDTO start(String businessKey, Map vars) {
		return processes.startProcessInstance(null, "order", businessKey, vars);
	}

	/** The starter goes out as procInstStarter, not as a variable. */
	@Test
	public void startsAnInstanceWithVariablesAndAStarter() {
		// Three entries go in; the starter entry is taken out of this same map, so two variables
		// come back, amount and when.
		Map vars = StandIn.map("amount", 5, "when", new Date(0L), "BPM_PROCINST_STARTER", "carol");
		ProcessInstanceDTO instance = start("BK-start", vars);
		assertEquals("BK-start", instance.getBusinessKey());
		assertTrue(instance.getProcessDefinitionId().startsWith("order:1:"));
		assertFalse(instance.isSuspended());
		assertFalse(vars.containsKey("BPM_PROCINST_STARTER"));
		assertEquals(2, instance.getVariableDTOList().size());
		Map byName = processes.queryVariablesOnProcessInstance(instance.getProcessInstanceId());
		// An Integer and a Date must come back with the same type and value; assertEquals with 5
		// compares against Integer 5.
		assertEquals(5, byName.get("amount"));
		assertEquals(new Date(0L), byName.get("when"));

		ProcessInstanceDTO byId = processes.startProcessInstance(instance.getProcessDefinitionId(), null, null, null);
		assertEquals(instance.getProcessDefinitionId(), byId.getProcessDefinitionId());
		assertThrows(BPMException.class, () -> processes.startProcessInstance(null, "", "x", null));
		assertThrows(BPMException.class, () -> processes.startProcessInstance(null, "noSuchKey", "x", null));
	}

	/** By fields and a variable, as a list, a page, and by a list of variables. */
	@Test
	public void queriesInstances() {
		ProcessInstanceDTO instance = start("BK-query", StandIn.map("region", "north", "amount", 1));
		start("BK-query", StandIn.map("region", "south", "amount", 1));
		start("BK-query", StandIn.map("region", "north", "amount", 2));

		// Of the three BK-query instances, (north, 1), (south, 1) and (north, 2), only the first
		// matches both variables, so every listed variable must match.
		List list = processes.queryProcessInstance(null, "order", null, "BK-query", -1, StandIn.map("region", "north", "amount", 1));
		assertEquals(1, list.size());
		assertEquals(instance.getProcessInstanceId(), ((ProcessInstanceDTO) list.get(0)).getProcessInstanceId());

		// With 0 in the state position and page 2 of size 1, the total still counts all three
		// instances, but only one entry is returned.
		WrapperDTO page = processes.queryProcessInstance(null, null, null, "BK-query", 0, 2, 1, StandIn.map());
		assertEquals(3, page.getTotalSize());
		assertEquals(1, page.getDataList().size());
		assertEquals(1, processes.queryProcessInstance(null, null, null, "BK-query", -1, 1, 10, StandIn.map("region", "south")).getTotalSize());

		List variables = Arrays.asList(StandIn.map("name", "region", "value", "north"), StandIn.map("name", "amount", "value", 1));
		WrapperDTO byVariables = processes.queryProcessInstanceByVariables("order", variables, 1, 10);
		assertEquals(instance.getProcessInstanceId(), ((ProcessInstanceDTO) byVariables.getDataList().get(0)).getProcessInstanceId());
		assertThrows(BPMException.class, () -> processes.queryProcessInstanceByVariables(null, null, 1, 10));
		assertThrows(BPMException.class, () -> processes.queryProcessInstance(null, null, null, null, -1, 0, 10, null));
	}

	@Test
	public void suspendsActivatesAndAborts() {
		String id = start("BK-suspend", null).getProcessInstanceId();
		// After suspension the instance is found with state 1 and not with state 0; activation
		// reverses that.
		assertTrue(processes.suspendProcessInstance(id));
		assertEquals(1, processes.queryProcessInstance(id, null, null, null, 1, null).size());
		assertEquals(0, processes.queryProcessInstance(id, null, null, null, 0, null).size());
		assertTrue(processes.activateProcessInstance(id));
		assertEquals(1, processes.queryProcessInstance(id, null, null, null, 0, null).size());

		// Abort answers with the String "204"; afterwards neither the query nor a second
		// suspension finds the instance.
		assertEquals("204", processes.abortProcessInstance(id));
		assertEquals(0, processes.queryProcessInstance(id, null, null, null, -1, null).size());
		assertThrows(BPMException.class, () -> processes.suspendProcessInstance(id));
	}

	@Test
	public void readsAndUpdatesVariables() {
		String id = start("BK-vars", StandIn.map("amount", 5)).getProcessInstanceId();
		VariableDTO amount = (VariableDTO) processes.getProcessVariables(id).get(0);
		assertEquals("amount", amount.getName());
		assertEquals("integer", amount.getType());

		// 7L is a Long, so these checks pass only if the returned and stored values are Longs too,
		// unlike the Integer 5 reported as type integer above.
		Map updated = processes.updateVariablesOnProcessInstance(id, StandIn.map("amount", 7L, "note", "rush"));
		assertEquals(7L, updated.get("amount"));
		assertEquals("rush", updated.get("note"));
		Map now = processes.queryVariablesOnProcessInstance(id);
		assertEquals(7L, now.get("amount"));
		assertEquals("rush", now.get("note"));
	}

	@Test
	public void fetchesInstanceDiagrams() throws Exception {
		String id = start("BK-diagram", null).getProcessInstanceId();
		byte[] png = {(byte) 0x89, 'P', 'N', 'G'};
		assertArrayEquals(png, Arrays.copyOf(processes.getProcessInstanceDiagram(id), 4));
		assertArrayEquals(png, Arrays.copyOf(processes.getProcessInstanceHistoryDiagram(id), 4));
		assertArrayEquals(png, Arrays.copyOf(processes.getProcessHistoryDiagram(id), 4));
		// Unknown ids behave differently: the history diagram call returns null, while the
		// instance diagram call throws BPMException.
		assertNull(processes.getProcessHistoryDiagram("none"));
		assertThrows(BPMException.class, () -> processes.getProcessInstanceDiagram("none"));
	}

	/** The sub-process link keeps its own executions. */
	@Test
	public void showsAnInstancesStructure() throws Exception {
		String id = processes.startProcessInstance(null, "parent", "BK-links", null).getProcessInstanceId();
		ProcessLinkDTO link = processes.queryProcessInstanceDetails(id);
		assertEquals(id, link.getProcessInstanceId());
		assertEquals(1, link.getExecutions().size());
		ProcessLinkDTO waiting = link.getExecutions().values().iterator().next();
		assertEquals("callChild", waiting.getActivityId());
		ProcessLinkDTO sub = link.getSubProcessInstance();
		assertTrue(sub.getProcessDefinitionId().startsWith("child:"));
		// The parent's execution waiting at callChild is the one the child instance points back to
		// through superExecutionId.
		assertEquals(waiting.getExecutionId(), sub.getSuperExecutionId());
		assertEquals("childTask", sub.getExecutions().values().iterator().next().getActivityId());

		ProcessRuntimeDTO tree = processes.getAllProcessInstance(id);
		assertEquals("Parent", tree.getProcessName());
		assertNull(tree.getEndTime());
		ProcessRuntimeDTO child = tree.getSubProcess().get(0);
		assertEquals(id, child.getSuperProcessInstanceId());
		assertEquals(Collections.singletonList("childTask"), child.getTaskDefKeys());

		TaskDTO childTask = (TaskDTO) StandIn.tasks(child.getProcessInstanceId()).get(0);
		StandIn.client().getTaskService().completeTask(childTask.getTaskId(), null);
		// Completing the child's task moves the parent from callChild on to waitSignal and gives
		// the child an end time.
		assertEquals("waitSignal", processes.queryProcessInstanceDetails(id).getExecutions().values().iterator().next().getActivityId());
		assertTrue(processes.getAllProcessInstance(child.getProcessInstanceId()).getEndTime() != null);
	}

	@Test
	public void queriesExecutions() {
		String id = start("BK-exec", null).getProcessInstanceId();
		List executions = processes.queryExecutionsByProcessInstanceId(id);
		// A fresh order instance is expected to have two executions, one of which stands at review
		// and has the instance id as its parent.
		assertEquals(2, executions.size());
		ExecutionCriteria criteria = new ExecutionCriteria();
		criteria.setProcessInstanceId(id);
		criteria.setActivityId("review");
		// A default Pagination asks for the first page of 10, which is start 0 and size 10.
		WrapperDTO page = processes.queryExecutions(criteria, new Pagination());
		assertEquals(1, page.getTotalSize());
		ExecutionDTO execution = (ExecutionDTO) page.getDataList().get(0);
		assertEquals(id, execution.getParentId());
		assertFalse(execution.isSuspended());
		// With no criteria and no page, the method returns null instead of throwing.
		assertNull(processes.queryExecutions(null, null));
	}
}
