package com.huawei.bpm.common.cyberark;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CyberarkTest {

	/** With a cyberark.properties that switches the vault on: the vault's password, else the given one. */
	@Test
	public void fetchesFromTheVaultOrFallsBack() {
		Cyberark cyberark = new Cyberark();
		assertEquals("s3cret", cyberark.getPassword("bpmuser", "given"));
		assertEquals("given", cyberark.getPassword("nobody", "given"));
	}
}
