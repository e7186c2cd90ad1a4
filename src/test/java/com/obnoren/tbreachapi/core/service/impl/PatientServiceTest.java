/*
 * Tests the patient service: createPatient, which saves a person with a contact, attributes and a
 * patient record in one call, both from separate arguments and from a PatientPackage; saving,
 * updating and deleting patients; and searches by identifiers, creator, login location, name and
 * demographics, and encounters. Persons and person attributes come from PersonServiceTest's static
 * builders. Each patient shares its person's id, which is why the ids helper collects person ids.
 */
package com.obnoren.tbreachapi.core.service.impl;

import static com.obnoren.tbreachapi.core.service.impl.PersonServiceTest.attribute;
import static com.obnoren.tbreachapi.core.service.impl.PersonServiceTest.person;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obnoren.tbreachapi.core.service.IPatientService;
import com.obnoren.tbreachapi.model.Encounter;
import com.obnoren.tbreachapi.model.EncounterType;
import com.obnoren.tbreachapi.model.Location;
import com.obnoren.tbreachapi.model.Patient;
import com.obnoren.tbreachapi.model.PatientPackage;
import com.obnoren.tbreachapi.model.Person;
import com.obnoren.tbreachapi.model.PersonAttributeType;
import com.obnoren.tbreachapi.model.PersonContact;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;

public class PatientServiceTest extends ServiceTestBase {

	private final IPatientService service = server.getPatientService();

	private static PersonAttributeType attributeType() {
		PersonAttributeType type = new PersonAttributeType();
		type.setAttributeName(word("Occupation"));
		return server.getPersonService().savePersonAttributeType(type);
	}

	private static PersonContact contact(String address) {
		PersonContact contact = new PersonContact();
		contact.setAddress1(address);
		contact.setCityVillage("Karachi");
		return contact;
	}

	private static Patient patient(String patientId) {
		Patient patient = new Patient();
		patient.setPatientId(patientId);
		return patient;
	}

	private static List<Integer> ids(List<Patient> patients) {
		List<Integer> ids = new ArrayList<Integer>();
		for (Patient patient : patients) {
			// Person ids identify patients here because each patient is saved with its person's
			// id.
			ids.add(patient.getPersonId());
		}
		return ids;
	}

	@Test
	public void createPatientSavesPersonContactAttributesAndPatient() throws Exception {
		PersonAttributeType type = attributeType();
		String address = word("Street");
		Patient patient = service.createPatient(person(word("Omar"), "Farooq", 'M', 50), contact(address),
				Arrays.asList(attribute(null, type, "Farmer")), patient(word("P")));
		Person person = patient.getPerson();
		assertEquals(person.getPersonId(), service.getPatientByPatientId(patient.getPatientId()).getPersonId());
		assertEquals(address, server.getPersonService().getPersonContactsByPerson(person).get(0).getAddress1());
		assertEquals("Farmer", server.getPersonService().getPersonAttribute(person, type).getAttributeValue());

		PatientPackage created = service.createPatient(new PatientPackage(person(word("Hina"), "Butt", 'F', 22),
				contact(address), Arrays.asList(attribute(null, type, "Teacher")), patient(word("P"))));
		Integer personId = created.getPerson().getPersonId();
		// The returned package has the new person linked into its contact and attributes.
		assertEquals(personId, created.getPersonContact().getPerson().getPersonId());
		assertEquals(personId, created.getPersonAttributes().get(0).getPerson().getPersonId());
		// Only the first four characters are compared, because the first name was built with
		// word("Hina").
		assertEquals("Hina", service.getPatientByPersonId(personId).getPerson().getFirstName().substring(0, 4));
		// Both patients share this address and Karachi, so two are found.
		assertEquals(2, service.findPatientsByAddress(address, null, "Karachi", null).size());
		assertEquals(Arrays.asList(personId), ids(service.getPatientsByPersonAttribute(type, "Teacher")));
	}

