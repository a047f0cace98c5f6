/*
 * Checks AppUpdater.isNewerVersion, where the first argument is the server's version and the
 * second the installed one.
 */
package com.eldero.android.application.model.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AppUpdaterTest {

	/** The server's version is offered only when it is newer. */
	@Test
	public void newerVersion() {
		assertTrue(AppUpdater.isNewerVersion("1.7", "1.6"));
		assertFalse(AppUpdater.isNewerVersion("1.5", "1.6"));
		assertFalse(AppUpdater.isNewerVersion("1.6", "1.6"));
		assertTrue(AppUpdater.isNewerVersion("1.6.1", "1.6"));
		assertTrue(AppUpdater.isNewerVersion("2.0", "1.6.1"));
		// The first part that differs decides the result: 5 is less than 6, so the trailing 10
		// never counts.
		assertFalse(AppUpdater.isNewerVersion("1.5.10", "1.6"));
	}
}
