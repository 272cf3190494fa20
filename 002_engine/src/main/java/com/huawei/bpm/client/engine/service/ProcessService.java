package com.huawei.bpm.client.engine.service;

import com.huawei.bpm.client.engine.model.ExecutionCriteria;
import com.huawei.bpm.client.engine.model.Pagination;
import com.huawei.bpm.client.engine.model.ProcessInstanceDTO;
import com.huawei.bpm.client.engine.model.ProcessLinkDTO;
import com.huawei.bpm.client.engine.model.ProcessRuntimeDTO;
import com.huawei.bpm.client.engine.model.WrapperDTO;
import com.huawei.bpm.common.exception.BPMException;

import depend.org.json.JSONException;

import java.util.List;
import java.util.Map;

/**
 *<b> Instance management</b><br>
 *Declaration: <br>
 * 1.The instance management,The runtime is the part where the processes are executed and managed. <br>
 * These runtime entities can be queried and manipulated using the ‘RuntimeService’.<br>
 *
 * @see {Activiti Docs>User Guide>RuntimeService API Operations}
 */
public interface ProcessService {

    /**
     * Start process, See {POST /runtime/process-instances}<p>
     *
     * <b>example：</b><br>
     *
     *ProcessInstanceDTO instanceDTO = null;<br>
     * instanceDTO = processService.startProcessInstance(processDefinitionId, processDefinitionKey, businessKey, variables);
     *
     * @param processDefinitionId Process definition on behalf
     * @param processDefinitionKey Process definition key, needed when processDefinitionId is not given
     * @param businessKey Representative of the process instance of the binding business object
     * @param variables  The list of variable attribute/value that we want to initialize on the process-instance.
     * <p></p><b>example：</b><br>
     * Map variables = new HashMap();<br>
     * variables.put("name",Values) <br>
     * @return
     */
    ProcessInstanceDTO startProcessInstance(String processDefinitionId, String processDefinitionKey,
                                            String businessKey, Map variables) throws BPMException;

    /**
     * Query the process list according to the instance/definition/businessKey/suspended. See POST /query/process-instances<p>
     *
     * <p></p><b>example：</b><br>
     * Map mapAttrs = new HashMap();<br>
     * mapAttrs.put("subject", processCode);<br>
     * List processTasks = processService.queryProcessInstance(null, processDefinitionKey<br>
     *				, null,<br>
     *				BoCode, -1, mapAttrs); <br>
     * @param processInstanceId Process instance id
     * @param processDefinitionKey Process definition key
     * @param processDefinitionId  Process definition id
     * @param businessKey Representative of the process instance of the binding business object
     * @param suspended -1 any, 0 active, 1 suspended
     * @param varMap
     * @return
     */
    List queryProcessInstance(String processInstanceId, String processDefinitionKey,
                              String processDefinitionId, String businessKey, Integer suspended, Map varMap) throws BPMException;

    /**
     *Query the process list according to the instance/definition/businessKey/suspended. See GET /runtime/process-instances<p>
     *Document {GET /runtime/process-instances}<p>
     *
     *<b>example：</b>
     *<p></p><b>example：</b><br>
     *Map mapAttrs = new HashMap();<br>
     * mapAttrs.put("subject", processCode);<br>
     *WrapperDTO processTasks = processService.queryProcessInstance(null, processDefinitionKey<br>
     *, null,<br>
     *BoCode, -1, 1, 10, mapAttrs); <br>
     *@param processInstanceId Process instance id
     *@param processDefinitionKey Process definition key
     *@param processDefinitionId  Process definition id
     *@param businessKey Representative of the process instance of the binding business object
     *@param suspended -1 any, 0 active, 1 suspended
     *@param currPage The current page of data
     *@param pageSize Single page data size
     *@param varMap Other input parameters
     *@return
     */
    WrapperDTO queryProcessInstance(String processInstanceId, String processDefinitionKey,
                                    String processDefinitionId, String businessKey, Integer suspended, int currPage,
                                    int pageSize, Map varMap) throws BPMException;

