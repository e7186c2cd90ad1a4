package com.obnoren.tbreachapi.core.service.impl;

import static org.junit.Assert.assertTrue;

import com.obnoren.tbreachapi.core.TBR;
import com.obnoren.tbreachapi.core.service.IUserService;
import com.obnoren.tbreachapi.model.Role;
import com.obnoren.tbreachapi.model.RolePrivilege;
import com.obnoren.tbreachapi.model.RolePrivilegeId;
import com.obnoren.tbreachapi.model.UserRole;
import com.obnoren.tbreachapi.model.UserRoleId;
import com.obnoren.tbreachapi.model.Users;
import com.obnoren.util.ClassLoaderUtil;
import com.obnoren.util.MDHashUtil;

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
		return word(prefix + " ");
	}

	/** A single word no earlier run has used, for lookups that split names at spaces. */
	protected static String word(String prefix) {
		return prefix + UUID.randomUUID().toString().substring(0, 8);
	}

	/** Saves an unsalted user with a new role that holds the given privileges. */
	protected static Users saveUser(String password, boolean globalDataAccess, String... privileges) {
		IUserService service = server.getUserService();
		Users user = new Users();
		user.setUsername(unique("user"));
		user.setPasswordHash(MDHashUtil.getHashString(password));
		user.setDisabled(false);
		user.setGlobalDataAccess(globalDataAccess);
		service.saveUser(user);
		Role role = new Role();
		role.setRoleName(unique("role"));
		service.saveRole(role);
		for (String privilege : privileges) {
			RolePrivilege rolePrivilege = new RolePrivilege();
			rolePrivilege.setId(new RolePrivilegeId(role.getRoleId(), privilege));
			service.saveRolePrivilege(rolePrivilege);
		}
		UserRole userRole = new UserRole();
		userRole.setId(new UserRoleId(user.getUserId(), role.getRoleId()));
		service.saveUserRole(userRole);
		return user;
	}

	/** Logs out and starts again before logging in, as the next run of the program would. */
	protected static boolean relogin(String username, String password, String locationName) {
		server.logout();
		server.startup(TBR.props);
		return server.login(username, password, locationName);
	}
}
