/*
 * Keeps one shared client that holds a ClientConfig and builds task, process, process-definition
 * and job service objects on it. The first getClient call of either form creates the instance
 * under the class lock, and later calls return that same instance. Each service getter builds a
 * new service object, and all of them share this client's config.
 */
package com.huawei.bpm.client.engine;

import com.huawei.bpm.client.engine.service.JobService;
import com.huawei.bpm.client.engine.service.ProcessDefService;
import com.huawei.bpm.client.engine.service.ProcessService;
import com.huawei.bpm.client.engine.service.TaskService;
import com.huawei.bpm.client.engine.service.impl.JobServiceImpl;
import com.huawei.bpm.client.engine.service.impl.ProcessDefServiceImpl;
import com.huawei.bpm.client.engine.service.impl.ProcessServiceImpl;
import com.huawei.bpm.client.engine.service.impl.TaskServiceImpl;
import com.huawei.bpm.common.client.ClientConfig;

/**
 * 工作流服务客户端 1 给TaskService，ProcessService等实例提供创建接口 2
 * 保存客户端程序需要的各种配置参数
 * 
 */
public class BPMClient {
	private ClientConfig config;
	private static BPMClient client;

	private BPMClient() {
		if (config == null) {
			config = new ClientConfig();
			config.init();
		}
	}
	private BPMClient(ClientConfig config) {
		this.config=config;
	}

	public static synchronized BPMClient getClient() {
		if (client == null) {
			client = new BPMClient();
		}
		return client;
	}
	
	/**
	 * Only the first call decides the config: once any getClient has created the instance, this
	 * argument is ignored. A null argument is replaced by a new default ClientConfig before init
	 * runs.
	 */
	public static synchronized BPMClient getClient(ClientConfig config) {
		if (client == null) {
			if(config==null){
				config = new ClientConfig();
			}
			// The object returned by init, not the argument itself, becomes the client's config.
			client = new BPMClient(config.init());
		}
		return client;
	}
	
	public ClientConfig getConfig() {
		return config;
	}

	public TaskService getTaskService() {
		return new TaskServiceImpl(config);
	}

	public ProcessService getProcessService() {
		return new ProcessServiceImpl(config);
	}

	public ProcessDefService getProcessDefService() {
		return new ProcessDefServiceImpl(config);
	}
	
	public JobService getJobService() {
		return new JobServiceImpl(config);
	}

}
