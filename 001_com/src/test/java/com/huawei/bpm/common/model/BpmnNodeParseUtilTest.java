/*
 * Parses the nodes.bpmn test resource and checks that flow nodes are linked forward and backward
 * through their sequence flows, with their attributes and extension elements attached.
 */
package com.huawei.bpm.common.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.util.Map;

import org.junit.Test;

public class BpmnNodeParseUtilTest {

	private static InputStream bpmn() {
		// Returns a new stream on each call, so each of the two parses reads the resource from its
		// start.
		return BpmnNodeParseUtilTest.class.getResourceAsStream("/nodes.bpmn");
	}

	/** The flow nodes linked through their sequence flows, with their extensions. */
	@Test
	public void parsesBpmnIntoLinkedNodes() throws Exception {
		Map nodes = BpmnNodeParseUtil.generateLinkedNode(bpmn());
		assertEquals("claims", BpmnNodeParseUtil.getProcesKey(bpmn()));

		// Nodes are looked up by definition id, and node types are upper case, such as USERTASK.
		BpmnNode check = BpmnNodeParseUtil.findNodeByDefId(nodes, "check");
		assertEquals("USERTASK", check.getNodeType());
		assertEquals("clerks", check.getAttrs().get("candidateGroups"));
		assertEquals("claimForm", check.getExtensionElements().get("extensions_form"));
		assertEquals("0s", check.getExtensionElements().get("extensions_task_finish_time"));

		// The task's next node is the gateway itself, even though sequence flows are stored as
		// nodes too, as "f1" shows.
		BpmnNode route = (BpmnNode) check.getNextTaskNodes().iterator().next();
		assertEquals("EXCLUSIVEGATEWAY", route.getNodeType());
		assertEquals(2, route.getNextTaskNodes().size());
		BpmnNode pay = BpmnNodeParseUtil.findNodeByDefId(nodes, "pay");
		assertTrue(route.getNextTaskNodes().contains(pay));
		assertEquals("http://pay", pay.getExtensionElements().get("endpoint"));
		assertEquals(2, BpmnNodeParseUtil.findNodeByDefId(nodes, "end").getPreTaskNodes().size());
		assertEquals("SEQUENCEFLOW", BpmnNodeParseUtil.findNodeByDefId(nodes, "f1").getNodeType());
		// An unknown id gives null rather than an exception.
		assertNull(BpmnNodeParseUtil.findNodeByDefId(nodes, "none"));
	}
}
