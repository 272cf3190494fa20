/*
 * Gathers static string values for the client with no instance state: REST path templates, JSON
 * and query keys, task and process action names, node type names, participant actions and message
 * types. The only behavior is getMESSAGE_TYPE, which joins the message type constants into a
 * single comma-separated string. Every value is a raw string, so callers match them with equals,
 * and two constants with the same text are indistinguishable at runtime.
 */
package com.huawei.bpm.common.client;

/**
 * Shared REST paths, JSON keys and flags for the client. A path holding a braced name such as
 * {taskId} is a template, not a literal segment. Several constants share one value.
 * QUERY_ASSIGN_TASK and TASKS_ASSIGN are both "/tasks/assign". PROCESS_INSTANCE_ID and
 * TASK_PROCESS_INSTANCE_ID are both "processInstanceId". PROCESS_DEPLOY_SUCCESS and
 * ADD_IDENTITY_STATUS_CODE are both the string "201", so they compare as text, not as an int.
 * FLAG_SERVICE_BOS, like every other flag, gets serviceURL from ClientConfig.getServiceURL(String).
 */
public class ResourceConstant
{
    /**启动流程实例*/
    public static final String RUNTIME_PROCESS = "/runtime/process-instances";
    
    /**查询流程实例*/
    public static final String QUERY_PROCESS = "/query/process-instances";
    
    /**流程实例详情*/
    public static final String QUERY_PROCESS_DETAIL = "/process-instance/{processInstanceId}";
    
    /**用户登录*/
    public static final String USER_LOGIN = "/login";

    /**运行时任务*/
    public static final String RUNTIME_TASK = "/runtime/tasks";
    
    /**运行时执行*/
    public static final String RUNTIME_EXECUTIONS = "/runtime/executions";
	
    /**历史活动*/
    public static final String HISTORIC_ACTIVITY_INSTANCES = "/history/historic-activity-instances";

    /**历史流程*/
    public static final String HISTORIC_PROCESS = "/history/historic-process";
    
    /**查询自定义任务*/
    public static final String QUERY_CUSTOM_TASK = "/tasks/query";
    
    /**根据 taskDefinitionKey 来查询自定义任务*/
    public static final String QUERY_CUSTOM_TASK_BY_DEFS = "/tasks/queryTaskList";
    
    /**查询自定义任务数*/
    public static final String QUERY_CUSTOM_TASK_COUNT = "/tasks/query_count";

    /**查询自定义历史任务数*/
    public static final String QUERY_CUSTOM_TASK_HISTORIC_COUNT = "/tasks/query_historic_count";

    /**指派任务*/
    public static final String QUERY_ASSIGN_TASK = "/tasks/assign";
    
    /**查询指定用户的任务列表*/
    public static final String RUNTIME_TASK_BY_ASSIGNEE = "/runtime/tasks/assignees";

    /**流程部署*/
    public static final String PROCESS_DEPLOYMENT = "/repository/deployments";
    
    /**流程定义*/
    public static final String PROCESS_DIFINITIONS = "/repository/process-definitions";
    
    /**流程图生成*/
    public static final String PROCESS_DIFINITION_DIAGRAM = "/process-definition/{processDefinitionId}/diagram";
    
    /***异步任务执行*/
    public static final String MANAGEMENT_JOBS = "/management/jobs";
    
    /**查询任务异常信息*/
    public static final String TASK_RUNTIME_EXCEPTION = "/query/task/runtime/exception";
    
    /**历史任务实例*/
    public static final String PROCESS_HISTORIC_TASK_INSTANCES = "/history/historic-task-instances";
    
    /**更新任务异常信息*/
    public static final String UPDATE_TASK_RUNTIME_EXCEPTION = "/management/task/runtime/exception";
    
    /**流程实例*/
    public static final String PROCESS_INSTANCE = "/process-instance";
    
    /**批量执行活动点*/
    public static final String COMPLET_TASK_BATCH = "/task-complete-batch";
    
    /**Task添加人员参与者*/
    public static final String TASK_ADD_IDENTITY = "/runtime/tasks/{taskId}/identitylinks";

    /**Task指派任务 添加归属队列的人*/
    public static final String TASK_ADD_ORG = "/identity/{taskId}/org";

    /**Task指派任务*/
    public static final String TASKS_ASSIGN = "/tasks/assign";
    
    /**Task 查询自定义节点变量值*/
    public static final String TASK_BY_VARIABLES = "/query/tasks";
    
