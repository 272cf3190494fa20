package com.huawei.bpm.client.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.huawei.bpm.client.engine.model.AssignDTO;
import com.huawei.bpm.client.engine.model.HistoricTaskCriteria;
import com.huawei.bpm.client.engine.model.HistoricTaskInstanceDTO;
import com.huawei.bpm.client.engine.model.Pagination;
import com.huawei.bpm.client.engine.model.QueryElementDTO;
import com.huawei.bpm.client.engine.model.TaskCriteria;
import com.huawei.bpm.client.engine.model.TaskDTO;
import com.huawei.bpm.client.engine.model.TaskRuntimeExceptionDTO;
import com.huawei.bpm.client.engine.model.TasksByDefsCriteria;
import com.huawei.bpm.client.engine.model.WrapperDTO;
import com.huawei.bpm.client.engine.service.TaskService;
import com.huawei.bpm.common.client.model.VariableDTO;
import com.huawei.bpm.common.exception.BPMException;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class TaskServiceTest {

	private final TaskService tasks;

	public TaskServiceTest() throws Exception {
		tasks = StandIn.client().getTaskService();
	}

	/**
	 * Runs once before any test, so every start() below can refer to these process keys.
	 */
	@BeforeClass
	public static void deploy() throws Exception {
		StandIn.deploy("order.bpmn", "child.bpmn", "parent.bpmn");
	}

	/**
	 * Passes null as the first startProcessInstance argument and keeps only the new instance's id.
	 */
	private static String start(String processKey, String businessKey, Map vars) throws Exception {
		return StandIn.client().getProcessService().startProcessInstance(null, processKey, businessKey, vars).getProcessInstanceId();
	}

	/**
	 * Takes the first open task; get(0) throws IndexOutOfBoundsException if the instance has none.
	 */
	private static TaskDTO firstTask(String processInstanceId) throws Exception {
		return (TaskDTO) StandIn.tasks(processInstanceId).get(0);
	}

	@Test
	public void queriesTasksByParameters() throws Exception {
		// Each new "order" instance waits in a "review" task at priority 70 that is open to group
		// "clerks", as the asserts below show.
		String id = start("order", "BK-tasks", StandIn.map("amount", 3));
		TaskDTO task = firstTask(id);
		assertEquals("review", task.getTaskDefinitionKey());
		assertEquals(70, task.getPriority());
		assertEquals(3, task.getVariablesMap().get("amount"));
		assertNotNull(task.getCreateTime());
		// Only this test uses "BK-tasks", so the paged total is exactly 1.
		assertEquals(1, tasks.queryTaskList(1, 10, StandIn.map("businessKey", "BK-tasks")).getTotalSize());
		assertEquals(1, tasks.queryTaskList(StandIn.map("candidateGroup", "clerks", "processInstanceId", id)).size());
		// Arguments after the map are the page number, page size, sort field and sort order.
		assertEquals(1, tasks.queryTask(StandIn.map("processInstanceId", id), 1, 10, "createTime", "desc").size());
		assertEquals("Review", tasks.queryTaskById(task.getTaskId()).getName());

		tasks.claimTask("t01#ann", task.getTaskId());
		assertEquals(task.getTaskId(), ((TaskDTO) tasks.assigneeTask("t01#ann").get(0)).getTaskId());
		// The extra arguments filter by instance and task definition key: the task is "review", so
		// "approve" finds nothing.
		assertEquals(1, tasks.assigneeTask("t01#ann", id, "review").size());
		assertEquals(0, tasks.assigneeTask("t01#ann", id, "approve").size());
		assertEquals(1, tasks.assigneeTask(1, 10, "t01#ann").getTotalSize());
		assertEquals(1, tasks.queryMutiTaskList(StandIn.map("assignee", "t01#ann")).size());

		// Completing review moves the instance on. History then has the new open task first (no
		// end time) and the finished review second, with its assignee.
		tasks.completeTask(task.getTaskId(), null);
		List history = tasks.queryHistoryTasks(id);
		assertEquals(2, history.size());
		HistoricTaskInstanceDTO done = (HistoricTaskInstanceDTO) history.get(1);
		assertEquals("t01#ann", done.getAssignee());
		assertNotNull(done.getEndTime());
		assertNull(((HistoricTaskInstanceDTO) history.get(0)).getEndTime());
	}

	@Test
	public void queriesAndCountsTasksByCriteria() throws Exception {
		// Two instances share the business key and batch value; only the first one's task is
		// claimed.
		String claimed = start("order", "BK-criteria", StandIn.map("batch", "criteria-batch"));
		start("order", "BK-criteria", StandIn.map("batch", "criteria-batch"));
		tasks.claimTask("erin", firstTask(claimed).getTaskId());

		TaskCriteria criteria = new TaskCriteria();
		criteria.setBusinessKey("BK-criteria");
		// A bare TaskCriteria keeps isForceAssigneeNull true, so only the unclaimed task counts
		// here; once the assignee is set to erin, the claimed instance is the one found.
		assertEquals(1, tasks.queryTask(criteria).size());
		criteria.setAssignee("erin");
		assertEquals(claimed, ((TaskDTO) tasks.queryTask(criteria).get(0)).getProcessInstanceId());

		criteria = new TaskCriteria();
		criteria.setProcessDefinitionKey("order");
		// FALSE lifts the unassigned-only filter, so both tasks can match.
		criteria.setIsForceAssigneeNull(Boolean.FALSE);
		criteria.addVariable("batch", "criteria-batch");
		// Both tasks match: priority 70 > 60 and the name "Review" fits "Rev%". Changing the
		// priority test to < 70 later excludes both, giving 0.
		criteria.setPriority(60, QueryElementDTO.OPERATION_GREATER_THAN);
		criteria.setName("Rev%", QueryElementDTO.OPERATION_LIKE);
		assertEquals(2, tasks.queryTaskCount(criteria));
		Pagination page = new Pagination();
		// A page size of 1 makes the wrapper report the full total of 2 while carrying one row.
		page.setPageSize(1);
		WrapperDTO wrapper = tasks.queryTask(criteria, page);
		assertEquals(2, wrapper.getTotalSize());
		assertEquals(1, wrapper.getDataList().size());
		criteria.setPriority(70, QueryElementDTO.OPERATION_LESS_THAN);
		assertEquals(0, tasks.queryTaskCount(criteria));

		HistoricTaskCriteria history = new HistoricTaskCriteria();
		history.setProcessDefinitionKey("order");
		history.addProcessVariable("batch", "criteria-batch");
		// Both instances have one history row each; restricting to erin's unfinished tasks leaves
		// 1.
		assertEquals(2, tasks.queryHistoricTaskCount(history));
		history.setTaskAssignee("erin");
		history.setFinished(Boolean.FALSE);
		assertEquals(1, tasks.queryHistoricTaskCount(history));

		TasksByDefsCriteria byKeys = new TasksByDefsCriteria();
		byKeys.addTaskDefinitionKey("review");
		byKeys.addTaskDefinitionKey("approve");
		byKeys.addVariable("batch", "criteria-batch");
		// The result maps each requested definition key to its own WrapperDTO, including keys with
		// no tasks, such as "approve" here.
		Map result = tasks.queryTasksByDefKeys(byKeys, null);
		assertEquals(2, ((WrapperDTO) result.get("review")).getTotalSize());
		assertEquals(0, ((WrapperDTO) result.get("approve")).getTotalSize());
		assertThrows(BPMException.class, () -> tasks.queryTaskCount(new TaskCriteria()));
	}

	@Test
	public void worksATask() throws Exception {
		String id = start("order", "BK-work", null);
		String taskId = firstTask(id).getTaskId();
		// Claim returns the status as a string: "200" for the first claimant, "409" while another
		// user holds the task.
		assertEquals("200", tasks.claimTask("fay", taskId));
		assertEquals("409", tasks.claimTask("gus", taskId));
		assertEquals("200", tasks.releaseTask(taskId));
		assertNull(tasks.queryTaskById(taskId).getAssignee());

		tasks.claimTask("fay", taskId);
		// Delegation sets the assignee to gus while history records fay, the previous holder, as
		// owner.
		assertEquals("200", tasks.delegateTask("gus", taskId));
		assertEquals("gus", tasks.queryTaskById(taskId).getAssignee());
		assertEquals("fay", ((HistoricTaskInstanceDTO) tasks.queryHistoryTasks(id).get(0)).getOwner());
		// Note the argument order: task id first, then user, the reverse of claimTask.
		assertEquals("200", tasks.reAssignTask(taskId, "hal"));
		assertEquals("hal", tasks.queryTaskById(taskId).getAssignee());

		// Variables passed on completion become visible on the next task, "approve".
		assertEquals("200", tasks.completeTask(taskId, StandIn.map("approved", Boolean.TRUE)));
		TaskDTO approve = firstTask(id);
		assertEquals("approve", approve.getTaskDefinitionKey());
		assertEquals(Boolean.TRUE, approve.getVariablesMap().get("approved"));
		// The third argument names the node to continue at, which sends the instance back to
		// "review"; an unknown node name yields "400".
		assertEquals("200", tasks.completeTask(approve.getTaskId(), null, "review"));
		assertEquals("review", firstTask(id).getTaskDefinitionKey());
		assertEquals("400", tasks.completeTask(firstTask(id).getTaskId(), null, "noSuchNode"));
	}

	/** Task-local variables stay on the task, the others go onto the instance. */
	@Test
	public void readsAndUpdatesATasksVariables() throws Exception {
		String id = start("order", "BK-taskvars", StandIn.map("amount", 1));
		String taskId = firstTask(id).getTaskId();
		// The first detail variable is the start variable amount = 1.
		VariableDTO amount = (VariableDTO) tasks.detailTask(taskId).get(0);
		assertEquals(1, amount.getValue());

		VariableDTO memo = new VariableDTO();
		memo.setName("memo");
		memo.setType("string");
		memo.setValue("hi");
		// With local scope the variable stays on the task; updateTask returns the updated task.
		memo.setScope("local");
		assertEquals(taskId, tasks.updateTask(taskId, memo).getTaskId());
		assertEquals("hi", tasks.querydetailTask(taskId).get("memo"));
		// Reusing the local-scoped DTO under the name "amount" makes the task read "hi", while the
		// instance's amount is left to updateTaskData below.
		memo.setName("amount");
		assertEquals("hi", tasks.updateTask(taskId, memo).getVariablesMap().get("amount"));
		assertEquals("hi", tasks.querydetailTask(taskId).get("amount"));

		// updateTaskData returns the written variables as a list, updateTaskDataByMap as a map.
		// The instance check below shows both write to the instance and the local memo never does.
		VariableDTO updated = (VariableDTO) tasks.updateTaskData(taskId, StandIn.map("amount", 2)).get(0);
		assertEquals(2, updated.getValue());
		Map byMap = tasks.updateTaskDataByMap(taskId, StandIn.map("flag", Boolean.TRUE, "level", 3));
		assertEquals(Boolean.TRUE, byMap.get("flag"));
		assertEquals(3, byMap.get("level"));
		Map onInstance = StandIn.client().getProcessService().queryVariablesOnProcessInstance(id);
		assertEquals(2, onInstance.get("amount"));
		assertEquals(Boolean.TRUE, onInstance.get("flag"));
		assertEquals(3, onInstance.get("level"));
		assertFalse(onInstance.containsKey("memo"));
		assertThrows(BPMException.class, () -> tasks.updateTaskData(taskId, StandIn.map()));
	}

	@Test
	public void handsOutTasks() throws Exception {
		String id = start("order", "BK-handout", null);
		TaskCriteria criteria = new TaskCriteria();
		criteria.setProcessInstanceId(id);
		// Assigns the task matching the criteria to ivy and returns the assigned tasks, already
		// showing the new assignee.
		List assigned = tasks.queryAndAssignTask(criteria, "ivy", 1);
		assertEquals("ivy", ((TaskDTO) assigned.get(0)).getAssignee());
		assertEquals("ivy", firstTask(id).getAssignee());

		String other = start("order", "BK-handout", null);
		TaskDTO task = firstTask(other);
		// Adding a group and an org report success with true; afterwards an org-only criteria
		// finds just this task.
		assertTrue(tasks.addGroupForTask(task.getTaskId(), "auditors"));
		assertTrue(tasks.addOrgsForTask(task.getTaskId(), Collections.singletonList("audit-org")));
		criteria = new TaskCriteria();
		criteria.addOrg("audit-org");
		assertEquals(1, tasks.queryTask(criteria).size());

		// The AssignDTO selects "review" tasks of this definition offered to group "auditors", and
		// the task given that group above goes to jay.
		AssignDTO assign = new AssignDTO();
		assign.setUserId("jay");
		assign.setTaskDefId("review");
		assign.setProcessDefId(task.getProcessDefinitionId());
		assign.setGroups(Collections.singletonList("auditors"));
		assign.setPageSize(5);
		assertTrue(tasks.assignTask(assign));
		assertEquals("jay", firstTask(other).getAssignee());
		// An unknown task id makes addGroupForTask return false, whatever its characters, while
		// addOrgsForTask with an empty org name throws instead.
		assertFalse(tasks.addGroupForTask("none", "auditors"));
		assertFalse(tasks.addGroupForTask("no$ne", "auditors"));
		assertThrows(BPMException.class, () -> tasks.addOrgsForTask("none", Collections.singletonList("")));
	}

	@Test
	public void completesTasksInABatch() throws Exception {
		// Two instances share batch "one-batch" and a third has another value; kim claims all
		// three so that only the batch variable tells them apart.
		String first = start("order", "BK-batch", StandIn.map("batch", "one-batch"));
		String second = start("order", "BK-batch", StandIn.map("batch", "one-batch"));
		String untouched = start("order", "BK-batch", StandIn.map("batch", "other"));
		for (String id : new String[] {first, second, untouched}) {
			tasks.claimTask("kim", firstTask(id).getTaskId());
		}
		String procDefId = firstTask(first).getProcessDefinitionId();
		// Only kim's "review" tasks whose batch matches move on to "approve"; the third instance
		// stays at "review".
		assertEquals("200", tasks.completeTaskBatch("kim", procDefId, "review", StandIn.map("batch", "one-batch")));
		assertEquals("approve", firstTask(first).getTaskDefinitionKey());
		assertEquals("approve", firstTask(second).getTaskDefinitionKey());
		assertEquals("review", firstTask(untouched).getTaskDefinitionKey());
		assertThrows(BPMException.class, () -> tasks.completeTaskBatch("kim", procDefId, "", null));
	}

	@Test
	public void signalsAWaitingReceiveTask() throws Exception {
		// A "parent" instance starts a sub-process; while the sub-process's task is open,
		// signalling the receive task returns false.
		String id = start("parent", "BK-receive", null);
		assertFalse(tasks.executeReceiveTask(id, "waitSignal", null));
		String child = StandIn.client().getProcessService().getAllProcessInstance(id).getSubProcess().get(0).getProcessInstanceId();
		tasks.completeTask(firstTask(child).getTaskId(), null);
		// After the sub-process task completes, the signal succeeds and stores its variables on
		// the parent instance; a second signal finds nothing waiting and returns false.
		assertTrue(tasks.executeReceiveTask(id, "waitSignal", StandIn.map("signal", "go")));
		assertEquals("go", StandIn.client().getProcessService().queryVariablesOnProcessInstance(id).get("signal"));
		assertFalse(tasks.executeReceiveTask(id, "waitSignal", null));
	}

	@Test
	public void remindsATasksOwner() throws Exception {
		String id = start("order", "BK-remind", null);
		// The owner can be reached by instance id or by business key. An unknown instance or an
		// empty last argument throws.
		assertTrue(tasks.remindTaskOwner(id, null, "please hurry", "boss"));
		assertTrue(tasks.remindTaskOwner(null, "BK-remind", "please hurry", "boss"));
		assertThrows(BPMException.class, () -> tasks.remindTaskOwner("none", null, "please hurry", "boss"));
		assertThrows(BPMException.class, () -> tasks.remindTaskOwner(id, null, "please hurry", ""));
	}

	/** A refused claim is kept as a task runtime exception. */
	@Test
	public void keepsAndUpdatesTaskRuntimeExceptions() throws Exception {
		// lea holds the task, so max's claim is refused with 409 and recorded as a runtime
		// exception.
		String taskId = firstTask(start("order", "BK-refused", null)).getTaskId();
		tasks.claimTask("lea", taskId);
		tasks.claimTask("max", taskId);
		WrapperDTO page = tasks.queryExceptionTaskList(1, 10, StandIn.map("taskId", taskId));
		assertEquals(1, page.getTotalSize());
		TaskRuntimeExceptionDTO record = (TaskRuntimeExceptionDTO) page.getDataList().get(0);
		// The record keeps the command type, the error text, deal state "0" and the refused
		// request as JSON naming max.
		assertEquals("claim", record.getCmdType());
		assertEquals("Conflict", record.getException());
		assertEquals("0", record.getDealState());
		assertTrue(record.getExceptionData().contains("\"assignee\":\"max\""));
		// Moving the deal state to "1" succeeds; a further update to "2" throws.
		assertEquals("1", tasks.updateExceptionTask(record.getId(), "1").getDealState());
		assertThrows(BPMException.class, () -> tasks.updateExceptionTask(record.getId(), "2"));
	}

	@Test
	public void rejectsBadArguments() {
		// Empty maps, page 0, null criteria, empty or null ids and unknown task ids each throw
		// BPMException.
		assertThrows(BPMException.class, () -> tasks.queryTaskList(StandIn.map()));
		assertThrows(BPMException.class, () -> tasks.queryTaskList(0, 10, StandIn.map()));
		assertThrows(BPMException.class, () -> tasks.queryTask(null, 1, 10, null, null));
		assertThrows(BPMException.class, () -> tasks.claimTask("", "1"));
		assertThrows(BPMException.class, () -> tasks.delegateTask("u", null));
		assertThrows(BPMException.class, () -> tasks.reAssignTask("1", ""));
		assertThrows(BPMException.class, () -> tasks.queryMutiTaskList(StandIn.map()));
		assertThrows(BPMException.class, () -> tasks.queryAndAssignTask(new TaskCriteria(), "", 1));
		assertThrows(BPMException.class, () -> tasks.queryTaskById("none"));
	}
}
