/*
 * Exercises the user form service against a live database: form types, forms filed by a user under
 * a type, and the results recorded for form elements. Helpers build unsaved forms and results,
 * turn lists of forms into id lists so assertions compare order as well as content, and pass
 * filter sets to getUserFormsByFilterTypeProperties. The first test saves two forms dated a minute
 * back and a day ahead and checks validation, first and latest lookups and property queries. The
 * second tries each FilterType on two forms. The third checks that types and forms with children
 * go only when forced or after their children.
 */
package com.obnoren.tbreachapi.core.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obnoren.tbreachapi.core.service.IUserFormService;
import com.obnoren.tbreachapi.model.Element;
import com.obnoren.tbreachapi.model.UserForm;
import com.obnoren.tbreachapi.model.UserFormResult;
import com.obnoren.tbreachapi.model.UserFormType;
import com.obnoren.tbreachapi.model.Users;
import com.obnoren.tbreachapi.util.Filter;
import com.obnoren.tbreachapi.util.FilterType;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.junit.Test;

public class UserFormServiceTest extends ServiceTestBase {

	private final IUserFormService service = server.getUserFormService();

	/**
	 * Each call saves a new type under a fresh single-word name and returns what saveUserFormType
	 * gives back.
	 */
	private UserFormType type() {
		UserFormType type = new UserFormType();
		type.setUserFormType(word("Feedback"));
		return service.saveUserFormType(type);
	}

	private static UserForm form(Users user, UserFormType type) {
		UserForm form = new UserForm();
		form.setUserId(user);
		form.setUserFormType(type);
		return form;
	}

	private static UserFormResult result(UserForm form, Element element, String value) {
		UserFormResult result = new UserFormResult();
		result.setUserForm(form);
		result.setElement(element);
		result.setResult(value);
		return result;
	}

	/**
	 * Keeps the order of the forms, so equality with Arrays.asList(a, b) also checks that the
	 * service returned a before b.
	 */
	private static List<Integer> ids(List<UserForm> forms) {
		Integer[] ids = new Integer[forms.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = forms.get(i).getUserFormId();
		}
		return Arrays.asList(ids);
	}

	/**
	 * The filters go in as a set, so the order in which they are passed carries no meaning.
	 */
	private List<Integer> filtered(Filter... filters) {
		return ids(service.getUserFormsByFilterTypeProperties(new HashSet<Filter>(Arrays.asList(filters))));
	}

	@Test
	public void formsAndResultsAreValidatedAndFound() throws Exception {
		UserFormType type = type();
		type.setUserFormType(word("Survey"));
		service.updateUserFormType(type);
		assertEquals(type.getUserFormType(), service.getUserFormTypeById(type.getUserFormTypeId()).getUserFormType());
		assertEquals(type.getUserFormTypeId(), service.getUserFormTypeByName(type.getUserFormType()).getUserFormTypeId());
		assertTrue(service.getAllUserFormTypes().size() >= 1);

		Users user = saveUser("secret", false);
		assertTrue(service.getUserFormResults(user, type).isEmpty());
		assertNull(service.getFirstUserFormResult(user, type));
		assertNull(service.getLatestUserFormResult(user, type));
		Element score = EncounterServiceTest.element("Score", "Integer", "[0-9]+");
		UserForm first = form(user, type);
		// Backdating first by 60000 ms (one minute) and dating latest 86400000 ms (one day) ahead
		// fixes which form is first and which is latest, and puts latest after any form an earlier
		// run saved; getLatestUserForms(1) relies on that.
		first.setDateCreated(new Date(System.currentTimeMillis() - 60000));
		// word("1") is "1" plus eight random characters, and every non-digit becomes 7, so for
		// example "1ab34cd56" turns into "177347756", a nine-digit value that fits the Score
		// regex.
		String value = word("1").replaceAll("[^0-9]", "7");
		service.saveUserForm(first, Arrays.asList(result(first, score, "3"), result(first, score, value)));
		UserForm latest = form(user, type);
		latest.setDateCreated(new Date(System.currentTimeMillis() + 86400000));
		service.saveUserForm(latest, Collections.<UserFormResult>emptyList());
		// "four" is not digits, so it fails the Integer element's regex and the save throws before
		// anything is stored for latest.
		UserFormResult result = result(latest, score, "four");
		try {
			service.saveUserFormResult(result);
			fail("invalid result saved");
		} catch (HibernateException e) {
			assertTrue(service.getUserFormResultsByUserForm(latest).isEmpty());
		}
		result.setResult("4");
		service.saveUserFormResult(result);
		// 4.5 also fails [0-9]+, so the update throws and the stored value stays 4, as the catch
		// block checks; 5 then goes through.
		result.setResult("4.5");
		try {
			service.updateUserFormResult(result);
			fail("invalid result updated");
		} catch (HibernateException e) {
			assertEquals("4", service.getUserFormResultById(result.getUserFormResultId()).getResult());
		}
		result.setResult("5");
		service.updateUserFormResult(result);
		service.updateUserForm(latest);

		assertEquals(first.getUserFormId(), service.getUserFormById(first.getUserFormId()).getUserFormId());
		List<Integer> both = Arrays.asList(first.getUserFormId(), latest.getUserFormId());
		// All three form lookups return the same two ids in save order, since this type and this
		// user are new.
		assertEquals(both, ids(service.getUserForms(user, type)));
		assertEquals(both, ids(service.getUserFormsByType(type)));
		assertEquals(both, ids(service.getUserFormsByUser(user)));
		assertEquals(first.getUserFormId(), service.getFirstUserForm(user, type).getUserFormId());
		assertEquals(latest.getUserFormId(), service.getLatestUserForm(user, type).getUserFormId());
		assertEquals(2, service.getUserFormResultsByUserForm(first).size());
		// Three results use score: 3 and value on first, 5 on latest; the rejected four and 4.5
		// were never stored.
		assertEquals(3, service.getUserFormResultsByElement(score).size());
		assertEquals(1, service.getUserFormResultsByValue(value).size());
		// Dropping the first two digits leaves a seven-digit fragment, and the pattern lookup
		// still finds the one result holding value.
		assertEquals(1, service.getUserFormResultsByPattern(value.substring(2)).size());
		assertEquals(3, service.getUserFormResults(user, type).size());
		// The first result is the 3 on the backdated form, and the latest is the 5 on the form
		// dated ahead.
		assertEquals("3", service.getFirstUserFormResult(user, type).getResult());
		assertEquals("5", service.getLatestUserFormResult(user, type).getResult());
		assertEquals(Arrays.asList(latest.getUserFormId()), ids(service.getLatestUserForms(1)));

		Map<String, Object> properties = new HashMap<String, Object>();
		// Keys are property paths on the entity; this one selects forms by the id of their type.
		properties.put("userFormType.userFormTypeId", type.getUserFormTypeId());
		assertEquals(both, ids(service.getUserFormsByProperties(properties)));
		// With the form id as the only key, the map selects the results of latest, whose one
		// result is 5.
		properties.put("userForm.userFormId", latest.getUserFormId());
		properties.remove("userFormType.userFormTypeId");
		assertEquals("5", service.getUserFormResultsByProperties(properties).get(0).getResult());
	}

