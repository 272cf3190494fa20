/*
 * Client-side process operations that turn each call into a REST request against a remote engine
 * and map the JSON reply into DTOs. Most methods build a RequestData with a relative URL and
 * parameters and send it through the shared httpDispatch field with GET, POST, PUT or DELETE. They
 * then check a marker key such as id, data, suspended or statusCode before handing the JSON to
 * DTOUtil or JsonUtil. Paged queries turn a one-based page number and a page size into start and
 * size values, and wrap the rows and total count in a WrapperDTO. The diagram methods need the
 * dispatcher to be an HTTPRequestDispatch, because they call its byte-returning resource methods.
 * Failures surface as BPMException, often carrying the raw response text.
 */
package com.huawei.bpm.client.engine.service.impl;

import com.huawei.bpm.client.engine.model.ExecutionCriteria;
import com.huawei.bpm.client.engine.model.ExecutionDTO;
import com.huawei.bpm.client.engine.model.Pagination;
import com.huawei.bpm.client.engine.model.ProcessInstanceDTO;
import com.huawei.bpm.client.engine.model.ProcessLinkDTO;
import com.huawei.bpm.client.engine.model.ProcessRuntimeDTO;
import com.huawei.bpm.client.engine.model.WrapperDTO;
import com.huawei.bpm.client.engine.service.ProcessService;
import com.huawei.bpm.client.engine.util.CustomStringUtil;
import com.huawei.bpm.client.engine.util.DTOUtil;
import com.huawei.bpm.common.client.ClientConfig;
import com.huawei.bpm.common.client.model.VariableDTO;
import com.huawei.bpm.common.client.model.request.RequestData;
import com.huawei.bpm.common.client.service.RequestDispatchService;
import com.huawei.bpm.common.client.service.impl.HTTPRequestDispatch;
import com.huawei.bpm.common.client.util.JsonUtil;
import com.huawei.bpm.common.client.util.MapUtil;
import com.huawei.bpm.common.client.util.StringUtil;
import com.huawei.bpm.common.exception.BPMException;
import com.huawei.bpm.common.rest.util.Configuration;

import depend.org.json.JSONArray;
import depend.org.json.JSONException;
import depend.org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.codehaus.jackson.map.ObjectMapper;

public class ProcessServiceImpl implements ProcessService {

    /**
     * Every request goes through this dispatcher. The constructor builds an HTTPRequestDispatch
     * from the given config, and setHttpDispatch may replace it, but the diagram methods cast it
     * back to HTTPRequestDispatch and end in a BPMException if it is another type.
     */
    private RequestDispatchService httpDispatch;
    private final Logger log = Logger.getLogger(ProcessServiceImpl.class);

    public ProcessServiceImpl(ClientConfig cfg) {
        httpDispatch = new HTTPRequestDispatch(cfg);
    }

    public void setHttpDispatch(RequestDispatchService httpDispatch) {
        this.httpDispatch = httpDispatch;
    }

    public RequestDispatchService getHttpDispatch() {
        return this.httpDispatch;
    }

