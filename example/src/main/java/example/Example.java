/*
 * Walks one caller's flow end to end: deploy a BPMN read from the classpath, start an instance by
 * process key with a business key and variables, then find, claim and complete its first task and
 * look up the next one. Each step prints what the engine returned.
 */
package example;

import com.huawei.bpm.client.engine.BPMClient;
import com.huawei.bpm.client.engine.model.DeploymentDTO;
import com.huawei.bpm.client.engine.model.ProcessInstanceDTO;
import com.huawei.bpm.client.engine.model.TaskDTO;
import com.huawei.bpm.client.engine.service.TaskService;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a caller does: a BPMClient set up from bpm-engine-client.properties deploys a process with
 * two user tasks in a row, starts it, and claims and completes its first task.
 */
public class Example {

	public static void main(String[] args) throws IOException {
		// The no-argument form takes its settings from the properties file rather than a
		// ClientConfig.
		BPMClient client = BPMClient.getClient();
		byte[] bpmn = Example.class.getResourceAsStream("/two-tasks.bpmn").readAllBytes();
		DeploymentDTO deployment = client.getProcessDefService().deployProcessDef("two-tasks.bpmn", bpmn);
		System.out.println("deployment: " + deployment.getId() + " " + deployment.getName() + " at " + deployment.getDeploymentTime());

		Map variables = new HashMap();
		variables.put("amount", Integer.valueOf(250));
		ProcessInstanceDTO instance = client.getProcessService().startProcessInstance(null, "orderApproval", "ORDER-1", variables);
		System.out.println("instance: " + instance.getProcessInstanceId() + " of " + instance.getProcessDefinitionId()
				+ ", business key " + instance.getBusinessKey());

		TaskService tasks = client.getTaskService();
		Map query = new HashMap();
		query.put("processInstanceId", instance.getProcessInstanceId());
		// Takes the first open task of the new instance; get(0) throws if none is listed.
		TaskDTO first = (TaskDTO) tasks.queryTaskList(query).get(0);
		System.out.println("first task: " + describe(first));
		// Claim and complete return the engine's status code as a string, such as "200".
		System.out.println("claim: " + tasks.claimTask("alice", first.getTaskId()));
		Map decision = new HashMap();
		decision.put("reviewed", Boolean.TRUE);
		System.out.println("complete: " + tasks.completeTask(first.getTaskId(), decision));

		// The same query map is reused; once the first task is completed, the list holds the
		// following task.
		List open = tasks.queryTaskList(query);
		System.out.println("second task: " + describe((TaskDTO) open.get(0)));
	}

	private static String describe(TaskDTO task) {
		return task.getTaskId() + " " + task.getTaskDefinitionKey() + " \"" + task.getName() + "\" priority "
				+ task.getPriority() + ", assignee " + task.getAssignee() + ", variables " + task.getVariablesMap();
	}
}
