/*
 * Provides create, update, delete and lookup operations for encounter types, elements, encounter
 * prerequisites, encounters and encounter results, persisting them through the saveObj, updateObj,
 * deleteObj and query helpers inherited from AbstractService. Save methods fill missing creation
 * stamps and a random UUID before persisting, while update methods always overwrite the change
 * stamps. Saving an encounter first checks every prerequisite of its type against the person's
 * latest encounter of the prerequisite type. Saving or updating a result checks its value against
 * the stored element's data type and validation regex through the shared validationService.
 * Deletes either refuse when dependents exist or, with force, remove dependents first, and each
 * criteria lookup calls canView for the queried class, runs on its own session and closes it
 * before returning.
 */
package com.obnoren.tbreachapi.core.service.impl;

import com.obnoren.tbreachapi.core.service.IEncounterService;
import com.obnoren.tbreachapi.core.service.IValidationService;
import com.obnoren.tbreachapi.model.Element;
import com.obnoren.tbreachapi.model.Encounter;
import com.obnoren.tbreachapi.model.EncounterPrerequisite;
import com.obnoren.tbreachapi.model.EncounterResult;
import com.obnoren.tbreachapi.model.EncounterType;
import com.obnoren.tbreachapi.model.Person;
import com.obnoren.tbreachapi.model.Users;
import com.obnoren.util.CollectionsUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.regex.PatternSyntaxException;