    /**任务催办*/
    public static final String REMIND_TASK = "/task-instances-remind";	
    
    /**生成流程跟踪图所需的数据*/
    public static final String PROCESS_LINK = "/process-link/{processInstanceId}";	
    
    /**生成流程跟踪图所需的数据*/
    public static final String PROCESS_LINK_ALL = "/process-link/all/{processInstanceId}";	
    
    /**流程定义部署成功*/
    public static final String PROCESS_DEPLOY_SUCCESS = "201";
    
    /**添加身份成功*/
    public static final String ADD_IDENTITY_STATUS_CODE = "201";
    
    /**引擎服务标识*/
    public static final String FLAG_SERVICE_ENGINE = "engine";
    
    /**BOS服务标识*/
    public static final String FLAG_SERVICE_BOS = "bos";
    
    /**REST接口ID*/
    public static final String ID = "id";
    
    /**自定义分页条件--页数*/
    public static final String PAGE_START = "start";
    
    /**自定义分页条件--页尺寸*/
    public static final String PAGE_SIZE = "size";
    
    /**自定义分页条件--排序字段*/
    public static final String SORT = "sort";
    
    /**自定义分页条件--排序顺序*/
    public static final String ORDER = "order";
    
    /**自定义分页条件--总记录数*/
    public static final String QUERY_TOTAL = "total";
    
    /**返回数据*/
    public static final String RESPONSE_DATA = "data";
    
    /**查询动作*/
    public static final String QUERY_ACTION = "action";
    
    /**查询执行*/
    public static final String QUERY_EXECUTE = "execute";
    
    /**VARIABLES 变量*/
    public static final String VARIABLES = "variables";
    
    /**表名*/
    public static final String ID_TASK_POOL = "id_bpm_task_pool";

    /**ProcessInstanceID*/
    public static final String PROCESS_INSTANCE_ID = "processInstanceId";

    /**ProcessDefinitionKey*/
    public static final String PROCESS_DEFINITION_KEY = "processDefinitionKey";

    /**ProcessDefinitionID*/
    public static final String PROCESS_DEFINITION_ID = "processDefinitionId";

    /**businessKey*/
    public static final String BUSINESS_KEY = "businessKey";

    /**BPM流程对外的业务标识*/
    public static final String PROCESS_BUSINESS_KEY = "processBusinessKey";

    /**suspended*/
    public static final String PROCESS_INSTANCE_SUSPENDED = "suspended";
    /**挂起操作*/
    public static final String PROCESS_INSTANCE_SUSPEND = "suspend";
    /**true*/
    public static final String TRUE = "true";
    /**false*/
    public static final String FALSE = "false";
    /**激活操作*/
    public static final String PROCESS_INSTANCE_ACTIVATE = "activate";
	/**remind content*/
    public static final String PROCESS_INSTANCE_REMIND_CONTENT = "content";
    /**succeed*/
    public static final String PROCESS_INSTANCE_SUCCEED = "succeed";
    /**reminder*/
    public static final String PROCESS_INSTANCE_REMINDER = "reminder";

    /**token*/
    public static final String BPM_CLINET_TOKEN = "token";
    /**userId*/
    public static final String USER_ID = "userId";
    /**params*/
    public static final String PARAMS = "params";
    /**taskAssignee*/
    public static final String TASK_ASSIGNEE= "assignee";
    /**taskClaim*/
    public static final String TASK_CLAIM= "claim";
    /**taskReAss*/
    public static final String TASK_RE_ASSIGNE= "reassign";
    /**taskComplete*/
    public static final String TASK_COMPLETE= "complete";
    /**taskRelease*/
    public static final String TASK_RELEASE= "release";
    /**taskDelegate*/
    public static final String TASK_DELEGATE= "delegate";
    /**taskDealState*/
    public static final String TASK_DEALSTATE= "dealState";
    /**processInstanceId*/
    public static final String TASK_PROCESS_INSTANCE_ID= "processInstanceId";
    /**taskDefinitionKey*/
    public static final String TASK_DEFINITION_KEY = "taskDefinitionKey";
	
    /**流程signal操作*/
    public static final String EXECUTION_SIGNAL = "signal";
    
    /**流程发起人*/
    public static final String PROCESS_INSTANCE_STARTER = "procInstStarter";
    
