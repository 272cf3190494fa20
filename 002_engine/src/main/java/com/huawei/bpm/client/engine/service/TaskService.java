package com.huawei.bpm.client.engine.service;

import com.huawei.bpm.client.engine.model.AssignDTO;
import com.huawei.bpm.client.engine.model.HistoricTaskCriteria;
import com.huawei.bpm.client.engine.model.Pagination;
import com.huawei.bpm.client.engine.model.TaskCriteria;
import com.huawei.bpm.client.engine.model.TaskDTO;
import com.huawei.bpm.client.engine.model.TaskRuntimeExceptionDTO;
import com.huawei.bpm.client.engine.model.TasksByDefsCriteria;
import com.huawei.bpm.client.engine.model.WrapperDTO;
import com.huawei.bpm.common.client.model.VariableDTO;
import com.huawei.bpm.common.exception.BPMException;

import java.util.List;
import java.util.Map;

/**
 * <b>Task management</b><br>
 * Declaration:<br>
 * 1.TaskService is the interface through which user tasks inside Java applications can be managed. <br>
 * Using "identityLinks" as query condition makes queries that in one or more of the given identityLinks queryIn SQL<br>
 * This implies that for each query, one database query is done per identityLink element.<p>
 *<p>	 <b>interActivity interface</b> <br>
 * 1. The act of claiming task by a user is saved as task execution logs which can be queried by history Service<br>
 * 2.To do a multiple task execution at a time, required parameters are taskId+userId.<br>
 * 3.After the task is completed, add remarks <br>
 * 4.If agent task: the format of the ownerId and assigneeId input parameter: tenant ID + DATA DELIMITER (#)+user id
 *
 */
public interface TaskService {

    /**
     * Query single task .See {GET /runtime/tasks,GET /runtime/historic-tasks}<P>
     *
     * <p></p><b>example：</b><br>
     * List varList = taskService.queryTask(varMap, 1, 10, "category", "desc"); <br>
     * System.out.println(varList);<br>
     * @param varMap
     * @param currPage The current page of data
     * @param size Single page data size
     * @param sort
     * @param order
     * @return
     */
    List queryTask(Map varMap, int currPage, int size, String sort, String order) throws BPMException;

    /**
     * Query single task .See {GET /runtime/tasks,GET /runtime/historic-tasks}<P>
     *
     * @param varMap see {GET /runtime/tasks}
     *
     * <b>example：</b><br>
      * <p></p><b>example：</b><br>
     * Map variables = new HashMap();<br>
     * variables.put("processInstanceId", procId);<br>
    * List varList = taskService.queryTaskList(variables);<br>
     * MyAssert.assertTrue(varList != null && varList.size() > 0);<br>
     *
     */
    List queryTaskList(Map varMap) throws BPMException;

    /**
     * Query the task list of completed process instances.See {GET /runtime/historic-tasks}
     *
     * @param processInstanceId Process instance id
     * @return
     */
    List queryHistoryTasks(String processInstanceId) throws BPMException;

    /**
     * Query task list in tasks and runtime/historic-tasks.See {GET /runtime/tasks,GET /runtime/historic-tasks}<p>
     * <b>example：</b><br>
      * Map variables = new HashMap();<br>
     * variables.put("processInstanceId", procId);<br>
     * List varList = taskService.queryMutiTaskList(variables);<br>
     * MyAssert.assertTrue(varList != null && varList.size() > 0);<br>
     *
     * @param varMap
     * @return	List attributes =	(assignee, category, createTime, dueDate, executionId, id, name, owner, parentId, priority, processDefinitionId,processInstanceId,suspended, taskDefinitionKey);	*
     */
    List queryMutiTaskList(Map varMap) throws BPMException;


    /**
     * Query the task of the specified category.See {GET /runtime/tasks,GET /runtime/historic-tasks}<p>
     * <b>example：</b><br>
     * WrapperDTO tasks = processService.queryTaskList(1, 10, paraMap);<br>
     * MyAssert.assertTrue(tasks != null && tasks.getDataList().size() > 0);<br>
     * @param currPage The current page of data
     * @param pageSize Single page data size
     * @param varMap
     * @return
     */
    WrapperDTO queryTaskList(int currPage, int pageSize, Map varMap) throws BPMException;


