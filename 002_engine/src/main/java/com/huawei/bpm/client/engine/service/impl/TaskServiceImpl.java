/*
 * A client-side task service that turns each call into a REST request against a workflow engine
 * and maps the JSON reply into task DTOs. Every request goes through the single
 * RequestDispatchService held in httpDispatch: callers validate arguments, build a RequestData
 * with a relative URL plus query or body parameters, then pick doGet, doPost or doPut. Replies are
 * checked for a marker key ("id", "data", "name", "statusCode", "success" or "succeed") before
 * being converted by DTOUtil or JsonUtil. Several list queries go through parseTaskDTO, which
 * issues one extra variables request per returned task and fills each TaskDTO's variable map. The
 * paged queries compute start as (currPage - 1) * size and read an optional "total" into a
 * WrapperDTO.
 */
package com.huawei.bpm.client.engine.service.impl;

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
import com.huawei.bpm.client.engine.util.CustomStringUtil;
import com.huawei.bpm.client.engine.util.DTOUtil;
import com.huawei.bpm.common.client.ClientConfig;
import com.huawei.bpm.common.client.ResourceConstant;
import com.huawei.bpm.common.client.model.VariableDTO;
import com.huawei.bpm.common.client.model.request.RequestData;
import com.huawei.bpm.common.client.service.RequestDispatchService;
import com.huawei.bpm.common.client.service.impl.HTTPRequestDispatch;
import com.huawei.bpm.common.client.util.JsonUtil;
import com.huawei.bpm.common.client.util.MapUtil;
import com.huawei.bpm.common.client.util.StringUtil;
import com.huawei.bpm.common.client.util.UrlURLEncoderUtil;
import com.huawei.bpm.common.exception.BPMException;

import depend.org.json.JSONArray;
import depend.org.json.JSONException;
import depend.org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Holds no per-call state apart from the dispatcher, so one instance can serve many calls in
 * sequence; the methods differ only in the endpoint, the HTTP verb and which reply key they treat
 * as success.
 */
public class TaskServiceImpl implements TaskService {

	/**
	 * The only channel to the engine; every public method in this class reads it, so replacing it
	 * through the setter redirects all later requests, for example to a stub dispatcher.
	 */
	private RequestDispatchService httpDispatch;
	
	private final Logger	log	= Logger.getLogger(TaskServiceImpl.class);
	
	/**
	 * 构造函数
	 * @param config 客户端配置信息
	 */
	public TaskServiceImpl(ClientConfig config) {
		 // The dispatcher is built from the given configuration once, at construction, and is
		 // reused by every request until setHttpDispatch replaces it.
		 httpDispatch = new HTTPRequestDispatch(config);
	}
	
	/**
	 * 设置httpDispatch
	 * @param httpDispatch 设置httpDispatch
	 */
	public void setHttpDispatch(RequestDispatchService httpDispatch) {
		this.httpDispatch = httpDispatch;
	}

	/**
	 * 获取httpDispatch
	 * @return httpDispatch
	 */
	public RequestDispatchService getHttpDispatch() {
		return httpDispatch;
	}

	/**
	 * 通过Task的id获取task
	 * @param taskId 任务ID
	 * @return TaskDTO
	 * @throws BPMException
	 */
	public TaskDTO queryTaskById(String taskId) throws BPMException {
		// The request object is created before validation, so a blank taskId fails with
		// BPMException before anything is sent.
		RequestData data = new RequestData();
		if(StringUtil.isNullOrEmpty(taskId)){
			throw new BPMException("taskId is null or empty,please check!");
		}
		
		// The taskId is appended without encoding, so for taskId "42" the request goes to
		// /runtime/tasks/42.
		String url ="/runtime/tasks/".concat(taskId);

		data.setURL(url);
		JSONObject doGet = httpDispatch.doGet(data);
		
		// A reply carrying an "id" counts as a found task; any other reply, such as an error body,
		// is put into the exception message.
		if(doGet.getStringIgnoreNull("id") != null){
			TaskDTO task = DTOUtil.getTaskDTO(doGet);
			// A second GET to /runtime/tasks/{id}/variables fills the variable map, so each
			// successful lookup costs two round trips, and a failure in that second call throws
			// even though the task itself was found.
			task.setVariablesMap(querydetailTask(task.getTaskId()));
			return task;
		}else{
			throw new BPMException("queryTaskById ".concat(taskId).concat(" fail:").concat(doGet.toString()));	
		}
		
	}
	