    public ProcessInstanceDTO startProcessInstance(String processDefinitionId, String processDefinitionKey, String businessKey, Map varMap)
        throws BPMException {

        JSONObject result;
        RequestData data = new RequestData();
        String url;
        // At least one of the two definition identifiers is required. Both may be sent, and
        // businessKey is optional.
        if (StringUtil.isNullOrEmpty(processDefinitionId) && StringUtil.isNullOrEmpty(processDefinitionKey)) {
            throw new BPMException(
                "processDefinitionId  and  processDefinitionKey is null,please check!, startProcessInstance must need one of condtion(processDefinitionId,processDefinitionKey) ");
        }
        url = "/runtime/process-instances";

        if (StringUtil.isNotNullOrEmpty(processDefinitionId)) data.addParamter("processDefinitionId", processDefinitionId);

        if (StringUtil.isNotNullOrEmpty(processDefinitionKey)) data.addParamter("processDefinitionKey", processDefinitionKey);

        if (StringUtil.isNotNullOrEmpty(businessKey)) data.addParamter("businessKey", businessKey);

        // BPM_PROCINST_STARTER is removed from the caller's own map, so that map is changed in
        // place and the entry is never sent as a process variable. Its value must be a String.
        // Without a non-empty value, the dispatcher's client user becomes the starter.
        String procInstStarter = "";
        if (varMap != null && varMap.containsKey("BPM_PROCINST_STARTER")
            && StringUtil.isNotNullOrEmpty((String) varMap.get("BPM_PROCINST_STARTER"))) {
            procInstStarter = (String) varMap.get("BPM_PROCINST_STARTER");
            varMap.remove("BPM_PROCINST_STARTER");
        } else {
            procInstStarter = httpDispatch.getClientUser();
        }

        data.addParamter("procInstStarter", procInstStarter);

        // This check runs after the starter entry is removed, so a map holding only
        // BPM_PROCINST_STARTER sends no variables at all. For example, {BPM_PROCINST_STARTER=u1}
        // gives procInstStarter=u1 and no variables key.
        if (varMap != null && varMap.size() > 0) {
            String token = "";
            try {
                // A configured token is added as one more process variable and is also written
                // into the caller's map. Any failure while reading the configuration just leaves
                // the token empty, so nothing is added.
                token = Configuration.getInstance().getValue("token");
            } catch (Exception e) {
                // a missing token configuration is ignored
            }
            if (StringUtil.isNotNullOrEmpty(token)) varMap.put("token", token);
            List<VariableDTO> dtoListFromMap = VariableDTO.getDTOListFromMap(varMap);
            JSONArray arr = new JSONArray();
            // Each VariableDTO is turned back into a map, so the server receives an array of
            // variable objects. If the conversion yields nothing, the variables parameter is left
            // out.
            if (dtoListFromMap != null && dtoListFromMap.size() > 0) {
                VariableDTO dt;
                for (int i = 0; i < dtoListFromMap.size(); i++) {
                    dt = dtoListFromMap.get(i);
                    arr.put(VariableDTO.getMapFromDTO(dt));
                }
                data.addParamter("variables", arr);
            }
        }

        data.setURL(url);
        result = httpDispatch.doPost(data);
        // A reply without an id counts as a failure, and the whole reply goes into the exception
        // message.
        if (result.getStringIgnoreNull("id") != null) return DTOUtil.getProcessInstanceDTO(result);
        else throw new BPMException("startProcessInstance fail :" + result);
    }

    /**
     * Unpaged POST query against /query/process-instances. The business key is sent as
     * processBusinessKey here, while the paged GET variant sends businessKey. A reply without data
     * yields an empty list instead of an exception.
     */
    public List queryProcessInstance(String processInstanceId, String processDefinitionKey, String processDefinitionId, String businessKey, Integer suspended,
        Map varMap) throws BPMException {

        JSONObject result;
        RequestData data = new RequestData();
        JSONArray arr = null;
        List<ProcessInstanceDTO> list = new ArrayList<ProcessInstanceDTO>();

        String url = "/query/process-instances";
        if (StringUtil.isNotNullOrEmpty(processInstanceId)) data.addParamter("processInstanceId", processInstanceId);

        if (StringUtil.isNotNullOrEmpty(processDefinitionKey)) data.addParamter("processDefinitionKey", processDefinitionKey);

        if (StringUtil.isNotNullOrEmpty(processDefinitionId)) data.addParamter("processDefinitionId", processDefinitionId);

        if (StringUtil.isNotNullOrEmpty(businessKey)) data.addParamter("processBusinessKey", businessKey);

        // suspended must not be null, because equals is called on it. A value of -1 means no
        // filter, 0 sends false, 1 sends true, and any other value sends nothing.
        if (!suspended.equals(new Integer(-1))) {
            if (suspended.equals(new Integer(0))) data.addParamter("suspended", "false");
            else if (suspended.equals(new Integer(1))) data.addParamter("suspended", "true");
        }

        // Variable filters travel in the POST body as an array of variable maps.
        if (varMap != null && varMap.size() > 0) {
            List<VariableDTO> dtoListFromMap = VariableDTO.getDTOListFromMap(varMap);
            arr = new JSONArray();
            for (int i = 0; i < dtoListFromMap.size(); i++) {
                arr.put(VariableDTO.getMapFromDTO(dtoListFromMap.get(i)));
            }
            data.addParamter("variables", arr);
        }

        data.setURL(url);
        result = httpDispatch.doPost(data);

        try {
            if (result.getStringIgnoreNull("data") != null) {
                arr = (JSONArray) result.get("data");
                // Each element is cast to JSONObject. A JSONException while reading is logged and
                // rethrown as BPMException.
                for (int i = 0; i < arr.length(); i++) {
                    list.add(DTOUtil.getProcessInstanceDTO((JSONObject) arr.get(i)));
                }
            }
        } catch (JSONException e) {
            log.error(e);
            throw new BPMException("json convert fail:" + e);
        }
        return list;
    }

