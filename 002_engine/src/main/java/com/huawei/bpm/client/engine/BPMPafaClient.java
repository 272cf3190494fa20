/*
 * The caller creates and sets up this object: an optional setConfig, then init, which builds all
 * four services on the config. Until init has run, every service getter returns null.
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

public class BPMPafaClient {
	
	private ClientConfig config;
	private ProcessService processService;
	private TaskService taskService;
	private ProcessDefService processDefService;
	private JobService jobService;
	
	public ClientConfig getConfig() {
		return config;
	}

	/**
	 * Changing the config after init does not rebuild the services; call init again for that.
	 */
	public void setConfig(ClientConfig config) {
		this.config = config;
	}

	public ProcessService getProcessService() {
		return processService;
	}
	
	public TaskService getTaskService() {
		return taskService;
	}
	
	public ProcessDefService getProcessDefService() {
		return processDefService;
	}
	
	public JobService getJobService() {
		return jobService;
	}

	public void init() throws Exception {
		// A default, initialised config is made only when none was set.
		if (config == null) {
			config = new ClientConfig();
			config.init();
		}

		processService = new ProcessServiceImpl(config);
		taskService = new TaskServiceImpl(config);
		processDefService = new ProcessDefServiceImpl(config);
		jobService = new JobServiceImpl(config);
	}
}