import javax.management.InvalidAttributeValueException;
import javax.validation.ValidationException;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class EncounterService extends AbstractService implements IEncounterService {

	/**
	 * Shared by validatePrerequisite and validateElement; it is created with this service, so
	 * every value check of one service instance goes through the same ValidationService object.
	 */
	IValidationService validationService = new ValidationService();

	/**
	 * Only null fields are filled, so a creation date, creator, location or uuid supplied by the
	 * caller is kept as it is.
	 */
	@Override
	public EncounterType saveEncounterType(EncounterType obj) throws HibernateException {
		if (null == obj.getDateCreated())
			obj.setDateCreated(new Date());

		if (null == obj.getCreatedBy())
			obj.setCreatedBy(ServerService.getCurrentUser());

		if (null == obj.getCreatedAt())
			obj.setCreatedAt(ServerService.getCurrentLocation());

		if (null == obj.getUuid())
			obj.setUuid(UUID.randomUUID().toString());

		return (EncounterType) saveObj(obj);
	}

	/**
	 * Same stamping as saveEncounterType; the element's data type and validation regex are not
	 * checked here, though validateElement reads them later when results are saved.
	 */
	@Override
	public Element saveElement(Element obj) throws HibernateException {
		if (null == obj.getDateCreated())
			obj.setDateCreated(new Date());

		if (null == obj.getCreatedBy())
			obj.setCreatedBy(ServerService.getCurrentUser());

		if (null == obj.getCreatedAt())
			obj.setCreatedAt(ServerService.getCurrentLocation());

		if (null == obj.getUuid())
			obj.setUuid(UUID.randomUUID().toString());

		return (Element) saveObj(obj);
	}

	/**
	 * Stamps missing creation fields, then enforces two rules before saving: exactly one of the
	 * two regexes is set, and the prerequisite type does not itself require this record's
	 * encounter type.
	 */
	@Override
	public EncounterPrerequisite saveEncounterPrerequisite(EncounterPrerequisite obj)
			throws HibernateException, InvalidAttributeValueException {
		if (null == obj.getDateCreated())
			obj.setDateCreated(new Date());

		if (null == obj.getCreatedBy())
			obj.setCreatedBy(ServerService.getCurrentUser());

		if (null == obj.getCreatedAt())
			obj.setCreatedAt(ServerService.getCurrentLocation());

		if (null == obj.getUuid())
			obj.setUuid(UUID.randomUUID().toString());

		// Each flag is true when its regex is null, and the XOR is true only when exactly one is
		// null. Shoulds set and shouldNot null gives false ^ true = true and passes, while both
		// set (false ^ false) or both null (true ^ true) throw.
		boolean shouldBe = (obj.getShouldBeRegex() == null);
		boolean shouldNotBe = (obj.getShouldNotBeRegex() == null);
		if (!(shouldBe ^ shouldNotBe)) {
			throw new InvalidAttributeValueException(
					"Either both shouldBe and shouldNotBe contitions are defined, or both are NULL. "
							+ "For these attributes, only one can (and must) be Not NULL");
		}
		// This lists the prerequisites owned by the new record's prerequisite encounter type. If
		// any of them requires the new record's own type, the two types would require each other
		// and the save is refused.
		List<EncounterPrerequisite> prerequisites = getEncounterPrerequisitesByEncounterType(
				obj.getEncounterTypeByPrerequisiteEncounterTypeId());
		// The check looks one step ahead only: with A requiring B and B requiring C already
		// stored, saving C requiring A lists A's prerequisites, finds only B, which is not C, and
		// passes.
		for (EncounterPrerequisite prerequisite : prerequisites) {
			// The Integer ids are compared with equals, since == fails for values past the cache.
			if (prerequisite.getEncounterTypeByPrerequisiteEncounterTypeId()
					.getEncounterTypeId().equals(obj.getEncounterTypeByEncounterTypeId().getEncounterTypeId())) {
				throw new InvalidAttributeValueException("EncounterPrerequisite: "
						+ obj.getEncounterTypeByEncounterTypeId().getEncounterType()
						+ " is causing deadlock due to another object");
			}
		}

		return (EncounterPrerequisite) saveObj(obj);
	}

	/**
	 * After stamping, every prerequisite of the encounter's type must hold for the encounter's
	 * person, otherwise saveObj is never reached.
	 */
	@Override
	public Encounter saveEncounter(Encounter obj) throws HibernateException {
		if (null == obj.getDateCreated())
			obj.setDateCreated(new Date());

		if (null == obj.getCreatedBy())
			obj.setCreatedBy(ServerService.getCurrentUser());

		if (null == obj.getCreatedAt())
			obj.setCreatedAt(ServerService.getCurrentLocation());

		if (null == obj.getUuid())
			obj.setUuid(UUID.randomUUID().toString());

		// Check if prerequisites are fulfilled
		List<EncounterPrerequisite> prerequisites = getEncounterPrerequisitesByEncounterType(obj.getEncounterType());
		if (prerequisites.size() > 0) {
			for (EncounterPrerequisite prerequisite : prerequisites) {
				// validatePrerequisite reports a failed condition by throwing HibernateException
				// with a specific message, which is not caught here and reaches the caller
				// unchanged; regex, validation and class-lookup errors from the check are wrapped
				// in a HibernateException with a generic message.
				try {
					if (!validatePrerequisite(prerequisite, obj)) {
						throw new HibernateException("One or more Pre-requisites are not fulfilled");
					}
				} catch (PatternSyntaxException e) {
					throw new HibernateException("Pre-requisite could not be checked", e);
				} catch (ValidationException e) {
					throw new HibernateException("Pre-requisite could not be checked", e);
				} catch (ClassNotFoundException e) {
					throw new HibernateException("Pre-requisite could not be checked", e);
				}
			}
		}

		return (Encounter) saveObj(obj);
	}

	/**
	 * The encounter is saved first, so a failed prerequisite stops before any result is written.
	 * Each result is then saved on its own, so an invalid value throws after the encounter and any
	 * earlier results have gone to saveObj. No link from the results to the encounter is set here,
	 * so each must already reference it.
	 */
	@Override
	public Encounter saveEncounter(Encounter encounter, List<EncounterResult> results)
			throws HibernateException, PatternSyntaxException, ValidationException, ClassNotFoundException {
		encounter = this.saveEncounter(encounter);
		if (encounter != null) {
			for (EncounterResult er : results) {
				saveEncounterResult(er);
			}
		}
		return encounter;
	}

	/**
	 * A result whose value fails validateElement is rejected before saveObj, after its creation
	 * stamps have been filled.
	 */
	@Override
	public EncounterResult saveEncounterResult(EncounterResult obj)
			throws HibernateException, PatternSyntaxException, ValidationException, ClassNotFoundException {
		if (null == obj.getDateCreated())
			obj.setDateCreated(new Date());

		if (null == obj.getCreatedBy())
			obj.setCreatedBy(ServerService.getCurrentUser());

		if (null == obj.getCreatedAt())
			obj.setCreatedAt(ServerService.getCurrentLocation());

		if (null == obj.getUuid())
			obj.setUuid(UUID.randomUUID().toString());

		// The element is reloaded by id instead of using the one on obj, so the check uses the
		// stored data type and regex even when the result carries an Element with only its id set.
		Element element = getElementById(obj.getElement().getElementId());
		if (!validateElement(element, obj.getResult())) {
			throw new HibernateException("Invalid value was passed for EncounterResult: " + obj.getResult());
		}
		return (EncounterResult) saveObj(obj);
	}

	/**
	 * Checks a prerequisite against the person's latest encounter of the prerequisite type, as
	 * picked by getLatestEncounter. It returns true when every condition holds and otherwise
	 * throws a HibernateException naming the failed condition, so saveEncounter sees failures as
	 * exceptions.
	 */
	public boolean validatePrerequisite(EncounterPrerequisite prerequisite, Encounter encounter)
			throws HibernateException, PatternSyntaxException, ValidationException, ClassNotFoundException {
		// elementCondition starts false and turns true only when a matching result is found; the
		// two regex flags start true so that an unset regex imposes no condition.
		boolean elementCondition = false;
		boolean isCondition = true;
		boolean isNotCondition = true;
		Encounter latestEncounter = getLatestEncounter(encounter.getPerson(),
				prerequisite.getEncounterTypeByPrerequisiteEncounterTypeId());
		// With no encounter of the prerequisite type for this person, there is nothing to check
		// and the prerequisite fails.
		if (latestEncounter == null) {
			throw new HibernateException("One or more Pre-requisites are not fulfilled. Pre-requisite encounter: "
					+ prerequisite.getEncounterTypeByPrerequisiteEncounterTypeId().getEncounterType()
					+ " was not found for this person.");
		}
		List<EncounterResult> results = getEncounterResultsByEncounter(latestEncounter);
		EncounterResult targetResult = null;
		// Only the first result with the prerequisite's element id is used; later results for the
		// same element in that encounter are not examined, and results in older encounters are
		// never consulted.
		for (EncounterResult result : results) {
			if (result.getElement().getElementId().equals(prerequisite.getElement().getElementId())) {
				elementCondition = true;
				targetResult = result;
				break;
			}
		}
		if (!elementCondition) {
			throw new HibernateException("One or more Pre-requisites are not fulfilled. Pre-requisite element: "
					+ prerequisite.getElement().getElementName()
					+ " was not found in Pre-requisite encounters for this person.");
		}
		// Both regexes go through validateData with the fixed data type "String" against the
		// stored result text. Example: with only shouldNotBeRegex set and validateData accepting
		// the stored value, isNotCondition becomes false and the invalid-value exception below is
		// thrown, while isCondition stays true.
		if (prerequisite.getShouldBeRegex() != null) {
			isCondition = validationService.validateData(prerequisite.getShouldBeRegex(),
					"String", targetResult.getResult());
		}
		if (prerequisite.getShouldNotBeRegex() != null) {
			isNotCondition = !validationService.validateData(prerequisite.getShouldNotBeRegex(),
					"String", targetResult.getResult());
		}
		// The shouldBe failure is reported before the shouldNotBe one; for records saved through
		// saveEncounterPrerequisite only one regex is set, so only one of these two checks can
		// apply.
		if (!isCondition) {
			throw new HibernateException("Pre-requisite element: " + prerequisite.getElement().getElementName()
					+ " was not found in Pre-requisite encounters for this person.");
		}
		if (!isNotCondition) {
			throw new HibernateException("Element: " + prerequisite.getElement().getElementName()
					+ " was found in Pre-requisite encounters for this person with invalid value.");
		}
		// Every false flag has already thrown by this point, so the bitwise AND here yields true.
		return elementCondition & isCondition & isNotCondition;
	}

	/**
	 * Passes the element's own regex and data type to validationService; nothing is caught here,
	 * so whatever validateData throws reaches the caller.
	 */
	public boolean validateElement(Element element, String value)
			throws HibernateException, PatternSyntaxException, ValidationException, ClassNotFoundException {
		String dataType = element.getDataType();
		return validationService.validateData(element.getValidationRegex(), dataType, value);
	}

	/**
	 * Unlike the save methods, the change stamps are overwritten whatever the caller set, while
	 * creation fields and uuid are left untouched.
	 */
	@Override
	public void updateEncounterType(EncounterType obj) throws HibernateException {
		obj.setDateChanged(new Date());
		obj.setChangedBy(ServerService.getCurrentUser());
		obj.setChangedAt(ServerService.getCurrentLocation());
		updateObj(obj);
	}

	@Override
	public void updateElement(Element obj) throws HibernateException {
		obj.setDateChanged(new Date());
		obj.setChangedBy(ServerService.getCurrentUser());
		obj.setChangedAt(ServerService.getCurrentLocation());
		updateObj(obj);
	}

	/**
	 * Only the change stamps are set; the regex rule and the loop check of
	 * saveEncounterPrerequisite are not run on update.
	 */
	@Override
	public void updateEncounterPrerequisite(EncounterPrerequisite obj) throws HibernateException {
		obj.setDateChanged(new Date());
		obj.setChangedBy(ServerService.getCurrentUser());
		obj.setChangedAt(ServerService.getCurrentLocation());
		updateObj(obj);
	}

	/**
	 * Prerequisites are not re-checked here; only saveEncounter runs them.
	 */
	@Override
	public void updateEncounter(Encounter obj) throws HibernateException {
		obj.setDateChanged(new Date());
		obj.setChangedBy(ServerService.getCurrentUser());
		obj.setChangedAt(ServerService.getCurrentLocation());
		updateObj(obj);
	}

	/**
	 * Validated the same way as saveEncounterResult, but after the stamps are set, so an invalid
	 * value throws before updateObj while the passed object already carries the new change stamps.
	 */
	@Override
	public void updateEncounterResult(EncounterResult obj)
			throws HibernateException, PatternSyntaxException, ValidationException, ClassNotFoundException {
		obj.setDateChanged(new Date());
		obj.setChangedBy(ServerService.getCurrentUser());
		obj.setChangedAt(ServerService.getCurrentLocation());
		Element element = getElementById(obj.getElement().getElementId());
		if (!validateElement(element, obj.getResult())) {
			throw new HibernateException("Invalid value was passed for EncounterResult: " + obj.getResult());
		}
		updateObj(obj);
	}

	/**
	 * Refuses when any encounter uses the type or when the type owns any prerequisite;
	 * prerequisites that name this type as their prerequisite type are not looked up here.
	 */
	@Override
	public void deleteEncounterType(EncounterType obj) throws HibernateException {
		// Try to get Encounter objects using this EncounterType
		List<Encounter> encounters = getEncountersByEncounterType(obj);
		if (!encounters.isEmpty()) {
			throw new HibernateException(
					"One or more Encounter objects depend on this EncounterType. Please delete the dependent objects first.");
		}
		// Try to get EncounterPrerequisite objects using this EncounterType
		List<EncounterPrerequisite> preReqs = getEncounterPrerequisitesByEncounterType(obj);
		if (!preReqs.isEmpty()) {
			throw new HibernateException("One or more EncounterPrerequisite objects depend on this EncounterType."
					+ " Please delete the dependent objects first.");
		}
		deleteObj(obj);
	}

	@Deprecated
	/**
	 * If force is set, find all {@link Encounter} objects using this
	 * {@link EncounterType} and delete them first then delete the
	 * {@link EncounterType} object. This will cause all {@link Encounter} objects
	 * of this {@link EncounterType} to be permanently deleted. This also causes
	 * their respective {@link EncounterResult} and {@link EncounterPrerequisite}
	 * objects to be deleted.<br><br>
	 * <b>Note: This feature is only provided for keeping consistency in API. 
	 * We highly recommend you to use only the other deleteEncounterType(EncounterType) method.</b>
	 * @param obj as {@link EncounterType}
	 * @param force as Boolean - whether to delete dependent objects first
	 * @throws HibernateException
	 */	
	public void deleteEncounterType(EncounterType obj, boolean force) throws HibernateException {
		// Encounters go first, each with force so that their results are removed before the
		// encounter itself, then the prerequisites the type owns. With force false the type is
		// deleted with no dependency check at all, unlike the one-argument overload.
		if (force) {
			// Delete all Encounter objects that this EncounterType has a relationship
			List<Encounter> encounters = getEncountersByEncounterType(obj);
			for (Encounter e : encounters) {
				deleteEncounter(e, force);
			}
			
			// Delete all EncounterPrerequisites that are dependent on this EncounterType
			List<EncounterPrerequisite> preReqs = getEncounterPrerequisitesByEncounterType(obj);
			for (EncounterPrerequisite pr : preReqs) {
				deleteEncounterPrerequisite(pr);
			}			
		}
		deleteObj(obj);		
	}
	
	/**
	 * Dependent results block the delete unless force is set, in which case each is removed before
	 * the element. Prerequisites that reference the element are not looked up here.
	 */
	@Override
	public void deleteElement(Element obj, boolean force) throws HibernateException {
		// Try to get EncounterResult objects dependent on this element
		List<EncounterResult> encounterResults = getEncounterResultsByElement(obj);
		if (!encounterResults.isEmpty()) {
			if (!force) {
				throw new HibernateException("One or more EncounterResult objects depend on this Element."
						+ " Please delete the dependent objects first.");
			} else {
				for (EncounterResult er : encounterResults) {
					deleteEncounterResult(er);
				}
			}
		}
		deleteObj(obj);
	}
	
	@Override
	public void deleteEncounterPrerequisite(EncounterPrerequisite obj) throws HibernateException {
		deleteObj(obj);
	}

	/**
	 * With force, the encounter's results are deleted before it; without force, deleteObj is
	 * called on the encounter alone and its results are not looked up.
	 */
	@Override
	public void deleteEncounter(Encounter obj, boolean force) throws HibernateException {
		if (force) {
			// Delete all EncounterResult objects that this Encounter has a relationship
			List<EncounterResult> results = getEncounterResultsByEncounter(obj);
			for (EncounterResult er : results) {
				deleteEncounterResult(er);
			}
		}
		deleteObj(obj);
	}

	@Override
	public void deleteEncounterResult(EncounterResult obj) throws HibernateException {
		deleteObj(obj);
	}

	/**
	 * Uses the inherited get by primary key instead of a criteria query, so this method opens and
	 * closes no session itself.
	 */
	@Override
	public Element getElementById(Integer id) throws HibernateException {
		canView(Element.class);
		return (Element) get(Element.class, id);
	}

	/**
	 * Matches elementName exactly and returns the single row obtained through getUniqueResult.
	 */
	@Override
	public Element getElementByName(String name) throws HibernateException {
		canView(Element.class);
		Session session = getSession();
		Criteria criteria = session.createCriteria(Element.class);
		criteria.add(Restrictions.eq("elementName", name));
		Element uniqueResult = (Element) getUniqueResult(criteria);
		// Closing is wrapped so that an exception on close is only printed and the already fetched
		// result is still returned; every criteria lookup below closes its session the same way.
		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uniqueResult;
	}

	/**
	 * Matches dataType exactly, the same text that validateElement passes to validationService.
	 */
	@Override
	public List<Element> getElementsByDataType(String dataType) throws HibernateException {
		canView(Element.class);
		Session session = getSession();
		Criteria criteria = session.createCriteria(Element.class);
		criteria.add(Restrictions.eq("dataType", dataType));
		List<?> list = getList(criteria);
		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return CollectionsUtil.castList(Element.class, list);
	}

	@Override
	public List<Element> getAllElements() throws HibernateException {
		canView(Element.class);
		Session session = getSession();
		Criteria criteria = session.createCriteria(Element.class);
		List<?> list = getList(criteria);
		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return CollectionsUtil.castList(Element.class, list);
	}

	/**
	 * Unlike getElementById and getEncounterById, this id lookup builds a criteria query on
	 * encounterTypeId instead of using get.
	 */
	@Override
	public EncounterType getEncounterTypeById(Integer id) throws HibernateException {
		canView(EncounterType.class);
		Session session = getSession();
		Criteria criteria = session.createCriteria(EncounterType.class);
		criteria.add(Restrictions.eq("encounterTypeId", id));
		EncounterType uniqueResult = (EncounterType) getUniqueResult(criteria);
		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uniqueResult;
	}

	/**
	 * Matches the encounterType property exactly, the same text that saveEncounterPrerequisite
	 * puts in its loop error.
	 */
	@Override
	public EncounterType getEncounterTypeByName(String name) throws HibernateException {
		canView(EncounterType.class);
		Session session = getSession();
		Criteria criteria = session.createCriteria(EncounterType.class);
		criteria.add(Restrictions.eq("encounterType", name));
		EncounterType uniqueResult = (EncounterType) getUniqueResult(criteria);
		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uniqueResult;
	}

	@Override
	public List<EncounterType> getAllEncounterTypes() throws HibernateException {
		canView(EncounterType.class);
		Session session = getSession();
		Criteria criteria = session.createCriteria(EncounterType.class);
		List<?> list = getList(criteria);
		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return CollectionsUtil.castList(EncounterType.class, list);
	}

	@Override
	public EncounterPrerequisite getEncounterPrerequisiteById(Integer id) throws HibernateException {
		canView(EncounterPrerequisite.class);
		Session session = getSession();
		Criteria criteria = session.createCriteria(EncounterPrerequisite.class);
		criteria.add(Restrictions.eq("encounterPrerequisiteId", id));
		EncounterPrerequisite uniqueResult = (EncounterPrerequisite) getUniqueResult(criteria);
		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uniqueResult;
	}

	/**
	 * Selects prerequisites owned by the given type, through encounterTypeByEncounterTypeId, not
	 * those naming it as their prerequisite type; saveEncounter, saveEncounterPrerequisite and
	 * both deleteEncounterType methods rely on this meaning.
	 */
	@Override
	public List<EncounterPrerequisite> getEncounterPrerequisitesByEncounterType(EncounterType encounterType)
			throws HibernateException {
		canView(EncounterPrerequisite.class);
		Session session = getSession();
		Criteria criteria = session.createCriteria(EncounterPrerequisite.class);
		criteria.add(Restrictions.eq("encounterTypeByEncounterTypeId.encounterTypeId",
				encounterType.getEncounterTypeId()));
		List<?> list = getList(criteria);
		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return CollectionsUtil.castList(EncounterPrerequisite.class, list);
	}
	
	/**
	 * Matches on the referenced element's id, so every prerequisite that checks this element is
	 * returned whatever its encounter types.
	 */
	@Override
	public List<EncounterPrerequisite> getEncounterPrerequisitesByElement(Element element)
			throws HibernateException {
		canView(EncounterPrerequisite.class);
		Session session = getSession();
		Criteria criteria = session.createCriteria(EncounterPrerequisite.class);
		criteria.add(Restrictions.eq("element.elementId", element.getElementId()));
		List<?> list = getList(criteria);
		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return CollectionsUtil.castList(EncounterPrerequisite.class, list);
	}

	@Override
	public List<EncounterPrerequisite> getAllEncounterPrerequisites() throws HibernateException {
		canView(EncounterPrerequisite.class);
		Session session = getSession();
		Criteria criteria = session.createCriteria(EncounterPrerequisite.class);
		List<?> list = getList(criteria);
		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return CollectionsUtil.castList(EncounterPrerequisite.class, list);
	}

	@Override
	public Encounter getEncounterById(Integer id) throws HibernateException {
		canView(Encounter.class);
		return (Encounter) get(Encounter.class, id);
	}

	/**
	 * Returns every encounter of the type across all persons; deleteEncounterType treats an empty
	 * result as leave to delete the type.
	 */
	@Override
	public List<Encounter> getEncountersByEncounterType(EncounterType encounterType) throws HibernateException {
		canView(Encounter.class);
		Session session = getSession();
		Criteria criteria = session.createCriteria(Encounter.class);
		criteria.add(Restrictions.eq("encounterType.encounterTypeId", encounterType.getEncounterTypeId()));
		List<?> list = getList(criteria);

		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return CollectionsUtil.castList(Encounter.class, list);
	}

	@Override
	public List<Encounter> getEncountersByPerson(Person person) throws HibernateException {
		canView(Encounter.class);
		Session session = getSession();
		Criteria criteria = session.createCriteria(Encounter.class);
		criteria.add(Restrictions.eq("person.personId", person.getPersonId()));
		List<?> list = getList(criteria);

		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return CollectionsUtil.castList(Encounter.class, list);
	}

	/**
	 * Filters on the userId of the usersByUserId association.
	 */
	@Override
	public List<Encounter> getEncountersByUser(Users user) throws HibernateException {
		canView(Encounter.class);
		Session session = getSession();
		Criteria criteria = session.createCriteria(Encounter.class);
		criteria.add(Restrictions.eq("usersByUserId.userId", user.getUserId()));
		List<?> list = getList(criteria);
		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return CollectionsUtil.castList(Encounter.class, list);
	}

	/**
	 * First means lowest encounterId, not earliest date: for encounters with ids 4, 9 and 12,
	 * ascending order with a limit of one returns 4, while getLatestEncounter below returns 12.
	 */
	@Override
	public Encounter getFirstEncounter(Person person, EncounterType encounterType) throws HibernateException {
		canView(Encounter.class);
		Session session = getSession();
		Criteria criteria = session.createCriteria(Encounter.class);
		criteria.add(Restrictions.eq("person.personId", person.getPersonId()));
		criteria.add(Restrictions.eq("encounterType.encounterTypeId", encounterType.getEncounterTypeId()));
		criteria.addOrder(Order.asc("encounterId"));
		criteria.setMaxResults(1);
		Encounter uniqueResult = (Encounter) getUniqueResult(criteria);
		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uniqueResult;
	}

	/**
	 * Latest means highest encounterId, and validatePrerequisite relies on this to pick the
	 * encounter it checks; it returns null when the person has no encounter of the type.
	 */
	@Override
	public Encounter getLatestEncounter(Person person, EncounterType encounterType) throws HibernateException {
		canView(Encounter.class);
		Session session = getSession();
		Criteria criteria = session.createCriteria(Encounter.class);
		criteria.add(Restrictions.eq("person.personId", person.getPersonId()));
		criteria.add(Restrictions.eq("encounterType.encounterTypeId", encounterType.getEncounterTypeId()));
		criteria.addOrder(Order.desc("encounterId"));
		criteria.setMaxResults(1);
		Encounter uniqueResult = (Encounter) getUniqueResult(criteria);
		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uniqueResult;
	}

	/**
	 * Returns all encounters of the person and type with no ordering; the three result queries
	 * below build their id lists from it.
	 */
	@Override
	public List<Encounter> getEncounters(Person person, EncounterType encounterType) throws HibernateException {
		canView(Encounter.class);
		Session session = getSession();
		Criteria criteria = session.createCriteria(Encounter.class);
		criteria.add(Restrictions.eq("person.personId", person.getPersonId()));
		criteria.add(Restrictions.eq("encounterType.encounterTypeId", encounterType.getEncounterTypeId()));
		List<?> list = getList(criteria);
		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return CollectionsUtil.castList(Encounter.class, list);
	}

	@Override
	public EncounterResult getEncounterResultById(Integer id) throws HibernateException {
		canView(EncounterResult.class);
		return (EncounterResult) get(EncounterResult.class, id);
	}

	@Override
	public List<EncounterResult> getEncounterResultsByEncounter(Encounter encounter) throws HibernateException {
		canView(EncounterResult.class);
		Session session = getSession();
		Criteria criteria = session.createCriteria(EncounterResult.class);
		criteria.add(Restrictions.eq("encounter.encounterId", encounter.getEncounterId()));
		List<?> list = getList(criteria);
		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return CollectionsUtil.castList(EncounterResult.class, list);
	}

	@Override
	public List<EncounterResult> getEncounterResultsByElement(Element element) throws HibernateException {
		canView(EncounterResult.class);
		Session session = getSession();
		Criteria criteria = session.createCriteria(EncounterResult.class);
		criteria.add(Restrictions.eq("element.elementId", element.getElementId()));
		List<?> list = getList(criteria);
		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return CollectionsUtil.castList(EncounterResult.class, list);
	}

	/**
	 * Exact match on the stored result text.
	 */
	@Override
	public List<EncounterResult> getEncounterResultsByValue(String value) throws HibernateException {
		canView(EncounterResult.class);
		Session session = getSession();
		Criteria criteria = session.createCriteria(EncounterResult.class);
		criteria.add(Restrictions.eq("result", value));
		List<?> list = getList(criteria);
		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return CollectionsUtil.castList(EncounterResult.class, list);
	}

	/**
	 * Uses SQL LIKE, so any % or _ wildcards must come from the caller; none are added here.
	 */
	@Override
	public List<EncounterResult> getEncounterResultsByPattern(String pattern) throws HibernateException {
		canView(EncounterResult.class);
		Session session = getSession();
		Criteria criteria = session.createCriteria(EncounterResult.class);
		criteria.add(Restrictions.like("result", pattern));
		List<?> list = getList(criteria);
		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return CollectionsUtil.castList(EncounterResult.class, list);
	}

	/**
	 * Collects the results of every encounter the person has of this type in two steps: the
	 * encounter ids first, then one IN query over them.
	 */
	@Override
	public List<EncounterResult> getEncounterResults(Person person, EncounterType encounterType)
			throws HibernateException {
		canView(EncounterResult.class);
		List<Encounter> encounterList = getEncounters(person, encounterType);
		ArrayList<Integer> ids = new ArrayList<Integer>();
		for (Encounter enc : encounterList) {
			ids.add(enc.getEncounterId());
		}
		// Returns early because an IN restriction with no values makes an invalid "in ()" clause.
		if (ids.isEmpty()) {
			return new ArrayList<EncounterResult>();
		}
		Session session = getSession();
		Criteria criteria = session.createCriteria(EncounterResult.class);
		// The list itself is passed here, while the two methods below pass ids.toArray();
		// Restrictions.in has overloads for both.
		criteria.add(Restrictions.in("encounter.encounterId", ids));
		List<?> list = getList(criteria);
		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return CollectionsUtil.castList(EncounterResult.class, list);
	}

	/**
	 * Orders across all of the person's encounters of the type, so the first result is the lowest
	 * encounterResultId overall, not necessarily a result of the first encounter; null is returned
	 * when no such encounter exists.
	 */
	@Override
	public EncounterResult getFirstEncounterResult(Person person, EncounterType encounterType)
			throws HibernateException {
		canView(EncounterResult.class);
		List<Encounter> encounters = getEncounters(person, encounterType);
		List<Integer> ids = new ArrayList<Integer>();
		for (Encounter encounter : encounters) {
			ids.add(encounter.getEncounterId());
		}
		if (ids.isEmpty()) {
			return null;
		}
		Session session = getSession();
		Criteria criteria = session.createCriteria(EncounterResult.class);
		criteria.add(Restrictions.in("encounter.encounterId", ids.toArray()));
		criteria.addOrder(Order.asc("encounterResultId"));
		criteria.setMaxResults(1);
		EncounterResult uniqueResult = (EncounterResult) getUniqueResult(criteria);
		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uniqueResult;
	}

	/**
	 * Same as getFirstEncounterResult with descending order, picking the highest encounterResultId
	 * among all results of those encounters.
	 */
	@Override
	public EncounterResult getLatestEncounterResult(Person person, EncounterType encounterType)
			throws HibernateException {
		canView(EncounterResult.class);
		List<Encounter> encounters = getEncounters(person, encounterType);
		List<Integer> ids = new ArrayList<Integer>();
		for (Encounter encounter : encounters) {
			ids.add(encounter.getEncounterId());
		}
		if (ids.isEmpty()) {
			return null;
		}
		Session session = getSession();
		Criteria criteria = session.createCriteria(EncounterResult.class);
		criteria.add(Restrictions.in("encounter.encounterId", ids.toArray()));
		criteria.addOrder(Order.desc("encounterResultId"));
		criteria.setMaxResults(1);
		EncounterResult uniqueResult = (EncounterResult) getUniqueResult(criteria);
		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uniqueResult;
	}
}
