/*
 * Tests the location service: saving locations with parent links, lookups by name, category,
 * parent, example and address parts, the country and city lists, the rule that a location cannot
 * be its own parent, and location attributes checked against their type's regex with at most one
 * attribute per location and type. The location helper saves immediately and fills address1 from
 * the name, which the address search relies on.
 */
package com.obnoren.tbreachapi.core.service.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obnoren.tbreachapi.core.exception.DuplicateException;
import com.obnoren.tbreachapi.core.service.ILocationService;
import com.obnoren.tbreachapi.model.Location;
import com.obnoren.tbreachapi.model.LocationAttribute;
import com.obnoren.tbreachapi.model.LocationAttributeType;

import java.util.Arrays;

import javax.validation.ValidationException;

import org.junit.Test;

public class LocationServiceTest extends ServiceTestBase {

	private final ILocationService service = server.getLocationService();

	private Location location(String name, String category, String city, String country) {
		Location location = new Location();
		location.setLocationName(name);
		location.setCategory(category);
		location.setCity(city);
		location.setCountry(country);
		location.setAddress1(name + " street");
		return service.saveLocation(location);
	}

	@Test
	public void locationsAreSavedFoundAndDeleted() {
		String country = unique("Country");
		String category = unique("Category");
		Location city = location(unique("City"), category, "Lahore", country);
		// Saving fills createdBy with the logged-in user, as well as the uuid and creation date.
		assertEquals(ServerService.getCurrentUser().getUserId(),
				service.getLocationById(city.getLocationId()).getCreatedBy().getUserId());
		assertNotNull(city.getUuid());
		assertNotNull(city.getDateCreated());
		Location clinic = new Location();
		clinic.setLocationName(unique("Clinic"));
		clinic.setLocationByParentLocation(city);
		clinic.setCity("Karachi");
		clinic.setCountry(country);
		clinic.setAddress2("Back lane");
		service.saveLocation(clinic);

		// These comparisons rely on Location equality between objects loaded separately.
		assertEquals(city, service.getLocationByName(city.getLocationName()));
		assertEquals(city, service.getLocationById(clinic.getLocationId()).getLocationByParentLocation());
		assertEquals(Arrays.asList(city), service.getLocationsByCategory(category));
		assertEquals(Arrays.asList(clinic), service.getLocationsByParent(city));
		assertTrue(service.getAllLocations().containsAll(Arrays.asList(city, clinic)));
		Location example = new Location();
		example.setCountry(country);
		// An example with only a country set matches both locations, because that country is
		// unique to this test.
		assertEquals(2, service.findLocationsByExample(example).size());
		// Matches use parts of values: "Back" finds "Back lane" and "Lah" finds Lahore, with null
		// arguments left out of the search.
		assertEquals(Arrays.asList(clinic), service.findLocationsByAddress(null, "Back", null, country));
		assertEquals(Arrays.asList(city), service.findLocationsByAddress(city.getLocationName(), "street", "Lah", null));
		assertTrue(Arrays.asList(service.getCountryList()).contains(country));
		// One city per location in the country; they are sorted because the order returned is not
		// fixed.
		String[] cities = service.getCityVillageList(country);
		Arrays.sort(cities);
		assertArrayEquals(new String[] { "Karachi", "Lahore" }, cities);

		clinic.setCategory("Clinic");
		service.updateLocation(clinic);
		assertEquals("Clinic", service.getLocationById(clinic.getLocationId()).getCategory());
		service.deleteLocation(clinic);
		assertNull(service.getLocationById(clinic.getLocationId()));
	}