    /**
     * Query task by id.See {GET /runtime/tasks/{taskId}}<p>
     *<b>example：</b><br>
     * TaskDTO task = processService.queryTaskById(taskId);<br>
     * MyAssert.assertTrue(task != null);<br>
     *
     * @param taskId
     * @return
     */
    TaskDTO queryTaskById(String taskId) throws BPMException;

    /**
     * Claim task by owner. Need owner's id who participates in the task.See {POST /runtime/tasks/claim/{taskId}}<p>
     * By claiming a task, we express that someone wants to carry out this task and will do it alone.<br>
     * Other people will be prohibited from doing the task,thereby preventing two people from working on the same task. <br>
     * When we claim a task, we are said to accept that task,and are made the assignee of the task.
     *
     * <b>example：</b><br>
     * String claim = processService.claimTask(userId, taskDto.getId());<br>
     * MyAssert.assertEquals(Integer.toString(HttpServletResponse.SC_OK), claim);<br>
     *
     * @param userId Tenant ID + DATA DELIMITER (#) + User id
     * @param taskId
     * @return
     */
    String claimTask(String userId, String taskId) throws BPMException;

    /** Complete the current task .See {POST /runtime/tasks/{taskId}}<p>
     *
     * 1.By completing a task, that is, letting it go, and the execution waiting in that task is allowed to continue,continuing the process instance. <br>
     * 2.If destinationTaskKey is not null, the task is completed towards that task key.
     * @param taskId
     * @param variables The list of variable attribute/value that we want to pass on the completeness of the task.
     * <b>example：</b><br>
     * Map variables = new HashMap();<br>
     *String processCode = NoCheckUtils.getCurrentNo("ProcessCode");<br>
     *variables.put("Subject", processCode);<br>
     *String bl1 = processService.completeTask(task.getId(), variables);<br>
     *MyAssert.assertEquals(Integer.toString(HttpServletResponse.SC_OK),bl1);<br>
     * @param destinationTaskKey
     * @return
     */
    String completeTask(String taskId, Map variables, String destinationTaskKey) throws BPMException;

    /**
     * Complete the current task though taskId .See {POST /runtime/tasks/{taskId}}<p>
     * <b>example：</b><br>
     *Map variables = new HashMap();<br>
     * variables.put("bo", "El01");<br>
     *String complate = processService.completeTask(taskDto.getId(), variables);<br>
     *MyAssert.assertTrue(Integer.toString(HttpServletResponse.SC_OK).equals(complate));<br>
     *
     * @param taskId
     * @param variables The list of variable attribute/value that we want to pass on the completeness of the task.
     * @return
     */
    String completeTask(String taskId, Map variables) throws BPMException;


    /**
     * Release the task. ownerId is Tenant ID + DATA DELIMITER (#) + Use id. See {POST /runtime/tasks/release/{taskId}}<p>
     * Important things about the use of TASK API：<br>
     * 1. Tasks are often created programmatically,but instances of TaskEntity can also be created using new,<br>
     * and then need to be saved by calling ‘saveTask(task)’
     * 2.To do a multiple task execution at a time, required parameters are taskId+userId<br>
     * <b>example：</b><br>
     *WrapperDTO wrapDto = processService.queryTaskList(1, 10, map);<br>
     * List<TaskDTO> list = wrapDto.getDataList();<br>
     * String ownerPa = processService.claimTask(paDto.getOwner(), list.get(0).getId());<br>
     * MyAssert.assertTrue(HttpServletResponse.SC_OK==Integer.valueOf(ownerPa));<br>
     * String release = processService.releaseTask(list.get(0).getId());<br>
     * MyAssert.assertTrue(HttpServletResponse.SC_OK==Integer.valueOf(release));<br>
     * @param taskId
     * @return
     */
    String releaseTask(String taskId) throws BPMException;

