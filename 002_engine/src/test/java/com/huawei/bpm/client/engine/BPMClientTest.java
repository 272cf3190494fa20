/*
 * Checks the two ways a client gets its settings: BPMClient.getClient() loads them from the
 * properties file, while a BPMPafaClient given a ClientConfig before init() uses that config and
 * fills unset values from defaults instead of from the file.
 */
package com.huawei.bpm.client.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.huawei.bpm.common.client.ClientConfig;

import org.junit.Test;

public class BPMClientTest {

	/** From bpm-engine-client.properties, then from a given config. */
	@Test
	public void setsUpFromTheFileOrAGivenConfig() throws Exception {
		BPMClient client = BPMClient.getClient();
		ClientConfig fromFile = client.getConfig();
		assertEquals("http://localhost:2", fromFile.getServiceURL());
		assertEquals(2048, fromFile.getAcceptResponseSize());
		assertEquals(1500, fromFile.getConnTimeOut());
		assertEquals(2500, fromFile.getReadTimeOut());
		// getClient with a config still returns the client already built, so the config argument
		// does not replace it.
		assertSame(client, BPMClient.getClient(new ClientConfig()));

		BPMPafaClient pafa = new BPMPafaClient();
		pafa.init();
		assertEquals("http://localhost:2", pafa.getConfig().getServiceURL());

		BPMPafaClient given = new BPMPafaClient();
		ClientConfig config = new ClientConfig();
		config.setServiceURL(StandIn.url());
		given.setConfig(config);
		given.init();
		// Only the URL was set, and the timeout reads 10 * 1000 = 10000 rather than the file's
		// 1500.
		assertEquals(10 * 1000, given.getConfig().getConnTimeOut());
		given.getProcessDefService().deployProcessDef("child.bpmn", StandIn.resource("child.bpmn"));
		// The count of 1 holds only if no other child.bpmn deployment is visible to this server.
		assertEquals(1, given.getProcessDefService().listProcessDefination(StandIn.map("key", "child")).size());
		assertEquals(0, given.getTaskService().queryTaskList(StandIn.map("processInstanceId", "none")).size());
	}
}
