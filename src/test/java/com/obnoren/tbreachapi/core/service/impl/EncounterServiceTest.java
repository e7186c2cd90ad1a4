/*
 * Tests the encounter service: encounter types, elements, prerequisites between types, encounters
 * with their results, checks on result values, lookups, and deletion with and without force. type,
 * element and prerequisite save immediately through the service, while encounter and result only
 * build objects, so a test can attach results before an encounter is saved. A prerequisite states
 * that an encounter of one type needs an earlier encounter of a required type whose result for a
 * given element matches shouldBe or does not match shouldNotBe. Broken save rules surface as
 * HibernateException, and malformed prerequisites as InvalidAttributeValueException.
 */
package com.obnoren.tbreachapi.core.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obnoren.tbreachapi.core.service.IEncounterService;
import com.obnoren.tbreachapi.model.Element;
import com.obnoren.tbreachapi.model.Encounter;
import com.obnoren.tbreachapi.model.EncounterPrerequisite;
import com.obnoren.tbreachapi.model.EncounterResult;
import com.obnoren.tbreachapi.model.EncounterType;
import com.obnoren.tbreachapi.model.Person;
import com.obnoren.tbreachapi.model.Users;

import java.util.Arrays;
import java.util.Collections;

import javax.management.InvalidAttributeValueException;

import org.hibernate.HibernateException;
import org.junit.Test;

public class EncounterServiceTest extends ServiceTestBase {

	/**
	 * Read once when the test instance is created; after a relogin the tests ask server for the
	 * service again instead of using this field.
	 */
	private final IEncounterService service = server.getEncounterService();

	static EncounterType type(String name) {
		EncounterType type = new EncounterType();
		type.setEncounterType(word(name));
		// Returns what the service saved, so callers get the stored type with its id.
		return server.getEncounterService().saveEncounterType(type);
	}

	static Element element(String name, String dataType, String regex) {
		Element element = new Element();
		element.setElementName(word(name));
		element.setDataType(dataType);
		element.setValidationRegex(regex);
		return server.getEncounterService().saveElement(element);
	}

	private static Person person() {
		return server.getPersonService().savePerson(PersonServiceTest.person(word("Nadia"), "Aziz", 'F', 35));
	}

	static Encounter encounter(EncounterType type, Person person) {
		Encounter encounter = new Encounter();
		encounter.setEncounterType(type);
		encounter.setPerson(person);
		// Records the encounter against whoever is logged in at the time of building, not at the
		// time of saving.
		encounter.setUsersByUserId(ServerService.getCurrentUser());
		return encounter;
	}

	private static EncounterResult result(Encounter encounter, Element element, String value) {
		EncounterResult result = new EncounterResult();
		result.setEncounter(encounter);
		result.setElement(element);
		result.setResult(value);
		return result;
	}

	static EncounterPrerequisite prerequisite(EncounterType type, EncounterType required, Element element,
			String shouldBe, String shouldNotBe) throws InvalidAttributeValueException {
		EncounterPrerequisite prerequisite = new EncounterPrerequisite();
		prerequisite.setEncounterTypeByEncounterTypeId(type);
		prerequisite.setEncounterTypeByPrerequisiteEncounterTypeId(required);
		prerequisite.setElement(element);
		prerequisite.setShouldBeRegex(shouldBe);
		prerequisite.setShouldNotBeRegex(shouldNotBe);
		return server.getEncounterService().saveEncounterPrerequisite(prerequisite);
	}

	/**
	 * The save must throw HibernateException and leave no encounter of that type for the person;
	 * this only works when the person had none of that type beforehand.
	 */
	private void assertNotSaved(Encounter encounter) {
		try {
			service.saveEncounter(encounter);
			fail("prerequisite not checked");
		} catch (HibernateException e) {
			assertTrue(service.getEncounters(encounter.getPerson(), encounter.getEncounterType()).isEmpty());
		}
	}

	@Test
	public void encounterTypesAndElementsAreSavedAndFound() {
		EncounterType type = type("Visit");
		type.setEncounterType(word("Follow-up"));
		service.updateEncounterType(type);
		assertEquals(type.getEncounterType(), service.getEncounterTypeById(type.getEncounterTypeId()).getEncounterType());
		assertEquals(type.getEncounterTypeId(), service.getEncounterTypeByName(type.getEncounterType()).getEncounterTypeId());
		assertTrue(service.getAllEncounterTypes().size() >= 1);

		String dataType = word("java.lang.");
		Element element = element("Cough", "String", null);
		element.setDataType(dataType);
		service.updateElement(element);
		assertEquals(dataType, service.getElementById(element.getElementId()).getDataType());
		assertEquals(element.getElementId(), service.getElementByName(element.getElementName()).getElementId());
		assertEquals(1, service.getElementsByDataType(dataType).size());
		assertTrue(service.getAllElements().size() >= 1);
	}