	@Test
	public void aLocationCannotBeItsOwnParent() {
		Location location = new Location();
		location.setLocationName(unique("Loop"));
		location.setLocationByParentLocation(location);
		try {
			// Saving a location as its own parent throws ValidationException and stores nothing.
			service.saveLocation(location);
			fail("saved as its own parent");
		} catch (ValidationException e) {
			assertNull(service.getLocationByName(location.getLocationName()));
		}
		location.setLocationByParentLocation(null);
		service.saveLocation(location);
		// The parent is a separately loaded copy of the same record, so the rule has to go by
		// record and not only by object reference.
		location.setLocationByParentLocation(service.getLocationById(location.getLocationId()));
		try {
			service.updateLocation(location);
			fail("updated as its own parent");
		} catch (ValidationException e) {
			// The stored parent remains unset after the rejected update.
			assertNull(service.getLocationById(location.getLocationId()).getLocationByParentLocation());
		}
	}

	private LocationAttribute attribute(Location location, LocationAttributeType type, String value) {
		LocationAttribute attribute = new LocationAttribute();
		attribute.setLocationId(location);
		attribute.setLocationAttributeType(type);
		attribute.setAttributeValue(value);
		return attribute;
	}

	@Test
	public void locationAttributesAreValidatedAndUniquePerType() throws Exception {
		LocationAttributeType beds = new LocationAttributeType();
		beds.setAttributeName(unique("Beds"));
		beds.setDataType("Integer");
		// One to three digits: "1000" is too long and "ten" has no digits.
		beds.setValidationRegex("[0-9]{1,3}");
		service.saveLocationAttributeType(beds);
		beds.setAttributeName(unique("Bed count"));
		service.updateLocationAttributeType(beds);
		assertEquals(beds.getAttributeName(), service.getLocationAttributeTypeById(beds.getLocationAttributeTypeId()).getAttributeName());
		assertEquals(beds.getLocationAttributeTypeId(), service.getLocationAttributeTypeByName(beds.getAttributeName()).getLocationAttributeTypeId());
		assertTrue(service.getAllLocationAttributeTypes().size() >= 1);

		Location location = location(unique("Hospital"), null, null, null);
		for (String invalid : new String[] { "1000", "ten" }) {
			try {
				service.saveLocationAttribute(attribute(location, beds, invalid));
				fail(invalid + " saved");
			} catch (ValidationException e) {
				assertTrue(service.getLocationAttributesByLocation(location).isEmpty());
			}
		}
		LocationAttribute saved = service.saveLocationAttribute(attribute(location, beds, "120"));
		try {
			// A second attribute of the same type on the same location is refused, and the
			// exception carries the attribute already stored.
			service.saveLocationAttribute(attribute(location, beds, "80"));
			fail("second attribute of a type saved");
		} catch (DuplicateException e) {
			assertEquals(saved.getLocationAttributeId(), ((LocationAttribute) e.getDuplicateObject()).getLocationAttributeId());
		}
		assertEquals("120", service.getLocationAttribute(location, beds).getAttributeValue());
		assertEquals("120", service.getLocationAttributeById(saved.getLocationAttributeId()).getAttributeValue());
		assertEquals(1, service.getLocationAttributesByType(beds).size());
		assertEquals(location, service.getLocationAttributesByLocation(location).get(0).getLocationId());

		saved.setAttributeValue("x");
		// Updates are checked against the regex as well, and the stored value stays "120".
		try {
			service.updateLocationAttribute(saved);
			fail("invalid value updated");
		} catch (ValidationException e) {
			assertEquals("120", service.getLocationAttributeById(saved.getLocationAttributeId()).getAttributeValue());
		}
		saved.setAttributeValue("121");
		service.updateLocationAttribute(saved);
		assertTrue(service.findLocationAttributesByValue("121").stream()
				.anyMatch(found -> found.getLocationAttributeId().equals(saved.getLocationAttributeId())));
		// The attribute is deleted before its type.
		service.deleteLocationAttribute(saved);
		assertNull(service.getLocationAttribute(location, beds));
		service.deleteLocationAttributeType(beds);
		assertNull(service.getLocationAttributeTypeById(beds.getLocationAttributeTypeId()));
	}
}