    /**
     * Paged GET variant: filters and paging become URL query parameters built by MapUtil. The
     * instance id is sent as id, not processInstanceId, and suspended follows the same -1/0/1 rule
     * as above.
     */
    public WrapperDTO queryProcessInstance(String processInstanceId, String processDefinitionKey, String processDefinitionId, String businessKey, Integer suspended,
        int currPage, int size, Map varMap) throws BPMException {

        JSONObject result;
        List<ProcessInstanceDTO> list = new ArrayList<ProcessInstanceDTO>();
        Map map = new HashMap();
        WrapperDTO wrapperDto = new WrapperDTO();
        String url = "/runtime/process-instances";
        RequestData data = new RequestData();
        JSONArray arr = null;

        if (StringUtil.isNotNullOrEmpty(processInstanceId)) map.put("id", processInstanceId);
        if (StringUtil.isNotNullOrEmpty(processDefinitionKey)) map.put("processDefinitionKey", processDefinitionKey);
        if (StringUtil.isNotNullOrEmpty(processDefinitionId)) map.put("processDefinitionId", processDefinitionId);
        if (StringUtil.isNotNullOrEmpty(businessKey)) map.put("businessKey", businessKey);
        if (!suspended.equals(new Integer(-1))) {
            if (suspended.equals(new Integer(0))) map.put("suspended", "false");
            else if (suspended.equals(new Integer(1))) map.put("suspended", "true");
        }
        // Page numbers start at 1, and a size of 0 is allowed. These checks run after the filters
        // are collected but before any request is sent.
        if (currPage < 1) {
            throw new BPMException("The currPage  page number must be greater than or equal to 1 ");
        }
        if (size < 0) {
            throw new BPMException("PageSize cannot be less than 0");
        }

        if (varMap != null && varMap.size() > 0) {
            // Variable entries are merged into the same query map as plain parameters. A key such
            // as id or businessKey in varMap therefore replaces the filter set above.
            map.putAll(varMap);
        }

        // start is the zero-based offset of the first row. It is put after the merge, so it
        // overrides any start or size in varMap. For currPage 3 and size 20, start is (3-1)*20 =
        // 40.
        map.put("start", new Integer((currPage - 1) * size).toString());
        map.put("size", new Integer(size).toString());
        data.setURL(url + MapUtil.toGetParameterString(map));
        result = httpDispatch.doGet(data);
        try {
            // total is optional, but a reply without data throws, unlike the unpaged query, which
            // returns an empty list.
            if (result.getStringIgnoreNull("total") != null) {
                wrapperDto.setTotalSize(result.getInt("total"));
            }
            if (result.getStringIgnoreNull("data") != null) {
                arr = (JSONArray) result.get("data");
                for (int i = 0; i < arr.length(); i++) {
                    list.add(DTOUtil.getProcessInstanceDTO((JSONObject) arr.get(i)));
                }
                wrapperDto.setDataList(list);
            } else throw new BPMException("queryProcessInstance:" + result);
        } catch (JSONException e) {
            throw new BPMException("json convert fail:" + e.getMessage());
        }
        return wrapperDto;
    }

    //功能：挂起指定流程实例
    public boolean suspendProcessInstance(String processInstanceId) throws BPMException {

        JSONObject result;
        RequestData data = new RequestData();
        // flag stays false unless the reply carries suspended=true. As a result, the method either
        // returns true or throws, and never returns false.
        boolean flag = false;
        if (StringUtil.isNullOrEmpty(processInstanceId)) {
            throw new BPMException("processInstanceId is null or empty,please check!");
        }
        String url = "/runtime/process-instances/" + processInstanceId;

        data.addParamter("action", "suspend");
        data.setURL(url);
        result = httpDispatch.doPut(data);
        if (result.getStringIgnoreNull("suspended") != null) {
            try {
                flag = result.getBoolean("suspended");
            } catch (JSONException e) {
                log.error(e);
                throw new BPMException("suspendProcessInstance fail:" + e.getMessage());
            }
        }
        if (!flag) throw new BPMException("suspendProcessInstance fail:" + result);
        return flag;
    }