	@Test
	public void prerequisitesNeedOneConditionAndNoMutualRequirement() throws Exception {
		server.getMetadataService().executeSQL("alter table encounter_type auto_increment = 1000", false);
		EncounterType screening = type("Screening");
		EncounterType treatment = type("Treatment");
		Element element = element("Result", "String", null);
		// Two conditions or none are both refused, so a prerequisite needs exactly one of shouldBe
		// and shouldNotBe.
		for (String[] regexes : new String[][] { { null, null }, { "P", "N" } }) {
			try {
				prerequisite(treatment, screening, element, regexes[0], regexes[1]);
				fail("saved with conditions " + Arrays.toString(regexes));
			} catch (InvalidAttributeValueException e) {
				assertTrue(service.getEncounterPrerequisitesByEncounterType(treatment).isEmpty());
			}
		}
		// After treatment requires screening, making screening require treatment is refused, even
		// though the single condition is valid.
		EncounterPrerequisite prerequisite = prerequisite(treatment, screening, element, "P.*", null);
		try {
			prerequisite(screening, treatment, element, null, "N");
			fail("two types require each other");
		} catch (InvalidAttributeValueException e) {
			assertTrue(service.getEncounterPrerequisitesByEncounterType(screening).isEmpty());
		}

		prerequisite.setShouldBeRegex("Pos.*");
		service.updateEncounterPrerequisite(prerequisite);
		assertEquals(1, service.getEncounterPrerequisitesByElement(element).size());
		assertTrue(service.getAllEncounterPrerequisites().size() >= 1);
		// A user holding only VIEW ENCOUNTER_PREREQUISITE must still be able to read the
		// prerequisite back after logging in.
		Users user = saveUser("secret", true, "VIEW ENCOUNTER_PREREQUISITE");
		assertTrue(relogin(user.getUsername(), "secret", null));
		assertEquals("Pos.*", server.getEncounterService()
				.getEncounterPrerequisiteById(prerequisite.getEncounterPrerequisiteId()).getShouldBeRegex());
		// Deleting is done as admin again.
		assertTrue(relogin("admin", ADMIN_PASSWORD, null));
		server.getEncounterService().deleteEncounterPrerequisite(prerequisite);
		assertNull(server.getEncounterService().getEncounterPrerequisiteById(prerequisite.getEncounterPrerequisiteId()));
	}

	@Test
	public void anEncounterIsSavedOnlyWhenItsPrerequisitesHold() throws Exception {
		server.getMetadataService().executeSQL("alter table element auto_increment = 1000", false);
		EncounterType screening = type("Screening");
		EncounterType treatment = type("Treatment");
		EncounterType followUp = type("Follow-up");
		Element smear = element("Smear", "String", null);
		Element other = element("Other", "String", null);
		// Treatment needs a screening whose Smear result matches "Positive"; follow-up needs one
		// whose Smear result does not match "Negative".
		prerequisite(treatment, screening, smear, "Positive", null);
		prerequisite(followUp, screening, smear, null, "Negative");
		Person person = person();

		// Refused with no screening at all, then with a screening that has no results.
		assertNotSaved(encounter(treatment, person));
		service.saveEncounter(encounter(screening, person), Arrays.asList());
		assertNotSaved(encounter(treatment, person));
		Encounter first = service.saveEncounter(encounter(screening, person), Collections.emptyList());
		// A Positive result on a different element does not satisfy the Smear prerequisite.
		service.saveEncounterResult(result(first, other, "Positive"));
		assertNotSaved(encounter(treatment, person));
		Encounter second = encounter(screening, person);
		service.saveEncounter(second, Arrays.asList(result(second, smear, "Negative")));
		// A Negative smear fails both: it does not match "Positive" and it does match the
		// forbidden "Negative".
		assertNotSaved(encounter(treatment, person));
		assertNotSaved(encounter(followUp, person));

		Encounter third = encounter(screening, person);
		// Once the newest screening has a Positive smear, both dependent types save.
		service.saveEncounter(third, Arrays.asList(result(third, smear, "Positive")));
		service.saveEncounter(encounter(treatment, person));
		service.saveEncounter(encounter(followUp, person));
		// Exactly one each, which also confirms that none of the refused saves left a row behind.
		assertEquals(1, service.getEncounters(person, treatment).size());
		assertEquals(1, service.getEncounters(person, followUp).size());
		EncounterType referral = type("Referral");
		// "Pos(" is not a valid regex because its group is never closed, and the save that has to
		// check it is expected to fail rather than match.
		prerequisite(referral, screening, smear, "Pos(", null);
		assertNotSaved(encounter(referral, person));
	}

