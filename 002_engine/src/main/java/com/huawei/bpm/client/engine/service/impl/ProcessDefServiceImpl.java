/*
 * Repository operations for process definitions over HTTP: deploying a definition file, listing
 * definitions, and reading deployment resources and diagrams. Each method checks its arguments,
 * puts a URL on a RequestData and sends it through httpDispatch, and DTOUtil turns the JSON
 * replies into DTOs. Both listing methods share getProcessDefinitionDTOFromJsonArr. The binary
 * reads call doGetResource, which they reach by casting the dispatcher to HTTPRequestDispatch.
 * Both deploy overloads trim the uploaded XML the same way before a multipart POST.
 */
package com.huawei.bpm.client.engine.service.impl;

import com.huawei.bpm.client.engine.model.DeploymentDTO;
import com.huawei.bpm.client.engine.model.DeploymentResourceDTO;
import com.huawei.bpm.client.engine.model.ProcessDefinitionDTO;
import com.huawei.bpm.client.engine.model.WrapperDTO;
import com.huawei.bpm.client.engine.service.ProcessDefService;
import com.huawei.bpm.client.engine.util.CustomStringUtil;
import com.huawei.bpm.client.engine.util.DTOUtil;
import com.huawei.bpm.common.client.ClientConfig;
import com.huawei.bpm.common.client.ResourceConstant;
import com.huawei.bpm.common.client.model.request.RequestData;
import com.huawei.bpm.common.client.service.RequestDispatchService;
import com.huawei.bpm.common.client.service.impl.HTTPRequestDispatch;
import com.huawei.bpm.common.client.util.MapUtil;
import com.huawei.bpm.common.client.util.StringUtil;
import com.huawei.bpm.common.exception.BPMException;

import depend.org.json.JSONArray;
import depend.org.json.JSONException;
import depend.org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * ProcessDefService Declaration: <br>
 * 1.ProcessDefService is considered as a repository, for static knowledge, like process definitions, forms, …<br>
 * 2.These kind of operations are available trough the ‘RepositoryService’<br>
 * @see {Activiti Docs>User Guide>RepositoryService API Operations}
 *
 */
public class ProcessDefServiceImpl implements ProcessDefService {
    /**
     * Created from the ClientConfig in the constructor. A replacement set through setHttpDispatch
     * must still be an HTTPRequestDispatch for the content and diagram reads to succeed.
     */
    private RequestDispatchService httpDispatch;
    private Logger log = Logger.getLogger(ProcessDefServiceImpl.class);

    public ProcessDefServiceImpl(ClientConfig config) {
        this.httpDispatch = new HTTPRequestDispatch(config);
    }

    public void setHttpDispatch(RequestDispatchService httpDispatch) {
        this.httpDispatch = httpDispatch;
    }

    public RequestDispatchService getHttpDispatch() {
        return httpDispatch;
    }

    @Override
    public DeploymentResourceDTO getdeploymentResource(String resourceUrl) throws BPMException {
        RequestData data = new RequestData();
        JSONObject response = null;
        if (StringUtil.isNullOrEmpty(resourceUrl)) {
            throw new BPMException("resourceUrl is null or empty,please check!" + resourceUrl);
        }
        // The caller's resourceUrl is used unchanged as the request URL; no path is built here.
        data.setURL(resourceUrl);
        response = httpDispatch.doGet(data);

        // A reply with an id is taken as a resource. Any other reply, including an error body,
        // becomes a BPMException carrying the whole reply.
        if (response.getStringIgnoreNull("id") != null) {
            return DTOUtil.getDeploymentResourceDTO(response);
        } else {
            throw new BPMException("get deploymentResource fail:" + response);
        }
    }

    @Override
    public byte[] getdeploymentResourceContent(String resourceUrl) throws BPMException {
        if (StringUtil.isNullOrEmpty(resourceUrl)) {
            throw new BPMException("resourceUrl is null or empty,please check!" + resourceUrl);
        }

        RequestData data = new RequestData();
        data.setURL(resourceUrl);

        byte[] doGetResource;
        try {
            // Any failure here, including a ClassCastException when the dispatcher is not an
            // HTTPRequestDispatch, is logged and rethrown as a BPMException with the cause's text.
            doGetResource = ((HTTPRequestDispatch) httpDispatch).doGetResource(data);
        } catch (Exception e) {
            log.error(e);
            throw new BPMException(" get deploymentResourceContent fail:" + e);
        }
        return doGetResource;
    }

