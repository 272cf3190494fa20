/*
 * Drives a parent instance to the point where one job is pending, then checks that the job is
 * listed, that executing it ends the instance, and that bad arguments raise BPMException. The
 * steps must run in this order: the parent waits at its call activity until the child's task is
 * completed, and only then can its receive task be signalled.
 */
package com.huawei.bpm.client.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.huawei.bpm.client.engine.model.JobDTO;
import com.huawei.bpm.client.engine.model.TaskDTO;
import com.huawei.bpm.client.engine.model.WrapperDTO;
import com.huawei.bpm.client.engine.service.JobService;
import com.huawei.bpm.client.engine.service.ProcessService;
import com.huawei.bpm.common.exception.BPMException;

import org.junit.Test;

public class JobServiceTest {

	/** The job of the service task; executing it ends the instance. */
	@Test
	public void listsAndExecutesJobs() throws Exception {
		StandIn.deploy("child.bpmn", "parent.bpmn");
		ProcessService processes = StandIn.client().getProcessService();
		JobService jobs = StandIn.client().getJobService();
		String id = processes.startProcessInstance(null, "parent", "BK-jobs", null).getProcessInstanceId();
		String child = processes.getAllProcessInstance(id).getSubProcess().get(0).getProcessInstanceId();
		StandIn.client().getTaskService().completeTask(((TaskDTO) StandIn.tasks(child).get(0)).getTaskId(), null);
		StandIn.client().getTaskService().executeReceiveTask(id, "waitSignal", null);

		WrapperDTO page = jobs.queryJobList(1, 10, StandIn.map("processInstanceId", id));
		assertEquals(1, page.getTotalSize());
		JobDTO job = (JobDTO) page.getDataList().get(0);
		assertEquals(2, processes.queryExecutionsByProcessInstanceId(id).size());
		assertNotNull(job.getDueDate());
		// The result is the String "204", so it is compared as text, not as an int.
		assertEquals("204", jobs.executeSingleJob(job.getId()));
		assertEquals(0, jobs.queryJobList(1, 10, StandIn.map("processInstanceId", id)).getTotalSize());
		assertNotNull(processes.getAllProcessInstance(id).getEndTime());
		// Even with -1 in the state position, the ended instance is no longer among the listed
		// instances.
		assertTrue(processes.queryProcessInstance(id, null, null, null, -1, null).isEmpty());
		assertThrows(BPMException.class, () -> jobs.executeSingleJob(""));
		assertThrows(BPMException.class, () -> jobs.queryJobList(1, 10, null));
	}
}
