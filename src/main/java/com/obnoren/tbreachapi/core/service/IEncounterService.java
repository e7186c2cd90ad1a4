/*
 * Declares the contract for storing, changing, removing and reading encounter data: encounter
 * types, elements, prerequisites that tie elements to encounter types, encounters, and the results
 * recorded in them. Each save method returns an object of the type it was given, while updates and
 * deletes return nothing. Methods that handle result values or prerequisites also declare
 * PatternSyntaxException, ValidationException and ClassNotFoundException, so callers on those
 * paths must handle more checked exceptions than the plain Hibernate ones. Lookups go by id, by
 * name, or by a related Person, Users, EncounterType, Element or value.
 */
package com.obnoren.tbreachapi.core.service;

import com.obnoren.tbreachapi.model.Element;
import com.obnoren.tbreachapi.model.Encounter;
import com.obnoren.tbreachapi.model.EncounterPrerequisite;
import com.obnoren.tbreachapi.model.EncounterResult;
import com.obnoren.tbreachapi.model.EncounterType;
import com.obnoren.tbreachapi.model.Person;
import com.obnoren.tbreachapi.model.Users;

import java.util.List;
import java.util.regex.PatternSyntaxException;

import javax.management.InvalidAttributeValueException;
import javax.xml.bind.ValidationException;

import org.hibernate.HibernateException;

public interface IEncounterService {

	EncounterType saveEncounterType(EncounterType encounterType) throws HibernateException;

	Element saveElement(Element element) throws HibernateException;

	/**
	 * Unlike the other saves, this one declares javax.management's InvalidAttributeValueException,
	 * which is checked and must be caught or rethrown by callers.
	 */
	EncounterPrerequisite saveEncounterPrerequisite(EncounterPrerequisite encounterPrerequisite)
			throws InvalidAttributeValueException, HibernateException;

	Encounter saveEncounter(Encounter encounter) throws HibernateException;

	/**
	 * Overload that takes the encounter together with its results. ValidationException here is
	 * javax.xml.bind's checked exception, not the javax.validation one used by other services.
	 */
	Encounter saveEncounter(Encounter encounter, List<EncounterResult> encounterResults)
			throws PatternSyntaxException, ValidationException, ClassNotFoundException, HibernateException;

	EncounterResult saveEncounterResult(EncounterResult encounterResult)
			throws PatternSyntaxException, ValidationException, ClassNotFoundException, HibernateException;

	/**
	 * Returns a boolean verdict for one prerequisite against one encounter and declares the same
	 * checked exceptions as saving results.
	 */
	boolean validatePrerequisite(EncounterPrerequisite encounterPrerequisite, Encounter encounter)
			throws PatternSyntaxException, ValidationException, ClassNotFoundException, HibernateException;

	/**
	 * Checks a raw String value against an Element rather than a stored result, so it can be
	 * called before any EncounterResult exists.
	 */
	boolean validateElement(Element element, String value)
			throws PatternSyntaxException, ValidationException, ClassNotFoundException, HibernateException;

	void updateEncounterType(EncounterType encounterType) throws HibernateException;

	void updateElement(Element element) throws HibernateException;

	void updateEncounterPrerequisite(EncounterPrerequisite encounterPrerequisite) throws HibernateException;

	void updateEncounter(Encounter encounter) throws HibernateException;

	void updateEncounterResult(EncounterResult encounterResult)
			throws PatternSyntaxException, ValidationException, ClassNotFoundException, HibernateException;

	void deleteEncounterType(EncounterType encounterType) throws HibernateException;

	/**
	 * Deprecated overload. The single-argument form carries no retire flag.
	 */
	@Deprecated
	void deleteEncounterType(EncounterType encounterType, boolean markRetired) throws HibernateException;

	/**
	 * The markRetired flag lets the caller choose between retiring the element and removing it.
	 */
	void deleteElement(Element element, boolean markRetired) throws HibernateException;

	void deleteEncounterPrerequisite(EncounterPrerequisite encounterPrerequisite) throws HibernateException;

	void deleteEncounter(Encounter encounter, boolean markRetired) throws HibernateException;

	void deleteEncounterResult(EncounterResult encounterResult) throws HibernateException;

	Element getElementById(final Integer elementId) throws HibernateException;

	Element getElementByName(final String name) throws HibernateException;

	List<Element> getElementsByDataType(final String dataType) throws HibernateException;

	List<Element> getAllElements() throws HibernateException;

	EncounterType getEncounterTypeById(final Integer encounterTypeID) throws HibernateException;

	EncounterType getEncounterTypeByName(final String name) throws HibernateException;

	List<EncounterType> getAllEncounterTypes() throws HibernateException;

	EncounterPrerequisite getEncounterPrerequisiteById(final Integer encounterPrerequisiteID)
			throws HibernateException;

	List<EncounterPrerequisite> getEncounterPrerequisitesByEncounterType(EncounterType encounterType)
			throws HibernateException;

	List<EncounterPrerequisite> getEncounterPrerequisitesByElement(Element element) throws HibernateException;

	List<EncounterPrerequisite> getAllEncounterPrerequisites() throws HibernateException;

	Encounter getEncounterById(final Integer encounterID) throws HibernateException;

	List<Encounter> getEncountersByEncounterType(EncounterType encounterType) throws HibernateException;

	List<Encounter> getEncountersByPerson(Person person) throws HibernateException;

	List<Encounter> getEncountersByUser(Users user) throws HibernateException;

	/**
	 * Returns a single Encounter for the person and type pair. getEncounters below returns the
	 * whole list for the same pair.
	 */
	Encounter getFirstEncounter(final Person person, final EncounterType encounterType) throws HibernateException;

	Encounter getLatestEncounter(final Person person, final EncounterType encounterType) throws HibernateException;

	List<Encounter> getEncounters(final Person person, final EncounterType encounterType) throws HibernateException;

	EncounterResult getEncounterResultById(final Integer encounterResultID) throws HibernateException;

	List<EncounterResult> getEncounterResultsByEncounter(Encounter encounter) throws HibernateException;

	List<EncounterResult> getEncounterResultsByElement(Element element) throws HibernateException;

	List<EncounterResult> getEncounterResultsByValue(String value) throws HibernateException;

	/**
	 * Takes a pattern string, whereas getEncounterResultsByValue takes a plain value to match.
	 */
	List<EncounterResult> getEncounterResultsByPattern(final String pattern) throws HibernateException;

	List<EncounterResult> getEncounterResults(final Person person, final EncounterType encounterType)
			throws HibernateException;

	EncounterResult getFirstEncounterResult(final Person person, final EncounterType encounterType)
			throws HibernateException;

	EncounterResult getLatestEncounterResult(final Person person, final EncounterType encounterType)
			throws HibernateException;

}
