package com.obnoren.tbreachapi.core.service;

import com.obnoren.tbreachapi.model.Person;
import com.obnoren.tbreachapi.model.PersonAttribute;
import com.obnoren.tbreachapi.model.PersonAttributeType;
import com.obnoren.tbreachapi.model.PersonContact;

import java.sql.SQLException;
import java.util.List;
import java.util.regex.PatternSyntaxException;

import javax.validation.ValidationException;

import org.hibernate.HibernateException;

/**
 * Person Service Interface. Person service contains method to create, update, delete, get and find
 * persons in database
 * 
 *
 */
public interface IPersonService {

  // ************************CREATE**************************

  /**
   * Creates PersonAttributeType Object in database.
   * 
   * @param personAttributeType
   * @return
   * @throws HibernateException
   */
  public PersonAttributeType savePersonAttributeType(
      final PersonAttributeType personAttributeType) throws HibernateException;

  /**
   * Creates a personAttribute in database.
   * 
   * @param personAttribute
   * @return PersonAttribute object after saving in the database
   * @throws HibernateException
   * @throws ClassNotFoundException
   * @throws ValidationException
   * @throws PatternSyntaxException
   */
  public PersonAttribute savePersonAttribute(final PersonAttribute personAttribute)
      throws HibernateException, PatternSyntaxException, ValidationException, ClassNotFoundException;

  /**
   * Creates Person attributes in database
   * 
   * @param personAttributes list of type PersonAttributes
   * @return list of personAttributes
   * @throws HibernateException
   * @throws ClassNotFoundException
   * @throws ValidationException
   * @throws PatternSyntaxException
   */
  public List<PersonAttribute> savePersonAttributes(final List<PersonAttribute> personAttributes)
      throws HibernateException, PatternSyntaxException, ValidationException, ClassNotFoundException;

  /**
   * Saves a person object in database after validation checks
   * 
   * @param person
   * @return Person object
   * @throws HibernateException
   */
	public Person savePerson(final Person person)
			throws HibernateException;

  /**
   * Saves a personContects object in database after validation checks
   * 
   * @param personContacts
   * @return PersonContact object
   * @throws HibernateException
   */
  public PersonContact savePersonContact(final PersonContact personContacts)
      throws HibernateException;

  /**
   * Validates a person attribute according to its type
   * 
   * @param personAttribute
   * @return true if valid; false otherwise
   * @throws HibernateException
   * @throws PatternSyntaxException
   * @throws ValidationException
   * @throws ClassNotFoundException
   */
  public boolean validatePersonAttribute(final PersonAttribute personAttribute)
      throws HibernateException, PatternSyntaxException, ValidationException, ClassNotFoundException;

  /**
   * Updates PersonAttributeType object in database after validation checks
   * 
   * @param personAttributeType
   * @throws HibernateException
   */
  public void updatePersonAttributeType(final PersonAttributeType personAttributeType)
      throws HibernateException;

  /**
   * Updates PersonAttribute object in database after validation checks
   * 
   * @param personAttribute
   * @throws HibernateException
   */
  public void updatePersonAttribute(final PersonAttribute personAttribute)
      throws HibernateException;

  /**
   * Updates Person object in database after validation checks
   * 
   * @param person
   * @throws HibernateException
   */
  public void updatePerson(final Person person) throws HibernateException;

  /**
   * Updates PersonContacts in database after validation checks
   * 
   * @param personContact
   * @throws HibernateException
   */
  public void updatePersonContact(final PersonContact personContact) throws HibernateException;

  // ************************DELETE**************************

  /**
   * Deletes one row of the PersonAttributeTypes
   * 
   * @param personAttributeType
   * @throws HibernateException
   */
  public void deletePersonAttributeType(final PersonAttributeType personAttributeType)
      throws HibernateException;

  /**
   * Removes one row of the PersonAttribute from database
   * 
   * @param personAttribute
   * @throws HibernateException
   */
  public void deletePersonAttribute(final PersonAttribute personAttribute)
      throws HibernateException;

  /**
   * Deletes a Person object from database
   * 
   * @param person
   * @param retire
   * @throws HibernateException
   */
  public void deletePerson(final Person person, final boolean retire) throws HibernateException;

  /**
   * Deletes a PersonContacts object from database
   * 
   * @param personContact
   * @throws HibernateException
   */
  public void deletePersonContact(final PersonContact personContact) throws HibernateException;

  // ************************GETTERS**************************

  /**
   * Gets a row of person attribute type using id from database
   * 
   * @param id of Person attribute type
   * @return PersonAttributeType
   * @throws HibernateException
   */
  public PersonAttributeType getPersonAttributeTypeById(Integer id) throws HibernateException;

