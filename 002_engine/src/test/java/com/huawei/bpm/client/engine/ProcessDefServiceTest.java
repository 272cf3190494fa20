/*
 * Exercises the process definition service against a running server: deploying with and without
 * parameters, listing definitions whole and by page, fetching a deployment's resource, content and
 * diagram, and the failures expected for bad input. Each test gets its service in the constructor,
 * because JUnit creates a fresh instance for each test method. Counts such as two child
 * definitions assume no other deployment of that key is visible to the same server.
 */
package com.huawei.bpm.client.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.huawei.bpm.client.engine.model.DeploymentDTO;
import com.huawei.bpm.client.engine.model.DeploymentResourceDTO;
import com.huawei.bpm.client.engine.model.ProcessDefinitionDTO;
import com.huawei.bpm.client.engine.model.WrapperDTO;
import com.huawei.bpm.client.engine.service.ProcessDefService;
import com.huawei.bpm.common.exception.BPMException;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ProcessDefServiceTest {

	/**
	 * Compared with the first four bytes of a fetched diagram; Arrays.copyOf pads with zeros when
	 * fewer bytes come back, so a short reply fails the check.
	 */
	private static final byte[] PNG_SIGNATURE = {(byte) 0x89, 'P', 'N', 'G'};

	private final ProcessDefService defs;

	public ProcessDefServiceTest() throws Exception {
		defs = StandIn.client().getProcessDefService();
	}

	/** The bpmData tail is cut off before upload, so the deployed content ends at definitions. */
	@Test
	public void deploysWithoutTheBpmDataTailAndFetchesTheResource() throws Exception {
		String text = new String(StandIn.resource("order.bpmn"), "UTF-8");
		// String.replace puts the bpmData tail just before the closing tag, producing the document
		// the service is expected to trim on upload.
		byte[] withTail = text.replace("</definitions>", "<bpmData><x>1</x></bpmData></definitions>").getBytes("UTF-8");
		DeploymentDTO deployment = defs.deployProcessDef("tail order.bpmn", withTail);
		assertEquals("tail order.bpmn", deployment.getName());
		assertNotNull(deployment.getDeploymentTime());

		ProcessDefinitionDTO def = (ProcessDefinitionDTO) defs.listProcessDefination(StandIn.map("deploymentId", deployment.getId())).get(0);
		// The resource is reached through the URL stored on the definition, and its content
		// through the contentUrl on that resource, so these calls must run in this order.
		DeploymentResourceDTO resource = defs.getdeploymentResource(def.getResourceUrl());
		assertEquals("tail order.bpmn", resource.getId());
		String content = new String(defs.getdeploymentResourceContent(resource.getContentUrl()), "UTF-8");
		// The content must end at the closing definitions tag with no bpmData left anywhere,
		// showing the tail was dropped rather than moved.
		assertTrue(content.endsWith("</process>\n</definitions>"));
		assertEquals(-1, content.indexOf("bpmData"));
		assertArrayEquals(PNG_SIGNATURE, Arrays.copyOf(defs.getProcessDefinitionDiagram(def.getId()), 4));
	}

	/** Deployed with parameters; versions count up per key, listed whole and paged. */
	@Test
	public void deploysWithParametersAndListsDefinitions() throws Exception {
		DeploymentDTO first = defs.deployProcessDef("child.bpmn", StandIn.map("category", "sales"), StandIn.resource("child.bpmn"));
		assertEquals("sales", first.getCategory());
		defs.deployProcessDef("child.bpmn", StandIn.resource("child.bpmn"));

		List all = defs.listProcessDefination(StandIn.map("key", "child"));
		assertEquals(2, all.size());
		ProcessDefinitionDTO newest = (ProcessDefinitionDTO) all.get(0);
		// Newest first: the second deployment of key child is listed at index 0 with version 2,
		// and its id joins key, version and deployment id with colons.
		assertEquals(2, newest.getVersion());
		assertEquals("child:2:" + newest.getDeploymentId(), newest.getId());
		assertEquals("Child", newest.getName());

		Map query = StandIn.map("key", "child");
		WrapperDTO page = defs.listProcessDefination(2, 1, query);
		assertEquals(2, page.getTotalSize());
		assertEquals(1, ((ProcessDefinitionDTO) page.getDataList().get(0)).getVersion());
		// Page 2 of size 1 starts at (2 - 1) * 1 = 1, and the call writes that offset into the
		// caller's map as the String "1", so query is changed by the call.
		assertEquals("1", query.get("start"));
		assertEquals("sales", ((ProcessDefinitionDTO) defs.listProcessDefination(StandIn.map("category", "sales")).get(0)).getProcessCategory());
	}

	@Test
	public void deployFailuresCarryTheServersMessage() {
		BPMException e = assertThrows(BPMException.class,
				() -> defs.deployProcessDef("empty.bpmn", "<definitions xmlns=\"x\"/>".getBytes()));
		assertTrue(e.getMessage(), e.getMessage().startsWith("no process in empty.bpmn"));
		e = assertThrows(BPMException.class,
				() -> defs.deployProcessDef("empty.bpmn", StandIn.map("category", "c"), "<definitions xmlns=\"x\"/>".getBytes()));
		// The overload with parameters reports a failure with the server's JSON status in the
		// message, while the one without parameters puts readable text first.
		assertTrue(e.getMessage(), e.getMessage().contains("\"statusCode\":\"400\""));
		assertThrows(BPMException.class, () -> defs.getdeploymentResourceContent("/repository/deployments/none/resourcedata/x"));
	}

	@Test
	public void rejectsBadArguments() {
		assertThrows(BPMException.class, () -> defs.deployProcessDef("", new byte[] {1}));
		assertThrows(BPMException.class, () -> defs.deployProcessDef("a.bpmn", new byte[0]));
		assertThrows(BPMException.class, () -> defs.listProcessDefination(null));
		assertThrows(BPMException.class, () -> defs.listProcessDefination(0, 10, StandIn.map()));
		assertThrows(BPMException.class, () -> defs.listProcessDefination(1, -1, StandIn.map()));
		assertThrows(BPMException.class, () -> defs.getdeploymentResource(null));
		assertThrows(BPMException.class, () -> defs.getProcessDefinitionDiagram(""));
	}
}
