/*
 * Client-side job operations over HTTP. Each public method validates its arguments, builds a
 * relative URL on a RequestData and sends it through the shared httpDispatch. The constructor
 * creates that dispatcher from the ClientConfig, and the setter can replace it. queryJobList reads
 * a paged JSON reply and hands its data array to getJobDTOFromJsonArr to fill a WrapperDTO.
 * executeSingleJob posts an execute action and returns only the response status code as text.
 */
package com.huawei.bpm.client.engine.service.impl;

import com.huawei.bpm.client.engine.model.JobDTO;
import com.huawei.bpm.client.engine.model.WrapperDTO;
import com.huawei.bpm.client.engine.service.JobService;
import com.huawei.bpm.client.engine.util.DTOUtil;
import com.huawei.bpm.common.client.ClientConfig;
import com.huawei.bpm.common.client.model.request.RequestData;
import com.huawei.bpm.common.client.service.RequestDispatchService;
import com.huawei.bpm.common.client.service.impl.HTTPRequestDispatch;
import com.huawei.bpm.common.client.util.MapUtil;
import com.huawei.bpm.common.client.util.StringUtil;
import com.huawei.bpm.common.exception.BPMException;

import depend.org.json.JSONArray;
import depend.org.json.JSONException;
import depend.org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Move Jobs<p>
 * Declaration: <br> * 1.Job is not defined specifically as either System Job or occurs during diagram design,
 * rather it is a runtime entity that exists because of how the runtime engine works.<br> * Some Jobs act as delegates
 * for Timer events and Activiti<br> * <p/>
 * 2.See {Activity Docs => Developers guide => Process engine => Jobs} for detailed information
 *
 */
public class JobServiceImpl implements JobService {

    /**
     * Every request of this class goes through this one dispatcher, so replacing it with
     * setHttpDispatch redirects all later calls.
     */
    private RequestDispatchService httpDispatch;

    public JobServiceImpl(ClientConfig config) {
        this.httpDispatch = new HTTPRequestDispatch(config);
    }

    public RequestDispatchService getHttpDispatch() {
        return httpDispatch;
    }

    public void setHttpDispatch(RequestDispatchService httpDispatch) {
        this.httpDispatch = httpDispatch;
    }

    @Override
    public WrapperDTO queryJobList(int currPage, int pageSize, Map varMap) throws BPMException {
        RequestData data = new RequestData();
        WrapperDTO dto = new WrapperDTO();

        if (currPage < 1) {
            throw new BPMException("The currPage  page number must be greater than or equal to 1 ");
        }
        if (pageSize < 0) {
            throw new BPMException("PageSize cannot be less than 0");
        }
        if (varMap == null) {
            throw new BPMException("please chek map,map must not null");
        }
        // Converts the 1-based page into an offset: currPage 3 with pageSize 10 gives start "20"
        // and size "10", and pageSize 0 gives start "0". Both keys are written into the caller's
        // map, so the map still holds them after the call and a reused map has them overwritten.
        varMap.put("start", new Integer((currPage - 1) * pageSize).toString());
        varMap.put("size", new Integer(pageSize).toString());
        String url = "/management/jobs" + MapUtil.toGetParameterString(varMap);
        data.setURL(url);

        JSONObject doGet = null;
        try {
            doGet = httpDispatch.doGet(data);
            // The total is copied only when the reply carries one; otherwise the WrapperDTO keeps
            // its default total.
            if (doGet.getStringIgnoreNull("total") != null) {
                dto.setTotalSize(doGet.getInt("total"));
            }

            if (doGet.getStringIgnoreNull("data") == null) {
                throw new BPMException("queryTaskList fail:" + doGet);
            }
            JSONArray jsonArray = (JSONArray) doGet.get("data");
            // An empty data array leaves dataList unset rather than setting it to an empty list.
            if (jsonArray.length() > 0) {
                dto.setDataList(getJobDTOFromJsonArr(jsonArray));
            }
            return dto;
        } catch (JSONException e) {
            throw new BPMException("json convert fail:" + e);
        }
    }

    @Override
    public String executeSingleJob(String jobId) throws BPMException {
        RequestData data = new RequestData();
        if (StringUtil.isNullOrEmpty(jobId)) {
            throw new BPMException("JobId is null or empty,please check!");
        }
        String url = "/management/jobs/" + jobId;
        // The job id goes into the path exactly as given, and the execute action travels as a
        // request parameter of the POST.
        data.addParamter("action", "execute");
        data.setURL(url);

        return DTOUtil.getDTOResponseStatusCode(httpDispatch.doPost(data));
    }

    private List getJobDTOFromJsonArr(JSONArray jsonArray) {
        List resultList = new ArrayList();
        if (jsonArray.length() > 0) {
            JobDTO jobDTO;
            JSONObject jobJSON;
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    // An element that fails conversion is skipped after its stack trace is
                    // printed, so the returned list can be shorter than the array.
                    jobJSON = (JSONObject) jsonArray.get(i);
                    jobDTO = DTOUtil.getJobDTO(jobJSON);
                    resultList.add(jobDTO);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return resultList;
    }
}