  /**
   * Gets a row of person attribute type using name from database
   * 
   * @param name of Person attribute type
   * @return PersonAttributeType
   * @throws HibernateException
   */
	public PersonAttributeType getPersonAttributeTypeByName(String name)
			throws HibernateException;

	/**
	 * Gets All rows of person attribute type from database
	 * 
	 * @return PersonAttributeType
	 * @throws HibernateException
	 */
	public List<PersonAttributeType> getAllPersonAttributeTypes() throws HibernateException;

  /**
   * Gets a row of person attribute using id from database
   * 
   * @param id of person attribute
   * @return PersonAttribute
   * @throws HibernateException
   */
  public PersonAttribute getPersonAttributeById(Integer id) throws HibernateException;

  /**
   * Gets one row of personAttribute from database
   * 
   * @param person is a Person
   * @param personAttributeType is a PersonAttributeType
   * @return PersonAttribute
   * @throws HibernateException
   */
  public PersonAttribute getPersonAttribute(Person person, PersonAttributeType personAttributeType)
      throws HibernateException;

  /**
   * Gets rows of personAttribute corresponding to its personAttributeType
   * 
   * @param personAttributeType
   * @return List<PersonAttribute>
   * @throws HibernateException
   */
  public List<PersonAttribute> getPersonAttributesByType(PersonAttributeType personAttributeType)
      throws HibernateException;

  /**
   * Gets rows of personAttribute having similar values
   * 
   * @param personAttributeType
   * @param value of personAttribute
   * @return List<PersonAttribute>
   * @throws HibernateException
   */
  public List<PersonAttribute> getPersonAttributesByValue(PersonAttributeType personAttributeType,
      String value) throws HibernateException;

  /**
   * 
   * @param person
   * @return
   * @throws HibernateException
   */
  public List<PersonAttribute> getPersonAttributesByPerson(Person person)
      throws HibernateException;

  /**
   * Gets rows of personAttribute having similar values
   * 
   * @param value of personAttribute
   * @return List<PersonAttribute>
   * @throws HibernateException
   */
  public List<PersonAttribute> getPersonAttributesByValue(String value) throws HibernateException;

  /**
   * Finds a row of Person from database using id as input
   * 
   * @param id of repsective Person
   * @return Person
   * @throws HibernateException
   */
  public Person getPersonById(Integer id) throws HibernateException;

  /**
   * 
   * @param name
   * @return List<Person>
   * @throws HibernateException
   */
  public List<Person> getPeopleByName(String name) throws HibernateException;

  /**
   * Gets all family names in user database
   * @return family names
   * @throws HibernateException
   * @throws SQLException
   */
  public String[] getFamilyNames() throws HibernateException, SQLException;

  /**
   * Finds all Rows of person from database
   * 
   * @return List<Person>
   * @throws HibernateException
   */
  public List<Person> getAllPersons() throws HibernateException;

  /**
   * The given Person serves as an example for matching, and a list is returned because several
   * people may match.
   */
  public List<Person> findPeopleByExample(Person person) throws HibernateException;

  /**
   * gender, startIndex and pageSize are primitives and can never be null, so every call must pass
   * a gender character and explicit paging values. IPatientService.findPatients takes these same
   * leading parameters.
   */
  public List<Person> findPeopleByDemographics(String nameFilter, char gender, int startIndex,
      int pageSize) throws HibernateException;

  /**
   * 
   * @param personAttributeType
   * @param value
   * @return List<Person>
   * @throws HibernateException
   */
	public List<Person> getPeopleByPersonAttribute(
			PersonAttributeType personAttributeType, String value)
			throws HibernateException;

  /**
   * Gets a row of PersonContacts corresponding to its id
   * 
   * @param id of PersonContact
   * @return PersonContacts
   * @throws HibernateException
   */
  public PersonContact getPersonContactsById(Integer id) throws HibernateException;

  /**
   * Returns every contact of the person; getPreferredPersonContact returns only one of them.
   */
  public List<PersonContact> getPersonContactsByPerson(Person person) throws HibernateException;

  /**
   * 
   * @param person
   * @return
   * @throws HibernateException
   */
  public PersonContact getPreferredPersonContact(Person person) throws HibernateException;

  /**
   * 
   * @param address1
   * @param address2
   * @param cityVillage
   * @param country
   * @return List<PersonContact>
   * @throws HibernateException
   */
  public List<PersonContact> findPersonContactByAddress(String address1, String address2, String cityVillage, String country)
      throws HibernateException;

  /**
   * Finds rows of PersonContacts using its contact Number
   * 
   * @param contactNumber of person
   * @return List<PersonContacts>
   * @throws HibernateException
   */
  public List<PersonContact> getPersonContactByContactNumber(String contactNumber)
      throws HibernateException;
}