    /**
     *Agent task, ErrorFromUserId is the parent agent, client user id, map object must have currUserId attribute. <br>
     * See {POST /runtime/tasks/delegate/{taskId}}<p>
     * <b>example：</b><br>
     *String delegationState = processService.delegateTask(UserClientInstance.getInstance().getUserOsId(), taskDto.getId());<br>
     *System.out.println(delegationState);<br>
     *
     * @param userId
     * @param taskId
     * @return
     */
    String delegateTask(String userId, String taskId) throws BPMException;

    /**
     * Update the task, see {PUT /runtime/tasks/{taskId}}<p>
     * 1.Addcomment,When adding comment, comment code is required，comment is not required.<br>
     * 2.Create task，variable. <br>
     * <b>example：</b><br>
    * VariableDTO variableDTO2 = new VariableDTO();<br>
    *variableDTO2.setName("updateTaskTest2");<br>
    *variableDTO2.setType("string");<br>
    *variableDTO2.setValue("qqq");<br>
    *TaskDTO taskDTO3 = processService.updateTask(task3.getId(), variableDTO2);<br>
    *MyAssert.assertTrue(taskDTO3.getId() != null);+
    *
     * @param taskId
     * @param variableDTO Task variable object
     * @return
     */
    TaskDTO updateTask(String taskId, VariableDTO variableDTO) throws BPMException;

    /**
     * Query task details . See {GET /runtime/tasks/{taskId}/groups}<p>
     * <b>example：</b><br>
     * List<TaskUserDTO> taskUserDtoList = processService.assigneeTask(userId);<br>
     *MyAssert.assertTrue(taskUserDtoList != null && taskUserDtoList.size() > 0);<br>
     * @param userId
     * @return
     */
    List assigneeTask(String userId) throws BPMException;

    /**
     * Query task details. See {GET /runtime/tasks/{taskId}/groups}<p>
     *
     * @param processInstanceId Process instance id, optional
     * @param taskDefinitionKey Task definition key, optional
     */
    List assigneeTask(String userId, String processInstanceId, String taskDefinitionKey)
            throws BPMException;

    /**
     * Paged form of assigneeTask. Here userId comes last, while the other two overloads take it
     * first. Both paging values are plain ints, so swapping currPage and pageSize still compiles
     * and silently asks for the wrong page.
     */
    WrapperDTO assigneeTask(int currPage, int pageSize, String userId) throws BPMException;


    /**
     * Query task details  See {GET /runtime/tasks/{taskId}}<p>
     *<b>example：</b><br>
     * List quryDetailList = processService.detailTask(taskDto.getId());  <br>
     * MyAssert.assertTrue(quryDetailList != null && quryDetailList.size() > 0);<br>
     * @param taskId
     * @return
     */
    List detailTask(String taskId) throws BPMException;

    /**
     * Query task details  See {GET /runtime/tasks/{taskId}}<p>
     * <b>example：</b><br>
     * Map quryDetailMap = processService.querydetailTask(taskDto.getId()); <br>
     * MyAssert.assertTrue(quryDetailMap!= null && quryDetailMap.containsKey("PATest"));<br>
     * @param taskId
     * @return
     */
    Map querydetailTask(String taskId) throws BPMException;

    /**
     *Update the task, see {PUT /runtime/tasks/{taskId}}<p>
     * <b>example：</b><br>
     *List updateList = processService.updateTaskData(taskDto.getId(), paraMap);  <br>
     *MyAssert.assertTrue(updateList != null);<br>
     * @param taskId
     * @param taskMap
     * @return
     */
    List updateTaskData(String taskId, Map taskMap) throws BPMException;

    /**
     * Update the task, see {PUT /runtime/tasks/{taskId}}<p>
     * <b>example：</b><br>
     *Map updateMap = processService.updateTaskDataByMap(taskDto.getId(), paraMap); <br>
     *MyAssert.assertTrue(updateMap != null && updateMap.size() >0);<br>
     * @param taskId
     * @param taskMap
     * @return
     */
    Map updateTaskDataByMap(String taskId, Map taskMap) throws BPMException;

