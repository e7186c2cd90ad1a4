/*
 * Exercises the person service against a live database through the server that ServiceTestBase
 * starts, covering people, their contacts and their typed attributes from save through lookup to
 * deletion. The static helpers build unsaved Person and PersonAttribute objects that each test
 * hands to the service. Names come from word, so each run adds rows no earlier run can match,
 * which lets exact counts such as 1 or 2 hold on a database that keeps old data. Lookups are
 * checked both to hit and to miss. Children are deleted before parents unless the force flag is
 * set.
 */
package com.obnoren.tbreachapi.core.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obnoren.tbreachapi.core.service.IPersonService;
import com.obnoren.tbreachapi.model.Person;
import com.obnoren.tbreachapi.model.PersonAttribute;
import com.obnoren.tbreachapi.model.PersonAttributeType;
import com.obnoren.tbreachapi.model.PersonContact;
import com.obnoren.tbreachapi.model.Users;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

import org.hibernate.HibernateException;
import org.junit.Test;

public class PersonServiceTest extends ServiceTestBase {

	private final IPersonService service = server.getPersonService();

	/**
	 * Sets the date of birth to exactly age years before now, so a person made with 30 is 30 at
	 * lookup time; the findPeopleByDemographics checks below depend on that.
	 */
	static Person person(String firstName, String lastName, char gender, int age) {
		Person person = new Person();
		person.setFirstName(firstName);
		person.setLastName(lastName);
		person.setGender(gender);
		Calendar dob = Calendar.getInstance();
		dob.add(Calendar.YEAR, -age);
		person.setDob(dob.getTime());
		return person;
	}

	/**
	 * Builds an unsaved attribute linking the person and type; saving is left to the caller.
	 */
	static PersonAttribute attribute(Person person, PersonAttributeType type, String value) {
		PersonAttribute attribute = new PersonAttribute();
		attribute.setPerson(person);
		attribute.setPersonAttributeType(type);
		attribute.setAttributeValue(value);
		return attribute;
	}

	@Test
	public void peopleAreSavedFoundAndDeleted() throws Exception {
		String first = word("Amna");
		String last = word("Khan");
		Person person = service.savePerson(person(first, last, 'F', 30));
		person.setFamilyName(last);
		service.updatePerson(person);
		assertEquals(last, service.getPersonById(person.getPersonId()).getFamilyName());
		assertTrue(service.getAllPersons().stream().anyMatch(p -> p.getPersonId().equals(person.getPersonId())));
		// Each of the three name lookups expects exactly the one new person: by first name, by
		// last name, and by a two-word string whose extra word is not part of the name.
		assertEquals(1, service.getPeopleByName(first).size());
		assertEquals(1, service.getPeopleByName(last).size());
		assertEquals(1, service.getPeopleByName(first + " nobody").size());
		// Age 30 falls inside 25 to 35 but not inside 31 to 40, and the 'M' gender filter excludes
		// her as well.
		assertEquals(1, service.findPeopleByDemographics(first, 'F', 25, 35).size());
		assertTrue(service.findPeopleByDemographics(first, 'F', 31, 40).isEmpty());
		assertTrue(service.findPeopleByDemographics(first, 'M', 25, 35).isEmpty());
		// Adds a second person with a null last name and no family name, so getFamilyNames is read
		// while at least one person lacks one.
		service.savePerson(person(word("Zara"), null, 'F', 20));
		assertTrue(Arrays.asList(service.getFamilyNames()).contains(last));

		// With the force flag false the delete goes through here because this person has no
		// contacts or attributes.
		service.deletePerson(person, false);
		assertNull(service.getPersonById(person.getPersonId()));
	}

	@Test
	public void findByExampleNeedsTheViewPersonPrivilege() {
		String first = word("Bilal");
		service.savePerson(person(first, "Raza", 'M', 40));
		Users user = saveUser("secret", true, "VIEW PERSON");
		assertTrue(relogin(user.getUsername(), "secret", null));
		Person example = new Person();
		example.setFirstName(first);
		// The service is fetched from server again because relogin shut it down and started it
		// again; the lookup runs as the user whose role holds only VIEW PERSON.
		assertEquals(1, server.getPersonService().findPeopleByExample(example).size());
	}

