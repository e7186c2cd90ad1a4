package com.obnoren.tbreachapi.core.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obnoren.tbreachapi.core.service.ILocationService;
import com.obnoren.tbreachapi.model.Location;
import com.obnoren.tbreachapi.model.Users;

import java.util.List;

import org.hibernate.HibernateException;
import org.junit.Test;

public class AbstractServiceTest extends ServiceTestBase {

	private static Location location(String name, String country) {
		Location location = new Location();
		location.setLocationName(name);
		location.setCountry(country);
		return location;
	}

	private static void assertRefused(String action, Runnable call) {
		try {
			call.run();
			fail("no permission needed to " + action);
		} catch (HibernateException e) {
			assertEquals("User does not have permission to " + action, e.getMessage());
		}
	}

	@Test
	public void eachActionNeedsItsPrivilege() {
		Users user = saveUser("secret", true, "CREATE LOCATION", "VIEW LOCATION");
		assertTrue(relogin(user.getUsername(), "secret", null));
		ILocationService service = server.getLocationService();
		Location location = service.saveLocation(location(unique("Depot"), "Kenya"));
		assertEquals(location.getLocationId(), service.getLocationByName(location.getLocationName()).getLocationId());
		assertRefused("edit Location", () -> service.updateLocation(location));
		assertRefused("delete Location", () -> service.deleteLocation(location));
		assertRefused("view Person", () -> server.getPersonService().getAllPersons());
		assertRefused("create Role", () -> server.getUserService().saveRole(new com.obnoren.tbreachapi.model.Role()));
	}

	@Test
	public void userWithoutGlobalAccessSeesOnlyWhatHeCreated() {
		String country = unique("Land");
		Location byAdmin = server.getLocationService().saveLocation(location(unique("Admin site"), country));
		Users local = saveUser("secret", false, "CREATE LOCATION", "VIEW LOCATION");
		Users global = saveUser("secret", true, "VIEW LOCATION");

		assertTrue(relogin(local.getUsername(), "secret", null));
		ILocationService service = server.getLocationService();
		Location own = service.saveLocation(location(unique("Own site"), country));
		List<Location> seen = service.findLocationsByAddress(null, null, null, country);
		assertEquals(1, seen.size());
		assertEquals(own.getLocationId(), seen.get(0).getLocationId());
		assertEquals(1, service.findLocationsByExample(location(null, country)).size());
		assertNull(service.getLocationByName(byAdmin.getLocationName()));

		assertTrue(relogin(global.getUsername(), "secret", null));
		assertEquals(2, server.getLocationService().findLocationsByAddress(null, null, null, country).size());
		assertEquals(2, server.getLocationService().findLocationsByExample(location(null, country)).size());
	}
}