    //功能：激活指定流程实例
    public boolean activateProcessInstance(String processInstanceId) throws BPMException {

        JSONObject result;
        RequestData data = new RequestData();
        boolean flag = false;
        if (StringUtil.isNullOrEmpty(processInstanceId)) {
            throw new BPMException("processInstanceId is null or empty,please check!");
        }
        String url = "/runtime/process-instances/" + processInstanceId;

        data.addParamter("action", "activate");
        data.setURL(url);
        result = httpDispatch.doPut(data);
        if (result.getStringIgnoreNull("suspended") != null) {
            try {
                // The reply's suspended field is inverted, so success means the server reports
                // suspended=false after the activate action.
                flag = !result.getBoolean("suspended");
            } catch (JSONException e) {
                log.error(e);
                throw new BPMException("activateProcessInstance fail" + e);
            }
        }
        if (!flag) throw new BPMException("activateProcessInstance fail:" + result);
        return flag;
    }

    //功能：删除指定id的流程实例
    public String abortProcessInstance(String processInstanceId) throws BPMException {
        if (StringUtil.isNullOrEmpty(processInstanceId)) {
            throw new BPMException("processInstanceId is null or empty,please check!");
        }
        String url = "/runtime/process-instances/" + processInstanceId;
        RequestData data = new RequestData();
        data.setURL(url);

        // DTOUtil reduces the DELETE reply to its status code as a string. No status is checked
        // here, so the caller must judge it.
        return DTOUtil.getDTOResponseStatusCode(httpDispatch.doDelete(data));
    }

    //功能：根据指定id获取流程实例的图形
    public byte[] getProcessInstanceDiagram(String processInstanceId) {
        if (StringUtil.isNullOrEmpty(processInstanceId)) {
            throw new BPMException("processInstanceId is null or empty ,please check!");
        }
        String url = "/runtime/process-instances/" + processInstanceId + "/diagram";
        RequestData data = new RequestData();
        data.setURL(url);
        byte[] doGetResource;
        try {
            // The cast sits inside the try, so a dispatcher of another type ends in a
            // BPMException, the same as a failed download.
            doGetResource = ((HTTPRequestDispatch) httpDispatch).doGetResource(data);
        } catch (Exception e) {
            throw new BPMException(" get ProcessInstanceDiagram fail:" + e.getMessage());
        }
        return doGetResource;
    }

    public byte[] getProcessInstanceHistoryDiagram(String processInstanceId) {
        if (StringUtil.isNullOrEmpty(processInstanceId)) {
            throw new BPMException("processInstanceId is null or empty,please check!");
        }
        // Same as the runtime diagram except for the /his suffix on the path.
        String url = "/runtime/process-instances/" + processInstanceId + "/diagram/his";
        RequestData data = new RequestData();
        byte[] doGetResource;
        data.setURL(url);
        try {
            doGetResource = ((HTTPRequestDispatch) httpDispatch).doGetResource(data);
        } catch (Exception e) {
            throw new BPMException(" get ProcessInstanceHistoryDiagram fail:" + e.getMessage());
        }
        return doGetResource;
    }

    public List getProcessVariables(String processInstanceId) {
        // get  /runtime/process-instances/{processInstanceId}/variables
        if (StringUtil.isNullOrEmpty(processInstanceId)) {
            throw new BPMException("processInstanceId is null or empty,please check!");
        }
        String url = "/runtime/process-instances/" + processInstanceId + "/variables";
        RequestData data = new RequestData();
        data.setURL(url);

        // No check is made on the reply. JsonUtil reads the variable list from its data key.
        return JsonUtil.getVariableDTO(httpDispatch.doGet(data), "data");
    }

