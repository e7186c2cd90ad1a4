/*
 * Tests the metadata service: definition types and definitions with their audit fields, raw SQL
 * through executeSQL, and entity, field and record-count lookups. executeSQL returns rows as lists
 * of columns; its flag marks a query, which refuses statements that change data, and for a change
 * it returns one row holding the affected count. One test also checks that repeated executeSQL
 * calls leave the number of database connections unchanged.
 */
package com.obnoren.tbreachapi.core.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obnoren.tbreachapi.core.service.IMetadataService;
import com.obnoren.tbreachapi.model.Definition;
import com.obnoren.tbreachapi.model.DefinitionType;
import com.obnoren.tbreachapi.model.Location;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class MetadataServiceTest extends ServiceTestBase {

	private final IMetadataService service = server.getMetadataService();

	@Test
	public void definitionTypesAndDefinitions() {
		DefinitionType type = new DefinitionType();
		type.setDefinitionType(unique("Gender"));
		service.saveDefinitionType(type);
		type.setDefinitionType(unique("Sex"));
		service.updateDefinitionType(type);
		assertEquals(type.getDefinitionType(), service.getDefinitionTypeById(type.getDefinitionTypeId()).getDefinitionType());
		assertEquals(type.getDefinitionTypeId(), service.getDefinitionTypeByName(type.getDefinitionType()).getDefinitionTypeId());
		assertTrue(service.getAllDefinitionTypes().size() >= 1);

		Definition definition = new Definition(type, unique("Female"));
		// Saving fills the creation date, the uuid and createdBy from the logged-in user.
		service.saveDefinition(definition);
		assertNotNull(definition.getDateCreated());
		assertNotNull(definition.getUuid());
		assertEquals(ServerService.getCurrentUser(), definition.getCreatedBy());
		definition.setDescription("Woman or girl");
		service.updateDefinition(definition);
		Definition stored = service.getDefinitionById(definition.getDefinitionId());
		assertEquals("Woman or girl", stored.getDescription());
		// Updating sets changedBy to the logged-in user.
		assertEquals(ServerService.getCurrentUser().getUserId(), stored.getChangedBy().getUserId());
		assertEquals(definition.getDefinitionId(), service.getDefinitionByName(definition.getDefinition()).getDefinitionId());
		assertEquals(1, service.getDefinitionsByDefinitionType(type).size());
		assertTrue(service.getAllDefinitions().size() >= 1);
		assertEquals(1, service.findDefinitionByDefinition(definition.getDefinition()).size());
		assertEquals(definition.getDefinitionId(),
				((Definition) service.findByUuid(Definition.class, definition.getUuid())).getDefinitionId());

		service.deleteDefinition(stored);
		assertNull(service.getDefinitionById(definition.getDefinitionId()));
		service.deleteDefinitionType(type);
		assertNull(service.getDefinitionTypeById(type.getDefinitionTypeId()));
	}

	@Test
	public void executeSqlRunsQueriesAndChanges() throws Exception {
		String select = "select definition_type from definition_type where definition_type = 'Sql type'";
		List<List<Object>> inserted = service.executeSQL(
				"insert into definition_type (definition_type) values ('Sql type')", false);
		// The change reports one row affected as a single-column first row.
		assertEquals(Arrays.asList((Object) 1), inserted.get(0));
		assertTrue(relogin("admin", ADMIN_PASSWORD, null));
		// The insert is read back through the service obtained after the relogin.
		assertEquals(Arrays.asList(Arrays.asList((Object) "Sql type")), server.getMetadataService().executeSQL(select, true));
		try {
			// Leading spaces and upper case do not hide a delete from the query check, which
			// throws IllegalArgumentException and leaves the row in place.
			service.executeSQL("  DELETE from definition_type where definition_type = 'Sql type'", true);
			fail("a change ran as a select");
		} catch (IllegalArgumentException e) {
			assertEquals(1, service.executeSQL(select, true).size());
		}
		try {
			// With a leading comment the delete gets past that check but is expected to fail in
			// the database with SQLException, so the row still stays.
			service.executeSQL("/* tidy */ delete from definition_type where definition_type = 'Sql type'", true);
			fail("a change ran as a select");
		} catch (SQLException e) {
			assertEquals(1, service.executeSQL(select, true).size());
		}
		service.executeSQL("delete from definition_type where definition_type = 'Sql type'", false);
		assertTrue(relogin("admin", ADMIN_PASSWORD, null));
		assertTrue(server.getMetadataService().executeSQL(select, true).isEmpty());
	}

	@Test
	public void executeSqlClosesItsSession() throws Exception {
		// Counts MySQL connections held by the tbreach user.
		String connections = "select count(*) from information_schema.processlist where user = 'tbreach'";
		Object before = service.executeSQL(connections, true).get(0).get(0);
		// Five rounds of one successful query and one refused change; an unchanged count means
		// neither path leaves a connection open.
		for (int i = 0; i < 5; i++) {
			service.executeSQL("select 1", true);
			try {
				service.executeSQL("delete from definition_type where 1 = 0", true);
				fail("a change ran as a select");
			} catch (IllegalArgumentException e) {
			}
		}
		assertEquals(before, service.executeSQL(connections, true).get(0).get(0));
	}

	@Test
	public void entitiesFieldsAndCounts() {
		assertTrue(service.getEntities().containsKey(Location.class.getName()));
		// Exactly 27 mapped entities, so adding or removing an entity changes this number.
		assertEquals(27, service.getEntities().size());
		List<String> fields = Arrays.asList(Arrays.stream(service.getFields(Location.class)).map(Field::getName).toArray(String[]::new));
		assertTrue(fields.contains("locationByParentLocation"));
		long before = service.getTotalRecords(Location.class);
		Location location = new Location();
		location.setLocationName(unique("Counted"));
		server.getLocationService().saveLocation(location);
		assertEquals(before + 1, service.getTotalRecords(Location.class));
		assertEquals(location, service.findByUuid(Location.class, location.getUuid()));
	}
}