    /**
     *Suspend process, See {POST /runtime/process-instances/{processInstanceId}}
     * <b>example：</b><br>
     *boolean bl = processService.suspendProcessInstance(procId); <br>
     *@param processInstanceId Process instance id
     */
    boolean suspendProcessInstance(String processInstanceId) throws BPMException;

    /** Activate process, see {POST /runtime/process-instances/{processInstanceId}}<p>
     * <b>example：</b><br>
     *boolean bl = processService.activateProcessInstance(procId);<br>
     * @param processInstanceId Process instance id
     */
    boolean activateProcessInstance(String processInstanceId) throws BPMException;

    /**
     * Abort/delete process. See {DELETE /runtime/process-instances/{processInstanceId}}<p>

     * <b>example：</b><br>
     * String bl = processService.abortProcessInstance(procId);<br>
     * System.out.println(bl);
     * @param processInstanceId Process instance id
     */
    String abortProcessInstance(String processInstanceId) throws BPMException;

    /**
     *Query variables from process instance. See {GET /runtime/process-instances/{processInstanceId}/variables}<p>
     *<b>example：</b><br>
     *List varList = processService.getProcessVariables(procId);<br>
     *System.out.println(varList + "<---->" + (varList != null && varList.size() > 0))
     *@param processInstanceId Process instance id
     *@return
     */
    List getProcessVariables(String processInstanceId);

    /**
     *Get the currently running workflow image. See {GET /runtime/process-instances//process-instances/{processInstanceId}/diagram}<p>
     *<b>example：</b><br>
     *byte[] process = processService.getProcessInstanceDiagram(procId); <br>
     *MyAssert.assertTrue(process != null);<br>
     *@param processInstanceId Process instance id
     *@return
     */
    byte[] getProcessInstanceDiagram(String processInstanceId);
    
    /**
     *Get the Currently ended workflow history image. See {GET /runtime/process-instances/{processInstanceId}/diagram}<p>
    *<b>example：</b><br>
     *byte[] historyInstanceDiagram = processService.getProcessInstanceHistoryDiagram(procId); <br>
     *MyAssert.assertTrue(historyInstanceDiagram != null);<br>
     *@param processInstanceId Process instance id
     *@return
     */
    byte[] getProcessInstanceHistoryDiagram(String processInstanceId);

    /**
     *Get the specified flow history image. See {GET /runtime/process-instances/{processInstanceId}/diagram}<p>
     *<b>example：</b><br>
     * byte[] rtnContent = processService.getProcessHistoryDiagram(taskDto.getProcessInstanceId()); <br>
     *MyAssert.assertTrue(rtnContent !=null);<br>
     *@param processInstanceId Process instance id
     *@return
     */
    byte[] getProcessHistoryDiagram(String processInstanceId) throws JSONException;
    
    /**
     * Update variables on process instance. See {GET /runtime/process-instances/{processInstanceId}/variables}<p>
     *
     *<b>example：</b><br>
     *Map variables = new HashMap();<br>
     *String no2 = NoCheckUtils.getCurrentNo("processNo");<br>
     * variables.put("bocode", "PI");<br>
     * variables.put("MonthVal", "12");<br>
     * variables.put("text", "abcde");<br>
     *Map result = processService.updateVariablesOnProcessInstance(procId,variables);<br>
     *MyAssert.assertTrue(result.get("success"));<br>
     *@param processInstanceId Process instance id
     *@param variables The list of variable attribute/value that we want to update on the process-instance.
     *@return
     */
    Map updateVariablesOnProcessInstance(String processInstanceId, Map variables);

    /**
     * Query variables on process instance. See {GET /runtime/process-instances/{processInstanceId}/variables}<p>
     * <b>example：</b><br>
     * Map variables = processService.queryVariablesOnProcessInstance(procId);<br>
     * MyAssert.assertTrue(((List)variables.get("data")).size()==4 );<br>
     * @param processInstanceId Process instance id
     * @return
     */
    Map queryVariablesOnProcessInstance(String processInstanceId);

