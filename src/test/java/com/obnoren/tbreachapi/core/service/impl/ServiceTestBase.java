package com.obnoren.tbreachapi.core.service.impl;

import static org.junit.Assert.assertTrue;

import com.obnoren.tbreachapi.core.TBR;
import com.obnoren.util.ClassLoaderUtil;

import java.util.UUID;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

/**
 * Starts ServerService with tbreach-api.properties, as TbrApiCoreMain does, and logs admin in
 * before each test.
 */
public abstract class ServiceTestBase {

	protected static final String ADMIN_PASSWORD = "PASSWORD_PLACEHOLDER";
	protected static ServerService server;

	@BeforeClass
	public static void start() {
		TBR.readProperties(ClassLoaderUtil.getResource("tbreach-api.properties", ServiceTestBase.class).getPath());
		server = new ServerService();
		server.startup(TBR.props);
	}

	@Before
	public void loginAdmin() {
		if (!ServerService.isRunning()) {
			server.startup(TBR.props);
		}
		assertTrue(server.login("admin", ADMIN_PASSWORD));
	}

	@AfterClass
	public static void stop() {
		if (ServerService.isRunning()) {
			server.logout();
		}
	}

	/** A name no earlier run has used, since the database keeps what the tests save. */
	protected static String unique(String prefix) {
		return prefix + " " + UUID.randomUUID().toString().substring(0, 8);
	}
}
