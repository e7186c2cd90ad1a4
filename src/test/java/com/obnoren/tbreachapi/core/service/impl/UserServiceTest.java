/*
 * Exercises the user service against a live database: privileges, roles and the links between
 * them, users with their roles and locations, and typed user attributes with validation and a
 * one-per-type rule. Names come from unique or word, so counts stay exact on a database that keeps
 * earlier runs' data. Link records are saved with composite ids built from the ids of parents
 * saved first, and each test deletes links before the parents they join. After a user's role or
 * location link is deleted, the test logs admin in again through relogin before reading the links
 * back.
 */
package com.obnoren.tbreachapi.core.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obnoren.tbreachapi.core.exception.DuplicateException;
import com.obnoren.tbreachapi.core.service.IUserService;
import com.obnoren.tbreachapi.model.Location;
import com.obnoren.tbreachapi.model.Privilege;
import com.obnoren.tbreachapi.model.Role;
import com.obnoren.tbreachapi.model.RolePrivilege;
import com.obnoren.tbreachapi.model.RolePrivilegeId;
import com.obnoren.tbreachapi.model.UserAttribute;
import com.obnoren.tbreachapi.model.UserAttributeType;
import com.obnoren.tbreachapi.model.UserLocation;
import com.obnoren.tbreachapi.model.UserLocationId;
import com.obnoren.tbreachapi.model.UserRole;
import com.obnoren.tbreachapi.model.Users;

import java.util.Arrays;
import java.util.List;

import org.hibernate.HibernateException;
import org.junit.Test;

public class UserServiceTest extends ServiceTestBase {

	private final IUserService service = server.getUserService();

	@Test
	public void privilegesRolesAndRolePrivileges() {
		Privilege privilege = new Privilege();
		privilege.setPrivilege(unique("VIEW REPORT"));
		service.savePrivilege(privilege);
		// The privilege is identified by its name, and the same name goes into the RolePrivilegeId
		// below.
		assertEquals(privilege, service.getPrivilegeByName(privilege.getPrivilege()));
		assertTrue(service.getAllPrivileges().contains(privilege));

		Role role = new Role();
		role.setRoleName(unique("Reporter"));
		service.saveRole(role);
		assertEquals(role.getRoleName(), service.getRoleById(role.getRoleId()).getRoleName());
		// Renames the saved role and updates it; the lookup by the new name must return the same
		// id.
		role.setRoleName(unique("Auditor"));
		service.updateRole(role);
		assertEquals(role.getRoleId(), service.getRoleByName(role.getRoleName()).getRoleId());
		assertTrue(service.getAllRoles().size() >= 1);
		// An example with only the role name set matches just the renamed role, since the name is
		// new this run.
		Role example = new Role();
		example.setRoleName(role.getRoleName());
		assertEquals(1, service.findRolesByExample(example).size());

		RolePrivilege rolePrivilege = new RolePrivilege();
		// The id pairs the role's generated id with the privilege name, so both must be saved
		// first.
		RolePrivilegeId id = new RolePrivilegeId(role.getRoleId(), privilege.getPrivilege());
		rolePrivilege.setId(id);
		service.saveRolePrivilege(rolePrivilege);
		assertEquals(privilege, service.getRolePrivilegeById(id).getPrivilege());
		assertEquals(1, service.getRolePrivilegesByRole(role).size());
		assertEquals(id, service.getRolePrivilegesByPrivilege(privilege).get(0).getId());
		// An example carrying only the saved link's uuid is expected to find exactly that one
		// link.
		RolePrivilege byUuid = new RolePrivilege();
		byUuid.setUuid(rolePrivilege.getUuid());
		assertEquals(1, service.findRolePrivilegesByExample(byUuid).size());
		service.updateRolePrivilege(rolePrivilege);

		// Deletes the link first, then the privilege and the role it joined.
		service.deleteRolePrivilege(rolePrivilege);
		assertTrue(service.getRolePrivilegesByRole(role).isEmpty());
		service.deletePrivilege(privilege);
		assertNull(service.getPrivilegeByName(privilege.getPrivilege()));
		service.deleteRole(role);
		assertNull(service.getRoleById(role.getRoleId()));
	}

