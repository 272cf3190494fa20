/*
 * Starts an embedded Jetty app where every path passes through AuthenticatorFilter ahead of a
 * servlet answering "hello", and checks which credentials headers get through. A second test loads
 * AESCoder in a separate class loader with its own settings file to check the default token
 * timeout.
 */
package com.huawei.bpm.common.rest;

import static org.junit.Assert.assertEquals;

import com.huawei.bpm.common.rest.crypto.AESCoder;
import com.huawei.bpm.common.rest.filter.AuthenticatorFilter;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.EnumSet;

import javax.servlet.DispatcherType;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class AuthenticatorFilterTest {

	private static Server server;

	@BeforeClass
	public static void startWebApp() throws Exception {
		ServletContextHandler app = new ServletContextHandler();
		// The filter sees only direct requests, not forwards or includes.
		app.addFilter(AuthenticatorFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
		app.addServlet(new ServletHolder(new HttpServlet() {
			protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
				response.getWriter().print("hello");
			}
		}), "/*");
		// Binding to loopback port 0 picks a free port; status() reads the bound port back from
		// the connector.
		server = new Server(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
		server.setHandler(app);
		server.start();
	}

	@AfterClass
	public static void stopWebApp() throws Exception {
		server.stop();
	}

	private static int status(String credentials) throws IOException {
		int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + port + "/rest/tasks").openConnection();
		if (credentials != null) {
			connection.setRequestProperty("IndentityCredentials", credentials);
		}
		// For a 401, HttpURLConnection returns the code here rather than throwing, so refusals can
		// be compared as numbers.
		return connection.getResponseCode();
	}

	private static String credentials(String user, String tokenUser, long time) throws Exception {
		// The token is the AES-encrypted "tokenUser:time", and the header is Base64 of
		// "user:pw:token"; passing two different users tests whether the filter matches them.
		String token = AESCoder.encrypt(tokenUser + ":" + time);
		return Base64.getEncoder().encodeToString((user + ":pw:" + token).getBytes("UTF-8"));
	}

	/** A fresh token of the same user passes; a stale one, another user's or none gets 401. */
	@Test
	public void letsAFreshTokenThroughAndRefusesTheRest() throws Exception {
		long now = System.currentTimeMillis();
		assertEquals(200, status(credentials("amy", "amy", now)));
		// Nine hundred and one seconds old is just past the 900-second limit.
		assertEquals(401, status(credentials("amy", "amy", now - 901 * 1000L)));
		// The token was made for another user than the one named in the header.
		assertEquals(401, status(credentials("amy", "bob", now)));
		// A value not built by credentials() is refused as well.
		assertEquals(401, status("bm90IGEgdG9rZW4="));
		assertEquals(401, status(null));
	}

	/** A bpm-common.properties without a timeout gives tokens the default 900 seconds. */
	@Test
	public void defaultsTheTokenTimeout() throws Exception {
		Path settings = Files.createTempDirectory("settings");
		Files.write(settings.resolve("bpm-common.properties"), "bpm.crypto.AES.key=BpuBmliWnaUza872\n".getBytes("UTF-8"));
		URL classes = AESCoder.class.getProtectionDomain().getCodeSource().getLocation();
		// The settings directory comes first, and the parent is the platform loader, so this copy
		// of AESCoder finds the temporary file rather than the one on the test classpath.
		try (URLClassLoader loader = new URLClassLoader(new URL[] {settings.toUri().toURL(), classes}, ClassLoader.getPlatformClassLoader())) {
			// Loads and initialises a separate copy of the class in the new loader, apart from the
			// copy the first test used.
			Method validateTime = Class.forName(AESCoder.class.getName(), true, loader).getMethod("validateTime", String.class);
			long now = System.currentTimeMillis();
			// 899 and 901 seconds lie just either side of the 900-second default.
			assertEquals(true, validateTime.invoke(null, String.valueOf(now - 899 * 1000L)));
			assertEquals(false, validateTime.invoke(null, String.valueOf(now - 901 * 1000L)));
		}
	}
}