    /**
     * Problem ticket list query (task Exception) See GET historic/taskExceptions<p>
     *<b>example：</b><br>
     * WrapperDTO exctionWrapper = processService.queryExceptionTaskList(1, 10, null); <br>
     *MyAssert.assertTrue(exctionWrapper != null && exctionWrapper.getDataList().size() > 0);<br>
     * @param currPage The current page of data<br>
     * @param pageSize Single page data size<br>
     * @param taskMap
     * @return
     */
    WrapperDTO queryExceptionTaskList(int currPage, int pageSize,
                                      Map taskMap) throws BPMException;

    /**
     *  Problem ticket has been addresses (task Exception). See {historic/taskExceptions/ {exceptionId}}<p>
     *
     *<b>example：</b><br>
     * WrapperDTO exctionWrapper = processService.queryExceptionTaskList(1, 10, null); <br>
     * TaskRuntimeExceptionDTO taskE = (TaskRuntimeExceptionDTO) exctionWrapper .getDataList().get(0); <br>
     * TaskRuntimeExceptionDTO updateDTO =processService.updateExceptionTask(taskE.getId(), "1");<br>
     * MyAssert.assertTrue(updateDTO != null);+
    * @param exceptionId
     * @param dealState "0" not dealt with, "1" dealt with
     * @return
     */
    TaskRuntimeExceptionDTO updateExceptionTask(String exceptionId, String dealState)
            throws BPMException;

    /**
     *  Trigger the receive task waiting at the given activity of a process instance.<p>
     *
     * <b>example：</b><br>
     * Map variables = new HashMap<String, String>();<br>
     * boolean stadus = processService.executeReceiveTask(processInstanceId, activityId, variables);<br>
     *MyAssert.assertTrue(stadus );<br>
     * @param variables Variable list
     * @param processInstanceId Process instance id should be not null
     * @param activityId Task taskDefinitionKey should be not null
     * @return
     */
    boolean executeReceiveTask(String processInstanceId, String activityId,
                               Map variables) throws BPMException;


    /**
     * Query Task  List. see{POST /query/tasks}<p>
     *<b>example：</b><br>
     *List interferenceList;<br>
     *TaskCriteria criteria1 = new TaskCriteria();<br>
     * criteria1.setProcessInstanceId(interference.getId());<br>
     * interferenceList = processService.queryTask(criteria1);<br>
     * MyAssert.assertTrue(interferenceList != null && interferenceList.size() > 0);<br>
     *
     * @param criteria	Search criteria for the POST runtime/tasks/query endpoint.
     * @return List</TaskDTO>
     */
    List queryTask(TaskCriteria criteria) throws BPMException;


    /**
     * Query Task  List. see{POST /query/tasks}<p>
     *<b>example：</b><br>
     *TaskCriteria criteria = new TaskCriteria();<br>
     *criteria.setAssignee("test");<br>
     *Pagination pagination = new Pagination();<br>
     * pagination.setPageNumber(1);<br>
     * pagination.setPageSize(10);<br>
     * WrapperDTO result = processService.queryTask(criteria, pagination);<br>
     * MyAssert.assertTrue(result.getDataList()!=null);<br>
     *
     * @param criteria	Search criteria for the POST runtime/tasks/query endpoint
     * @param pagination The parameters of the pagination.
     * @return WrapperDTO with the Task DTO List.
     */
    WrapperDTO queryTask(TaskCriteria criteria,
                         Pagination pagination) throws BPMException;

    /**
     * query Task Instance for next activity.See {PUT /runtime/taskins/query}<p>
     *
     * <b>example：</b><br>
     *S_CheckUtils_13_0_1 cs=new S_CheckUtils_13_0_1();<br>
     *String procId;<br>
     *procId = cs.doStartProcess(4, 6, WsCaseNo);<br>
     * String userId = WsCaseNo+"#m1";<br>
     *List<TaskDTO> taskDtoList = processService.queryAndAssignTask(criteria, userId, 10);<br>
     *MyAssert.assertTrue(taskDtoList != null);<br>
     *
     * @param taskCriteria	Search criteria for the POST runtime/taskins/query endpoint.
     * @param userId 	Binding task
     * @param size		Up to ten tasks.
     * @return List<TaskDTO>
     */
    List queryAndAssignTask(TaskCriteria taskCriteria, String userId,
                            int size) throws BPMException;