    @Override
    public byte[] getProcessDefinitionDiagram(String processDefinitionId) throws BPMException {
        if (StringUtil.isNullOrEmpty(processDefinitionId)) {
            throw new BPMException("processDefinitionId is null or empty,please check!" + processDefinitionId);
        }
        // The single-element array supplies the value for the template's one brace placeholder.
        String url = CustomStringUtil.replaceBraces("/process-definition/{processDefinitionId}/diagram",
                new String[]{processDefinitionId});

        RequestData data = new RequestData();

        data.setURL(url);

        byte[] doGetResource;
        try {
            doGetResource = ((HTTPRequestDispatch) httpDispatch).doGetResource(data);
        } catch (Exception e) {
            log.error(e);
            throw new BPMException(" get ProcessDefinitionDiagram fail:" + e);
        }
        return doGetResource;
    }

    @Override
    public DeploymentDTO deployProcessDef(String fileName, byte[] fileContent) throws BPMException {
        if (StringUtil.isNullOrEmpty(fileName)) {
            throw new BPMException("fileName is null or empty,please check!");
        }
        if (null == fileContent || fileContent.length == 0) {
            throw new BPMException("fileContent is null or empty,please check!");
        }

        // Strip the trailing <bpmData> section and close the definitions element
        try {
            // The bytes are decoded as UTF-8 only to look for the marker; when "<bpmData>" is
            // absent, the original bytes are sent untouched. Every Java runtime must support
            // UTF-8, so the catch below is not expected to run.
            String xml = new String(fileContent, "UTF-8");
            if (xml.lastIndexOf("<bpmData>") != -1) {
                String[] contentArray = xml.split("<bpmData>");
                // Everything from the first "<bpmData>" on is dropped, including the closing tag,
                // which is why "</definitions>" is appended. For example,
                // "<definitions><process/><bpmData>x</bpmData></definitions>" becomes
                // "<definitions><process/></definitions>". The marker has no regex metacharacters,
                // so split matches it literally.
                fileContent = (contentArray[0] + "</definitions>").getBytes("UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            log.error(e);
            throw new BPMException(" del xml validate data fail:" + e);
        }

        String url = "/repository/deployments";

        RequestData data = new RequestData();
        data.setURL(url);
        // The file is uploaded as a multipart body, with its bytes and its name under these two
        // parameter names.
        data.addParamter("processDefFileByte", fileContent);
        data.addParamter("fileName", fileName);
        JSONObject jsonObject = httpDispatch.doPostMutipartData(data);

        // Success is judged only by the status code matching PROCESS_DEPLOY_SUCCESS. On any other
        // code, the reply's errorMessage becomes the exception text, and if that key cannot be
        // read, the JSON error's message is used instead.
        if (DTOUtil.getDTOResponseStatusCode(jsonObject).equals(ResourceConstant.PROCESS_DEPLOY_SUCCESS)) {
            return DTOUtil.getDeploymentDTO(jsonObject);
        } else {
            try {
                String errorMsg = jsonObject.get("errorMessage").toString();
                throw new BPMException(errorMsg);
            } catch (JSONException e) {
                throw new BPMException(e.getMessage());
            }
        }
    }

    @Override
    public DeploymentDTO deployProcessDef(String fileName, Map variables, byte[] fileContent) throws BPMException {
        if (StringUtil.isNullOrEmpty(fileName)) {
            throw new BPMException("fileName is null or empty,please check!");
        }
        if ((null == fileContent) || (fileContent.length == 0)) {
            throw new BPMException("fileContent is null or empty,please check!");
        }

        // Strip the trailing <bpmData> section and close the definitions element
        try {
            String xml = new String(fileContent, "UTF-8");
            if (xml.lastIndexOf("<bpmData>") != -1) {
                String[] contentArray = xml.split("<bpmData>");
                fileContent = (contentArray[0] + "</definitions>").getBytes("UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            log.error(e);
            throw new BPMException(" del xml validate data fail:" + e);
        }
        String url = "/repository/deployments";

        // Unlike the two-argument overload, this one passes extra deployment settings as a query
        // string, added only when the map has entries. A failed deploy reports the whole reply
        // rather than its errorMessage.
        if ((variables != null) && (variables.size() > 0)) {
            url = url + MapUtil.toGetParameterString(variables);
        }

        RequestData data = new RequestData();
        data.setURL(url);
        data.addParamter("processDefFileByte", fileContent);
        data.addParamter("fileName", fileName);
        JSONObject jsonObject = httpDispatch.doPostMutipartData(data);
        if (DTOUtil.getDTOResponseStatusCode(jsonObject).equals(ResourceConstant.PROCESS_DEPLOY_SUCCESS)) {
            return DTOUtil.getDeploymentDTO(jsonObject);
        } else {
            throw new BPMException("deploy process defintion fail:" + jsonObject);
        }
    }

    @Override
    public List listProcessDefination(Map varMap) throws BPMException {
        List resultList = new ArrayList();
        RequestData data = new RequestData();
        JSONArray jsonArray = null;
        JSONObject doGet = null;
        String url = "/repository/process-definitions";
        // A null map is rejected, while an empty map simply sends the request without a query
        // string.
        if (varMap == null) {
            throw new BPMException("please chek map,map must not null");
        }
        if ((varMap != null) && (varMap.size() > 0)) {
            url = url + MapUtil.toGetParameterString(varMap);
        }

        data.setURL(url);
        try {
            doGet = httpDispatch.doGet(data);

            // A reply without data yields an empty list rather than an error.
            if (doGet.getStringIgnoreNull("data") != null) {
                jsonArray = doGet.getJSONArray("data");
                resultList = getProcessDefinitionDTOFromJsonArr(jsonArray);
            }
        } catch (JSONException e) {
            throw new BPMException("get listProcessDefination fail:" + e.getMessage());
        } catch (BPMException e) {
            throw new BPMException("get listProcessDefination fail:" + doGet);
        }

        return resultList;
    }

    @Override
    public WrapperDTO listProcessDefination(int currPage, int pageSize, Map varMap)
            throws BPMException {
        WrapperDTO dto = new WrapperDTO();

        RequestData data = new RequestData();
        JSONArray jsonArray = null;
        JSONObject doGet = null;
        String url = "/repository/process-definitions";
        // The checks run in this order: map, then page number, then page size.
        if (varMap == null) {
            throw new BPMException("please chek map,map must not null");
        }
        if (currPage < 1) {
            throw new BPMException("The currPage  page number must be greater than or equal to 1 ");
        }
        if (pageSize < 0) {
            throw new BPMException("PageSize cannot be less than 0");
        }
        // Turns the 1-based page into an offset: currPage 2 with pageSize 5 sends start "5" and
        // size "5". These keys are written into the caller's map and stay there after the call.
        varMap.put("start", new Integer((currPage - 1) * pageSize).toString());
        varMap.put("size", new Integer(pageSize).toString());
        url = url + MapUtil.toGetParameterString(varMap);

        data.setURL(url);
        try {
            doGet = httpDispatch.doGet(data);
            if (doGet.getStringIgnoreNull("total") != null) {
                dto.setTotalSize(doGet.getInt("total"));
            }

            // Unlike the unpaged listing, this method treats a missing data array as an error.
            if (doGet.getStringIgnoreNull("data") == null) {
                throw new BPMException("get listProcessDefination fail:" + doGet);
            }
            jsonArray = doGet.getJSONArray("data");

            // dataList is always set here, to an empty list when the array is empty.
            dto.setDataList(getProcessDefinitionDTOFromJsonArr(jsonArray));

            return dto;
        } catch (JSONException e) {
            throw new BPMException("json conver error:" + e);
        }
    }

    private List getProcessDefinitionDTOFromJsonArr(JSONArray jsonArray)
            throws BPMException {
        List resultList = new ArrayList();
        // The first element that fails conversion aborts the whole list with a BPMException, so no
        // partial list is returned.
        if (jsonArray.length() <= 0) {
            return resultList;
        }
        ProcessDefinitionDTO processDefinitionDTO;
        JSONObject jsonObj;
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                jsonObj = (JSONObject) jsonArray.get(i);
                processDefinitionDTO = DTOUtil.getProcessDefinitionDTO(jsonObj);
                resultList.add(processDefinitionDTO);
            } catch (JSONException e) {
                throw new BPMException("json conver error:" + e);
            }
        }
        return resultList;
    }
}
