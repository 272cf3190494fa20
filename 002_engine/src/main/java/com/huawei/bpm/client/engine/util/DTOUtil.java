/*
 * Converts JSON objects returned by the workflow service into client DTOs, one static method per
 * DTO type, each reading named keys with getStringIgnoreNull and copying them onto a new or
 * caller-supplied object. Date fields go through DateUtil only when their string is non-empty, and
 * variable lists are read through JsonUtil. Two converters, getProcessLinkDTO and
 * getProcessRuntimeDTO, recurse into nested executions or sub-processes and fill a DTO the caller
 * passes in; getProcessLinkDTO also empties the executions objects of its input JSON. JSON read
 * failures are handled per method: some print the stack trace and return a partly filled DTO,
 * others wrap the error in BPMException.
 */
package com.huawei.bpm.client.engine.util;

import com.huawei.bpm.client.engine.model.DeploymentDTO;
import com.huawei.bpm.client.engine.model.DeploymentResourceDTO;
import com.huawei.bpm.client.engine.model.ExecutionDTO;
import com.huawei.bpm.client.engine.model.HistoricTaskInstanceDTO;
import com.huawei.bpm.client.engine.model.JobDTO;
import com.huawei.bpm.client.engine.model.ProcessDefinitionDTO;
import com.huawei.bpm.client.engine.model.ProcessInstanceDTO;
import com.huawei.bpm.client.engine.model.ProcessLinkDTO;
import com.huawei.bpm.client.engine.model.ProcessRuntimeDTO;
import com.huawei.bpm.client.engine.model.TaskDTO;
import com.huawei.bpm.client.engine.model.TaskRuntimeExceptionDTO;
import com.huawei.bpm.common.client.model.VariableDTO;
import com.huawei.bpm.common.client.util.DateUtil;
import com.huawei.bpm.common.client.util.JsonUtil;
import com.huawei.bpm.common.client.util.StringUtil;
import com.huawei.bpm.common.exception.BPMException;

import depend.org.json.JSONArray;
import depend.org.json.JSONException;
import depend.org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 工作流WS相关返回结果类转DTO处理类
 * 
 */
public class DTOUtil
{
    /**
     * 把JSONObject类型的String转换为DeploymentDTO对象
     * 
     * @param json
     * @return
     */
    public static DeploymentDTO getDeploymentDTO(JSONObject json)
    {
        // Every value is copied as a string except deploymentTime, which goes through
        // strCSTToDate, a different DateUtil parser from the strToDate used by the other
        // converters in this class.
        DeploymentDTO dto = new DeploymentDTO();

        dto.setId(json.getStringIgnoreNull("id"));
        dto.setName(json.getStringIgnoreNull("name"));
        dto.setCategory(json.getStringIgnoreNull("category"));
        dto.setUrl(json.getStringIgnoreNull("url"));
        // The guard skips the parse when the value is null or empty, leaving deploymentTime unset
        // instead of handing an empty string to the parser.
        if (StringUtil.isNotNullOrEmpty(json.getStringIgnoreNull("deploymentTime")))
        {
            dto.setDeploymentTime(DateUtil.strCSTToDate(json.getStringIgnoreNull("deploymentTime")));
        }

        return dto;
    }

    /**
     * 把JSONObject类型的String转换为DeploymentResource对象
     * 
     * @param json
     * @return
     */
    public static DeploymentResourceDTO getDeploymentResourceDTO(JSONObject json)
    {
        // Only the id and content URL are mapped; any other keys in the JSON are ignored.
        DeploymentResourceDTO dto = new DeploymentResourceDTO();

        dto.setId(json.getStringIgnoreNull("id"));
        dto.setContentUrl(json.getStringIgnoreNull("contentUrl"));

        return dto;
    }