    /**
     * Add a group to the task. see {PUT /runtime/tasks/addUserGroups/{taskId}}<p>
     *
     * @param taskId 	Task id
     * @param groupId Group id
     * @return boolean
     */
    boolean addGroupForTask(String taskId, String groupId)
            throws BPMException;

    /**
     * Assign tasks. see {PUT /runtime/task/assignTask}<p>
     *<b>example：</b><br>
     *AssignDTO dto = new AssignDTO();<br>
     * dto.setOriUserId(userId);<br>
     *dto.setNewUserId(userIds);<br>
     * dto.setTaskIds(taskIds);<br>
     * dto.setMethod("m1");<br>
     *boolean abc = processService.assignTask(dto);<br>
     *
     * @param assignDTO Task attribute object AssignDTO
     * @return boolean
     */
    boolean assignTask(AssignDTO assignDTO) throws BPMException;

    /**
     * Add organizations to the task. see {PUT /runtime/tasks/addUserGroups/{taskId}}<p>
     *
     * @param taskId 	Task id
     * @param orgs Organizations to add
     * @return
     */
    boolean addOrgsForTask(String taskId, List orgs) throws BPMException;

    /**
     * see {POST /runtime/task/assignTaskByAssign}<p>
     *<b>example：</b><br>
     *String abcManage = processService.reAssignTask(task.getId(), userId);<br>
     *MyAssert.assertEquals(Integer.toString(HttpServletResponse.SC_OK),abcManage);<br>
     * @param taskId Task id
     * @param userId 	New task owner
     * @return String
     */
    String reAssignTask(String taskId, String userId)
            throws BPMException;

    /**
     * see {POST /runtime/task/Remind}<p>
     * <b>example:</b><br>
	 *boolean abc = processService.remindTaskOwner(procId, businessKey, remindContent, reminder);<br>
	 *assertTrue(abc);
	 * @param processInstanceId	- 流程实例id
	 * @param businessKey	- 业务id
	 * @param content	- 催办的理由
	 * @param reminder	- 催办人id
	 * @return boolean true: 成功 false:失败
     */
    boolean remindTaskOwner(String processInstanceId, String businessKey, String content, String reminder) throws BPMException;

    /**
     * see {POST /runtime/bos/{boId}/taskRules/{boName}}<p>
     * BO entry batch task processing function (on the basis of task list and process graph submit tasks  function)<br>
     *<b>example：</b><br>
    String abc = processService.completeTaskBatch(userId, procDefId, taskDefId, variables);<br>
	MyAssert.assertEquals(HttpServletResponse.SC_OK, Integer.valueOf(abc).intValue());<br>
     * @param uid assignee of the tasks
     * @param procDefId	Process definition id
     * @param taskDefId task definition key
     * @param variables	Variable list
     * @return
     */
    String completeTaskBatch(String uid, String procDefId,
                             String taskDefId, Map variables) throws BPMException;


    /**
     * Query Task Count  see{POST /query/tasks}<p>
     *<b>example：</b><br>
     *TaskCriteria criteria2 = new TaskCriteria();<br>
	 *criteria2.setProcessInstanceId(procId);<br>
	 *int count = (int) processService.queryTaskCount(criteria2);<br>
	 *assertTrue(count > 0);<br>
     * @param criteria Search criteria for the POST runtime/tasks/query endpoint.
     * @return long
     */
    long queryTaskCount(TaskCriteria criteria);

    /**
     * Query Historic Task Count  see{POST /query/historic-tasks}<p>
     *<b>example：</b><br>
     *HistoricTaskCriteria criteria3 = new HistoricTaskCriteria();<br>
	 *criteria3.setProcessInstanceId(procId);<br>
	 *long count2 = processService.queryHistoricTaskCount(criteria3);<br>
     * @param criteria Search criteria for the POST historic/tasks endpoint.
     * @return long
     */
    long queryHistoricTaskCount(HistoricTaskCriteria criteria);
    
    /**
     * 批量查询任务（根据流程key获取对应流程的任务）<br>
     * @param criteria 批量查询任务标准
     * @param pagination 分页参数
     * @return 任务列表
     */
    Map queryTasksByDefKeys(TasksByDefsCriteria criteria, Pagination pagination);
}
