/*
 * Checks that ClientConfig.init reads its properties file over the built-in defaults, and that a
 * service URL set beforehand makes init skip the file entirely.
 */
package com.huawei.bpm.common.client;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ClientConfigTest {

	/** The test bpm-engine-client.properties has the plain URL, a bad size and a connect timeout. */
	@Test
	public void readsTheFileOverTheDefaults() {
		ClientConfig config = new ClientConfig().init();
		assertEquals("http://localhost:9", config.getServiceURL());
		assertEquals(10 * 1024 * 1024, config.getAcceptResponseSize());
		assertEquals(1200, config.getConnTimeOut());
		// The file sets no read timeout, so the 30-second default stays.
		assertEquals(30 * 1000, config.getReadTimeOut());
		assertEquals("http://localhost:9", config.getServiceURL(ResourceConstant.FLAG_SERVICE_BOS));
		assertEquals("http://localhost:9", config.getServiceURL(null));
	}

	@Test
	public void aUrlSetByHandSkipsTheFile() {
		ClientConfig config = new ClientConfig();
		config.setServiceURL("http://localhost:7");
		config.init();
		assertEquals("http://localhost:7", config.getServiceURL(ResourceConstant.FLAG_SERVICE_ENGINE));
		// Skipping the file also skips its connect timeout, which leaves the 10-second default in
		// place.
		assertEquals(10 * 1000, config.getConnTimeOut());
	}
}