    /**
     * 把JSONObject类型的String转换为JobDTO对象
     * 
     * @param json
     * @return
     */
    public static JobDTO getJobDTO(JSONObject json)
    {

        // All fields, retries included, are kept as strings; dueDate is the only value converted,
        // and only when non-empty.
        JobDTO dto = new JobDTO();
        dto.setId(json.getStringIgnoreNull("id"));
        dto.setUrl(json.getStringIgnoreNull("url"));
        dto.setProcessInstanceId(json.getStringIgnoreNull("processInstanceId"));
        dto.setProcessInstanceUrl(json.getStringIgnoreNull("processInstanceUrl"));
        dto.setProcessDefinitionId(json.getStringIgnoreNull("processDefinitionId"));
        dto.setProcessDefinitionUrl(json.getStringIgnoreNull("processDefinitionUrl"));
        dto.setExecutionId(json.getStringIgnoreNull("executionId"));
        dto.setExecutionUrl(json.getStringIgnoreNull("executionUrl"));
        dto.setRetries(json.getStringIgnoreNull("retries"));
        dto.setExceptionMessage(json.getStringIgnoreNull("exceptionMessage"));

        if (StringUtil.isNotNullOrEmpty(json.getStringIgnoreNull("dueDate")))
        {
            dto.setDueDate(DateUtil.strToDate(json.getStringIgnoreNull("dueDate")));
        }

        return dto;

    }

