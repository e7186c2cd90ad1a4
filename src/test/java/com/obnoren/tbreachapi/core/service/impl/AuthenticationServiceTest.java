package com.obnoren.tbreachapi.core.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AuthenticationServiceTest extends ServiceTestBase {

	@Test
	public void adminLogsInWithEveryPrivilegeAndOut() {
		assertTrue(server.login("admin", ADMIN_PASSWORD));
		assertEquals("admin", ServerService.getCurrentUser().getUsername());
		assertEquals(server.getUserService().getAllPrivileges().size(), ServerService.getCurrentUserPrivileges().size());
		assertTrue(ServerService.getCurrentUserPrivileges().size() >= 104);
		assertFalse(server.login("admin", "wrong password"));
		assertFalse(ServerService.isLoggedIn());
		server.logout();
		assertNull(ServerService.getCurrentUser());
		assertFalse(ServerService.isRunning());
	}
}
