/*
 * Exercises the authentication service through the server inherited from ServiceTestBase: login
 * and logout, the privileges and location a login yields, salted SHA-512 password matching,
 * refusals, password change and recovery, name-based privilege checks and the developer role.
 * Login state is read from ServerService's static getters, so each assertion depends on which user
 * the preceding login, relogin or authenticate call left current. A changed password is expected
 * to count only after the user is written back with updateUser.
 */
package com.obnoren.tbreachapi.core.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obnoren.tbreachapi.core.service.IAuthenticationService;
import com.obnoren.tbreachapi.model.Location;
import com.obnoren.tbreachapi.model.Privilege;
import com.obnoren.tbreachapi.model.Role;
import com.obnoren.tbreachapi.model.UserRole;
import com.obnoren.tbreachapi.model.UserRoleId;
import com.obnoren.tbreachapi.model.Users;
import com.obnoren.util.MDHashUtil;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.Test;

public class AuthenticationServiceTest extends ServiceTestBase {

	@Test
	public void adminLogsInWithEveryPrivilegeAndOut() {
		assertTrue(server.login("admin", ADMIN_PASSWORD));
		assertEquals("admin", ServerService.getCurrentUser().getUsername());
		// Admin's privilege count must equal the count of all privileges, so admin holds every
		// one; 104 is only a lower bound.
		assertEquals(server.getUserService().getAllPrivileges().size(), ServerService.getCurrentUserPrivileges().size());
		assertTrue(ServerService.getCurrentUserPrivileges().size() >= 104);
		// A failed login also leaves nobody logged in, so this ends the admin session before
		// logout is called.
		assertFalse(server.login("admin", "wrong password"));
		assertFalse(ServerService.isLoggedIn());
		server.logout();
		assertNull(ServerService.getCurrentUser());
		assertFalse(ServerService.isRunning());
	}

	@Test
	public void userGetsThePrivilegesOfHisRolesAndAKnownLocation() {
		Location location = new Location();
		location.setLocationName(unique("Clinic"));
		server.getLocationService().saveLocation(location);
		Users user = saveUser("secret", false, "VIEW LOCATION", "CREATE PERSON");

		assertTrue(relogin(user.getUsername(), "secret", location.getLocationName()));
		// Exactly two privileges, so a login grants nothing beyond the user's roles.
		assertEquals(2, ServerService.getCurrentUserPrivileges().size());
		assertTrue(ServerService.getCurrentUserPrivileges().toString().contains("CREATE PERSON"));
		assertEquals(location.getLocationId(), ServerService.getCurrentLocation().getLocationId());

		// An unknown location name still lets the user log in, but no current location is set.
		assertTrue(relogin(user.getUsername(), "secret", "No such place"));
		assertNull(ServerService.getCurrentLocation());
	}

	@Test
	public void saltedUserMatchesThePasswordWithItsSalt() throws Exception {
		Users user = saveUser("unused", false);
		user.setPasswordSalt("pepper");
		// The stored hash is SHA-512 over password then salt, here "secret" followed by "pepper".
		byte[] hash = MessageDigest.getInstance("SHA-512").digest("secretpepper".getBytes(StandardCharsets.UTF_8));
		// SHA-512 gives 64 bytes, which is 128 hex digits; BigInteger(1, ...) reads them as
		// positive, and %0128x restores any leading zeros the number drops.
		user.setPasswordHash(String.format("%0128x", new BigInteger(1, hash)));
		server.getUserService().updateUser(user);

		IAuthenticationService authentication = server.getAuthenticationService();
		assertTrue(authentication.authenticate(user.getUsername(), "secret"));
		// Typing the password and salt together must fail, so the service appends the salt itself.
		assertFalse(authentication.authenticate(user.getUsername(), "secretpepper"));
		// changePassword only alters the object; updateUser is what makes "changed" authenticate.
		authentication.changePassword(user, "changed");
		server.getUserService().updateUser(user);
		assertTrue(authentication.authenticate(user.getUsername(), "changed"));
	}

	@Test
	public void unknownDisabledAndWrongPasswordAreRefused() {
		Users user = saveUser("secret", false);
		IAuthenticationService authentication = server.getAuthenticationService();
		// Three refusals: an unknown name, a password that differs only in case, and a disabled
		// user with the right password.
		assertFalse(authentication.authenticate(unique("nobody"), "secret"));
		assertFalse(authentication.authenticate(user.getUsername(), "Secret"));
		user.setDisabled(true);
		server.getUserService().updateUser(user);
		assertFalse(authentication.authenticate(user.getUsername(), "secret"));
	}

	@Test
	public void changedAndRecoveredPasswordsAuthenticateOnceSaved() {
		Users user = saveUser("old", false);
		// The secret answer is hashed with MDHashUtil, and recoverPassword compares the given
		// answer with it.
		user.setSecretAnswerHash(MDHashUtil.getHashString("blue"));
		IAuthenticationService authentication = server.getAuthenticationService();
		assertTrue(authentication.changePassword(user, "new"));
		assertNotNull(user.getPasswordSalt());
		// changePassword sets a salt, so the new hash no longer matches an unsalted MDHashUtil
		// hash of the same password.
		assertFalse(MDHashUtil.match("new", user.getPasswordHash()));
		// Not yet saved, so the stored old password still applies.
		assertFalse(authentication.authenticate(user.getUsername(), "new"));
		server.getUserService().updateUser(user);
		assertTrue(authentication.authenticate(user.getUsername(), "new"));

		// recoverPassword takes no user, so it acts on the current user; the final assertion
		// relies on the successful authenticate above having made this user current.
		Users current = ServerService.getCurrentUser();
		String hash = current.getPasswordHash();
		assertFalse(authentication.recoverPassword("red", "newer"));
		// A wrong answer returns false and leaves the hash unchanged.
		assertEquals(hash, current.getPasswordHash());
		assertTrue(authentication.recoverPassword("blue", "newer"));
		server.getUserService().updateUser(current);
		assertTrue(authentication.authenticate(user.getUsername(), "newer"));
	}

	@Test
	public void hasAccessComparesPrivilegesByName() {
		// These privileges are never saved and carry only a name, so any match must come from
		// comparing names with the current user's privileges.
		Privilege held = new Privilege();
		held.setPrivilege("VIEW PERSON");
		Privilege unknown = new Privilege();
		unknown.setPrivilege("VIEW NOTHING");
		assertTrue(server.getAuthenticationService().hasAccess(held));
		assertFalse(server.getAuthenticationService().hasAccess(unknown));
	}

	@Test
	public void developerIsAUserWithTheDeveloperRole() {
		Role developer = server.getUserService().getRoleByName("Developer");
		Users user = saveUser("secret", false);
		assertFalse(server.getAuthenticationService().isDeveloper(user));
		UserRole userRole = new UserRole();
		// The user-role link is keyed by a composite id of user id and role id.
		userRole.setId(new UserRoleId(user.getUserId(), developer.getRoleId()));
		server.getUserService().saveUserRole(userRole);
		assertTrue(server.getAuthenticationService().isDeveloper(user));
	}
}
