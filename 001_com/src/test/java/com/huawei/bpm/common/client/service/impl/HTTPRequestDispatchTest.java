/*
 * Runs a loopback HTTP server whose handler replies with the status and body named in the request
 * path, and drives HTTPRequestDispatch against it. The dispatcher is built once with a 64-byte
 * response limit, and a shared call counter shows whether a request reached the server at all.
 */
package com.huawei.bpm.common.client.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.huawei.bpm.common.client.ClientConfig;
import com.huawei.bpm.common.client.model.request.RequestData;
import com.huawei.bpm.common.exception.BPMException;
import com.sun.net.httpserver.HttpServer;

import depend.org.json.JSONObject;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Reply handling and the size gates, against a server whose path names its reply: the status,
 * then the body.
 */
public class HTTPRequestDispatchTest {

	private static HttpServer server;

	private static final AtomicInteger calls = new AtomicInteger();

	private static HTTPRequestDispatch dispatch;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the system pick a free port; the service URL is then built from the port
		// actually bound.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			calls.incrementAndGet();
			// getPath returns the decoded path, so "/404/gone" splits into status "404" and body
			// "gone"; the limit of 2 keeps any later slashes inside the body.
			String[] reply = exchange.getRequestURI().getPath().substring(1).split("/", 2);
			byte[] body = reply.length > 1 ? reply[1].getBytes("UTF-8") : new byte[0];
			// A length of -1 tells HttpServer there is no body, which an empty 204 reply needs.
			exchange.sendResponseHeaders(Integer.parseInt(reply[0]), body.length == 0 ? -1 : body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
		ClientConfig config = new ClientConfig();
		config.setServiceURL("http://localhost:" + server.getAddress().getPort());
		// Small enough that the 83-byte array further down exceeds it, while "[1,2]" fits.
		config.setAcceptResponseSize(64);
		dispatch = new HTTPRequestDispatch(config);
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	/** A request for the given reply. */
	private static RequestData request(int status, String body) throws Exception {
		RequestData data = new RequestData();
		// Encoding keeps the braces, quotes and slashes of a body from breaking up the path.
		data.setURL("/" + status + "/" + URLEncoder.encode(body, "UTF-8"));
		return data;
	}

	@Test
	public void turnsRepliesIntoJson() throws Exception {
		JSONObject array = dispatch.doGet(request(200, "[1,2]"));
		// An array reply goes under "data", next to the status code as a string.
		assertEquals(2, array.getJSONArray("data").length());
		assertEquals("200", array.getString("statusCode"));
		// An empty 204 reply yields only the status code.
		assertEquals("{\"statusCode\":\"204\"}", dispatch.doDelete(request(204, "")).toString());
		// On an error status, the fields of a JSON body are kept, but "statusCode" is replaced by
		// the real status.
		JSONObject error = dispatch.doGet(request(404, "{\"errorMessage\":\"gone\",\"statusCode\":\"x\"}"), "bos");
		assertEquals("gone", error.getString("errorMessage"));
		assertEquals("404", error.getString("statusCode"));
		// A reply that is not JSON raises BPMException, and its message ends with the reply text.
		BPMException notJson = assertThrows(BPMException.class, () -> dispatch.doPut(request(200, "plain")));
		assertTrue(notJson.getMessage().endsWith("Response Text:plain"));
		// "[", forty "1," and "1]" make 83 bytes, over the 64-byte limit.
		assertThrows(BPMException.class, () -> dispatch.doGet(request(200, "[" + "1,".repeat(40) + "1]")));
		// doGetResource raises on an error status and otherwise returns the raw body bytes.
		assertThrows(BPMException.class, () -> dispatch.doGetResource(request(404, "gone")));
		assertEquals("ok", new String(dispatch.doGetResource(request(200, "ok")), "UTF-8"));
	}

	/** Up to 35 KiB of request JSON goes out; more is refused before anything is sent. */
	@Test
	public void gatesTheRequestSize() throws Exception {
		RequestData small = request(200, "{}");
		small.addParamter("p", "x".repeat(35 * 1024));
		assertEquals("200", dispatch.doPost(small).getString("statusCode"));
		RequestData large = request(200, "{}");
		large.addParamter("p", "x".repeat(36 * 1024));
		// Any oversized call that did reach the server would raise this count.
		int before = calls.get();
		assertThrows(BPMException.class, () -> dispatch.doPost(large));
		assertThrows(BPMException.class, () -> dispatch.doPut(large));
		assertThrows(BPMException.class, () -> dispatch.doPostResource(large));
		assertEquals(before, calls.get());
	}
}