    /**
     * getLocalDTOListFromMap builds the variables before the id is checked, and an empty list ends
     * in a BPMException.
     */
    public Map updateVariablesOnProcessInstance(String processInstanceId, Map varMap) {
        //put  /runtime/process-instances/{processInstanceId}/variables/{variableName}
        List<VariableDTO> list = VariableDTO.getLocalDTOListFromMap(varMap);
        VariableDTO upVarDto;
        Map map = new HashMap();
        String url;
        VariableDTO dto = null;
        JSONObject doPut = null;
        if (StringUtil.isNullOrEmpty(processInstanceId)) {
            throw new BPMException("processInstanceId is null or empty,please check!");
        }
        if (list != null && list.size() > 0) {
            // One PUT is sent per variable, each to a URL ending in that variable's name. A reply
            // without name stops the loop with an exception, and PUTs already sent are not undone.
            for (int i = 0; i < list.size(); i++) {
                dto = list.get(i);
                String var = dto.getName();
                url = "/runtime/process-instances/" + processInstanceId + "/variables/" + var;
                RequestData data = new RequestData();
                data.addVariables(dto);
                data.setURL(url);
                doPut = httpDispatch.doPut(data);
                if (doPut.getStringIgnoreNull("name") != null) {
                    List<VariableDTO> variableDTO = JsonUtil.VariablesDTOFrom(doPut);
                    for (int j = 0; j < variableDTO.size(); j++) {
                        upVarDto = variableDTO.get(j);
                        // The returned map holds the values as the server echoes them, keyed by
                        // name. A repeated name keeps the last value read.
                        map.put(upVarDto.getName(), upVarDto.getValue());
                    }
                } else throw new BPMException("cant find taskId,please chek" + doPut);
            }
        } else
            throw new BPMException("cant find taskId,please chek" + doPut);
        return map;
    }

    public Map queryVariablesOnProcessInstance(String processInstanceId) {
        // get /runtime/process-instances/{processInstanceId}/variables
        if (StringUtil.isNullOrEmpty(processInstanceId)) {
            throw new BPMException("processInstanceId is null or empty,please check!");
        }
        String url = "/runtime/process-instances/" + processInstanceId + "/variables";
        RequestData data = new RequestData();
        Map map = new HashMap();

        data.setURL(url);
        JSONObject doGet = httpDispatch.doGet(data);

        // Variables are flattened into name-to-value pairs, and a later duplicate name overwrites
        // an earlier one. A reply without data throws instead of returning an empty map.
        if (doGet.getStringIgnoreNull("data") != null) {
            VariableDTO dto;
            List<VariableDTO> variableDTO = JsonUtil.getVariableDTO(doGet, "data");
            for (int i = 0; i < variableDTO.size(); i++) {
                dto = variableDTO.get(i);
                map.put(dto.getName(), dto.getValue());
            }
        } else throw new BPMException("query ProcessInstance Variables fail:" + doGet);
        return map;
    }

    public WrapperDTO queryProcessInstanceByVariables(String processDefinitionKey, List variables, int currPage, int size) {
        // create a query on process-instances
        JSONObject result;
        JSONObject json;
        List<ProcessInstanceDTO> list = new ArrayList<ProcessInstanceDTO>();
        RequestData data = new RequestData();
        WrapperDTO wrapperDto = new WrapperDTO();
        JSONArray arr;
        JSONArray resultArr;
        Map urlMap = new HashMap();
        String url;
        // Either a definition key or a non-empty variables list is required. The first test
        // catches a null list before the second one calls size on it.
        if ((StringUtil.isNullOrEmpty(processDefinitionKey) && variables == null)
            || (StringUtil.isNullOrEmpty(processDefinitionKey) && variables.size() == 0)) {
            throw new BPMException(
                "processDefinitionKey  and  variables is null,please check!, queryProcessInstanceByVariables must need one of condtion(processDefinitionKey,variables) ");
        }
        if (currPage < 1) {
            throw new BPMException("The currPage  page number must be greater than or equal to 1 ");
        }
        if (size < 0) {
            throw new BPMException("PageSize cannot be less than 0");
        }

        if (StringUtil.isNotNullOrEmpty(processDefinitionKey)) data.addParamter("processDefinitionKey", processDefinitionKey);

        if (variables != null && variables.size() > 0) {
            arr = new JSONArray();
            // Each element is wrapped with new JSONObject(Object), so its JSON shape depends on
            // what the caller put in the list, such as a map.
            for (int i = 0; i < variables.size(); i++) {
                json = new JSONObject(variables.get(i));
                arr.put(json);
            }
            data.addParamter("variables", arr);
        }
        // Filters travel in the POST body while paging goes in the query string. For example,
        // currPage 2 with size 10 gives start=10 and size=10.
        urlMap.put("start", String.valueOf((currPage - 1) * size));
        urlMap.put("size", String.valueOf(size));
        url = "/query/process-instances" + MapUtil.toGetParameterString(urlMap);
        data.setURL(url);

        result = httpDispatch.doPost(data);
        try {
            // getString throws a JSONException when statusCode is missing, and that ends as a
            // BPMException below. Only the string 200 counts as success.
            if (result.getString("statusCode").equals("200")) {
                if (result.getStringIgnoreNull("total") != null) {
                    wrapperDto.setTotalSize(result.getInt("total"));
                }
                if (result.getStringIgnoreNull("data") != null) {
                    resultArr = (JSONArray) result.get("data");
                    for (int i = 0; i < resultArr.length(); i++) {
                        list.add(DTOUtil.getProcessInstanceDTO((JSONObject) resultArr.get(i)));
                    }
                    wrapperDto.setDataList(list);
                }
            } else throw new BPMException("queryProcessInstanceByVariables fail:" + result);
        } catch (JSONException e) {
            log.error(e);
            throw new BPMException("json convert fail:" + e);
        }
        return wrapperDto;
    }

