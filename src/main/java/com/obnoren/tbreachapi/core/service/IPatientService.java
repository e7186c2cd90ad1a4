package com.obnoren.tbreachapi.core.service;

import com.obnoren.tbreachapi.model.Encounter;
import com.obnoren.tbreachapi.model.EncounterType;
import com.obnoren.tbreachapi.model.Location;
import com.obnoren.tbreachapi.model.Patient;
import com.obnoren.tbreachapi.model.PatientPackage;
import com.obnoren.tbreachapi.model.Person;
import com.obnoren.tbreachapi.model.PersonAttribute;
import com.obnoren.tbreachapi.model.PersonAttributeType;
import com.obnoren.tbreachapi.model.PersonContact;
import com.obnoren.tbreachapi.model.Users;

import java.util.List;
import java.util.regex.PatternSyntaxException;

import javax.validation.ValidationException;

import org.hibernate.HibernateException;

/**
 * Patient Service Interface. Patient Service contains patient like patient
 * registration, patient management and other patient details
 * 
 * {@link AbstractService}
 */
public interface IPatientService {

	/**
	 * Creates a new patient of some person and their Identifiers after performing
	 * validation checks
	 * 
	 * @param patient object as an input {Patient}
	 * @return a row containing the patient in the database after committing to
	 *         database
	 * @throws HibernateException
	 */
	public Patient savePatient(Patient patient) throws HibernateException;

	/**
	 * Creates a row in the Patient table and other entities
	 * in the database after performing necessary Validation checks
	 * 
	 * @param patientPackage containing the observation input
	 * @return a list of rows in the entities after saving in the database after
	 *         saving in the database
	 * @throws ClassNotFoundException
	 * @throws ValidationException
	 * @throws PatternSyntaxException
	 * @throws HibernateException
	 */
	public PatientPackage createPatient(PatientPackage patientPackage)
			throws PatternSyntaxException, ValidationException, ClassNotFoundException, HibernateException;

	/**
	 * Creates a new patient of some person and their Identifiers after performing
	 * validation checks
	 * 
	 * @param person           {Person} object
	 * @param personContact    {PersonContact} object
	 * @param personAttributes list of {PersonAttribute} objects
	 * @param patient          {Patient} as an input
	 * @return a row containing the patient in the database after committing to
	 *         database
	 * @throws ClassNotFoundException
	 * @throws ValidationException
	 * @throws PatternSyntaxException
	 * @throws HibernateException
	 */
	public Patient createPatient(Person person, PersonContact personContact, List<PersonAttribute> personAttributes,
			Patient patient) throws PatternSyntaxException, ValidationException, ClassNotFoundException,
			HibernateException;

	/**
	 * Updates an existing Patient Object by performing various validation checks
	 * 
	 * @param patient object as an input {Patient}
	 * @throws HibernateException
	 */
	public void updatePatient(final Patient patient) throws HibernateException;

	/**
	 * Removes an existing patient from the database after performing integrity
	 * checks
	 * 
	 * @param patient object {Patient}
	 * @throws HibernateException
	 */
	public void deletePatient(Patient patient) throws HibernateException;

	/**
	 * Gets one row of Patient by passing personId
	 * 
	 * @param personId of Person
	 * @return Patient Object {Patient}
	 * @throws HibernateException
	 */
	public Patient getPatientByPersonId(Integer personId) throws HibernateException;

	/**
	 * Gets one row of Patient by passing person object
	 * 
	 * @param person object {Person}
	 * @return Patient object {Patient}
	 * @throws HibernateException
	 */
	public Patient getPatientByPerson(Person person) throws HibernateException;

	/**
	 * Gets one row of Patient by passing patientId
	 * 
	 * @param patientId of Patient
	 * @return Patient object {Patient}
	 * @throws HibernateException
	 */
	public Patient getPatientByPatientId(String patientId) throws HibernateException;

	/**
	 * Gets one row of Patient by passing externalIdentifier
	 * 
	 * @param externalIdentifier of Patient {PatientIdentifier}
	 * @return Patient Object {Patient}
	 * @throws HibernateException
	 */
	public List<Patient> getPatientsByPatientExternalIdentifier(String externalIdentifier) throws HibernateException;

	/**
	 * Finds Patients using an instance of Patient. Patient is used as an example.
	 * It finds the patients with similar data and returns them in a list
	 * 
	 * @param patient object {Patient}
	 * @return {List<Patient>}
	 * @throws HibernateException
	 */
	public List<Patient> findPatientByExample(Patient patient) throws HibernateException;

	/**
	 * Finds Patients using the provided input parameters
	 * 
	 * @param name It contains the family name, middle name and given name
	 * @return
	 * @throws HibernateException
	 */
	public List<com.obnoren.tbreachapi.model.Patient> getPatients(String name, char gender, int minAge,
			int maxAge) throws HibernateException;

	/**
	 * Conduct a search in terms of several parameters
	 * 
	 * @param nameFilter
	 * @param gender
	 * @param startIndex
	 * @param pageSize
	 * @param minAge
	 * @param maxAge
	 * @param minWeight
	 * @param maxWeight
	 * @param weightUnit
	 * @param minHeight
	 * @param maxHeight
	 * @param heightUnit
	 * @param sortingOrder
	 * @return list of Patients
	 * @throws HibernateException
	 */
	public List<Patient> findPatients(String nameFilter, char gender, int startIndex, int pageSize, Integer minAge,
			Integer maxAge, Double minWeight, Double maxWeight, String weightUnit, Double minHeight, Double maxHeight,
			String heightUnit, String sortingOrder) throws HibernateException;

	/**
	 * Finds Patients using the provided input parameters
	 * 
	 * @param familyName
	 * @param province
	 * @param area
	 * @param cityVillage
	 * @return {List<Patient>}
	 * @throws HibernateException
	 */
	public List<Patient> findPatientsByAddress(String familyName, String province, String area, String cityVillage)
			throws HibernateException;

	/**
	 * Gets patients of some user (creator)
	 * 
	 * @param creator is of type {Users}
	 * @return {List<Patient>}
	 * @throws HibernateException
	 */
	public List<Patient> getPatientsByCreator(Users creator) throws HibernateException;

	/**
	 * Gets one patient by passing encounter object
	 * 
	 * @param encounter object{Encounter}
	 * @return Patient object {Patient}
	 * @throws HibernateException
	 */
	public Patient getPatientByEncounter(Encounter encounter) throws HibernateException;

	/**
	 * Gets patients using encounter type
	 * 
	 * @param encounterType of Encounter
	 * @return list of patients
	 * @throws HibernateException
	 */
	public List<Patient> getPatientsByEncounterType(EncounterType encounterType) throws HibernateException;

	/**
	 * Get patients from some location
	 * 
	 * @param location of type Location
	 * @return list of patients
	 * @throws HibernateException
	 */
	public List<Patient> getPatientsByLocation(Location location) throws HibernateException;

	/**
	 * Get A List of patients with some personAttribute
	 * 
	 * @param personAttributeType {PersonAttributeType}
	 * @param value
	 * @return list of patients {Patient}
	 * @throws HibernateException
	 */
	public List<Patient> getPatientsByPersonAttribute(PersonAttributeType personAttributeType, String value)
			throws HibernateException;

}
