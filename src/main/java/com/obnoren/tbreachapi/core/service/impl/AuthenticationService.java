/*
 * Checks a login against the stored password hash and, on success, records the user as current in
 * ServerService. The user is fetched through a UserService this class creates itself.
 * recoverPassword and hasAccess act on whatever user or privileges ServerService holds as current,
 * which authenticate sets.
 */
package com.obnoren.tbreachapi.core.service.impl;

import com.obnoren.tbreachapi.core.service.IAuthenticationService;
import com.obnoren.tbreachapi.core.service.IUserService;
import com.obnoren.tbreachapi.model.Privilege;
import com.obnoren.tbreachapi.model.Role;
import com.obnoren.tbreachapi.model.UserRole;
import com.obnoren.tbreachapi.model.Users;
import com.obnoren.util.MDHashUtil;
import com.obnoren.util.SecurityUtil;

import java.util.List;
import java.util.UUID;

import org.apache.log4j.Logger;

/**
 * AuthenticationService implementation
 *
 */
public final class AuthenticationService implements IAuthenticationService {
	private static Logger log = Logger.getLogger(AuthenticationService.class);
	private IUserService userService;
	
	public AuthenticationService() {
		userService = new UserService();
	}

	@Override
	public boolean authenticate(String username, String password) {
		log.info("Authenticating " + username);
		
		// A null result means no such user; every failure path returns false instead of throwing.
		Users currentUser = userService.getUserForAuthentication(username);
		if(currentUser == null) {
			log.error("Authentication failed for " + username + ". User does not exist.");
			System.out.println("User does not exist.");
			return false;
		}
		// Disabled accounts are rejected before any hash is compared.
		if(currentUser.getDisabled()) {
			log.error("Authentication failed for " + username + ". User account has been disable.");
			return false;
		}
		
		boolean auth = false;
		// Users with a salt are matched against the salted hash, others against the plain MD hash
		if (currentUser.getPasswordSalt() != null) {
			try {
				// The salt goes after the password, in the same order changePassword uses:
				// password "abc" with salt S is hashed as "abcS". If the check throws, auth stays
				// false.
				auth = SecurityUtil.hashMatches(currentUser.getPasswordHash(), password + currentUser.getPasswordSalt());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			auth = MDHashUtil.match(password, currentUser.getPasswordHash());
		}
		
		if (auth) {
			System.out.println("User " + username + " authenticated.");
			// The current user is set only on success, so a failed attempt leaves any earlier
			// current user in place.
			ServerService.setCurrentUser(currentUser);
			return true;
		}
		log.error("Authentication failed for " + username + ". Incorrect password.");
		return false;
	}

	@Override
	public boolean changePassword(Users user, String newPassword) {
		// Each new password gets a random salt of its own, which login adds before matching
		String salt = UUID.randomUUID().toString();
		// No save is called here, and the method returns true whatever it is given.
		user.setPasswordHash(SecurityUtil.getHashString(newPassword + salt));
		user.setPasswordSalt(salt);
		return true;
	}

	@Override
	public boolean recoverPassword(String secretAnswer, String newPassword) {
		Users currentUser = ServerService.getCurrentUser();
		// The secret answer is matched against its unsalted MD hash.
		if (MDHashUtil.match(secretAnswer, currentUser.getSecretAnswerHash().toString())) {
			return changePassword(currentUser, newPassword);
		}
		return false;
	}

	@Override
	public boolean hasAccess(Privilege privilege) {
		List<Privilege> privileges = ServerService.getCurrentUserPrivileges();
		for (Privilege p : privileges) {
			// Matching uses Privilege.equals, not the name comparison that
			// AbstractService.isAllowed applies.
			if (p.equals(privilege)) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public boolean isDeveloper(Users user) {
		List<UserRole> userRoles = userService.getUserRolesByUser(user);
		Role developerRole = userService.getRoleByName("Developer");
		for (UserRole userRole : userRoles) {
			// The user's roles are compared with the role named "Developer" by uuid.
			if (userRole.getRole().getUuid().equals(developerRole.getUuid())) {
				return true;
			}
		}
		return false;
	}
}