	@Test
	public void patientsAreSavedFoundAndDeleted() {
		Person person = server.getPersonService().savePerson(person(word("Asad"), "Iqbal", 'M', 45));
		Patient patient = patient(word("P"));
		// A patient is tied to an existing person by copying the person's id.
		patient.setPersonId(person.getPersonId());
		service.savePatient(patient);
		String external = word("X");
		patient.setExternalId2(external);
		service.updatePatient(patient);
		assertEquals(external, service.getPatientByPerson(person).getExternalId2());
		assertEquals(Arrays.asList(person.getPersonId()), ids(service.getPatientsByPatientExternalIdentifier(external)));
		Patient example = new Patient();
		example.setPatientId(patient.getPatientId());
		assertEquals(1, service.findPatientByExample(example).size());
		assertTrue(ids(service.getPatientsByCreator(ServerService.getCurrentUser())).contains(person.getPersonId()));

		Location location = new Location();
		location.setLocationName(word("Site"));
		server.getLocationService().saveLocation(location);
		// Logging in at the new site makes it the location that the next patient is found under.
		assertTrue(relogin("admin", ADMIN_PASSWORD, location.getLocationName()));
		Person there = server.getPersonService().savePerson(person(word("Rida"), "Mir", 'F', 45));
		Patient atLocation = patient(word("P"));
		atLocation.setPersonId(there.getPersonId());
		server.getPatientService().savePatient(atLocation);
		assertEquals(Arrays.asList(there.getPersonId()), ids(server.getPatientService().getPatientsByLocation(location)));

		// Deletion removes the patient record, after which lookup by person id returns null.
		server.getPatientService().deletePatient(patient);
		assertNull(server.getPatientService().getPatientByPersonId(person.getPersonId()));
	}

	@Test
	public void patientsAreFoundByNameDemographicsAndEncounters() {
		String last = word("Hussain");
		Person person = person(word("Ayesha"), last, 'F', 28);
		person.setWeight(55.0);
		person.setWeightUnit("kg");
		person.setHeight(160.0);
		person.setHeightUnit("cm");
		person.setBloodGroup("O+");
		server.getPersonService().savePerson(person);
		Patient patient = patient(word("P"));
		patient.setPersonId(person.getPersonId());
		service.savePatient(patient);
		List<Integer> expected = Arrays.asList(person.getPersonId());

		// Age 28 falls inside 25 to 30, and gender F must match.
		assertEquals(expected, ids(service.getPatients(last, 'F', 25, 30)));
		// An extra word before the last name still finds the patient, so the name search does not
		// need every word to match.
		assertEquals(expected, ids(service.getPatients("Nobody " + last, 'F', 25, 30)));
		Calendar now = Calendar.getInstance();
		// Calendar months start at 0, so one is added to get 1 to 12.
		int month = now.get(Calendar.MONTH) + 1;
		int year = now.get(Calendar.YEAR);
		// Month and year filter on the creation date, followed by a weight range with its unit, a
		// height range with its unit, and a blood group.
		assertEquals(expected, ids(service.findPatients(last, 'F', 25, 30, month, year, 50.0, 60.0, "kg", 150.0, 170.0, "cm", "O+")));
		assertTrue(service.findPatients(last, 'F', 25, 30, null, null, 60.0, 70.0, "kg", null, null, null, null).isEmpty());
		assertTrue(service.findPatients(last, 'F', 25, 30, null, null, null, null, null, null, null, null, "B-").isEmpty());
		assertTrue(service.getPatients(last, 'M', 25, 30).isEmpty());
		// The first second and the last second of February 2024, a leap year, must both count as
		// month 2 of 2024.
		for (int[] time : new int[][] { { 1, 0, 0, 0 }, { 29, 23, 59, 59 } }) {
			now.set(2024, Calendar.FEBRUARY, time[0], time[1], time[2], time[3]);
			person.setDateCreated(now.getTime());
			server.getPersonService().updatePerson(person);
			assertEquals(expected, ids(service.findPatients(last, 'F', 25, 30, 2, 2024, null, null, null, null, null, null, null)));
		}

		EncounterType type = new EncounterType();
		type.setEncounterType(word("Screening"));
		server.getEncounterService().saveEncounterType(type);
		// No encounters of the new type exist yet, and a new attribute type has no values, so both
		// searches come back empty.
		assertTrue(service.getPatientsByEncounterType(type).isEmpty());
		assertTrue(service.getPatientsByPersonAttribute(attributeType(), "none").isEmpty());
		Encounter encounter = new Encounter();
		encounter.setEncounterType(type);
		encounter.setPerson(person);
		encounter.setUsersByUserId(ServerService.getCurrentUser());
		server.getEncounterService().saveEncounter(encounter);
		assertEquals(person.getPersonId(), service.getPatientByEncounter(encounter).getPersonId());
		// Once the encounter is saved, the person is found through the encounter and through its
		// type.
		assertEquals(expected, ids(service.getPatientsByEncounterType(type)));
	}
}