    /**
     * @see com.huawei.bpm.client.engine.service.ProcessService#queryProcessInstanceDetails(java.lang.String)
     */
    public ProcessLinkDTO queryProcessInstanceDetails(String processInstanceId) {

        if (StringUtil.isNullOrEmpty(processInstanceId)) {
            throw new BPMException("processInstanceId is null,please check!");
        }
        // replaceBraces fills the placeholder with the given id. DTOUtil then copies the reply
        // into a fresh ProcessLinkDTO without any status check.
        String url = "/process-link/{processInstanceId}";
        url = CustomStringUtil.replaceBraces(url, new String[] { processInstanceId });
        JSONObject doGet;
        RequestData data = new RequestData();

        data.setURL(url);
        doGet = httpDispatch.doGet(data);
        ProcessLinkDTO subDto = new ProcessLinkDTO();
        DTOUtil.getProcessLinkDTO(doGet, subDto);

        return subDto;
    }

    /**
     * A null criteria returns null without sending a request. A null page is replaced by a default
     * Pagination, whose page number and size set start and size by the same (page-1)*size rule.
     */
    public WrapperDTO queryExecutions(ExecutionCriteria executionCriteria, Pagination page) throws BPMException {
        if (null != executionCriteria) {
            if (null == page) {
                page = new Pagination();
            }
            try {
                RequestData data = new RequestData();
                JSONObject doGet;
                String url = "/runtime/executions";
                Map map = new HashMap();
                map.putAll(executionCriteria.toMap());
                int currPage = page.getCurrentPage();
                int size = page.getPageSize();

                map.put("start", new Integer((currPage - 1) * size).toString());
                map.put("size", new Integer(size).toString());

                data.setURL(url + MapUtil.toGetParameterString(map));
                doGet = httpDispatch.doGet(data);

                JSONArray jsonArray;

                WrapperDTO wrapperDto = new WrapperDTO();

                if (doGet.getString("statusCode").equals("200")) {
                    if (doGet.getStringIgnoreNull("total") != null) {
                        wrapperDto.setTotalSize(doGet.getInt("total"));
                    }
                    if (doGet.getStringIgnoreNull("data") != null) {
                        jsonArray = (JSONArray) doGet.get("data");
                        wrapperDto.setDataList(parseExecutionDTO(jsonArray));
                    }
                } else throw new BPMException("queryExcutions fail:" + doGet);

                return wrapperDto;

            } catch (JSONException e) {
                log.error(e);
                throw new BPMException("json convert fail:" + e);
            }

        }
        return null;
    }

    /**
     * Delegates to queryExecutions with a default Pagination, so the list holds only the rows that
     * paging selects. A null or empty id returns null.
     */
    public List queryExecutionsByProcessInstanceId(String processInstanceId) throws BPMException {
        if (StringUtil.isNotNullOrEmpty(processInstanceId)) {
            ExecutionCriteria executionCriteria = new ExecutionCriteria();
            executionCriteria.setProcessInstanceId(processInstanceId);
            return queryExecutions(executionCriteria, null).getDataList();
        }
        return null;
    }

