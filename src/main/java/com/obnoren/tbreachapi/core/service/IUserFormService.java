package com.obnoren.tbreachapi.core.service;

import com.obnoren.tbreachapi.model.Element;
import com.obnoren.tbreachapi.model.UserForm;
import com.obnoren.tbreachapi.model.UserFormResult;
import com.obnoren.tbreachapi.model.UserFormType;
import com.obnoren.tbreachapi.model.Users;
import com.obnoren.tbreachapi.util.Filter;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.PatternSyntaxException;

import javax.xml.bind.ValidationException;

import org.hibernate.HibernateException;

/**
 * Interface for User Forms module. This module enables data collection specific to users. It is
 * similar to patient data collection used in "Encounters" module
 * 
 *
 */
public interface IUserFormService {

  /**
   * Save UserFormType
   * 
   * @param formType
   */
  UserFormType saveUserFormType(final UserFormType formType) throws HibernateException;

  /**
   * Saves UserForm (without user form result)
   * 
   * @param userForm
   */
  UserForm saveUserForm(final UserForm userForm) throws HibernateException;

  /**
   * Create a user form, and validate it against given (typically, user-submitted) results
   * 
   * @param userForm
   * @param results
   * @return
   * @throws ValidationException
   * @throws PatternSyntaxException
   * @throws ClassNotFoundException
   */
	public UserForm saveUserForm(final UserForm userForm, final List<UserFormResult> results)
			throws PatternSyntaxException,
			ValidationException, ClassNotFoundException, HibernateException;

  /**
   * Create a user form result, and validate it against given (typically, user-submitted) result
   * 
   * @param userFormResult
   * @return
   * @throws ValidationException
   * @throws PatternSyntaxException
   * @throws ClassNotFoundException
   */
	public UserFormResult saveUserFormResult(
          final UserFormResult userFormResult)
			throws PatternSyntaxException, ValidationException, ClassNotFoundException,
			HibernateException;

  /**
   * Update User Form Type
   * 
   * @param formType
   */
  void updateUserFormType(final UserFormType formType) throws HibernateException;

  /**
   * Update User Form (without result)
   * 
   * @param userForm
   */
  void updateUserForm(final UserForm userForm) throws HibernateException;

  /**
   * Updates user form result for a user form
   * 
   * @param userFormResult
   * @throws ClassNotFoundException
   * @throws ValidationException
   * @throws PatternSyntaxException
   */
	void updateUserFormResult(
      final UserFormResult userFormResult)
			throws HibernateException, PatternSyntaxException, ValidationException,
			ClassNotFoundException;

  /**
   * Delete a user form type by ID
   * 
   * @param userFormTypeId
   */
  void deleteUserFormTypeById(final Integer userFormTypeId) throws HibernateException;

  /**
   * Delete a user form type and optionally all of its results
   * 
   * @param formType
   * @param deleteAll if true, deletes all results
   */
  void deleteUserFormType(final UserFormType formType,
      final boolean deleteAll)
      throws HibernateException;

  /**
   * Delete a user form by ID
   * 
   * @param userFormId
   * @param retire
   */
  void deleteUserFormById(final Integer userFormId, final boolean retire) throws HibernateException;

  /**
   * Delete a user form
   * 
   * @param userForm
   * @param retire
   */
  void deleteUserForm(final UserForm userForm, final boolean retire)
      throws HibernateException;

  /**
   * Deletes a row of user form result by its ID
   * 
   * @param userFormResultId
   */
  void deleteUserFormResultById(final Integer userFormResultId) throws HibernateException;

  /**
   * Deletes a row of user form result
   * 
   * @param userFormResult
   */
  void deleteUserFormResult(final UserFormResult userFormResult) throws HibernateException;

  /**
   * Get a user form type by ID
   * 
   * @param id
   */
  UserFormType getUserFormTypeById(final Integer id) throws HibernateException;

  /**
   * Get an user form type by Name
   * 
   * @param name
   */
  UserFormType getUserFormTypeByName(final String name) throws HibernateException;