	/**
	 * 通过流程ID查询所有历史任务
	 * @param processInstanceId 流程实例ID
	 * @return List 包含历史任务列表
	 * @throws BPMException
	 */
	public List queryHistoryTasks(String processInstanceId) throws BPMException {
		RequestData data = new RequestData();
		if (StringUtil.isNullOrEmpty(processInstanceId)) {
			throw new BPMException("processInstanceId is null or empty,please check!");
		}
        JSONArray jsonArray = null;
		List resultList = new ArrayList();
		// MapUtil turns this one-entry map into the query string, so the id reaches the server as
		// a processInstanceId request parameter.
		Map varMap = new HashMap();
		varMap.put("processInstanceId", processInstanceId);
		String url = "/history/historic-task-instances"
				+ MapUtil.toGetParameterString(varMap);
		data.setURL(url);
		JSONObject doGet = httpDispatch.doGet(data);
		// If the reply has no "data" key the method returns the still-empty list instead of
		// throwing, so an empty result and an unexpected reply look the same to the caller.
		if (doGet.getStringIgnoreNull("data") != null) {
			try {
				jsonArray = (JSONArray) doGet.get("data");
				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject taskJSON = (JSONObject) jsonArray.get(i);
						// History entries are converted directly and, unlike the runtime queries,
						// no per-task variables request is made.
						HistoricTaskInstanceDTO dto = DTOUtil.getHistoricTaskInstanceDTO(taskJSON);						
						resultList.add(dto);
					}
				}
			} catch (JSONException e) {
				log.error(e);
				throw new BPMException("json convert error:".concat(String.valueOf(e)));
			}

		}
		return resultList;

	}
	
	/**
	 * 签收任务(若该任务候选人只要一个，bpm系统则将该任务直接分配给该候选人。若该任务有多个候选人，则表示该用户已认领，可以开始处理该任务)
	 * @param userId 用户id
	 * @param taskId 任务id
	 * @return 状态码
	 * @throws BPMException
	 */
	public String claimTask(String userId, String taskId) throws BPMException {
		RequestData data = new RequestData();

		if(StringUtil.isNullOrEmpty(userId)){
			throw new BPMException("userId is null or empty,please check!");
		}
		if(StringUtil.isNullOrEmpty(taskId)){
			throw new BPMException("taskId is null or empty,please check!");
		}
		
		String url ="/runtime/tasks/".concat(taskId);
		
		data.setURL(url);
		// The claim is sent as a POST to the task URL with an action and an assignee in the body;
		// the same pattern with other action values drives release, delegate, reassign and
		// complete below.
		data.addParamter("action", "claim");
		data.addParamter("assignee", userId);

		JSONObject res = httpDispatch.doPost(data);
	
		// The status code is returned as a string without being checked here; deciding whether the
		// claim succeeded is left to the caller.
		return DTOUtil.getDTOResponseStatusCode(res);
		
	}

    /**
     * 放弃已签收的任务，回到任务池
     * @param taskId 任务ID
     * @return 状态码
     * @throws  BPMException
     */
	public String releaseTask(String taskId) throws BPMException {
		RequestData data = new RequestData();

		if(StringUtil.isNullOrEmpty(taskId)){
			throw new BPMException("taskId must not null,please check");
		}
		String url ="/runtime/tasks/".concat(taskId);
		
		data.setURL(url);
        // Release sends only the action and no assignee.
        data.addParamter("action", "release");
	    JSONObject res = httpDispatch.doPost(data);
		
	   return DTOUtil.getDTOResponseStatusCode(res);
		
	}
	
	/**
	 * 通过任务id和变量进行更新
	 * @param taskId 任务id
	 * @param variables 任务变量
	 * @return TaskDTO
	 * @throws  BPMException
	 */
	public TaskDTO updateTask(String taskId , VariableDTO variables) throws BPMException {

		if(StringUtil.isNullOrEmpty(taskId)){
			throw new BPMException("taskId is null or empty,please check!");
		}
		if(variables == null){
			throw new BPMException("variables is null ,please check!");
		}
		String url ="/runtime/tasks/".concat(taskId);
		
		RequestData data = new RequestData();
		data.setURL(url);
		// The whole VariableDTO goes into the PUT body; unlike updateTaskData, this updates the
		// task resource itself rather than one variable URL per name.
		data.addVariables(variables);
		
		JSONObject doPut = httpDispatch.doPut(data);
		
		if(doPut.getStringIgnoreNull("id")!=null){
			TaskDTO task = DTOUtil.getTaskDTO(doPut);
			// As in queryTaskById, the returned task is completed by a separate variables request,
			// so an update makes two round trips.
			task.setVariablesMap(querydetailTask(task.getTaskId()));
			return task;
		}else{
			throw new BPMException("update Task fail:".concat(doPut.toString()));
		}
		
		
	}
	
	/**
	 * 通过参数查询任务
	 * @param varMap 查询要素示例（{"businessKey","NLP001"}）
	 *        businessKey:业务Id、taskDefinitionKey：标识、name：任务名称、assignee
	 *        assignee:处理人员、procDefId:流程定义ID、processInstanceId:流程实例id、priority:优先级
	 *         owner:创建者、createTime:创建时间、dueDate:到期时间、processDefinitionId:流程定义ID
	 *        相关参数不是必须，但是至少要有一个，否则用不到该类方法，可使用queryTaskList(int currPage, int size, Map varMap)
	 * @return List返回一个查询到的任务列表，如果没有则返回空列表.
	 * @throws  BPMException
	 */
	public List queryTaskList(Map varMap) throws BPMException {
		
		RequestData data = new RequestData();
		
		// An empty map is rejected rather than sent as an unfiltered query; for an unfiltered
		// listing callers must use the paged overload, which accepts an empty map.
		if (varMap == null || varMap.isEmpty()) {
			throw new BPMException("please chek map,map must not null");
		}
		String url = "/runtime/tasks"
				+ MapUtil.toGetParameterString(varMap);
		data.setURL(url);

		try {
			JSONObject doGet = httpDispatch.doGet(data);
			
			if (doGet.getStringIgnoreNull("data") != null) {
				JSONArray jsonArray = (JSONArray)doGet.get("data");
				// parseTaskDTO makes one variables request per returned task, so a page of N tasks
				// costs N + 1 requests.
				return parseTaskDTO(jsonArray);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		
		// Reached when the reply has no "data" key, so the caller receives an empty list rather
		// than an error.
		return new ArrayList();	

	}
	
	/**
	 * 查询任务异常表里的任务列表
	 * @param varMap
	 * @return WrapperDTO 包含总数和查询到的异常任务列表
	 * @throws  BPMException
	 */
	public WrapperDTO queryExceptionTaskList(int currPage, int size, Map varMap) throws BPMException {
		
		List resultList = new ArrayList();
		
		RequestData data = new RequestData();
		WrapperDTO dto = new WrapperDTO();
		JSONArray jsonArray = null;
		JSONObject doGet = null;
		if (currPage < 1) {

			throw new BPMException(
					"The currPage  page number must be greater than or equal to 1 ");
		}
		if(size < 0){
			throw new BPMException("PageSize cannot be less than 0");
		}
		if(varMap == null){
			throw new BPMException("please chek map,map must not null");
		}
		
		// The paging keys are written into the caller's map, so the map comes back changed and a
		// map reused for another call still carries these values. Example: currPage 3 and size 20
		// give start "40" and size "20".
		varMap.put("start", new Integer((currPage - 1)*size).toString());
		varMap.put("size", new Integer(size).toString());
		String url = "/query/task/runtime/exception" + MapUtil.toGetParameterString(varMap);
		data.setURL(url);
		try {
			doGet = httpDispatch.doGet(data);
			// "total" is optional; when absent the WrapperDTO total keeps whatever default
			// WrapperDTO gives it.
			if(doGet.getStringIgnoreNull("total") != null){
				int totalSize = doGet.getInt("total");
				dto.setTotalSize(totalSize);
			}
            if (doGet.getStringIgnoreNull("data") != null) {
            	jsonArray = (JSONArray) doGet.get("data");
    			if (jsonArray.length() > 0) {
    				for (int i = 0; i < jsonArray.length(); i++) {
    					JSONObject exceptionJSON = (JSONObject) jsonArray.get(i);
    					TaskRuntimeExceptionDTO taskRuntimeExceptionDTO = DTOUtil
    							.getTaskRuntimeExceptionDTO(exceptionJSON);
    					resultList.add(taskRuntimeExceptionDTO);
    				}
    			}
            } else {
            	// Unlike the unpaged variant, a reply without "data" throws here rather than
            	// returning an empty result.
            	throw new BPMException("queryTaskList fail:".concat(doGet.toString()));
            }
		} catch (JSONException e) {
			throw new BPMException("json convert fail:".concat(e.getMessage()));
		}
		
		// The list is set even when the reply's array is empty, so callers get an empty list, not
		// a missing one.
		dto.setDataList(resultList);
		return dto;
	}
	
	/**
	 * 通过异常ID更新任务状态
	 * @param id 任务异常ID
	 * @param dealState 处理状态：0为未处理，1为已处理
	 * @return TaskRuntimeExceptionDTO
	 * @throws  BPMException
	 */
	public TaskRuntimeExceptionDTO updateExceptionTask(String id, String dealState) throws BPMException {
		
		RequestData data = new RequestData();
		if(StringUtil.isNullOrEmpty(id)){
			throw new BPMException("id must not be null");
		}
		if(StringUtil.isNullOrEmpty(dealState)){
			throw new BPMException("dealState must noe be null");
		}
		// Only the exact strings "0" and "1" pass; other values such as " 1" or "2" throw before
		// any request is sent.
		if(!(dealState.equals("0")||dealState.equals("1"))){
			throw new BPMException("please check dealState,dealState must be '0' or '1',if '0' it means no deal ,if '1' it means deal");
		}
		String url ="/management/task/runtime/exception/".concat(id);
		
		data.setURL(url);
		data.addParamter("dealState", dealState);
		
		// The new state travels as a body parameter of a PUT to the exception record's URL, and a
		// reply with an "id" is read back as the updated record.
		JSONObject doPut = httpDispatch.doPut(data);
		
		if(doPut.getStringIgnoreNull("id")!=null){
			TaskRuntimeExceptionDTO taskRuntimeExceptionDTO = DTOUtil
			.getTaskRuntimeExceptionDTO(doPut);
			return taskRuntimeExceptionDTO;
		}else{
			throw new BPMException("updateExceptionTask fail:".concat(doPut.toString()));	
		}
		
		
	}
	
	/**
	 * 通过传入的参数获取任务列表
	 * @param varMap 查询要素示例（{"businessKey","NLP001"}）
	 *        businessKey:业务Id、taskDefinitionKey：标识、name：任务名称、assignee
	 *        assignee:处理人员、procDefId:流程定义ID、processInstanceId:流程实例id、priority:优先级
	 *         owner:创建者、createTime:创建时间、dueDate:到期时间、processDefinitionId:流程定义ID
	 *        查询首页要设置为1，相关参数不是必须，但是至少要有一个，否则用不到该类方法.
	 * @return WrapperDTO 包含总数和查询到的任务列表
	 * @throws  BPMException
	 */
	public WrapperDTO queryTaskList(int currPage, int size, Map varMap) throws BPMException {
		
		RequestData data = new RequestData();
		WrapperDTO dto = new WrapperDTO();
		JSONArray jsonArray = null;
		JSONObject doGet = null;
		if (currPage < 1) {

			throw new BPMException(
					"The currPage  page number must be greater than or equal to 1 ");
		}
		if(size < 0){
			throw new BPMException("PageSize cannot be less than 0");
		}
		if(varMap == null){
			throw new BPMException("please chek map,map must not null");
		}
		
		// The same write into the caller's map happens here as in queryExceptionTaskList. Example:
		// currPage 1 and size 10 give start "0"; size 0 gives start "0" and size "0" whatever the
		// page.
		varMap.put("start", new Integer((currPage - 1)*size).toString());
		varMap.put("size", new Integer(size).toString());
		String url = "/runtime/tasks" + MapUtil.toGetParameterString(varMap);
		data.setURL(url);
		try {
			doGet = httpDispatch.doGet(data);
			if(doGet.getStringIgnoreNull("total") != null){
				int totalSize = doGet.getInt("total");
				dto.setTotalSize(totalSize);
			}
            if (doGet.getStringIgnoreNull("data") != null) {
            	jsonArray = (JSONArray) doGet.get("data");
            	// Each task on the page triggers its own variables request through parseTaskDTO.
            	dto.setDataList(parseTaskDTO(jsonArray));
            } else {
            	throw new BPMException("queryTaskList fail:".concat(doGet.toString()));
            }
			
		} catch (JSONException e) {
			throw new BPMException("json convert fail:".concat(e.getMessage()));
		}
		
		return dto;

	}
	
	/**
	 * 通过处理人查询任务列表
	 * @param userId
	 * @return List返回一个查询到的任务列表，如果没有则返回空列表.
	 * @throws  BPMException
	 */
	public List assigneeTask(String userId) throws BPMException {

		RequestData data = new RequestData();

		if(StringUtil.isNullOrEmpty(userId)){
			throw new BPMException("userId is null or empty,please check!");
		}
		
		// The user id is URL-encoded by hand here because the URL is built by string concatenation
		// rather than through MapUtil.
		String url ="/runtime/tasks?assignee=".concat(UrlURLEncoderUtil.encode(userId));

		data.setURL(url);
		JSONObject doGet = httpDispatch.doGet(data);
		
		try {
            if (doGet.getStringIgnoreNull("data") != null) {
            	JSONArray jsonArray = (JSONArray)doGet.get("data");
				// Tasks come back with their variable maps filled, one extra request per task.
				return parseTaskDTO(jsonArray);
            }
        } catch (JSONException e) {
        	throw new BPMException("json convert fail:".concat(e.getMessage()));
        }	
        return new ArrayList();			
	}
	
	/**
	 * 通过处理人查询任务列表
	 * @param userId：用户ID  processInstanceId: 流程实例ID  taskDefinitionKey:标识
	 * @return List返回一个查询到的任务列表
	 * @throws  BPMException
	 */
	public List assigneeTask(String userId,String processInstanceId,String taskDefinitionKey)
	                                                                                          throws BPMException {
		Map varMap = new HashMap();
		if (StringUtil.isNullOrEmpty(userId)) {
			throw new BPMException("userId must not be null,please check");
		}
		// Optional filters are added only when non-empty, so passing null or "" for either one
		// means that filter is simply not applied.
		if(StringUtil.isNotNullOrEmpty(processInstanceId)){
			varMap.put("processInstanceId", processInstanceId);
		}
		if(StringUtil.isNotNullOrEmpty(taskDefinitionKey)){
			varMap.put("taskDefinitionKey", taskDefinitionKey);
		}
		varMap.put("assignee", userId);
		
		// Delegates to queryMutiTaskList, which calls the /assignees endpoint and returns tasks
		// without their variable maps.
		return queryMutiTaskList(varMap);
	}
	
	/**
	 * 通过参数查询任务列表
	 * @param varMap
	 * @return List
	 * @throws BPMException
	 */
	public List queryMutiTaskList(Map varMap) throws BPMException {
		
		List resultList = new ArrayList();
		JSONArray jsonArray = null;
		RequestData data = new RequestData();
		if (varMap == null) {
			throw new BPMException("please chek map,map must not null");
		}
		// Because the null case has already thrown, only the empty-map check matters here; an
		// empty map is refused before any request.
		if (varMap != null && varMap.size() == 0) {
			throw new BPMException(
					"please check map,make sure map<key,value> is not null");
		}
		
		String url = "/runtime/tasks/assignees" + MapUtil.toGetParameterString(varMap);	
		data.setURL(url);
		JSONObject doGet = httpDispatch.doGet(data);
		try {
            if (doGet.getStringIgnoreNull("data") != null) {
            	jsonArray = (JSONArray) doGet.get("data");
    			if (jsonArray.length() > 0) {
    				for (int i = 0; i < jsonArray.length(); i++) {
    					JSONObject taskJSON = (JSONObject) jsonArray.get(i);
    					// Tasks are converted directly with no variables request, which differs
    					// from assigneeTask(String), even though both filter by assignee.
    					TaskDTO task = DTOUtil.getTaskDTO(taskJSON);
    					resultList.add(task);
    				}
    			}
            } else {
            	throw new BPMException("query assigneeTask fail:".concat(doGet.toString()));
            }
        } catch (JSONException e) {
 			throw new BPMException("json convert fail:".concat(e.getMessage()));
		}	
		return resultList;			
	}

	/**
	 * 通过处理人查询任务列表
	 * @param currPage
	 * @param size
	 * @param userId
	 * @return WrapperDTO
	 * @throws BPMException
	 */
	public WrapperDTO assigneeTask(int currPage, int size, String userId) throws BPMException {

		RequestData data = new RequestData();
		WrapperDTO dto = new WrapperDTO();
		// A fresh map is built inside the method, so unlike the map-taking paged queries nothing
		// the caller owns is changed.
		Map varMap = new HashMap();
		JSONArray jsonArray = null;
		
		if (currPage < 1) {
			throw new BPMException(
			"The currPage  page number must be greater than or equal to 1 ");
		}
		if(size < 0){
			throw new BPMException("PageSize cannot be less than 0");
		}
		
		if(StringUtil.isNullOrEmpty(userId)){
			throw new BPMException("userId is null or empty,please check!");
		}
		
		// Example: currPage 2 and size 25 give start "25", size "25" and the assignee filter in
		// one query string.
		varMap.put("start", new Integer((currPage - 1)*size).toString());
		varMap.put("size", new Integer(size).toString());
		varMap.put("assignee", userId);

		String url =  "/runtime/tasks" + MapUtil.toGetParameterString(varMap);
		data.setURL(url);
		JSONObject doGet = httpDispatch.doGet(data);
		
		try{
			if(doGet.getStringIgnoreNull("total") != null){
				int totalSize = doGet.getInt("total");
				dto.setTotalSize(totalSize);
			}
			
			if (doGet.getStringIgnoreNull("data") != null) {
				jsonArray = (JSONArray)doGet.get("data");
				dto.setDataList(parseTaskDTO(jsonArray));
            } else {
            	throw new BPMException("query assigneeTask fail:".concat(doGet.toString()));
            }
			
        } catch (JSONException e) {
			throw new BPMException("json convert fail:".concat(e.getMessage()));
		}	
		
		return dto;			
	}
	
	/**
	 * 通过任务id查询任务详细内容
	 * @return List 
	 * @throws BPMException
	 */
	public List detailTask(String taskId) throws BPMException {
		
		if(StringUtil.isNullOrEmpty(taskId)){
			throw new BPMException("taskId is null or empty,please check!");
		}
		// Calls the same variables endpoint as querydetailTask but returns the raw VariableDTO
		// list, keeping every entry and its order.
		String url = "/runtime/tasks/".concat(taskId).concat("/variables");
		RequestData data = new RequestData();
		data.setURL(url);
		JSONObject doGet = httpDispatch.doGet(data);
			
		if(doGet.getStringIgnoreNull("data") != null){
			List variableDTOs = JsonUtil.getVariableDTO(doGet,"data");
		    return variableDTOs;
		}else{
			throw new BPMException("query detailTask fail:".concat(doGet.toString()));	
		}
	}
	

	/**
	 * 查询任务数据
	 * @param taskId
	 * @return Map 变量名到变量值的映射
	 * @throws BPMException
	 */
	public Map querydetailTask(String taskId) throws BPMException {
		 
			// Returns a map keyed by variable name, used by queryTaskById, updateTask and
			// parseTaskDTO to fill TaskDTO variable maps.
			Map map = new HashMap();
			RequestData data = new RequestData();
		
			if(StringUtil.isNullOrEmpty(taskId)){
				throw new BPMException("taskId is null or empty,please check!");
			}
			
			String url = "/runtime/tasks/".concat(taskId).concat("/variables");
	
			data.setURL(url);
			
			JSONObject doGet = httpDispatch.doGet(data);
			
			if(doGet.getStringIgnoreNull("data") != null){
				List variableDTOs = JsonUtil.getVariableDTO(doGet,"data");
				VariableDTO dto;
				for(int i = 0; i < variableDTOs.size();i++){
					dto = (VariableDTO)variableDTOs.get(i);
					// If the reply holds two variables with the same name, the later one
					// overwrites the earlier, and a variable whose value is null is stored with a
					// null value.
					map.put(dto.getName(), dto.getValue());
				}
				return map;
			}else{
				// A reply without "data" throws, and because parseTaskDTO calls this method, one
				// failing task makes a whole list query fail.
				throw new BPMException("query detailTask fail:".concat(doGet.toString()));	
			}
			
	}
	
	
	/**
     * 根据taskId,逐个修改task data,如果是void类型,对应的数据要传null 
	 * @param taskId
	 * @param varMap
	 */
	public List updateTaskData(String taskId, Map varMap) throws BPMException {
		if(StringUtil.isNullOrEmpty(taskId)){
			throw new BPMException("taskId is null or empty,please check!");
		}
		// A null or empty map is refused, so at least one PUT is sent whenever this check passes
		// and the map converts to at least one DTO.
		if((varMap != null ) && (varMap.size() != 0)){
			List list = VariableDTO.getDTOListFromMap(varMap);
			List resultList = new ArrayList();
			VariableDTO dto = null;
			JSONObject doPut = null;
			if(list != null && list.size() > 0){
				for(int i = 0 ; i < list.size();i++){
					dto = (VariableDTO) list.get(i);
					String var = dto.getName();
					
					// Each variable gets its own PUT to /runtime/tasks/{taskId}/variables/{name},
					// so updating three variables sends three requests in order.
					String url = "/runtime/tasks/".concat(taskId).concat("/variables/").concat(var);
					RequestData data = new RequestData();
					data.addVariables(dto);
					data.setURL(url);
					doPut = httpDispatch.doPut(data);
					
					// getUpdateTaskData throws when a reply lacks "name", which stops the loop;
					// PUTs already sent for earlier variables are not undone by this method.
					List updateTaskData = getUpdateTaskData(doPut);
					if(updateTaskData != null && updateTaskData.size() > 0){
						resultList.addAll(updateTaskData);
					}
					
				}

				return resultList;
			}else{
				// Reached only when the map converts to no DTOs; no request has been sent yet, so
				// doPut is still null and the message ends in "null".
				throw new BPMException("cant find taskId,please chek".concat(String.valueOf(doPut)));
			}
		}else{
			throw new BPMException("varMap is null or empty,please check!");
		}
		
		
	}
	/**
     * 根据taskId,逐个修改task data.接口返回Map<String,Object>的结果
	 * @param taskId
	 * @param varMap
	 */
	public Map updateTaskDataByMap(String taskId, Map varMap) throws BPMException {
		if(StringUtil.isNullOrEmpty(taskId)){
			throw new BPMException("taskId is null or empty,please check!");
		}
		if((varMap != null ) && (varMap.size() != 0)){
			List list = VariableDTO.getDTOListFromMap(varMap);
			Map map = new HashMap();
			VariableDTO dto = null;
			JSONObject doPut = null;
			if(list != null && list.size() > 0){
				for(int i = 0 ; i < list.size();i++){
					dto = (VariableDTO) list.get(i);
					String var = dto.getName();
					
					String url = "/runtime/tasks/".concat(taskId).concat("/variables/").concat(var);
					RequestData data = new RequestData();
					data.addVariables(dto);
					data.setURL(url);
					doPut = httpDispatch.doPut(data);
					
					List updateTaskData = getUpdateTaskData(doPut);
					// The replies are folded into one name-to-value map, so when two replies carry
					// the same variable name the later one wins.
					for(int j = 0 ; j < updateTaskData.size(); j++){
						VariableDTO upVarDto = (VariableDTO)updateTaskData.get(j);
						map.put(upVarDto.getName(),upVarDto.getValue());
					}

				}

				return map;
			}else{
				throw new BPMException("cant find taskId,please chek".concat(String.valueOf(doPut)));
			}
		}else{
			throw new BPMException("varMap is null or empty,please check!");
		}
		
		
	}
	/**
	 * 委托任务（由一个用户将任务直接转给另外一个用户）
	 * @param taskId
	 * @param userId
	 * @throws BPMException
	 */
	public String delegateTask(String userId, String taskId) throws BPMException {
		RequestData data = new RequestData();
		if(StringUtil.isNullOrEmpty(userId)){
			throw new BPMException("userId is null or empty,please check!");
		}
		if(StringUtil.isNullOrEmpty(taskId)){
			throw new BPMException("taskId is null or empty,please check!");
		}
		
		String url ="/runtime/tasks/".concat(taskId);
		
		data.setURL(url);
		data.addParamter("action", "delegate");
		data.addParamter("assignee", userId);

		JSONObject res = httpDispatch.doPost(data);
		return DTOUtil.getDTOResponseStatusCode(res);
		
	}
	
    /**
     * 解析更新后返回的Json数据.
     * @param json
     * @return 返回更新信息列表.
     * @throws  BPMException
     */
    private List getUpdateTaskData(JSONObject json) throws BPMException{
    	// A PUT reply holding a "name" key is taken as success and parsed into variables; any
    	// other reply, such as an error body, becomes the exception message.
    	if(json.getStringIgnoreNull("name") != null){
    		List variableDTO;
			try {
				variableDTO = JsonUtil.VariablesDTOFrom(json);
			} catch (BPMException e) {
				// A parse failure is rethrown with a prefix added to the original message, so
				// callers still see the JsonUtil cause text.
				throw new BPMException("json conver fial:".concat(e.getMessage()));
			}
			return variableDTO;
    	}else{
    		throw new BPMException("update task fail:".concat(json.toString()));
    	}
     

    }
    
	/**
	 * 完成task
	 * @param taskId：任务ID，varMap: 参数
	 * @return 状态码
	 * @throws  BPMException
	 */
	public String completeTask(String taskId,Map varMap) throws BPMException{
		RequestData data = new RequestData();
		List dtoListFromMap = null;
		JSONArray arr = null;

		if(StringUtil.isNullOrEmpty(taskId)){
			throw new BPMException("taskId is null or empty,please check!");
		}
		//varMap可以为空
		if(varMap != null){
			dtoListFromMap = VariableDTO.getDTOListFromMap(varMap);
			arr = new JSONArray();
			
			if(dtoListFromMap!=null&&dtoListFromMap.size()>0){
				for(int i=0; i<dtoListFromMap.size(); i++){
					VariableDTO dt = (VariableDTO) dtoListFromMap.get(i);
					// Each DTO is turned back into a map and appended, so the body carries
					// variables as a JSON array of objects in the conversion's order.
					arr.put(VariableDTO.getMapFromDTO(dt));
				}
				data.addParamter("variables", arr);
			}
		}
		
		String url  = "/runtime/tasks/".concat(taskId);
		
		data.setURL(url);
		data.addParamter("action", "complete");

		JSONObject res = httpDispatch.doPost(data);
		return DTOUtil.getDTOResponseStatusCode(res);
		
	}

	/**
     * k-v 参数都是String类型
	 * @param varMap
	 */
	public String completeTask(String taskId,Map varMap,String destinationTaskKey) throws BPMException{
		RequestData data = new RequestData();
		List dtoListFromMap = null;
		JSONArray arr = null;

		if(StringUtil.isNullOrEmpty(taskId)){
			throw new BPMException("taskId is null or empty,please check!");
		}

		//varMap可以为空
		if((varMap != null)&&(varMap.size() > 0)){
			dtoListFromMap = VariableDTO.getDTOListFromMap(varMap);
			arr = new JSONArray();
			
			if(dtoListFromMap!=null&&dtoListFromMap.size()>0){
				for(int i=0; i<dtoListFromMap.size(); i++){
					VariableDTO dt = (VariableDTO) dtoListFromMap.get(i);
					arr.put(VariableDTO.getMapFromDTO(dt));
				}
				data.addParamter("variables", arr);
			}
		}
		
		String url = null;
		// Only null selects the normal completion URL; any non-null key, including "", switches to
		// the /runtime/tasks/backup/{taskId}/{key} path.
		if(destinationTaskKey != null){
			url = "/runtime/tasks/backup/".concat(taskId).concat("/").concat(destinationTaskKey);
		}else{
			url  = "/runtime/tasks/".concat(taskId);
		}
		
		data.setURL(url);
		data.addParamter("action", "complete");

		JSONObject res = httpDispatch.doPost(data);
		
		return DTOUtil.getDTOResponseStatusCode(res);
	}
	
	/**
	 * 向流程实例的接收任务节点发送信号，使流程继续执行
	 * @param processInstanceId 流程实例ID
	 * @param receiveTaskId 接收任务节点ID
	 * @param varMap 附加参数，可以为空
	 * @return boolean
	 * @throws  BPMException
	 */
	public boolean executeReceiveTask(String processInstanceId,String receiveTaskId,Map varMap)throws BPMException{
		RequestData data = new RequestData();
		List dtoListFromMap = null;
		JSONArray arr = null;

		if(StringUtil.isNullOrEmpty(processInstanceId)){
			throw new BPMException("processInstanceId is null or empty,please check!");
		}

		//varMap可以为空
		if((varMap != null)&&(varMap.size() > 0)){
			// Entries with a null value are dropped and keys are cast to String, so a map with a
			// non-String key fails with ClassCastException before any request.
			Set entrySet = varMap.entrySet();  
			Iterator iterator = entrySet.iterator();  
			while(iterator.hasNext()){  
			    Map.Entry entry = (Map.Entry) iterator.next();  
			    if((entry.getValue()) != null){
			    	data.addParamter((String)(entry.getKey()), entry.getValue());  
			    }
			}
		}
		
		String url = "/process-instance/".concat(processInstanceId).concat("/signal");
		
		data.setURL(url);
		// The activity id is added after the caller's entries, so it is written last among the
		// request parameters.
		data.addParamter("activityId", receiveTaskId);
        
		JSONObject json = httpDispatch.doPost(data);
        // Success is read only from a "success" value equal to "true"; a missing key or any other
        // value, including "TRUE", yields false rather than an exception.
        if(json.getStringIgnoreNull("success") != null && json.getStringIgnoreNull("success").equals("true"))
        {
        	return true;
        }else{
        	return false;
        }

	}
	
	/**
	 * 传入的参数自定义，根据自定义的参数对任务进行筛选
	 * @param varMap
	 * @param currPage
	 * @param size
	 * @return
	 * @throws BPMException
	 */
	public List queryTask(Map varMap, int currPage, int size, String sort, String order) throws BPMException{

		if(varMap != null && varMap.size() != 0){
			// The caller's map travels as POST body parameters, while paging and sorting go in the
			// URL built by genURL.
			String url = genURL(currPage, size, sort, order);
			RequestData data = new RequestData();
			data.setParamters(varMap);
			data.setURL(url);
			
			try {
				JSONObject doPost = httpDispatch.doPost(data);
				if (doPost.getStringIgnoreNull("data") != null) {	
					JSONArray jsonArray = (JSONArray)doPost.get("data");
					// Matching tasks are returned with their variable maps, one extra request per
					// task.
					return parseTaskDTO(jsonArray);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// Returned whenever the reply lacks "data", so an empty list does not by itself mean
			// the query matched nothing.
			return new ArrayList();	

		}else{
			throw new BPMException("please chek map,map must not null and make sure map<key,value> is not null");
		}
		
	}
	
	/**
	 * Builds the query URL for queryTask; each paging or sorting value is added only when it is
	 * meaningful, so any combination may be left out.
	 */
	public String genURL(int currPage, int size, String sort, String order){
		
		Map urlMap = new HashMap();
		
		// Example: currPage 2 and size 10 give start "10"; currPage 3 with size 0 still gives
		// start "0" but no size key, and currPage 0 gives no start at all.
		if (currPage > 0) {
			urlMap.put("start", String.valueOf((currPage - 1)*size));
		}
		if (size > 0) {
			urlMap.put("size",String.valueOf(size));
		}
		if (StringUtil.isNotNullOrEmpty(sort)) {
			urlMap.put("sort", sort);
		}
		if (StringUtil.isNotNullOrEmpty(order)) {
			urlMap.put("order", order);
		}
		
		
		
		// With no qualifying values the map is empty and the URL is whatever MapUtil appends to
		// /query/tasks for an empty map.
		String url = "/query/tasks"+MapUtil.toGetParameterString(urlMap);
		
		return url;
		
		
	}
	
	/**
	 * @param jsonArray
	 * @return
	 * @throws JSONException
	 */
	public List parseTaskDTO(JSONArray jsonArray) throws JSONException{
		List resultList = new ArrayList();
		if (jsonArray != null && jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject taskJSON = (JSONObject) jsonArray.get(i);
				TaskDTO task = DTOUtil.getTaskDTO(taskJSON);
				task.setVariablesMap(querydetailTask(task.getTaskId()));
				resultList.add(task);
			}
		}
		return resultList;		
	}
	
	/**
	 * @param jsonArray
	 * @return
	 * @throws JSONException
	 */
	public List parseTaskListDTO(JSONArray jsonArray) throws JSONException{
		List resultTaskList = new ArrayList();
		if (jsonArray != null && jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONArray taskJSONs = (JSONArray)jsonArray.get(i);
				List resultList = parseTaskDTOWithoutVariableLookup(taskJSONs);
				resultTaskList.add(resultList);
			}
		}
		return resultTaskList;		
	}
	
	/**
	 * @param jsonArray
	 * @return
	 * @throws JSONException
	 */
	public List parseTaskDTOWithoutVariableLookup(JSONArray jsonArray) throws JSONException{
		List resultList = new ArrayList();
		if (jsonArray != null && jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject taskJSON = (JSONObject) jsonArray.get(i);
				TaskDTO task = DTOUtil.getTaskDTO(taskJSON);
				resultList.add(task);
			}
		}
		return resultList;		
	}

	
	/**
	 * 添加任务的候选组
	 * @param taskId 任务id 
	 * @param group 候选组id/名称
	 * @return 返回一个成功标志,是指任务添加候选组是否成功
	 * @throws BPMException
	 */
	public boolean addGroupForTask(String taskId, String group) throws BPMException{
		
		// Only the group is checked; taskId goes into the URL template unchecked.
		if (group == null)
		{
			throw new BPMException("please chek group, group is not null");
		}
		Map varMap = new HashMap();
		RequestData data = new RequestData();
		// replaceBraces puts the task id into the {taskId} placeholder, giving for example
		// /runtime/tasks/42/identitylinks for taskId "42".
		String url = CustomStringUtil.replaceBraces("/runtime/tasks/{taskId}/identitylinks", new String[]{taskId});
		varMap.put("group", group);
		varMap.put("type", "candidate");
		data.setParamters(varMap);
		data.setURL(url);
		
		try
		{
			JSONObject res = httpDispatch.doPost(data);
			String statusCode = DTOUtil.getDTOResponseStatusCode(res);
			// Success is judged by exact equality with ResourceConstant.ADD_IDENTITY_STATUS_CODE
			// rather than by a literal "200".
			if (!ResourceConstant.ADD_IDENTITY_STATUS_CODE.equals(statusCode))
			{
				return false;
			}
			else
			{
				return true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * 流水分配
	 * @param assignDTO
	 * @return 
	 * @throws BPMException 
	 */
	public boolean assignTask(AssignDTO  assignDTO) throws BPMException {
		Map varMap = new HashMap();
		// Every field of the DTO is copied into the body, nulls included; a null assignDTO throws
		// NullPointerException here, before any request.
		varMap.put("userId", assignDTO.getUserId() );
		varMap.put("taskDefId", assignDTO.getTaskDefId() );
		varMap.put("processDefId", assignDTO.getProcessDefId() );
		varMap.put("groups", assignDTO.getGroups() );
		varMap.put("orgs", assignDTO.getOrgs() );
		varMap.put("sort", assignDTO.getSort() );
		varMap.put("orderBy", assignDTO.getOrderBy() );
		// The page size is boxed so it can sit in the parameter map alongside the string values.
		varMap.put("pageSize", new Integer( assignDTO.getPageSize() ) );
		
		RequestData data = new RequestData();
		data.setParamters( varMap );
		String url = "/tasks/assign";
		data.setURL(url);
		try {
			JSONObject res = httpDispatch.doPost(data);
			String code = DTOUtil.getDTOResponseStatusCode( res );
			// A non-200 code throws inside the try, and the catch below rewraps that exception
			// too, so callers see it as the cause of a second BPMException with the same message.
			if( !code.equalsIgnoreCase("200") )
			{
				
				throw new BPMException(" Response Status Code is :"+code);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			throw new BPMException(e.getMessage(),e);
		}
	}
	
	/**
	 * 添加任务的候选部门.
	 * @param taskId 任务id.
	 * @param orgs 候选部门id列表.
	 * @return 返回一个成功标志,是指任务添加候选部门是否成功.
	 * @throws BPMException
	 */
	public boolean addOrgsForTask( String taskId, List orgs ) throws BPMException{
		if(taskId == null)
		{
			throw new BPMException("please chek taskId, taskId is not null");
		}
		
		// Each org must be a non-empty String; a null list throws NullPointerException, and a
		// non-String element throws ClassCastException before any request is built.
		for(int i=0; i < orgs.size(); i++)
		{
			if((orgs.get(i) == null) || (((String)orgs.get(i)).equals("")))
			{
				throw new BPMException("please chek orgs, orgs has null value");
			}
		}
		
		Map varMap = new HashMap();
		RequestData data = new RequestData();

		// The list is sent as one "orgs" body parameter to /identity/{taskId}/org, in a single
		// request whatever its length.
		String url = CustomStringUtil.replaceBraces("/identity/{taskId}/org", new String[]{taskId});
		varMap.put("orgs", orgs);
		data.setParamters(varMap);

		data.setURL(url);
	
		try {
			JSONObject res = httpDispatch.doPost(data);
			String code = DTOUtil.getDTOResponseStatusCode( res );
			// As in assignTask, only "200" in any letter case counts as success and any other code
			// is raised, then rewrapped by the catch below.
			if( !code.equalsIgnoreCase("200") )
			{
				
				throw new BPMException(" Response Status Code is :"+code);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			throw new BPMException(e.getMessage(),e);
		}
	}

	
	/**
	 * 重新分配用户任务
	 * @param taskId
	 * @param userId
	 * @return 状态码
	 * @throws BPMException
	 */
	public String reAssignTask(String taskId,String userId) throws BPMException {
		if(StringUtil.isNullOrEmpty(taskId)){
			throw new BPMException("taskId is null or empty,please check!");
		}else if(StringUtil.isNullOrEmpty(userId)){
			throw new BPMException("newUser of task can not be null or empty ,please check!");
		}else{
			
			// Reached only when both ids are non-empty; the else-if chain reports the task id
			// first when both are blank.
			String url = "/runtime/tasks/".concat(taskId);
			RequestData data = new RequestData();
			data.setURL(url);
			
			data.addParamter("action", "reassign" );	
			data.addParamter("assignee", userId );			
			JSONObject res = httpDispatch.doPost(data);
			
		    return DTOUtil.getDTOResponseStatusCode(res);

		}
		
	}
	
	/**
	 * 用户可以自定义查询条件列表以及排序
	 * @param taskCriteria 用户自定义对象
	 * @return List 
	 * @throws  BPMException 
	 */	
	public List queryTask(TaskCriteria taskCriteria) throws BPMException {
		if(taskCriteria != null){
			// The criteria go in as a single JSON "data" body parameter built by
			// TaskCriteria.toJSON.
			String url = "/tasks/query";
			RequestData data = new RequestData();
			data.setURL(url);

			JSONObject doPost;
			try {
				data.addParamter("data", taskCriteria.toJSON());
				doPost = httpDispatch.doPost(data);
				if (doPost.getStringIgnoreNull("data") == null) {
					// A missing "data" key returns null, not an empty list, so callers must handle
					// null both here and for a null criteria argument.
					return null;
				}
				JSONArray jsonArray = (JSONArray)doPost.get("data");
				// No per-task variables request is made for these results.
				return parseTaskDTOWithoutVariableLookup(jsonArray);
			} catch (JSONException e) {
                log.error(e);
                throw new BPMException("json convert fail:".concat(String.valueOf(e)));
            }
		}
        return null;
	}
	/**
	 * 用户自定义条件查询任务数量。
	 * @param taskCriteria 用户自定义对象
	 * @return long 
	 * @throws  BPMException 
	 */
	public long queryTaskCount(TaskCriteria taskCriteria) throws BPMException {
        if (taskCriteria == null) {
            throw new BPMException("query condition could not be empty");
        }
        // At least one of the process definition id or key must be set; a criteria with only an
        // assignee or role is refused before any request.
        if ((taskCriteria.getProcessDefinitionId() == null) && (taskCriteria.getProcessDefinitionKey() == null)) {
            throw new BPMException("processDefinitionId and processDefinitionKey could not both be empty");
        }
        String url = "/tasks/query_count";
        RequestData data = new RequestData();
        data.setURL(url);
        try {
            data.addParamter("data", taskCriteria.toJSON());
            JSONObject doPost = httpDispatch.doPost(data);
            // get throws JSONException when "count" is missing, which the catch rewraps; a
            // non-numeric count throws NumberFormatException, which is not caught here.
            return Long.parseLong(doPost.get("count").toString());
        } catch (JSONException e) {
            log.error(e);
            throw new BPMException("json convert fail:".concat(String.valueOf(e)));
        }
	}
	/**
	 * 用户自定义条件查询历史任务数量
	 * @param taskCriteria taskCriteria 用户自定义对象
	 * @return long 
	 * @throws  BPMException 
	 */
	public long queryHistoricTaskCount(HistoricTaskCriteria taskCriteria) throws BPMException {
        if (taskCriteria == null) {
            throw new BPMException("query condition could not be empty");
        }
        // The same rule as queryTaskCount applies to historic criteria: a definition id or key is
        // required.
        if ((taskCriteria.getProcessDefinitionId() == null) && (taskCriteria.getProcessDefinitionKey() == null)) {
            throw new BPMException("processDefinitionId and processDefinitionKey could not both be empty");
        }
        String url = "/tasks/query_historic_count";
        RequestData data = new RequestData();
        data.setURL(url);
        try {
            data.addParamter("data", taskCriteria.toJSON());
            JSONObject doPost = httpDispatch.doPost(data);
            // Parsed the same way as the runtime count, so the reply must hold a numeric "count".
            return Long.parseLong(doPost.get("count").toString());
        } catch (JSONException e) {
            log.error(e);
            throw new BPMException("json convert fail:".concat(String.valueOf(e)));
        }
	}
	
	/**
	 * 用户可以自定义查询条件列表以及排序
	 * @param taskCriteria 用户自定义对象
	 * @param page 分页对象
	 * @return WrapperDTO 
	 * @throws  BPMException 
	 */	
	public WrapperDTO queryTask(TaskCriteria taskCriteria,Pagination page) throws BPMException {
		if(taskCriteria != null){
			
			if(page == null)
			{
				// A null page is replaced by a default Pagination, so the "page" parameter is
				// always sent.
				page = new Pagination();
			}
			
			JSONObject doPost;
			try {
				RequestData data = new RequestData();
				String url = "/tasks/query";
				data.setURL(url);
				
				data.addParamter("data", taskCriteria.toJSON());
				data.addParamter("page", page.toJSON());
				
				doPost = httpDispatch.doPost(data);
				
				WrapperDTO wrapperDto = new WrapperDTO();
				// getString throws JSONException when "statusCode" is absent, which the catch
				// turns into BPMException; any value other than exactly "200" throws with the full
				// reply.
				if(!doPost.getString("statusCode").equals("200")){
					throw new BPMException("queryTask fail:".concat(doPost.toString()));
				}
				if(doPost.getStringIgnoreNull("total") != null){
					int totalSize = doPost.getInt("total");
					wrapperDto.setTotalSize(totalSize);
				}
				
				if (doPost.getStringIgnoreNull("data") != null) {
					JSONArray jsonArray = (JSONArray)doPost.get("data");
					// Without a "data" key the wrapper is returned with its data list never set,
					// unlike queryTaskList(int, int, Map), which throws in that case.
					List taskList = parseTaskDTOWithoutVariableLookup(jsonArray);
					wrapperDto.setDataList(taskList);
				}
				return wrapperDto;
				
			} catch (JSONException e) {
                log.error(e);
                throw new BPMException("json convert fail:".concat(String.valueOf(e)));
            }
		}
        return null;
	}

	/**
	 * 自定义查询条件查询任务，并查询到的任务分配给用户。
	 * @param taskCriteria 用自定义对象
	 * @param userId 用户id
	 * @param size 指定处理人的任务数量
	 * @return List 
	 * @throws  BPMException 
	 */
	public List queryAndAssignTask(TaskCriteria taskCriteria, String userId,int size)
	                                                                                 throws BPMException {
		if(StringUtil.isNullOrEmpty(userId)){
			throw new BPMException("must assign for a user!!");
		}
		// A size of 0 is raised to 1, so at least one task is requested; negative sizes are passed
		// on unchanged.
		if(size == 0){
			size = 1;
		}
		if(taskCriteria != null){
			String url = "/tasks/assign" ;
			RequestData data = new RequestData(); 
			data.setURL(url);
			try {
				data.addParamter("data", taskCriteria.toJSON());
				data.addParamter("user", userId);
				data.addParamter("size", new Integer (size));
				// Uses PUT on /tasks/assign, the same path assignTask posts to; the verb decides
				// which action the server performs.
				JSONObject doPut = httpDispatch.doPut(data);
				if (doPut.getStringIgnoreNull("data") == null) {
					return null;
				}
				JSONArray jsonArray = (JSONArray)doPut.get("data");
				// The assigned tasks come back with variable maps, one extra request per task.
				return parseTaskDTO(jsonArray);
				
			} catch (JSONException e) {
                log.error(e);
                throw new BPMException("json convert fail:".concat(String.valueOf(e)));
            }
		}
        return null;
	}

	/**
	 * Sends a reminder for one process instance or business key and either returns true or throws,
	 * never returning false.
	 */
	public boolean remindTaskOwner( String processInstanceId, String businessKey, String content, String reminder ) throws BPMException{
		boolean result = false;
		// At least one of processInstanceId or businessKey is needed; when both are given, both
		// are sent.
		if(StringUtil.isNullOrEmpty(processInstanceId) && StringUtil.isNullOrEmpty(businessKey))
		{
			throw new BPMException("remindProcessInstance fail: processInstanceId and businessKey is null");
		}
		if(StringUtil.isNullOrEmpty(reminder))
		{
			throw new BPMException("remindProcessInstance fail: reminderId is null");
		}
		try{
			String url = "/task-instances-remind";
			Map map = new HashMap();
			if(StringUtil.isNotNullOrEmpty(processInstanceId)){
				map.put("processInstanceId", processInstanceId);
			}
			if(StringUtil.isNotNullOrEmpty(businessKey)){
				map.put("businessKey", businessKey);
			}
			// Content is not checked, so a null content is put into the query map as-is, unlike
			// the two optional ids.
			map.put("content", content);
			map.put("reminder", reminder);
			RequestData data = new RequestData();
			data.setURL(url + MapUtil.toGetParameterString(map));
			// This GET passes an extra "bos" argument to the dispatcher, unlike every other call
			// in this class.
			JSONObject doGet = httpDispatch.doGet(data,"bos");
			if(doGet.getStringIgnoreNull("succeed") != null){
				// getBoolean reads the flag only when the key is present; otherwise result stays
				// false and the check below throws with the reply.
				result = doGet.getBoolean( "succeed" );
			}
			if(!result){
				throw new BPMException("remindProcessInstance fail:".concat(doGet.toString()));
			}else{
				return result;
			}
			
		 }catch(JSONException e){
	                log.error(e);
	                throw new BPMException("json convert fail:".concat(String.valueOf(e)));
	     }
	}

	
	/**
	 * just for test
	 */
	private static void testTaskCount(){
		// Builds a live client from ClientConfig().init(), so each count below is a real request
		// and the method only prints the results.
		TaskServiceImpl tsi = new TaskServiceImpl(new ClientConfig().init());
		TaskCriteria criteria = new TaskCriteria();
		criteria.setAssignee("USER001");
		
		System.out.println("task count with assignee USER001:\n" + tsi.queryTaskCount(criteria));
		
		// The same criteria object is reused, so each setter here adds to the filters set by the
		// earlier lines.
		criteria.setProcessDefinitionId("process_demo_sample:1:76184154-aa85-11e3-85a2-000c29f277b9");
		System.out.println("task count with assignee USER001 、 procDefId process_demo_sample:1:76184154-aa85-11e3-85a2-000c29f277b9:\n" + tsi.queryTaskCount(criteria));
		
		// Clearing the definition id leaves the assignee filter in place while the variable filter
		// is added.
		criteria.setProcessDefinitionId(null);
		criteria.addVariable("loopCounter", "1");
		System.out.println("task count with assignee USER001 、 variable key loopCounter value 1\n" + tsi.queryTaskCount(criteria));
		
		criteria = new TaskCriteria();
		criteria.addRole("R_BPM_BOS_EVERY_ROLE");
		System.out.println("task count with role R_BPM_BOS_EVERY_ROLE\n" + tsi.queryTaskCount(criteria));
		
		// A new criteria object starts from scratch, so only the role and the forced-assignee flag
		// apply to this count.
		criteria = new TaskCriteria();
		criteria.addRole("R_BPM_BOS_EVERY_ROLE");
        criteria.setIsForceAssigneeNull(Boolean.FALSE);
		System.out.println("task count with role R_BPM_BOS_EVERY_ROLE\n" + tsi.queryTaskCount(criteria));
	}
	
	
	/**
	 * just for test	
	 */
	public static void testTaskHistoricCount(){
		// Like testTaskCount, it makes live requests and only prints the counts returned.
		TaskServiceImpl tsi = new TaskServiceImpl(new ClientConfig().init());
		HistoricTaskCriteria criteria = new HistoricTaskCriteria();
		
		criteria.setTaskAssignee("USER001");
		criteria.setProcessDefinitionId("process_demo_sample:1:76184154-aa85-11e3-85a2-000c29f277b9");
		System.out.println("histaskcount with assignee USER001、 procDefId process_demo_sample:1:76184154-aa85-11e3-85a2-000c29f277b9:\n" + tsi.queryHistoricTaskCount(criteria));
		
		criteria = new HistoricTaskCriteria();
		criteria.addRole("R_BPM_BOS_EVERY_ROLE");
		System.out.println("histaskcount with role R_BPM_BOS_EVERY_ROLE:\n" + tsi.queryHistoricTaskCount(criteria));
		
		// This block builds the same criteria as the previous one, so both printed counts come
		// from identical filters.
		criteria = new HistoricTaskCriteria();
		criteria.addRole("R_BPM_BOS_EVERY_ROLE");
		System.out.println("histaskcount with role R_BPM_BOS_EVERY_ROLE and assignee is not null:\n" + tsi.queryHistoricTaskCount(criteria));
		
		criteria = new HistoricTaskCriteria();
		criteria.addRole("R_BPM_BOS_EVERY_ROLE");
        criteria.addTaskVariable("BPM_IS_LAST_APPROVAL", "No");
		System.out.println("histaskcount with role R_BPM_BOS_EVERY_ROLE:\n" + tsi.queryHistoricTaskCount(criteria));
		
		// Filters on a process variable and on unfinished tasks only, with no role or assignee.
		criteria = new HistoricTaskCriteria();
		criteria.addProcessVariable("UserName", "demo_user");
		criteria.setFinished(Boolean.FALSE);
		System.out.println("histaskcount with proc varible:\n" + tsi.queryHistoricTaskCount(criteria));
	}

	/* (non-Javadoc)
	 * @see com.huawei.bpm.client.engine.service.TaskService#completeTaskBatch(java.lang.String, java.lang.String, java.lang.String, java.util.Map)
	 */
	public String completeTaskBatch( String uid, String procDefId, String taskDefId, Map varMap )
			throws BPMException {
		if(StringUtil.isNullOrEmpty(uid)){
			throw new BPMException("uid is null or empty,please check!");
		}
		if(StringUtil.isNullOrEmpty(procDefId)){
			throw new BPMException("procDefId is null or empty,please check!");
		}
		if(StringUtil.isNullOrEmpty(taskDefId)){
			throw new BPMException("taskDefId is null or empty,please check!");
		}
		RequestData data = new RequestData();
        // The batch is defined by criteria rather than task ids: every task matching the
        // definition, the task key and the assignee is targeted by a single request.
        TaskCriteria tc = new TaskCriteria();
		tc.setProcessDefinitionId(procDefId);
        tc.setTaskDefinitionKey(taskDefId);
        tc.setAssignee(uid);
        try {
            //varMap可以为空
            if (varMap != null) {
                Iterator iterator = varMap.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    // Entries with null values are skipped, so they never become filters; each
                    // remaining entry becomes one variable filter in the criteria.
                    if (varMap.get(key) == null) {
                        continue;
                    }
                    QueryElementDTO dto = new QueryElementDTO(key,varMap.get(key));  
                    tc.addVariable(dto);
                }
            }
            data.addParamter("data", tc.toJSON());
            String url = "/task-complete-batch";
            
		    data.setURL(url);
	        JSONObject res = httpDispatch.doPost(data);
		    // Only the status code string is returned; how many tasks were completed is not
		    // reported by this method.
		    return DTOUtil.getDTOResponseStatusCode(res);
        }catch (Exception e) {  
	        // Any exception, including a dispatch failure, is rewrapped as BPMException carrying
	        // only its message.
	        throw new BPMException(e.getMessage());    
        }

	}


	/* (non-Javadoc)
	 * @see com.huawei.bpm.client.engine.service.TaskService#queryTasksByDefKeys(com.huawei.bpm.client.engine.model.TasksByDefsCriteria, com.huawei.bpm.client.engine.model.Pagination)
	 */
	public Map queryTasksByDefKeys( TasksByDefsCriteria taskCriteria,
			Pagination page ) {
		// A null criteria or an empty key list returns null without a request.
		if (taskCriteria == null || taskCriteria.getTaskDefinitionKeys() == null || taskCriteria.getTaskDefinitionKeys().size()<=0){
			return null;
		}
		if (page == null) page = new Pagination();
		
		JSONObject doPost;
		try {
			String url = "/tasks/queryTaskList";
			RequestData data = new RequestData();
			data.setURL(url);
			data.addParamter("data", taskCriteria.toJSON());
			data.addParamter("page", page.toJSON());
			
			doPost = httpDispatch.doPost(data);
			Map result = new HashMap();
			// Any status other than exactly "200" throws; the JSONException from a missing
			// "statusCode" is rewrapped by the catch below.
			if(!doPost.getString("statusCode").equals("200")){
				throw new BPMException("queryTasksByDefKeys fail:".concat(doPost.toString()));
			}
			
			List keys = taskCriteria.getTaskDefinitionKeys();
			// The reply holds one object per task definition key; empty keys and keys missing from
			// the reply are skipped, so the result map may have fewer entries than the request.
			for (int i = 0; i < keys.size(); i++) {
				String key = (String)keys.get(i);
				if (null == key || "".equals(key)) continue;
				if(!doPost.has(key)) continue;
				JSONObject json = doPost.getJSONObject(key);
				// A key listed twice is parsed twice and stored once, the second parse replacing
				// the first.
				result.put(key, parseWrapperDTO(json));
			}
			
			return result;
			
		} catch (JSONException e) {
            log.error(e);
            throw new BPMException("json convert fail:".concat(String.valueOf(e)));
        }
		
	}
	
	/**
	 * Fills total and data independently, so either may be missing from a wrapper; tasks are
	 * converted without variable lookups.
	 */
	private WrapperDTO parseWrapperDTO(JSONObject wrapperJson){
		WrapperDTO wrapperDto = new WrapperDTO();
		try{
			if(wrapperJson.getStringIgnoreNull("total") != null){
				int totalSize = wrapperJson.getInt("total");
				wrapperDto.setTotalSize(totalSize);
			}
			// When "data" is absent the data list is left unset rather than set to an empty list.
			if (wrapperJson.getStringIgnoreNull("data") != null) {
				JSONArray jsonArray = (JSONArray)wrapperJson.get("data");
				List taskList = parseTaskDTOWithoutVariableLookup(jsonArray);
				wrapperDto.setDataList(taskList);
			}
			return wrapperDto;
		} catch (JSONException e) {
			log.error(e);
			throw new BPMException("json convert fail:".concat(String.valueOf(e)));
		}
	}
	
}