	@Test
	public void formsAreFilteredByEachFilterType() {
		UserFormType type = type();
		Users user = saveUser("secret", false);
		UserForm first = service.saveUserForm(form(user, type));
		UserForm second = service.saveUserForm(form(user, type));
		Integer a = first.getUserFormId();
		Integer b = second.getUserFormId();
		Filter ofType = new Filter("userFormType.userFormTypeId", type.getUserFormTypeId(), FilterType.EQUAL);
		// a is lower than b since first was saved earlier; every filter below is paired with
		// ofType, so only these two forms are in play.
		assertEquals(Arrays.asList(a, b), filtered(ofType));
		// GREATER_THAN a keeps b; below, LESS_THAN b keeps a, GREATER_THAN_EQUAL_TO a keeps both,
		// LESS_THAN_EQUAL_TO a keeps a, and NOT_EQUAL b keeps a.
		assertEquals(Arrays.asList(b), filtered(ofType, new Filter("userFormId", a, FilterType.GREATER_THAN)));
		assertEquals(Arrays.asList(a), filtered(ofType, new Filter("userFormId", b, FilterType.LESS_THAN)));
		assertEquals(Arrays.asList(a, b), filtered(ofType, new Filter("userFormId", a, FilterType.GREATER_THAN_EQUAL_TO)));
		assertEquals(Arrays.asList(a), filtered(ofType, new Filter("userFormId", a, FilterType.LESS_THAN_EQUAL_TO)));
		assertEquals(Arrays.asList(a), filtered(ofType, new Filter("userFormId", b, FilterType.NOT_EQUAL)));
		// LIKE on the first 30 characters of second's uuid followed by % matches only second.
		assertEquals(Arrays.asList(b), filtered(ofType, new Filter("uuid", second.getUuid().substring(0, 30) + "%", FilterType.LIKE)));
	}

	@Test
	public void typesAndFormsInUseAreDeletedOnlyByForce() throws Exception {
		Users user = saveUser("secret", false);
		Element element = EncounterServiceTest.element("Comment", "String", null);
		UserFormType type = type();
		UserForm form = form(user, type);
		service.saveUserForm(form, Arrays.asList(result(form, element, "Good")));
		try {
			// With the force flag false the type cannot go while a form uses it; the catch checks
			// that the form is still there.
			service.deleteUserFormType(type, false);
			fail("type deleted with forms");
		} catch (HibernateException e) {
			assertEquals(1, service.getUserFormsByType(type).size());
		}
		// Forcing removes the type and its form, which the two null lookups confirm.
		service.deleteUserFormType(type, true);
		assertNull(service.getUserFormTypeById(type.getUserFormTypeId()));
		assertNull(service.getUserFormById(form.getUserFormId()));

		UserFormType other = type();
		UserForm byObject = form(user, other);
		service.saveUserForm(byObject, Arrays.asList(result(byObject, element, "Fine")));
		// Deleting with force true removes the form along with its Fine result.
		service.deleteUserForm(byObject, true);
		assertNull(service.getUserFormById(byObject.getUserFormId()));
		UserForm byId = form(user, other);
		UserFormResult result = result(byId, element, "Bad");
		service.saveUserForm(byId, Arrays.asList(result, result(byId, element, "Worse")));
		// The results are removed one by one, by id and then by object, so the final delete with
		// force false meets a form with no results.
		service.deleteUserFormResultById(result.getUserFormResultId());
		assertEquals(1, service.getUserFormResultsByUserForm(byId).size());
		service.deleteUserFormResult(service.getUserFormResultsByUserForm(byId).get(0));
		service.deleteUserFormById(byId.getUserFormId(), false);
		assertNull(service.getUserFormById(byId.getUserFormId()));
		// other has no forms left by now, so its type goes by id with no force flag.
		service.deleteUserFormTypeById(other.getUserFormTypeId());
		assertNull(service.getUserFormTypeById(other.getUserFormTypeId()));
	}
}