  /**
   * Get a list all existing user form types
   * 
   * @return
   */
  List<UserFormType> getAllUserFormTypes() throws HibernateException;

  /**
   * Gets a row of user form from user database by id
   * 
   * @param id of user form
   * @return UserForm
   * @throws HibernateException
   */
  UserForm getUserFormById(final Integer id) throws HibernateException;

  /**
   * Get a list of user form by user and form type
   * 
   * @param user
   * @param formType
   * @return
   */
	List<UserForm> getUserForms(final Users user,
      final UserFormType formType) throws HibernateException;

  /**
   * Get a list of user form by form type
   * 
   * @param formType
   * @return
   */
  List<UserForm> getUserFormsByType(final UserFormType formType)
      throws HibernateException;

  /**
   * Get a list of user form by user
   * 
   * @param user
   * @return
   */
	List<UserForm> getUserFormsByUser(final Users user)
			throws HibernateException;

  /**
   * Get first user form by user and form type
   * 
   * @param user
   * @return
   */
  UserForm getFirstUserForm(final Users user, final UserFormType formType)
      throws HibernateException;

  /**
   * Get last user form by user and form type
   * 
   * @param user
   * @return
   */
  UserForm getLatestUserForm(final Users user, final UserFormType formType)
      throws HibernateException;

  /**
   * Gets one row of user form result by passing its id
   * 
   * @param id of user form result
   * @return a userForm result
   * @throws HibernateException
   */
  UserFormResult getUserFormResultById(final Integer id) throws HibernateException;

  /**
   * Gets UserFormResults using user form
   * 
   * @param userForm
   * @return a list of user form results
   * @throws HibernateException
   */
  List<UserFormResult> getUserFormResultsByUserForm(final UserForm userForm)
      throws HibernateException;

  /**
   * Gets UserFormResults using element
   * 
   * @param element
   * @return a list of user form results
   * @throws HibernateException
   */
  List<UserFormResult> getUserFormResultsByElement(final Element element)
      throws HibernateException;

  /**
   * Gets user form results using value
   * 
   * @param value
   * @return a list of user form results
   * @throws HibernateException
   */
  public List<UserFormResult> getUserFormResultsByValue(String value) throws HibernateException;

  /**
   * Get a list of user form results, selecting all the results whose value field matches the given
   * regular expression pattern
   * 
   * @param pattern
   * @return
   */
  public List<UserFormResult> getUserFormResultsByPattern(final String pattern)
      throws HibernateException;

  /**
   * Gets all user form results for a given user and form type
   * 
   * @param user
   * @param formType
   * @return
   */
	List<UserFormResult> getUserFormResults(final Users user,
          final UserFormType formType)
			throws HibernateException;

  /**
   * Gets first user form result for a given user and form type
   * 
   * @param user
   * @param formType
   * @return
   */
  UserFormResult getFirstUserFormResult(final Users user,
      final UserFormType formType) throws HibernateException;

  /**
   * Gets latest user form result for a given user and form type
   * 
   * @param user
   * @param formType
   * @return
   */
  UserFormResult getLatestUserFormResult(final Users user,
      final UserFormType formType) throws HibernateException;

  /**
   * Gets all user forms by provided properties
   * 
   * @param userFormProperties
   * @return
   */
  public List<UserForm> getUserFormsByProperties(Map<String, Object> userFormProperties)
      throws HibernateException;

  /**
   * Gets all user form results by provided properties
   * 
   * @param formResultProperties
   * @return
   */
  public List<UserFormResult> getUserFormResultsByProperties(
      Map<String, Object> formResultProperties) throws HibernateException;

  /**
   * Gets {@link UserForm UserForms} using filtering set contains element, filter_name and
   * filter_value only
   * 
   * @param filters
   * @return
   * @throws HibernateException
   */
  public List<UserForm> getUserFormsByFilterTypeProperties(Set<Filter> filters)
      throws HibernateException;

  /**
   * Gets the specific number of latest forms by date filled
   * 
   * @param numberOfRecords
   * @return
   * @throws HibernateException
   */
  public List<UserForm> getLatestUserForms(final int numberOfRecords) throws HibernateException;

}