	@Test
	public void usersWithTheirRolesAndLocations() {
		// saveUser gives the user one new role holding VIEW PERSON, which the role and privilege
		// checks below count on.
		Users user = saveUser("secret", false, "VIEW PERSON");
		user.setFullName(unique("Full Name"));
		service.updateUser(user);
		assertEquals(user.getFullName(), service.getUserById(user.getUserId()).getFullName());
		assertEquals(user.getUserId(), service.getUserByUsername(user.getUsername()).getUserId());
		assertEquals(user.getUserId(), service.getUserForAuthentication(user.getUsername()).getUserId());
		assertEquals(1, service.getUsersByName(user.getFullName()).size());
		// At least two: the logged-in admin plus this user.
		assertTrue(service.getAllUsers().size() >= 2);
		Users example = new Users();
		example.setFullName(user.getFullName());
		assertEquals(1, service.findUsersByExample(example).size());

		List<UserRole> userRoles = service.getUserRolesByUser(user);
		assertEquals(1, userRoles.size());
		UserRole userRole = service.getUserRoleById(userRoles.get(0).getId());
		// The role id inside the composite id agrees with the role the UserRole loads.
		assertEquals(userRole.getId().getRoleId(), userRole.getRole().getRoleId());
		service.updateUserRole(userRole);
		// The user's first privilege is VIEW PERSON, the one privilege saveUser put on its only
		// role.
		assertEquals(Arrays.asList("VIEW PERSON"), Arrays.asList(service.getPrivilegesByUser(user).get(0).getPrivilege()));
		service.deleteUserRole(userRole);
		// After the role link is removed, the server is started again and admin logged in before
		// the user's roles and privileges are read back.
		assertTrue(relogin("admin", ADMIN_PASSWORD, null));
		assertTrue(service.getUserRolesByUser(user).isEmpty());
		assertTrue(service.getPrivilegesByUser(user).isEmpty());

		Location location = new Location();
		location.setLocationName(unique("Ward"));
		server.getLocationService().saveLocation(location);
		UserLocation userLocation = new UserLocation();
		// Pairs the user's and the location's ids, so both must already be saved.
		UserLocationId id = new UserLocationId(user.getUserId(), location.getLocationId());
		userLocation.setId(id);
		service.saveUserLocation(userLocation);
		assertEquals(userLocation.getUuid(), service.getUserLocationById(id).getUuid());
		assertEquals(id, service.getUserLocationsByUser(user).get(0).getId());
		assertEquals(id, service.getUserLocationsByLocation(location).get(0).getId());
		UserLocation byUuid = new UserLocation();
		byUuid.setUuid(userLocation.getUuid());
		assertEquals(1, service.findUserLocationsByExample(byUuid).size());
		service.updateUserLocation(userLocation);
		service.deleteUserLocation(userLocation);
		// The same restart and admin login as after the role deletion, before checking that the
		// user has no locations left.
		assertTrue(relogin("admin", ADMIN_PASSWORD, null));
		assertTrue(service.getUserLocationsByUser(user).isEmpty());

		// The user goes last, after its role and location links are gone.
		service.deleteUser(user);
		assertNull(service.getUserById(user.getUserId()));
	}

	/**
	 * Builds an unsaved attribute; saving it is left to the caller.
	 */
	private UserAttribute attribute(Users user, UserAttributeType type, String value) {
		UserAttribute attribute = new UserAttribute();
		attribute.setUserId(user);
		attribute.setUserAttributeType(type);
		attribute.setAttributeValue(value);
		return attribute;
	}

	@Test
	public void userAttributesAreValidatedAndUniquePerType() throws Exception {
		UserAttributeType type = new UserAttributeType();
		type.setAttributeName(unique("Phone"));
		type.setValidationRegex("[0-9]+");
		service.saveUserAttributeType(type);
		// The type was saved with no data type, and String is expected to have been filled in.
		assertEquals("String", service.getUserAttributeTypeById(type.getUserAttributeTypeId()).getDataType());
		UserAttributeType age = new UserAttributeType();
		age.setAttributeName(unique("Age"));
		age.setDataType("Integer");
		service.saveUserAttributeType(age);
		assertEquals(age.getUserAttributeTypeId(), service.getUserAttributeTypeByName(age.getAttributeName()).getUserAttributeTypeId());
		assertTrue(service.getAllUserAttributeTypes().size() >= 2);

		Users user = saveUser("secret", false);
		try {
			// 12a fails the [0-9]+ regex, so the save throws and the user keeps no attributes.
			service.saveUserAttribute(attribute(user, type, "12a"));
			fail("value outside the regex saved");
		} catch (HibernateException e) {
			assertTrue(service.getUserAttributesByUser(user).isEmpty());
		}
		// unique("") is a space plus eight random characters; trim drops the space and each
		// non-digit becomes 1, so " 4be9a0f2" would become "41191012", an eight-digit value that
		// passes the regex.
		String phone = unique("").trim().replaceAll("[^0-9]", "1");
		List<UserAttribute> saved = service.saveUserAttributes(
				Arrays.asList(attribute(user, type, phone), attribute(user, age, "42")));
		try {
			// 999 fits the regex, but the user already has an attribute of this type, so
			// DuplicateException is thrown carrying the stored one, whose id the catch compares.
			service.saveUserAttribute(attribute(user, type, "999"));
			fail("second attribute of a type saved");
		} catch (DuplicateException e) {
			assertEquals(saved.get(0).getUserAttributeId(), ((UserAttribute) e.getDuplicateObject()).getUserAttributeId());
		}

		UserAttribute stored = service.getUserAttribute(user, type);
		assertEquals(phone, stored.getAttributeValue());
		assertEquals(phone, service.getUserAttributeById(stored.getUserAttributeId()).getAttributeValue());
		assertEquals(1, service.getUserAttributesByType(type).size());
		assertEquals(1, service.getUserAttributesByValue(type, phone).size());
		// Found both within the type and across all types, since the value is new this run.
		assertEquals(1, service.getUserAttributesByValue(phone).size());
		assertEquals(2, service.getUserAttributesByUser(user).size());
		assertTrue(service.validateUserAttribute(stored));

		// 7 still matches [0-9]+, so the update goes through.
		stored.setAttributeValue("7");
		service.updateUserAttribute(stored);
		assertEquals("7", service.getUserAttributeById(stored.getUserAttributeId()).getAttributeValue());
		service.deleteUserAttribute(stored);
		assertNull(service.getUserAttribute(user, type));
		// The regex is cleared and the type updated before the type is deleted, and the final
		// lookup must return null.
		type.setValidationRegex(null);
		service.updateUserAttributeType(type);
		service.deleteUserAttributeType(type);
		assertNull(service.getUserAttributeTypeById(type.getUserAttributeTypeId()));
	}
}