	@Test
	public void encountersAndResultsAreValidatedFoundAndDeleted() throws Exception {
		EncounterType type = type("Lab");
		// Weight results must consist only of digits and dots.
		Element weight = element("Weight", "Double", "[0-9.]+");
		Person person = person();
		assertTrue(service.getEncounterResults(person, type).isEmpty());
		assertNull(service.getFirstEncounterResult(person, type));
		assertNull(service.getLatestEncounterResult(person, type));

		Encounter first = encounter(type, person);
		// Every character that is not a digit or a dot becomes 5, so the value fits the regex; a
		// later pattern search also takes its first 10 characters.
		String value = word("1.").replaceAll("[^0-9.]", "5");
		service.saveEncounter(first, Arrays.asList(result(first, weight, "50.5"), result(first, weight, value)));
		Encounter latest = service.saveEncounter(encounter(type, person));
		EncounterResult result = result(latest, weight, "x");
		try {
			// "x" fails the regex, so the save throws and nothing is stored for the encounter.
			service.saveEncounterResult(result);
			fail("invalid result saved");
		} catch (HibernateException e) {
			assertTrue(service.getEncounterResultsByEncounter(latest).isEmpty());
		}
		result.setResult("61");
		service.saveEncounterResult(result);
		// "6.1.1" is all digits and dots and so matches the regex; the expected rejection
		// therefore rests on a check beyond the regex, such as the Double data type.
		result.setResult("6.1.1");
		try {
			service.updateEncounterResult(result);
			fail("invalid result updated");
		} catch (HibernateException e) {
			assertEquals("61", service.getEncounterResultById(result.getEncounterResultId()).getResult());
		}
		result.setResult("62");
		service.updateEncounterResult(result);
		// Only the latest encounter loses its user, so the lookup by user below still finds the
		// first one.
		latest.setUsersByUserId(null);
		service.updateEncounter(latest);

		assertEquals(first.getEncounterId(), service.getEncounterById(first.getEncounterId()).getEncounterId());
		assertEquals(2, service.getEncountersByEncounterType(type).size());
		assertEquals(2, service.getEncountersByPerson(person).size());
		assertTrue(service.getEncountersByUser(ServerService.getCurrentUser()).stream()
				.anyMatch(e -> e.getEncounterId().equals(first.getEncounterId())));
		assertEquals(first.getEncounterId(), service.getFirstEncounter(person, type).getEncounterId());
		assertEquals(latest.getEncounterId(), service.getLatestEncounter(person, type).getEncounterId());
		assertEquals(2, service.getEncounterResultsByEncounter(first).size());
		// Three weight results: two on the first encounter and one on the latest.
		assertEquals(3, service.getEncounterResultsByElement(weight).size());
		assertEquals(1, service.getEncounterResultsByValue(value).size());
		assertEquals(1, service.getEncounterResultsByPattern(value.substring(0, 10) + "%").size());
		assertEquals(3, service.getEncounterResults(person, type).size());
		// The first result comes from the first encounter in the order it was given, and the
		// latest result is the corrected "62".
		assertEquals("50.5", service.getFirstEncounterResult(person, type).getResult());
		assertEquals("62", service.getLatestEncounterResult(person, type).getResult());

		// Forced deletion removes the encounter's two results as well, so three results drop to
		// one.
		service.deleteEncounter(first, true);
		assertNull(service.getEncounterById(first.getEncounterId()));
		assertEquals(1, service.getEncounterResults(person, type).size());
		service.deleteEncounterResult(result);
		// The remaining result is deleted by hand first, so the unforced delete finds nothing
		// attached.
		service.deleteEncounter(latest, false);
		assertTrue(service.getEncountersByPerson(person).isEmpty());
	}

	@Test
	public void typesAndElementsInUseAreDeletedOnlyByForce() throws Exception {
		EncounterType type = type("Xray");
		EncounterType dependent = type("Review");
		Element element = element("Finding", "String", null);
		// ".*" matches any result; the prerequisite only serves to make Review depend on Xray.
		prerequisite(dependent, type, element, ".*", null);
		Encounter encounter = encounter(type, person());
		service.saveEncounter(encounter, Arrays.asList(result(encounter, element, "Clear")));

		// Without force, each delete is refused while an encounter, prerequisite or result still
		// refers to the record.
		try {
			service.deleteEncounterType(type);
			fail("type deleted with encounters");
		} catch (HibernateException e) {
			assertEquals(1, service.getEncountersByEncounterType(type).size());
		}
		try {
			service.deleteEncounterType(dependent);
			fail("type deleted with prerequisites");
		} catch (HibernateException e) {
			assertEquals(1, service.getEncounterPrerequisitesByEncounterType(dependent).size());
		}
		try {
			service.deleteElement(element, false);
			fail("element deleted with results");
		} catch (HibernateException e) {
			assertEquals(1, service.getEncounterResultsByElement(element).size());
		}
		// Review goes first, taking its prerequisite with it; forcing Xray then also removes its
		// encounter.
		service.deleteEncounterType(dependent, true);
		service.deleteEncounterType(type, true);
		assertNull(service.getEncounterTypeById(type.getEncounterTypeId()));
		assertNull(service.getEncounterById(encounter.getEncounterId()));
		Encounter other = encounter(type("Ultrasound"), person());
		service.saveEncounter(other, Arrays.asList(result(other, element, "Normal")));
		// A forced element delete also removes results held by encounters of other types.
		service.deleteElement(element, true);
		assertNull(service.getElementById(element.getElementId()));
		assertTrue(service.getEncounterResultsByEncounter(other).isEmpty());
		EncounterType unused = type("Unused");
		// A type that nothing refers to is deleted without force.
		service.deleteEncounterType(unused);
		assertNull(service.getEncounterTypeById(unused.getEncounterTypeId()));
	}
}