    /**
     * Converts each element, cast to JSONObject, with DTOUtil.getExecutionDTO, keeping server
     * order. A null or empty array gives an empty list.
     */
    public List parseExecutionDTO(JSONArray jsonArray) throws JSONException {

        List resultList = new ArrayList();
        if (null != jsonArray && jsonArray.length() > 0) {

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = (JSONObject) jsonArray.get(i);
                ExecutionDTO execution = DTOUtil.getExecutionDTO(jsonObj);
                resultList.add(execution);
            }
        }
        return resultList;
    }

    /**
     * Works in two steps. It first reads the historic activity instances of the process instance,
     * then POSTs to render the definition diagram with those activities marked.
     */
    public byte[] getProcessHistoryDiagram(String processInstanceId) throws JSONException {

        String url;

        // Up to 500 activity instances, sorted by startTime, are read in a single page. Activities
        // beyond that count are not sent on to the diagram request.
        url = "/history/historic-activity-instances?sort=startTime&start=0&size=500&processInstanceId=" + processInstanceId;

        RequestData data = new RequestData();

        data.setURL(url);

        JSONObject doGet = httpDispatch.doGet(data);
        ObjectMapper mapper = new ObjectMapper();
        JSONArray jsonArray;

        JSONObject jsonObj;

        if (doGet.getString("statusCode").equals("200")) {
            if (doGet.getStringIgnoreNull("data") != null) {
                jsonArray = (JSONArray) doGet.get("data");
                List activityIdList = null;
                // null is returned when the reply has no data or an empty array. A non-200 status
                // throws instead.
                if (null != jsonArray && jsonArray.length() > 0) {
                    activityIdList = new ArrayList();
                    String processDefinitionId = null;
                    // activityIds are collected in start order. processDefinitionId is overwritten
                    // on each pass, so the value from the last row is the one used.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObj = (JSONObject) jsonArray.get(i);
                        activityIdList.add(jsonObj.getStringIgnoreNull("activityId"));
                        processDefinitionId = jsonObj.getStringIgnoreNull("processDefinitionId");
                    }
                    if (StringUtil.isNullOrEmpty(processDefinitionId)){
                        throw new BPMException("processDefinitionId is null");
                    }

                    url = "/history/historic-process/" + processDefinitionId + "/diagram";
                    byte[] doGetResource;
                    RequestData dataPost = new RequestData();
                    dataPost.setURL(url);
                    Map paramMap = new HashMap();
                    // The POST body carries a null dataList and the collected ids under the key
                    // activitiIDs.
                    paramMap.put("dataList", null);
                    paramMap.put("activitiIDs", activityIdList);
                    dataPost.setParamters(paramMap);

                    try {
                        doGetResource = ((HTTPRequestDispatch) httpDispatch).doPostResource(dataPost);
                    } catch (Exception e) {
                        throw new BPMException(" get ProcessInstanceHistoryDiagram fail:" + e.getMessage());
                    }
                    return doGetResource;
                }

            }
        } else throw new BPMException("queryProcessHistoryDiagram fail:" + doGet);
        return null;

    }

    /**
     * 功能：根据id获取流程运行数据
     * 
     * @param processInstanceId 流程实例Id
     * 
     * @return ProcessRuntimeDTO 流程实例全部信息
     */
    public ProcessRuntimeDTO getAllProcessInstance(String processInstanceId) throws BPMException {

        // Unlike queryProcessInstanceDetails, this path checks statusCode before DTOUtil fills the
        // ProcessRuntimeDTO. JSON errors are logged and rethrown as BPMException.
        if (StringUtil.isNullOrEmpty(processInstanceId)) {
            throw new BPMException("processInstanceId is null,please check!");
        }
        String url = "/process-link/all/{processInstanceId}";

        url = CustomStringUtil.replaceBraces(url, new String[] { processInstanceId });

        JSONObject doGet;
        RequestData data = new RequestData();

        data.setURL(url);
        doGet = httpDispatch.doGet(data);
        try {
            if (doGet.getString("statusCode").equals("200")) {
                ProcessRuntimeDTO dto = new ProcessRuntimeDTO();
                DTOUtil.getProcessRuntimeDTO(doGet, dto);
                return dto;
            } else throw new BPMException("getAllProcessInstance fail:" + doGet);

        } catch (JSONException e) {
            log.error(e);
            throw new BPMException("json convert fail:" + e);
        }

    }

    /**
     * Manual entry point: it loads a ClientConfig, fetches one instance's runtime data and prints
     * its id.
     */
    public static void main(String[] args) {
        ClientConfig c = new ClientConfig();
        c.init();
        ProcessServiceImpl p = new ProcessServiceImpl(c);
        ProcessRuntimeDTO dot = p.getAllProcessInstance("29fb86fa-08b5-11e4-a896-06eb02000136");
        System.out.println(dot.getProcessInstanceId());
    }

}
