package com.huawei.bpm.client.engine.service;

import com.huawei.bpm.client.engine.model.WrapperDTO;
import com.huawei.bpm.common.exception.BPMException;

import java.util.Map;

/**
 * Move Jobs<p>
 * Declaration: <br> * 1.Job is not defined specifically as either System Job or occurs during diagram design,
 * rather it is a runtime entity that exists because of how the runtime engine works.<br> * Some Jobs act as delegates
 * for Timer events and Activiti<br> * <p/>
 * 2.See {Activity Docs => Developers guide => Process engine => Jobs} for detailed information
 *
 */
public interface JobService {

    /**
     * query job list
     * @param currPage Return the current page of data
     * @param pageSize Single paging return data is greater than or equal to 0
     * @param varMap Supports related job attributes, when querying parameters.see {GET /management/jobs}
     * @return
     */
    WrapperDTO queryJobList(int currPage, int pageSize, Map varMap) throws BPMException;


    /**
     * execute the initiating job
     * @param jobId
     * @return
     */
    String executeSingleJob(String jobId) throws BPMException;
}