    /**
     * Query ProcessInstance list by variables
     * <b>example：</b><br>
     *List<Map<String, Object>> variables = new ArrayList<Map<String, Object>>(); <br>
     *Map<String, Object> variablesMap = new HashMap<String, Object>();<br>
     * variablesMap.put("name", "Subject1");<br>
     * variablesMap.put("type", "local");<br>
     * variablesMap.put("value", processCode);<br>
     *variables.add(variablesMap);
     *WrapperDTO processIns = processService.queryProcessInstanceByVariables(BO_NAME, variables, 1, 10);<br>
     *MyAssert.assertTrue( processIns.getDataList().size()>0);
     * @param processDefinitionKey Process definition key
     * @param variables The list of variable attribute/value of the process instance.
     * @param currPage The current page of data
     * @param pageSize Single page data size
     * @return WrapperDTO, if the data is empty, dataList is null or size is 0.If the data is not empty, return the attributes include rows、size、total and dataList。
     */
    WrapperDTO queryProcessInstanceByVariables(
            String processDefinitionKey, List variables, int currPage,
            int pageSize);

    /**
     * Query detailed Information of ProcessInstance
     * <b>example：</b><br>
     *ProcessLinkDTO processInsLink = processService.queryProcessInstanceDetails(procId);<br>
     *System.out.println(processInsLink);<br>
     * @param processInstanceId Process instance id
     * @return
     */
    ProcessLinkDTO queryProcessInstanceDetails(String processInstanceId);

    /**
     *WrapperDTO Query executions operation.See {GET /runtime/executions}<p>
     *
     * <b>example：</b><br>
     * Pagination pagination = new Pagination();<br>
     * ExecutionCriteria criteria = new ExecutionCriteria();<br>
     *criteria.setActivityId("test");<br>
     *WrapperDTO result = processService.queryExecutions(criteria , pagination);<br>
     * MyAssert.assertTrue(result.getDataList() == null);<br>
     *
     * @param criteria Search criteria for the GET runtime/executions endpoint.
     * @param pagination The parameters of the pagination.
     * @return
     */
    WrapperDTO queryExecutions(ExecutionCriteria criteria, Pagination pagination) throws BPMException;

    /**
     * Query Executions By ProcessInstance Id. See {GET /runtime/executions/{executionId}}<p>
     * <b>example：</b><br>
     *List<ExecutionResponseDTO> executions = processService.queryExecutionsByProcessInstanceId(procId);<br>
     *MyAssert.assertTrue(executions != null && executions.size() >0);<br>
     * @param processInstanceId Process instance id
     * @return
     */
    List queryExecutionsByProcessInstanceId(String processInstanceId) throws BPMException;

    /**
     * Query detailed information of process instance,its Task, and all sub-processes under the instance (other information is not queried).See {GET /runtime/orgNetwork/{processInstanceId}}<p>
     * <b>example：</b><br>
     *ProcessRuntimeDTO processInstance=null;<br>
     *processInstance = processService.getAllProcessInstance(instance.getId()); <br>
     *List<TaskListResponseDTO> TaskListDTO=null; <br>
     *TaskListDTO = clsDTO.getProcessInstance().getTaskList();<br>
     *for (TaskListResponseDTO tasklDto : TaskListDTO) {<br>
     *  TaskListDTO list = tasklDto.getUserList() ;<br>
     *	boolean exists = false;<br>
     *	for (TaskListDTO paDto : list) {<br>
     *     if (paDto.getName().equals("m1")) { <br>
     *		exists = true; <br>
     *		String statusm1 = paDto.getStatus(); <br>
     *		MyAssert.assertEquals("claimed", statusm1); <br>
     *			}<br>
     * } <br>
     *	if (exists) { <br>
     *		MyAssert.assertEquals("classification.subTask", tasklDto<br>
     *				.getTaskDefinitionKey()); <br>
     *	}
     * }<br>
     * @param processInstanceId Process instance id
     * @return
     */
    ProcessRuntimeDTO getAllProcessInstance(String processInstanceId) throws BPMException;
}