	@Test
	public void contactsAreSavedFoundAndDeletedWithTheirPerson() throws Exception {
		Person person = service.savePerson(person(word("Sana"), "Ali", 'F', 20));
		String phone = word("0300");
		PersonContact home = new PersonContact();
		home.setPerson(person);
		home.setPrimaryContact(phone);
		home.setAddress1(word("House"));
		home.setLandmark2("Mosque");
		home.setCityVillage("Lahore");
		home.setCountry("Pakistan");
		service.savePersonContact(home);
		PersonContact work = new PersonContact();
		work.setPerson(person);
		// The phone is the home primary number, and with a trailing 9 the work secondary number;
		// getPersonContactByContactNumber is expected to find each contact by either field.
		work.setSecondaryContact(phone + "9");
		work.setPreferred(true);
		work.setAddress2(home.getAddress1() + " office");
		service.savePersonContact(work);

		assertEquals(phone, service.getPersonContactsById(home.getContactId()).getPrimaryContact());
		assertEquals(2, service.getPersonContactsByPerson(person).size());
		assertEquals(work.getContactId(), service.getPreferredPersonContact(person).getContactId());
		assertEquals(home.getContactId(), service.getPersonContactByContactNumber(phone).get(0).getContactId());
		assertEquals(work.getContactId(), service.getPersonContactByContactNumber(phone + "9").get(0).getContactId());
		// The pattern ends in %, and both contacts match: home through address1 and work through
		// its address2, which starts with the same text.
		assertEquals(2, service.findPersonContactByAddress(home.getAddress1() + "%", null, null, null).size());
		// Without the wildcard only home matches, and it must also agree on landmark, city and
		// country; a landmark of Church matches nothing.
		assertEquals(1, service.findPersonContactByAddress(home.getAddress1(), "Mosque", "Lahore", "Pakistan").size());
		assertTrue(service.findPersonContactByAddress(home.getAddress1(), "Church", null, null).isEmpty());
		work.setPreferred(false);
		service.updatePersonContact(work);
		// Clearing the only preferred flag leaves the person with no preferred contact, so null is
		// expected rather than some other contact.
		assertNull(service.getPreferredPersonContact(person));
		service.deletePersonContact(work);
		assertEquals(1, service.getPersonContactsByPerson(person).size());

		PersonAttributeType type = new PersonAttributeType();
		type.setAttributeName(word("Tribe"));
		service.savePersonAttributeType(type);
		// The remaining home contact and this attribute are what make the unforced delete below
		// throw.
		service.savePersonAttribute(attribute(person, type, "Awan"));
		try {
			service.deletePerson(person, false);
			fail("person deleted before his contacts");
		} catch (HibernateException e) {
			// Forcing removes the person together with the remaining contact and the attribute, as
			// the three checks after it confirm.
			service.deletePerson(person, true);
		}
		assertNull(service.getPersonById(person.getPersonId()));
		assertTrue(service.getPersonContactsByPerson(person).isEmpty());
		assertTrue(service.getPersonAttributesByPerson(person).isEmpty());
	}

	@Test
	public void personAttributesAreValidated() throws Exception {
		PersonAttributeType type = new PersonAttributeType();
		type.setAttributeName(word("Children"));
		type.setDataType("Integer");
		// The regex allows one or two digits, so "many" is rejected below while "3" and "4" pass.
		type.setValidationRegex("[0-9]{1,2}");
		service.savePersonAttributeType(type);
		// Renames the saved type in place and updates it, so both the read by id and the lookup by
		// name use the new name.
		type.setAttributeName(word("Kids"));
		service.updatePersonAttributeType(type);
		assertEquals(type.getAttributeName(), service.getPersonAttributeTypeById(type.getPersonAttributeTypeId()).getAttributeName());
		assertEquals(type.getPersonAttributeTypeId(), service.getPersonAttributeTypeByName(type.getAttributeName()).getPersonAttributeTypeId());
		// At least one rather than an exact count, since types from earlier runs stay in the
		// database.
		assertTrue(service.getAllPersonAttributeTypes().size() >= 1);
		PersonAttributeType caste = new PersonAttributeType();
		caste.setAttributeName(word("Caste"));
		service.savePersonAttributeType(caste);

		Person person = service.savePerson(person(word("Zara"), "Shah", 'F', 33));
		try {
			service.savePersonAttribute(attribute(person, type, "many"));
			fail("invalid value saved");
		} catch (HibernateException e) {
			// A rejected save leaves nothing stored for the person.
			assertTrue(service.getPersonAttributesByPerson(person).isEmpty());
		}
		String caste1 = word("Syed");
		service.savePersonAttributes(Arrays.asList(attribute(person, type, "3"), attribute(person, caste, caste1)));
		PersonAttribute stored = service.getPersonAttribute(person, type);
		assertEquals("3", stored.getAttributeValue());
		assertEquals("3", service.getPersonAttributeById(stored.getPersonAttributeId()).getAttributeValue());
		assertEquals(1, service.getPersonAttributesByType(type).size());
		assertEquals(1, service.getPersonAttributesByValue(type, "3").size());
		assertEquals(2, service.getPersonAttributesByPerson(person).size());
		// The single-argument value lookup searches across all types; caste1 is new this run, so
		// exactly one hit.
		assertEquals(1, service.getPersonAttributesByValue(caste1).size());
		// Wrapping both sides in lists compares the id of the first returned person with the saved
		// person's id.
		assertEquals(Collections.singletonList(person.getPersonId()),
				Arrays.asList(service.getPeopleByPersonAttribute(caste, caste1).get(0).getPersonId()));

		stored.setAttributeValue("4");
		service.updatePersonAttribute(stored);
		assertEquals("4", service.getPersonAttribute(person, type).getAttributeValue());
		// Deletes the attribute and then its type, each checked by a lookup that must return null.
		service.deletePersonAttribute(stored);
		assertNull(service.getPersonAttribute(person, type));
		service.deletePersonAttributeType(type);
		assertNull(service.getPersonAttributeTypeById(type.getPersonAttributeTypeId()));
	}
}
