/*
 * Checks that a location's save, update and delete each add one data_log row, in that order,
 * recording the action, the entity, the record as entity name plus uuid, the current user and the
 * login location.
 */
package com.obnoren.tbreachapi.core.service.impl;

import static org.junit.Assert.assertEquals;

import com.obnoren.tbreachapi.core.service.ILocationService;
import com.obnoren.tbreachapi.model.Location;

import java.util.List;

import org.junit.Test;

public class HibernateUtilTest extends ServiceTestBase {

	@Test
	public void saveUpdateAndDeleteEachWriteADataLogRow() throws Exception {
		ILocationService service = server.getLocationService();
		// The location that TbrApiCoreMain logs in at
		Location here = service.getLocationByName("IHS");
		// Logging in at IHS fixes the location id that every log row is expected to carry.
		assertEquals(true, relogin("admin", ADMIN_PASSWORD, "IHS"));

		Location location = new Location();
		location.setLocationName(unique("Lab"));
		// Fetched again because the login above happened after the first fetch.
		service = server.getLocationService();
		service.saveLocation(location);
		location.setCategory("Laboratory");
		service.updateLocation(location);
		service.deleteLocation(location);

		List<List<Object>> rows = server.getMetadataService()
				.executeSQL("select action, entity, record, user_id, location_id from data_log order by log_id", true);
		// Keeps only the rows for this location; other tests write to the same log.
		rows.removeIf(row -> !row.get(2).equals("Location, " + location.getUuid()));
		assertEquals(3, rows.size());
		String[] actions = { "INSERT", "UPDATE", "DELETE" };
		for (int i = 0; i < 3; i++) {
			assertEquals(actions[i], rows.get(i).get(0));
			assertEquals("Location", rows.get(i).get(1));
			assertEquals(ServerService.getCurrentUser().getUserId(), rows.get(i).get(3));
			assertEquals(here.getLocationId(), rows.get(i).get(4));
		}
	}
}