    /**
     * 把JSONObject类型的String转换为ProcessDefinitionDTO对象
     * 
     * @param jsonObj
     * @return
     */
    public static ProcessDefinitionDTO getProcessDefinitionDTO(JSONObject jsonObj)
    {
        // Plain string fields are copied first, outside the try, so they are kept even if the
        // typed reads below fail.
        ProcessDefinitionDTO dto = new ProcessDefinitionDTO();

        dto.setId(jsonObj.getStringIgnoreNull("id"));
        dto.setName(jsonObj.getStringIgnoreNull("name"));
        dto.setCompanyCode(jsonObj.getStringIgnoreNull("companyCode"));
        dto.setStartMode(jsonObj.getStringIgnoreNull("startMode"));
        dto.setProcessCategory(jsonObj.getStringIgnoreNull("processCategory"));
        dto.setKey(jsonObj.getStringIgnoreNull("key"));
        dto.setDescription(jsonObj.getStringIgnoreNull("description"));
        // The JSON keys resource and diagramResource are stored through the URL-named setters, and
        // deployTime stays an unparsed string.
        dto.setResourceUrl(jsonObj.getStringIgnoreNull("resource"));
        dto.setDeploymentId(jsonObj.getStringIgnoreNull("deploymentId"));
        dto.setDiagramResourceUrl(jsonObj.getStringIgnoreNull("diagramResource"));
        dto.setDeployTime(jsonObj.getStringIgnoreNull("deployTime"));

        // The three typed reads share one try: if the version read throws a JSONException,
        // startFormKey and suspended are never set; the trace is printed and the partly filled DTO
        // is still returned, so the caller gets no signal of the failure.
        try
        {
            dto.setVersion(jsonObj.getInt("version"));
            // The boolean under startFormDefined is stored through setStartFormKey.
            dto.setStartFormKey(jsonObj.getBoolean("startFormDefined"));
            dto.setSuspended(jsonObj.getBoolean("suspended"));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return dto;
    }

    /**
     * 给ProcessLinkDTO的基本字段赋值
     * @param jsonObj
     * @param dto
     */
    private static void setProcessLinkDTO(JSONObject jsonObj, ProcessLinkDTO dto)
    {
        // Used by getProcessLinkDTO for both the top-level object and the sub-process instance; it
        // copies the seven plain id fields and does not descend into nested objects.
        dto.setActivityId(jsonObj.getStringIgnoreNull("activityId"));
        dto.setBusinessKey(jsonObj.getStringIgnoreNull("businessKey"));
        dto.setExecutionId(jsonObj.getStringIgnoreNull("executionId"));
        dto.setParentId(jsonObj.getStringIgnoreNull("parentId"));
        dto.setProcessDefinitionId(jsonObj.getStringIgnoreNull("processDefinitionId"));
        dto.setProcessInstanceId(jsonObj.getStringIgnoreNull("processInstanceId"));
        dto.setSuperExecutionId(jsonObj.getStringIgnoreNull("superExecutionId"));
    }

    /**
     * 把JSONObject类型的String转换为ProcessLinkDTO对象
     * 
     * @param jsonObj
     * @return
     */
    public static ProcessLinkDTO getProcessLinkDTO(JSONObject jsonObj, ProcessLinkDTO dto)
    {
        // Fills the caller's dto in place and returns that same instance; the base fields are set
        // before the try, so a later JSON failure still leaves them in place.
        setProcessLinkDTO(jsonObj,dto);

        try
        {
            // The sub-instance gets its base fields and its own executions map, but a
            // subProcessInstance key inside it is not read at this level.
            if (jsonObj.getStringIgnoreNull("subProcessInstance") != null)
            {
                JSONObject obj = jsonObj.getJSONObject("subProcessInstance");
                ProcessLinkDTO subDto = new ProcessLinkDTO();
                setProcessLinkDTO(obj,subDto);
                dto.setSubProcessInstance(subDto);

                // 子域赋值
                if (obj.getStringIgnoreNull("executions") != null)
                {
                    // LinkedHashMap keeps the order in which keys are drawn from the JSON object,
                    // so the map reflects that iteration order rather than the order of the
                    // original text.
                    Map<Object, ProcessLinkDTO> map = new LinkedHashMap<Object, ProcessLinkDTO>();
                    JSONObject execObj = obj.getJSONObject("executions");

                    // Each pass asks keys() again and uses only its first key; removing that key
                    // after processing is what shrinks execObj and ends the loop. Example: with
                    // keys a and b, pass one handles one of them and removes it, pass two handles
                    // the other, then hasNext is false and execObj is empty.
                    while (execObj.keys().hasNext())
                    {
                        Object key = execObj.keys().next();
                        String keyStr = String.valueOf(key);
                        ProcessLinkDTO execDto = new ProcessLinkDTO();
                        // The map entry is added before the recursive call fills execDto, so the
                        // entry is present even if that call stops early after printing an
                        // exception.
                        map.put(key, execDto);
                        // 递归调用
                        getProcessLinkDTO((JSONObject)execObj.get(keyStr), execDto);

                        // 删除已处理的元素
                        execObj.remove(keyStr);
                    }

                    // 循环完成后，调set方法
                    subDto.setExecutions(map);
                }
            }

            // Top-level executions are handled the same way: each child object becomes a
            // ProcessLinkDTO by recursion, so executions may nest to any depth, and the input's
            // executions object is emptied as a side effect.
            if (jsonObj.getStringIgnoreNull("executions") != null)
            {
                Map<Object, ProcessLinkDTO> map = new LinkedHashMap<Object, ProcessLinkDTO>();
                JSONObject obj = jsonObj.getJSONObject("executions");
                //!!jsonobject是一个unordered Collection！，所以每次循环不是按原顺序的
                while (obj.keys().hasNext())
                {
                    // The cast at the recursive call requires each value under executions to be a
                    // JSONObject; any other type raises ClassCastException, which the
                    // JSONException handler below does not catch.
                    Object key = obj.keys().next();
                    String keyStr = String.valueOf(key);
                    ProcessLinkDTO execDto = new ProcessLinkDTO();
                    map.put(key, execDto);
                    // 递归调用
                    getProcessLinkDTO((JSONObject)obj.get(keyStr), execDto);
                    
                    // 删除已处理的元素
                    obj.remove(keyStr);
                }

                // 循环完成后，调set方法
                dto.setExecutions(map);
            }
        }
        catch (JSONException e)
        {
            // A JSON error here is printed, not rethrown; the dto is returned with whatever was
            // set before the failure.
            e.printStackTrace();
        }

        return dto;
    }

    /**
     * 把JSONObject类型的String转换为ProcessInstanceDTO对象
     * 
     * @param json
     * @return
     */
    public static ProcessInstanceDTO getProcessInstanceDTO(JSONObject json)
    {
        // Any JSONException in this block, including one from the suspended read, becomes a
        // BPMException carrying the parser's message.
        ProcessInstanceDTO dto = new ProcessInstanceDTO();
        try
        {
            dto.setProcessInstanceId(json.getStringIgnoreNull("id"));
            dto.setBusinessKey(json.getStringIgnoreNull("businessKey"));
            dto.setProcessDefinitionId(json.getStringIgnoreNull("processDefinitionId"));
            dto.setSuspended(json.getBoolean("suspended"));
            // The null check gates the array read, so a response without variables leaves the
            // variable list unset.
            if (json.getStringIgnoreNull("variables") != null)
            {
                dto.setVariableDTOList(JsonUtil.getVariablesDTOFromJsonArray(json.getJSONArray("variables")));
            }
            return dto;
        }
        catch (JSONException e)
        {
            throw new BPMException("json convert fail:" + e.getMessage());
        }
    }

    /**
     * 把JSONObject类型的String转换为TaskDTO对象
     * 
     * @param json
     * @return
     */
    public static TaskDTO getTaskDTO(JSONObject json)
    {
        // Errors from the typed reads are wrapped in BPMException rather than printed.
        TaskDTO dto = new TaskDTO();
        try
        {
            dto.setTaskId(json.getStringIgnoreNull("id"));

            // suspended is optional here: has() decides, and an absent key yields false instead of
            // a read that could throw.
            if(json.has("suspended"))
            {
                dto.setSuspended(json.getBoolean("suspended"));
            }
            else
            {
                dto.setSuspended(false);
            }  
            // 任务节点key
            dto.setTaskDefinitionKey(json.getStringIgnoreNull("taskDefinitionKey"));
            // 流程实例ID
            dto.setProcessInstanceId(json.getStringIgnoreNull("processInstanceId"));
            // 流程定义ID
            dto.setProcessDefinitionId(json.getStringIgnoreNull("processDefinitionId"));
            // 待办任务描述
            dto.setDescription(json.getStringIgnoreNull("description"));
            // priority, by contrast, is read with getInt, so a JSONException from it aborts the
            // whole conversion.
            dto.setPriority(json.getInt("priority"));
            // 待办任务名
            dto.setName(json.getStringIgnoreNull("name"));
            // 待办任务处理人
            dto.setAssignee(json.getStringIgnoreNull("assignee"));
            // 父任务ID
            dto.setParentTaskId(json.getStringIgnoreNull("parentTaskId"));

            // 创建时间
            if (StringUtil.isNotNullOrEmpty(json.getStringIgnoreNull("createTime")))
            {
                // The emptiness test uses getStringIgnoreNull, but the value given to the parser
                // comes from get with a cast, so it must be a JSON string; any other type throws
                // ClassCastException.
                dto.setCreateTime(DateUtil.strToDate((String) json.get("createTime")));
            }
            // 截止时间
            if (StringUtil.isNotNullOrEmpty(json.getStringIgnoreNull("dueDate")))
            {
                dto.setDueDate(DateUtil.strToDate((String) json.get("dueDate")));
            }

            // 签收时间
            if (StringUtil.isNotNullOrEmpty(json.getStringIgnoreNull("claimTime")))
            {
                dto.setClaimTime(DateUtil.strToDate((String) json.get("claimTime")));
            }

            // 取流程变量
            Map<String, Object> varMap = null;
            // Variables are flattened into a name-to-value map in which a repeated name keeps its
            // last value. When the list is null or empty, varMap stays null, so the DTO receives
            // null rather than an empty map.
            List<VariableDTO> variableList = JsonUtil.getVariableDTO(json, "variables");
            if (null != variableList && variableList.size() > 0)
            {
                varMap = new HashMap<String, Object>(variableList.size());// 初始化大小

                // 转成Map
                for (int i = 0; i < variableList.size(); i++)
                {
                    VariableDTO vdto = variableList.get(i);
                    varMap.put(vdto.getName(), vdto.getValue());
                }
            }
            dto.setVariablesMap(varMap);

            // 取业务关联标识
            dto.setBusinessKey(json.getStringIgnoreNull("businessKey"));

            return dto;
        }
        catch (JSONException e)
        {
            throw new BPMException("json convert fail:" + e.getMessage());
        }
    }

    /**
     * 把JSONObject类型的String转换为TaskRuntimeExceptionDTO对象
     * 
     * @param json
     * @return
     */
    public static TaskRuntimeExceptionDTO getTaskRuntimeExceptionDTO(JSONObject json)
    {

        // Every field is copied as a string, with no typed reads and so no JSONException handling.
        TaskRuntimeExceptionDTO dto = new TaskRuntimeExceptionDTO();
        dto.setId(json.getStringIgnoreNull("id"));
        dto.setTaskId(json.getStringIgnoreNull("taskId"));
        dto.setCmdType(json.getStringIgnoreNull("cmdType"));
        dto.setExceptionMsg(json.getStringIgnoreNull("exceptionMsg"));
        dto.setExceptionData(json.getStringIgnoreNull("exceptionData"));
        // setException is called twice in a row; the second call overwrites the first, so the
        // exception field ends up holding the value under the exception key, while exceptionData
        // is kept in its own field above.
        dto.setException(json.getStringIgnoreNull("exceptionData"));
        dto.setException(json.getStringIgnoreNull("exception"));
        dto.setCreatedDate(json.getStringIgnoreNull("createdDate"));
        dto.setDealState(json.getStringIgnoreNull("dealState"));
        return dto;

    }

    /**
     * 把JSONObject类型的String转换为HistoricTaskInstanceDTO对象
     * 
     * @param json
     * @return
     */
    public static HistoricTaskInstanceDTO getHistoricTaskInstanceDTO(JSONObject json)
    {
        // JSON errors never escape this converter: numeric read failures are printed and the
        // remaining fields are still filled.
        HistoricTaskInstanceDTO dto = new HistoricTaskInstanceDTO();

        dto.setAssignee(json.getStringIgnoreNull("assignee")); // 处理人

        // 签收时间
        if (StringUtil.isNotNullOrEmpty(json.getStringIgnoreNull("claimTime")))
        {
            dto.setClaimTime(DateUtil.strToDate(json.getStringIgnoreNull("claimTime")));
        }

        // 流程删除理由
        dto.setDeleteReason(json.getStringIgnoreNull("deleteReason"));

        // 任务描述
        dto.setDescription(json.getStringIgnoreNull("description"));

        // 截止时间
        if (StringUtil.isNotNullOrEmpty(json.getStringIgnoreNull("dueDate")))
        {
            dto.setDueDate(DateUtil.strToDate(json.getStringIgnoreNull("dueDate")));
        }

        // 结束时间
        if (StringUtil.isNotNullOrEmpty(json.getStringIgnoreNull("endTime")))
        {
            dto.setEndTime(DateUtil.strToDate(json.getStringIgnoreNull("endTime")));
        }

        // 执行ID
        dto.setExecutionId(json.getStringIgnoreNull("executionId"));

        // 动态表单key
        dto.setFormKey(json.getStringIgnoreNull("formKey"));

        // 任务ID
        dto.setTaskId(json.getStringIgnoreNull("id"));

        // 任务名称
        dto.setName(json.getStringIgnoreNull("name"));

        // 任务所有者
        dto.setOwner(json.getStringIgnoreNull("owner"));

        // 父任务ID
        dto.setParentTaskId(json.getStringIgnoreNull("parentTaskId"));

        // 流程定义ID
        dto.setProcessDefinitionId(json.getStringIgnoreNull("processDefinitionId"));

        // 流程删除理由
        dto.setDeleteReason(json.getStringIgnoreNull("deleteReason"));

        // 流程定义URL
        dto.setProcessDefinitionUrl(json.getStringIgnoreNull("processDefinitionUrl"));

        // 流程实例ID
        dto.setProcessInstanceId(json.getStringIgnoreNull("processInstanceId"));

        // 流程实例URL
        dto.setProcessInstanceUrl(json.getStringIgnoreNull("processInstanceUrl"));

        // 开始时间
        if (StringUtil.isNotNullOrEmpty(json.getStringIgnoreNull("startTime")))
        {
            dto.setStartTime(DateUtil.strToDate(json.getStringIgnoreNull("startTime")));
        }
        // 任务节点key
        dto.setTaskDefinitionKey(json.getStringIgnoreNull("taskDefinitionKey"));

        // The three numeric reads share one try: if priority fails, the duration and work-time
        // reads are skipped. Each duration is read only when its string form is non-empty,
        // otherwise its field stays unset.
        try
        {
            // 优先级
            dto.setPriority(new Integer(json.getInt("priority")));

            // 用户任务总时长
            if (StringUtil.isNotNullOrEmpty(json.getStringIgnoreNull("durationInMillis")))
            {
                dto.setDurationInMillis(new Long(json.getLong("durationInMillis")));
            }

            // 用户在任务上总时长
            if (StringUtil.isNotNullOrEmpty(json.getStringIgnoreNull("workTimeInMillis")))
            {
                dto.setWorkTimeInMillis(new Long(json.getLong("workTimeInMillis")));
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        // URL
        dto.setUrl(json.getStringIgnoreNull("url"));

        // 流程变量
        List<VariableDTO> variableDTO = JsonUtil.getVariableDTO(json, "variables");

        // Each variable is put into the map returned by getVariablesMap, so a later entry with the
        // same name replaces an earlier one.
        for (int i = 0; i < variableDTO.size(); i++)
        {
            VariableDTO var = variableDTO.get(i);
            dto.getVariablesMap().put(var.getName(), var.getValue());
        }

        return dto;
    }

    /**
     * 获取DTO中ResponseStatusCode的值
     * 
     * @param json
     * @return
     */
    public static String getDTOResponseStatusCode(JSONObject json)
    {
        // The lowercase statusCode wins when both spellings are present; StatusCode is only a
        // fallback. If neither is present a BPMException carrying the whole JSON text is thrown,
        // so the returned value is never null.
        String str = null;
        if (json.getStringIgnoreNull("statusCode") != null)
        {
            str = json.getStringIgnoreNull("statusCode");
        }
        else if (json.getStringIgnoreNull("StatusCode") != null)
        {
            str = json.getStringIgnoreNull("StatusCode");
        }
        else
        {
            throw new BPMException("statusCode or StatusCode not return ,please check json!json content:" + json);
        }
        return str;
    }
    
    /**
     * 把JSONObject类型的String转换为ExecutionDTO对象
     * @param jsonObj
     * @return dto
     * */
    public static ExecutionDTO getExecutionDTO(JSONObject jsonObj){
        // Strings are copied first, then suspended, whose JSONException becomes a BPMException as
        // in getProcessInstanceDTO.
        ExecutionDTO dto = new ExecutionDTO();
        dto.setId(jsonObj.getStringIgnoreNull("id"));
        dto.setActivityId(jsonObj.getStringIgnoreNull("activityId"));
        dto.setProcessInstanceId(jsonObj.getStringIgnoreNull("processInstanceId"));
        dto.setParentId(jsonObj.getStringIgnoreNull("parentId"));
        dto.setUrl(jsonObj.getStringIgnoreNull("url"));
        dto.setParentUrl(jsonObj.getStringIgnoreNull("parentUrl"));
        dto.setProcessInstanceUrl(jsonObj.getStringIgnoreNull("processInstanceUrl"));
        try {
            dto.setSuspended(jsonObj.getBoolean("suspended"));
        } catch (JSONException e) {
            throw new BPMException("json convert fail:" + e.getMessage());
        }
        return dto;
    }
    
    /**
     * 把JsonObject类型的字符串转化为ProcessRuntimeDTO对象
     * @param json
     * @param dto
     * */
    public static void getProcessRuntimeDTO(JSONObject json, ProcessRuntimeDTO dto){
        // Fills the caller's dto and returns nothing; the outer catch turns a JSONException at
        // this level into BPMException, which must be unchecked since the method declares no
        // throws.
        try
        {
            dto.setProcessDefinitionId(json.getStringIgnoreNull("procDef"));
            // procInstId must be set before the sub-process loop, because each child copies it
            // through getProcessInstanceId as its superProcessInstanceId.
            dto.setProcessInstanceId(json.getStringIgnoreNull("procInstId"));
            dto.setProcessName(json.getStringIgnoreNull("procName"));
            dto.setBusinessKey(json.getStringIgnoreNull("businessKey"));
            // startTime must be a JSON string because of the cast, while endTime is read only when
            // present and not null, as a still running process has none.
            dto.setStartTime(DateUtil.strToDate((String) json.get("startTime")));
            if (StringUtil.isNotNullOrEmpty(json.getStringIgnoreNull("endTime")))
                dto.setEndTime(DateUtil.strToDate(json.getStringIgnoreNull("endTime")));
            //set list<String> 
            dto.setTaskIds(JsonUtil.getStringList(json, "taskIds"));
            dto.setTaskDefKeys(JsonUtil.getStringList(json, "taskDefKeys"));
            
            // Sub-processes are converted recursively, each child a fresh ProcessRuntimeDTO linked
            // to this instance, so a tree of any depth becomes nested subProcess lists.
            if(json.getStringIgnoreNull("subProcessEntities") != null){
                List<ProcessRuntimeDTO> subList = null;
                try
                {
                    // The cast requires subProcessEntities to be a JSON array. Example: an empty
                    // array gives arr.length() of 0, so an empty list is set and no recursion
                    // happens.
                    JSONArray arr = (JSONArray) json.get("subProcessEntities");
                    subList = new ArrayList<ProcessRuntimeDTO>(arr.length());
                    for(int i=0; i<arr.length(); i++){
                        ProcessRuntimeDTO subDto = new ProcessRuntimeDTO();
                        subDto.setSuperProcessInstanceId(dto.getProcessInstanceId());
                        //再次进行对象转换
                        getProcessRuntimeDTO(arr.getJSONObject(i),subDto);
                        subList.add(subDto);
                    }
                    // The list is set only after every child converts, so a JSONException raised
                    // directly in this block leaves subProcess unset and is only printed.
                    dto.setSubProcess(subList);
                    
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }         
            }
        }
        catch (JSONException e)
        {
            throw new BPMException("json convert fail:" + e.getMessage());
        }
            
    }
    
    //测试方法
    public static void main(String[] args)
    {
        // Sample runtime JSON: a parent with three entries under subProcessEntities, each holding
        // an empty subProcessEntities array, so the recursion goes exactly one level down; taskIds
        // and taskDefKeys are null throughout.
        String jsonStr = 
            "{\"statusCode\":\"200\",\"startTime\":\"2014-05-30T08:42:27.759+0000\",\"taskIds\":null,"+
            "\"subProcessEntities\":["+
            "{\"startTime\":\"2014-05-30T08:42:27.762+0000\",\"taskIds\":null,\"subProcessEntities\":[],\"businessKey\":null,"+
            "\"procInstId\":\"547b2205-e7d6-11e3-8f1f-06eb02000136\",\"taskDefKeys\":null,\"endTime\":\"2014-07-11T07:33:19.683+0000\","+
            "\"procDef\":\"PR_ASSESS:1:8897ee78-e192-11e3-b92c-06eb02000136\"},"+
            "{\"startTime\":\"2014-07-11T07:33:19.743+0000\",\"taskIds\":null,\"subProcessEntities\":[],\"businessKey\":null,"+
            "\"procInstId\":\"a16b29e6-08cd-11e4-a896-06eb02000136\",\"taskDefKeys\":null,\"endTime\":\"2014-07-11T07:33:20.880+0000\","+
            "\"procDef\":\"PR_LOSS_CONFIRM:1:676b6559-e21c-11e3-b92c-06eb02000136\"},"+
            "{\"startTime\":\"2014-07-11T07:33:20.927+0000\",\"taskIds\":null,\"subProcessEntities\":[],\"businessKey\":null,"+
            "\"procInstId\":\"a21fd2fd-08cd-11e4-a896-06eb02000136\",\"taskDefKeys\":null,\"endTime\":\"2014-07-11T07:33:21.321+0000\","+
            "\"procDef\":\"PR_NOTIFY_MAIN:1:07b71d54-e193-11e3-b92c-06eb02000136\"}],"+
        "\"businessKey\":\"54100000000000165933\",\"procInstId\":\"547aacc0-e7d6-11e3-8f1f-06eb02000136\",\"taskDefKeys\":null,\"endTime\":\"2014-07-11T07:33:21.358+0000\","+
        "\"procDef\":\"PR_CAR:1:8c85554c-e192-11e3-b92c-06eb02000136\"}"; 
        
        // If parsing fails the trace is printed and json stays null when it is passed on below.
        JSONObject json = null;
        try
        {
            json = new JSONObject(jsonStr);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        
        ProcessRuntimeDTO dto = new ProcessRuntimeDTO();
        getProcessRuntimeDTO(json, dto);
        
        // The result is built but not printed; this line only marks that conversion finished
        // without an exception.
        System.out.println("------------完成----------");
    }
    
}
