package com.huawei.bpm.client.engine;

import com.huawei.bpm.common.client.ClientConfig;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stub.bpmengine.EngineServer;

/**
 * Starts the BPM engine stand-in once a test JVM on a free port, and the client a caller builds
 * for it.
 */
public class StandIn {

	/**
	 * Null until the first url() call starts the server; the synchronized getter then returns the
	 * same address on every later call.
	 */
	private static String url;

	public static synchronized String url() throws IOException {
		if (url == null) {
			HttpServer server = EngineServer.start(0);
			url = "http://localhost:" + server.getAddress().getPort();
		}
		return url;
	}

	public static BPMClient client() throws IOException {
		ClientConfig config = new ClientConfig();
		config.setServiceURL(url());
		return BPMClient.getClient(config);
	}

	public static byte[] resource(String name) throws IOException {
		return StandIn.class.getResourceAsStream("/" + name).readAllBytes();
	}

	public static void deploy(String... names) throws IOException {
		for (String name : names) {
			client().getProcessDefService().deployProcessDef(name, resource(name));
		}
	}

	/**
	 * Reads the arguments as key, value pairs. An odd count such as map("a", 1, "b") reaches kv[3]
	 * at i = 2 and throws ArrayIndexOutOfBoundsException.
	 */
	public static Map map(Object... kv) {
		Map map = new HashMap();
		for (int i = 0; i < kv.length; i += 2) {
			map.put(kv[i], kv[i + 1]);
		}
		return map;
	}

	/** The open tasks of an instance. */
	public static List tasks(String processInstanceId) throws IOException {
		return client().getTaskService().queryTaskList(map("processInstanceId", processInstanceId));
	}
}
