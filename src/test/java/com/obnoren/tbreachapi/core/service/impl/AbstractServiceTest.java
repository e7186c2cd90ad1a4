/*
 * Tests how the services guard access: every call needs a successful login and the privilege for
 * that exact action on that entity type. It also checks that a user without global data access
 * finds only the persons he created, and that an encounter is refused when its prerequisite is not
 * met. Helpers build a named location and assert that a call fails with a HibernateException
 * carrying a fixed permission message.
 */
package com.obnoren.tbreachapi.core.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obnoren.tbreachapi.core.TBR;
import com.obnoren.tbreachapi.core.service.IEncounterService;
import com.obnoren.tbreachapi.core.service.ILocationService;
import com.obnoren.tbreachapi.core.service.IPersonService;
import com.obnoren.tbreachapi.model.Element;
import com.obnoren.tbreachapi.model.EncounterType;
import com.obnoren.tbreachapi.model.Location;
import com.obnoren.tbreachapi.model.Person;
import com.obnoren.tbreachapi.model.Users;

import org.hibernate.HibernateException;
import org.junit.Test;

public class AbstractServiceTest extends ServiceTestBase {

	/**
	 * Builds an unsaved location with only a name and a country set.
	 */
	private static Location location(String name, String country) {
		Location location = new Location();
		location.setLocationName(name);
		location.setCountry(country);
		return location;
	}

	/**
	 * Passes only when the call throws a HibernateException whose message names the exact action,
	 * such as "User does not have permission to edit Location". A call that succeeds fails the
	 * test, and any other exception type escapes and errors it.
	 */
	private static void assertRefused(String action, Runnable call) {
		try {
			call.run();
			fail("no permission needed to " + action);
		} catch (HibernateException e) {
			assertEquals("User does not have permission to " + action, e.getMessage());
		}
	}

	@Test
	public void nothingIsShownWithoutALogin() {
		// Saved before the failed login, so the location exists and a later refusal can only come
		// from the missing permission.
		Location location = server.getLocationService().saveLocation(location(unique("Ward"), "Kenya"));
		assertFalse(server.login("admin", "wrong password"));
		assertRefused("view Location", () -> server.getLocationService().getLocationById(location.getLocationId()));
		server.logout();
		// Starting the server again with the same properties must not bring back a login, so the
		// read is still refused.
		server.startup(TBR.props);
		assertRefused("view Location", () -> server.getLocationService().getLocationById(location.getLocationId()));
	}

	@Test
	public void eachActionNeedsItsPrivilege() {
		// The second argument is true here and false for the local user in the next test. Only
		// location create and view privileges are given, so edit, delete and any other entity must
		// be refused.
		Users user = saveUser("secret", true, "CREATE LOCATION", "VIEW LOCATION");
		assertTrue(relogin(user.getUsername(), "secret", null));
		ILocationService service = server.getLocationService();
		Location location = service.saveLocation(location(unique("Depot"), "Kenya"));
		// A lookup by name must find the same id that the save produced.
		assertEquals(location.getLocationId(), service.getLocationByName(location.getLocationName()).getLocationId());
		assertRefused("edit Location", () -> service.updateLocation(location));
		assertRefused("delete Location", () -> service.deleteLocation(location));
		assertRefused("view Person", () -> server.getPersonService().getAllPersons());
		assertRefused("create Role", () -> server.getUserService().saveRole(new com.obnoren.tbreachapi.model.Role()));
	}

	@Test
	public void userWithoutGlobalAccessSeesTheSharedSetupButOnlyPeopleHeCreated() throws Exception {
		String lastName = word("Khan");
		server.getPersonService().savePerson(PersonServiceTest.person("Amna", lastName, 'F', 30));
		EncounterType screening = EncounterServiceTest.type("Screening");
		EncounterType treatment = EncounterServiceTest.type("Treatment");
		Element smear = EncounterServiceTest.element("Smear result", "String", null);
		// Makes treatment depend on screening, so saving a treatment encounter for a person with
		// no screening must be refused below.
		EncounterServiceTest.prerequisite(treatment, screening, smear, "Positive", null);
		Users local = saveUser("secret", false, "CREATE PERSON", "VIEW PERSON", "CREATE ENCOUNTER", "VIEW ENCOUNTER",
				"VIEW ENCOUNTER_RESULT", "VIEW ENCOUNTER_TYPE", "VIEW ENCOUNTER_PREREQUISITE");
		Users global = saveUser("secret", true, "VIEW PERSON");

		assertTrue(relogin(local.getUsername(), "secret", null));
		IPersonService service = server.getPersonService();
		// Saved while logged in as the local user, so this is the only person the local user
		// counts as his own.
		Person own = service.savePerson(PersonServiceTest.person("Bilal", lastName, 'M', 40));
		// Expects 1 even though two persons share the last name, because the one saved before the
		// relogin was not created by this user.
		assertEquals(1, service.getPeopleByName(lastName).size());
		Person example = new Person();
		example.setLastName(lastName);
		assertEquals(own.getPersonId(), service.findPeopleByExample(example).get(0).getPersonId());
		IEncounterService encounters = server.getEncounterService();
		EncounterType found = encounters.getEncounterTypeByName(treatment.getEncounterType());
		try {
			encounters.saveEncounter(EncounterServiceTest.encounter(found, own));
			fail("prerequisite not checked");
		} catch (HibernateException e) {
			// The refused save must leave no encounter behind for the person.
			assertTrue(encounters.getEncountersByPerson(own).isEmpty());
		}

		assertTrue(relogin(global.getUsername(), "secret", null));
		// Expects 2, the person saved before the first relogin plus the one the local user
		// created, since this user has global data access.
		assertEquals(2, server.getPersonService().getPeopleByName(lastName).size());
		assertEquals(2, server.getPersonService().findPeopleByExample(example).size());
	}
}
