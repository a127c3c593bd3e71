/*
 * Calls funicon's static helpers directly, with no Android runtime involved. The first test covers
 * date trimming and the digits-only check, and the second shows that reading an absent file and
 * posting to an unreachable server each return empty text instead of throwing.
 */
package com.mirero.dataui.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.junit.Test;

public class funiconTest {

	@Test
	public void subDateKeepsTheDateAndIsNumericAcceptsDigitsOnly() {
		assertEquals("2024-05-06", funicon.sub_date("2024-05-06 07:08:09"));
		// Input with no time part comes back unchanged.
		assertEquals("2024-05", funicon.sub_date("2024-05"));
		assertTrue(funicon.isNumeric("0123456789"));
		assertFalse(funicon.isNumeric("12a"));
		assertFalse(funicon.isNumeric("-1"));
		assertFalse(funicon.isNumeric(""));
	}

	@Test
	public void aMissingFileAndADeadServerGiveEmptyText() {
		assertEquals("", funicon.FileToText(System.getProperty("java.io.tmpdir"), "no-such-file.json"));
		HashMap<String, String> form = new HashMap<String, String>();
		form.put("usridselect", "1");
		// Port 1 on the loopback address has no listener, so the connection fails and the post
		// yields empty text.
		assertEquals("", funicon.submit_Data("http://127.0.0.1:1/app_user_login.php", form, ""));
	}
}
