package com.melritra.name.springindicator;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melritra.name.springindicator.utils.VolleyUtil;

import org.junit.Test;

/** The phone rule that login, registration and the code requests rest on. */
public class VolleyUtilTest {

	@Test
	public void onlyElevenDigitMainlandMobilesPass() {
		assertTrue(VolleyUtil.isMobile("13912345678"));
		assertTrue(VolleyUtil.isMobile("19912345678"));
		assertFalse(VolleyUtil.isMobile("12912345678"));
		assertFalse(VolleyUtil.isMobile("1391234567"));
		assertFalse(VolleyUtil.isMobile("139123456789"));
		assertFalse(VolleyUtil.isMobile("1391234567a"));
		assertFalse(VolleyUtil.isMobile(""));
		assertFalse(VolleyUtil.isMobile(null));
	}
}