    /**
     * Public, static and not final, so any code may reassign it; getMESSAGE_TYPE neither reads nor
     * writes this field and builds its own string instead.
     */
    public static String MESSAGE_TYPE;
    /**
     * First entry in the joined list that getMESSAGE_TYPE returns, at index 0 after a split on
     * commas.
     */
    public static final String MESSAGE_TYPE_ALL = "all";
    public static final String MESSAGE_TYPE_STA = "start";
    /**
     * Same text as ACTION_DELETE, so a plain string comparison cannot tell a delete message type
     * from a participant delete action.
     */
    public static final String MESSAGE_TYPE_DEL = "delete";
    /**
     * Same text as PROCESS_INSTANCE_SUSPENDED; it differs from the action name
     * PROCESS_INSTANCE_SUSPEND, which has no trailing "ed".
     */
    public static final String MESSAGE_TYPE_SUP = "suspended";
    /**
     * The text "assign" is not equal to TASK_ASSIGNEE, which is "assignee", although it matches
     * the last path segment of TASKS_ASSIGN.
     */
    public static final String MESSAGE_TYPE_AAS = "assign";
    /**
     * Same text as TASK_RELEASE, so either constant matches the same incoming value.
     */
    public static final String MESSAGE_TYPE_REL = "release";
    /**
     * Same text as TASK_RE_ASSIGNE.
     */
    public static final String MESSAGE_TYPE_REA = "reassign";
    /**
     * Same text as TASK_COMPLETE.
     */
    public static final String MESSAGE_TYPE_COM = "complete";
    public static final String MESSAGE_TYPE_END = "end";
    public static final String MESSAGE_TYPE_REC = "receive";
    /**
     * Declared before MESSAGE_TYPE_ACTI but appended after it, so it is the last entry in the
     * joined list, at index 11.
     */
    public static final String MESSAGE_TYPE_REACH = "reach";
    /**
     * The text "active" differs from PROCESS_INSTANCE_ACTIVATE, which is "activate", so the two do
     * not compare equal.
     */
    public static final String MESSAGE_TYPE_ACTI = "active";
    
    /**task 添加变量*/
    public static final String TASK_VARIABLES = "/runtime/tasks/{taskId}/variables";
    
    /**开始节点**/
    public static final String NODE_TYPE_STARTEVENT = "STARTEVENT";
    
    /**人工节点**/
    public static final String NODE_TYPE_USERTASK = "USERTASK";
    
    /**结束节点**/
    public static final String NODE_TYPE_ENDEVENT = "ENDEVENT";

    /**路由节点**/
    public static final String NODE_TYPE_SEQUENCEFLOW = "SEQUENCEFLOW";
    
    /**网关节点**/
    public static final String NODE_TYPE_EXCLUSIVEGATEWAY = "EXCLUSIVEGATEWAY";
    
    /**其它**/
    public static final String NODE_TYPE_OTHER = "OTHER";  
    
    /**删除参与者**/
    public static final String ACTION_DELETE = "delete";    
    
    /**查询参与者**/
    public static final String ACTION_FETCH = "fetch";    
    
    /**增加参与者**/
    public static final String ACTION_INSERT = "insert";
    
    /**
     * Builds the list again on each call; the StringBuffer is local, so no state is shared between
     * calls. The result is
     * "all,start,delete,suspended,assign,release,reassign,complete,end,receive,active,reach": 12
     * names and 11 commas, 84 characters in all.
     */
    public static String getMESSAGE_TYPE(){
    	StringBuffer sb = new StringBuffer();
    	// Each entry except the last is followed by a comma, so entries are separated by exactly
    	// one comma and no spaces.
    	sb.append(MESSAGE_TYPE_ALL).append(",");
    	sb.append(MESSAGE_TYPE_STA).append(",");
    	sb.append(MESSAGE_TYPE_DEL).append(",");
    	sb.append(MESSAGE_TYPE_SUP).append(",");
    	sb.append(MESSAGE_TYPE_AAS).append(",");
    	sb.append(MESSAGE_TYPE_REL).append(",");
    	sb.append(MESSAGE_TYPE_REA).append(",");
    	sb.append(MESSAGE_TYPE_COM).append(",");
    	sb.append(MESSAGE_TYPE_END).append(",");
    	sb.append(MESSAGE_TYPE_REC).append(",");
    	// Appended before REACH, unlike the declaration order, so splitting the result on commas
    	// gives "active" at index 10 and "reach" at index 11.
    	sb.append(MESSAGE_TYPE_ACTI).append(",");
    	// No comma follows the final entry, so the string neither ends in a separator nor yields
    	// an empty trailing element when split.
    	sb.append(MESSAGE_TYPE_REACH);
    	return sb.toString();
    }
}
