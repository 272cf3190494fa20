package com.huawei.bpm.client.engine.service;

import com.huawei.bpm.client.engine.model.DeploymentDTO;
import com.huawei.bpm.client.engine.model.DeploymentResourceDTO;
import com.huawei.bpm.client.engine.model.WrapperDTO;
import com.huawei.bpm.common.exception.BPMException;

import java.util.List;
import java.util.Map;

/**
 * <b>功能：</b>ProcessDefService 类 <br>
 * See {Activiti Docs>User Guide>RepositoryService API Operations}<br>
 *   ProcessDefService Declaration: <br>
 * 1.ProcessDefService is considered as a repository, for static knowledge, like process definitions, forms, …<br>
 * 2.These kind of operations are available trough the ‘RepositoryService’
 *
 *
 */
public interface ProcessDefService {

    /**
     * Get the process resource according to the process resource URL
     *
     * <b>example：</b><br>
     * DeploymentResourceDTO dto = processDefService.getdeploymentResource("http://localhost/bpmRestApi/repository/deployments/-1/resources/process-definitions?resourceName=error.bpmn20.xml"); <br>
     * System.out.println(dto);<br>
     *
     *
     * @param resourceUrl Resource URL
     * @return
     */
    DeploymentResourceDTO getdeploymentResource(String resourceUrl) throws BPMException;

    /**
     * Get the process resource content according to the process resource URL
     *
     * <b>example：</b><br>
     * byte[] rtn = repoService.getdeploymentResourceContent("http://localhost/bpmRestApi/repository/deployments/-1/resources/m3/resourcedata?resourceName=DiagramError.png"); <br>
     * System.out.println(rtn);<br>
     *
     * @param resourceUrl
     * @return
     */
    byte[] getdeploymentResourceContent(String resourceUrl) throws BPMException;

    /**
     * Deploy Process Defination see {POST /repository/deployments}<br>
     * @param fileName Deployment file name, must have suffix.
     * @param fileContent Deployment file content
     * @return
     */
    DeploymentDTO deployProcessDef(String fileName, byte[] fileContent) throws BPMException;

    /**
     * Deploy Process Defination see {POST /repository/deployments}<br>
     *
     * @param fileName Deployment file name, must have suffix.
     * @param variables POST parameters , see {POST /repository/deployments}
     * @param fileContent Deployment file content
     * @return
     * @throws BPMException
     */
    DeploymentDTO deployProcessDef(String fileName,
                                   Map variables, byte[] fileContent) throws BPMException;

    /**
     * query Process Defination, see {GET /repository/process-definitions}<p>
     *  <b>example：</b><br>
     * Map varMap = new HashMap();<br>
     * List<ProcessDefinitionDTO> workList = processDefService.listProcessDefination(varMap);<br>
     * MyAssert.assertTrue(workList != null && workList.size() > 0);<br>
     *
     *
     * @param varMap Parameters.See {GET /repository/process-definitions}
     * @return
     */
    List listProcessDefination(Map varMap) throws BPMException;

    /**
     * Query Process Defination list according to varMap parameters.See {GET /repository/process-definitions}<p>
     * <b>example：</b><br>
     * WrapperDTO rtn = processDefService.listProcessDefination(1,pageSize, varMap); <br>
     * System.out.println(rtn.getDataList().size()<=pageSize);<br>
     *
     * @param currPage The current page of data
     * @param pageSize Single page data size
     * @param varMap Parameters.See {GET /repository/process-definitions}
     * @return
     * @throws BPMException
     */
    WrapperDTO listProcessDefination(int currPage, int pageSize,
                                     Map varMap) throws BPMException;


    /**
     * Get the image of the process definition .See {GET /process-definition/{processDefinitionId}/diagram}
     * <b>example</b>
     * Map varMap = new HashMap();
     * varMap.put("category", "purchase");
     * WrapperDTO rtn = processDefService.listProcessDefination(1, 10, varMap);
     * String processName = ((ProcessDefinitionDTO) rtn.getDataList().get(0)).getId();
     * byte[] content = processDefService.getProcessDefinitionDiagram(processName);
     * MyAssert.assertTrue(content!= null);
     *
     * @param processDefinitionId : Process definition flag string
     * @return pic byte array
     */
    byte[] getProcessDefinitionDiagram(String processDefinitionId) throws BPMException;
}
