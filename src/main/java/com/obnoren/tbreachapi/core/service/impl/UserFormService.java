/*
 * Stores and reads user form types, user forms and their per-element results through Hibernate,
 * stamping audit fields on save and update. Saves fill the creation date, creator, location and
 * UUID only when missing; updates always overwrite the change date, user and location. Result
 * saves and updates first check the result value against its element through the encounter
 * service, and throw before persisting if the check fails. Forced deletes remove dependants first:
 * type, then its forms, then each form's results. Each query method calls canView, opens a
 * session, runs a Criteria or HQL query, closes the session and casts the raw list.
 */
package com.obnoren.tbreachapi.core.service.impl;

import com.obnoren.tbreachapi.core.service.IEncounterService;
import com.obnoren.tbreachapi.core.service.IUserFormService;
import com.obnoren.tbreachapi.model.Element;
import com.obnoren.tbreachapi.model.UserForm;
import com.obnoren.tbreachapi.model.UserFormResult;
import com.obnoren.tbreachapi.model.UserFormType;
import com.obnoren.tbreachapi.model.Users;
import com.obnoren.tbreachapi.util.Filter;
import com.obnoren.util.CollectionsUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.PatternSyntaxException;

import javax.xml.bind.ValidationException;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class UserFormService extends AbstractService implements IUserFormService {
	/**
	 * Used by saveUserFormResult and updateUserFormResult to reload each result's Element by id
	 * and to check the result value against it.
	 */
	IEncounterService encounterService = new EncounterService();
	
	/******************** SAVE ********************/
	@Override
	public UserFormType saveUserFormType(UserFormType obj) throws HibernateException {
		// Each audit field is set only when null, so a date, creator, location or UUID already on
		// the object is kept; a missing UUID becomes a new random one.
		if (obj.getDateCreated() == null) {
			obj.setDateCreated(new Date());
		}
		if (obj.getCreatedBy() == null) {
			obj.setCreatedBy(ServerService.getCurrentUser());
		}
		if (obj.getCreatedAt() == null) {
			obj.setCreatedAt(ServerService.getCurrentLocation());
		}
		if (obj.getUuid() == null) {
			obj.setUuid(UUID.randomUUID().toString());
		}
		// The cast assumes saveObj returns an object of the same entity type it was given.
		return (UserFormType) saveObj(obj);
	}
	
	@Override
	public UserForm saveUserForm(UserForm obj) throws HibernateException {
		if (obj.getDateCreated() == null) {
			obj.setDateCreated(new Date());
		}
		if (obj.getCreatedBy() == null) {
			obj.setCreatedBy(ServerService.getCurrentUser());
		}
		if (obj.getCreatedAt() == null) {
			obj.setCreatedAt(ServerService.getCurrentLocation());
		}
		if (obj.getUuid() == null) {
			obj.setUuid(UUID.randomUUID().toString());
		}
		return (UserForm) saveObj(obj);
	}
	
	@Override
	public UserForm saveUserForm(UserForm userForm, List<UserFormResult> userFormResults)
			throws HibernateException, PatternSyntaxException, ValidationException, ClassNotFoundException {
		// The form is saved before any result; if that save yields null, no result is saved and
		// null is returned.
		userForm = saveUserForm(userForm);
		if (userForm != null) {
			// The list must not be null, and an empty list saves only the form. Results are saved
			// one by one in list order, and an exception from one stops the loop, so later results
			// are not saved.
			for (UserFormResult userFormResult : userFormResults) {
				saveUserFormResult(userFormResult);
			}
		}
		return userForm;
	}
	
	@Override
	public UserFormResult saveUserFormResult(UserFormResult obj) throws HibernateException, PatternSyntaxException,
			ValidationException, ClassNotFoundException {
		if (obj.getDateCreated() == null) {
			obj.setDateCreated(new Date());
		}
		if (obj.getCreatedBy() == null) {
			obj.setCreatedBy(ServerService.getCurrentUser());
		}
		if (obj.getCreatedAt() == null) {
			obj.setCreatedAt(ServerService.getCurrentLocation());
		}
		if (obj.getUuid() == null) {
			obj.setUuid(UUID.randomUUID().toString());
		}
		/* Validate the UserFormResult */
		Element element = encounterService.getElementById(obj.getElement().getElementId());
		// The element is looked up by the id on the result's own element, so getElement() must be
		// non-null. A false answer from validateElement throws before saveObj, so this result is
		// not persisted.
		if (!encounterService.validateElement(element, obj.getResult())) {
			throw new HibernateException("Invalid value was passed for UserFormResult: " + obj.getResult());
		}
		return (UserFormResult) saveObj(obj);
	}
	
	/******************** UPDATE ********************/
	@Override
	public void updateUserFormType(UserFormType obj) throws HibernateException {
		// Unlike the save methods, the change stamps are always replaced, even if the caller
		// already set them.
		obj.setDateChanged(new Date());
		obj.setChangedBy(ServerService.getCurrentUser());
		obj.setChangedAt(ServerService.getCurrentLocation());
		updateObj(obj);
	}
	
	@Override
	public void updateUserForm(UserForm obj) throws HibernateException {
		obj.setDateChanged(new Date());
		obj.setChangedBy(ServerService.getCurrentUser());
		obj.setChangedAt(ServerService.getCurrentLocation());
		updateObj(obj);
	}
	
	@Override
	public void updateUserFormResult(UserFormResult obj)
			throws HibernateException, PatternSyntaxException, ValidationException, ClassNotFoundException {
		obj.setDateChanged(new Date());
		obj.setChangedBy(ServerService.getCurrentUser());
		obj.setChangedAt(ServerService.getCurrentLocation());
		/* Validate the UserFormResult */
		Element element = encounterService.getElementById(obj.getElement().getElementId());
		// This is the same element check as on save; it runs after the change stamps are set but
		// before updateObj.
		if (!encounterService.validateElement(element, obj.getResult())) {
			throw new HibernateException("Invalid value was passed for UserFormResult: " + obj.getResult());
		}
		updateObj(obj);
	}
	
	/******************** DELETE ********************/
	@Override
	public void deleteUserFormTypeById(Integer id) throws HibernateException {
		// The id is looked up first, and whatever getUserFormTypeById returns, including null when
		// no row matches, goes straight to deleteObj.
		UserFormType userFormType = getUserFormTypeById(id);
		deleteObj(userFormType);
	}
	
	@Override
	public void deleteUserFormType(UserFormType obj, boolean force) throws HibernateException {
		// With force, every form of this type is deleted by id, and force is passed on so that
		// each form's results go first.
		if (force) {
			List<UserForm> userForms = getUserFormsByType(obj);
			for (UserForm userForm : userForms) {
				deleteUserFormById(userForm.getUserFormId(), force);
			}
		}
		// The forms are queried again after the forced loop, so any dependent form still present
		// blocks the delete. Without force, a type with even one form is never deleted.
		List<UserForm> userForms = getUserFormsByType(obj);
		if (!userForms.isEmpty()) {
			throw new HibernateException(
					"One or more UserForm objects depend on this UserFormType. Please delete the dependent objects first.");
		}
		deleteObj(obj);
	}
	
	@Override
	public void deleteUserFormById(Integer id, boolean force) throws HibernateException {
		// Unlike deleteUserFormType, there is no dependency check here: without force, the form is
		// passed to deleteObj even if results still point at it.
		UserForm userForm = getUserFormById(id);
		if (force) {
			List<UserFormResult> userFormResults = getUserFormResultsByUserForm(userForm);
			for (UserFormResult userFormResult : userFormResults) {
				deleteUserFormResultById(userFormResult.getUserFormResultId());
			}
		}
		deleteObj(userForm);
	}
	
	@Override
	public void deleteUserForm(UserForm obj, boolean force) throws HibernateException {
		if (force) {
			List<UserFormResult> userFormResults = getUserFormResultsByUserForm(obj);
			for (UserFormResult userFormResult : userFormResults) {
				// Each listed result is fetched again by its id, and the fetched instance is what
				// gets deleted, not the one from the list.
				UserFormResult result = getUserFormResultById(userFormResult.getUserFormResultId());
				deleteUserFormResult(result);
			}
		}
		deleteObj(obj);
	}
	
	@Override
	public void deleteUserFormResultById(Integer id) throws HibernateException {
		UserFormResult userFormResult = getUserFormResultById(id);
		deleteObj(userFormResult);
	}
	
	@Override
	public void deleteUserFormResult(UserFormResult obj) throws HibernateException {
		deleteObj(obj);
	}
	
	/******************** GETTING ********************/
	@Override
	public UserFormType getUserFormTypeById(Integer id) throws HibernateException {
		// canView is called before any session is opened, as in every getter in this class.
		canView(UserFormType.class);
		Session session = getSession();
		Criteria criteria = session.createCriteria(UserFormType.class);
		criteria.add(Restrictions.eq("userFormTypeId", id));
		UserFormType uniqueResult = (UserFormType) getUniqueResult(criteria);
		
		// A failure to close is only printed, so the result already read is still returned to the
		// caller.
		try {
			session.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return uniqueResult;
	}
	
	public UserFormType getUserFormTypeByName(String name) throws HibernateException {
		canView(UserFormType.class);
		Session session = getSession();
		Criteria criteria = session.createCriteria(UserFormType.class);
		// This is an exact match on the userFormType property, and it expects at most one type per
		// name.
		criteria.add(Restrictions.eq("userFormType", name));
		UserFormType uniqueResult = (UserFormType) getUniqueResult(criteria);
		
		try {
			session.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return uniqueResult;
	}
	
	@Override
	public List<UserFormType> getAllUserFormTypes() throws HibernateException {
		canView(UserFormType.class);
		Session session = getSession();
		// The HQL query loads every type with no ordering or limit.
		Query query = session.createQuery("from UserFormType");
		List<?> list = query.list();
		
		try {
			session.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return CollectionsUtil.castList(UserFormType.class, list);
	}
	
	@Override
	public UserForm getUserFormById(Integer id) throws HibernateException {
		canView(UserForm.class);
		// This uses the inherited get by primary key and has no session handling of its own,
		// unlike the criteria getters.
		return (UserForm) get(UserForm.class, id);
	}
	
	@Override
	public List<UserForm> getUserForms(Users user, UserFormType userFormType) throws HibernateException {
		canView(UserForm.class);
		Session session = getSession();
		Criteria criteria = session.createCriteria(UserForm.class);
		// The user association on UserForm is the property userId, so the path is userId.userId;
		// user and userFormType must be non-null.
		criteria.add(Restrictions.eq("userId.userId", user.getUserId()));
		criteria.add(Restrictions.eq("userFormType.userFormTypeId", userFormType.getUserFormTypeId()));
		List<?> list = getList(criteria);
		
		try {
			session.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return CollectionsUtil.castList(UserForm.class, list);
	}
	
	@Override
	public List<UserForm> getUserFormsByType(UserFormType userFormType) throws HibernateException {
		canView(UserForm.class);
		Session session = getSession();
		Criteria criteria = session.createCriteria(UserForm.class);
		criteria.add(Restrictions.eq("userFormType.userFormTypeId", userFormType.getUserFormTypeId()));
		List<?> list = getList(criteria);
		
		try {
			session.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return CollectionsUtil.castList(UserForm.class, list);
	}
	
	@Override
	public List<UserForm> getUserFormsByUser(Users user) throws HibernateException {
		canView(UserForm.class);
		Session session = getSession();
		Criteria criteria = session.createCriteria(UserForm.class);
		criteria.add(Restrictions.eq("userId.userId", user.getUserId()));
		List<?> list = getList(criteria);
		
		try {
			session.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return CollectionsUtil.castList(UserForm.class, list);
	}
	
	@Override
	public UserForm getFirstUserForm(Users user, UserFormType userFormType) throws HibernateException {
		canView(UserForm.class);
		Session session = getSession();
		Criteria criteria = session.createCriteria(UserForm.class);
		criteria.add(Restrictions.eq("userId.userId", user.getUserId()));
		criteria.add(Restrictions.eq("userFormType.userFormTypeId", userFormType.getUserFormTypeId()));
		// Ascending id with a limit of 1 picks the lowest id. For forms 4, 9 and 12 of this user
		// and type, 4 is returned; the limit also keeps the unique-result call from failing when
		// several forms match.
		criteria.addOrder(Order.asc("userFormId"));
		criteria.setMaxResults(1);
		UserForm uniqueResult = (UserForm) getUniqueResult(criteria);
		try {
			session.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return uniqueResult;
	}
	
	@Override
	public UserForm getLatestUserForm(Users user, UserFormType userFormType) throws HibernateException {
		canView(UserForm.class);
		Session session = getSession();
		Criteria criteria = session.createCriteria(UserForm.class);
		criteria.add(Restrictions.eq("userId.userId", user.getUserId()));
		criteria.add(Restrictions.eq("userFormType.userFormTypeId", userFormType.getUserFormTypeId()));
		// Descending id picks the highest; for forms 4, 9 and 12, form 12 is returned.
		criteria.addOrder(Order.desc("userFormId"));
		criteria.setMaxResults(1);
		UserForm uniqueResult = (UserForm) getUniqueResult(criteria);
		try {
			session.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return uniqueResult;
	}
	
	@Override
	public UserFormResult getUserFormResultById(Integer id) throws HibernateException {
		canView(UserFormResult.class);
		return (UserFormResult) get(UserFormResult.class, id);
	}
	
	@Override
	public List<UserFormResult> getUserFormResultsByUserForm(UserForm userForm) throws HibernateException {
		canView(UserFormResult.class);
		Session session = getSession();
		Criteria criteria = session.createCriteria(UserFormResult.class);
		// The match is on the form's id only, so the userForm passed in must be non-null and carry
		// its id.
		criteria.add(Restrictions.eq("userForm.userFormId", userForm.getUserFormId()));
		List<?> list = getList(criteria);
		
		try {
			session.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return CollectionsUtil.castList(UserFormResult.class, list);
		
	}
	
	@Override
	public List<UserFormResult> getUserFormResultsByElement(Element element) throws HibernateException {
		canView(UserFormResult.class);
		Session session = getSession();
		Criteria criteria = session.createCriteria(UserFormResult.class);
		criteria.add(Restrictions.eq("element.elementId", element.getElementId()));
		List<?> list = getList(criteria);
		
		try {
			session.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return CollectionsUtil.castList(UserFormResult.class, list);
		
	}
	
	@Override
	public List<UserFormResult> getUserFormResultsByValue(String value) throws HibernateException {
		canView(UserFormResult.class);
		Session session = getSession();
		Criteria criteria = session.createCriteria(UserFormResult.class);
		// This needs an exact, whole-value match on result.
		criteria.add(Restrictions.eq("result", value));
		List<?> list = getList(criteria);
		
		try {
			session.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return CollectionsUtil.castList(UserFormResult.class, list);
		
	}
	
	@Override
	public List<UserFormResult> getUserFormResultsByPattern(String pattern) throws HibernateException {
		canView(UserFormResult.class);
		Session session = getSession();
		Criteria criteria = session.createCriteria(UserFormResult.class);
		// MatchMode.ANYWHERE puts % on both sides, so the pattern flu matches influenza. It is an
		// SQL LIKE, not a regular expression.
		criteria.add(Restrictions.like("result", pattern, MatchMode.ANYWHERE));
		List<?> list = getList(criteria);
		
		try {
			session.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return CollectionsUtil.castList(UserFormResult.class, list);
		
	}
	
	@Override
	public List<UserFormResult> getUserFormResults(Users user, UserFormType userFormType) throws HibernateException {
		canView(UserFormResult.class);
		
		// The form ids are gathered first and the results are then fetched with one IN query over
		// them; getUserForms opens and closes its own session before this method opens another.
		List<UserForm> userForms = getUserForms(user, userFormType);
		ArrayList<Integer> ids = new ArrayList<Integer>();
		
		for (UserForm userForm : userForms) {
			ids.add(userForm.getUserFormId());
		}
		// Returns early because an IN restriction with no values makes an invalid "in ()" clause.
		if (ids.isEmpty()) {
			return new ArrayList<UserFormResult>();
		}
		
		Session session = getSession();
		Criteria userFormResultCriteria = session.createCriteria(UserFormResult.class);
		userFormResultCriteria.add(Restrictions.in("userForm.userFormId", ids));
		
		List<?> list = getList(userFormResultCriteria);
		try {
			session.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return CollectionsUtil.castList(UserFormResult.class, list);
	}
	
	@Override
	public UserFormResult getFirstUserFormResult(Users user, UserFormType userFormType) throws HibernateException {
		canView(UserFormResult.class);
		
		List<UserForm> userForms = getUserForms(user, userFormType);
		List<Integer> ids = new ArrayList<Integer>();
		for (UserForm userForm : userForms) {
			ids.add(userForm.getUserFormId());
		}
		// With no matching forms this returns null, where getUserFormResults returns an empty
		// list.
		if (ids.isEmpty()) {
			return null;
		}
		
		Session session = getSession();
		Criteria criteria = session.createCriteria(UserFormResult.class);
		criteria.add(Restrictions.in("userForm.userFormId", ids.toArray()));
		// Lowest result id across all matching forms: with form 4 holding results 20 and 21 and
		// form 9 holding 35, result 20 is returned.
		criteria.addOrder(Order.asc("userFormResultId"));
		criteria.setMaxResults(1);
		UserFormResult uniqueResult = (UserFormResult) getUniqueResult(criteria);
		try {
			session.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return uniqueResult;
		
	}
	
	@Override
	public UserFormResult getLatestUserFormResult(Users user, UserFormType userFormType) throws HibernateException {
		canView(UserFormResult.class);
		
		List<UserForm> userForms = getUserForms(user, userFormType);
		
		List<Integer> ids = new ArrayList<Integer>();
		for (UserForm userForm : userForms) {
			ids.add(userForm.getUserFormId());
		}
		if (ids.isEmpty()) {
			return null;
		}
		
		Session session = getSession();
		Criteria criteria = session.createCriteria(UserFormResult.class);
		criteria.add(Restrictions.in("userForm.userFormId", ids.toArray()));
		// Highest result id across all matching forms; in the same example, result 35 is returned.
		criteria.addOrder(Order.desc("userFormResultId"));
		criteria.setMaxResults(1);
		UserFormResult uniqueResult = (UserFormResult) getUniqueResult(criteria);
		try {
			session.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return uniqueResult;
		
	}
	
	@Override
	public List<UserForm> getUserFormsByProperties(Map<String, Object> properties) throws HibernateException {
		canView(UserForm.class);
		Session session = getSession();
		Criteria criteria = session.createCriteria(UserForm.class);
		// Each entry becomes an equality restriction on a Hibernate property path such as
		// userFormType.userFormTypeId, and all are ANDed. An empty map adds no restriction and
		// returns every form.
		for (String key : properties.keySet()) {
			criteria.add(Restrictions.eq(key, properties.get(key)));
		}
		List<?> list = getList(criteria);
		
		try {
			session.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return CollectionsUtil.castList(UserForm.class, list);
	}
	
	@Override
	public List<UserFormResult> getUserFormResultsByProperties(Map<String, Object> properties)
			throws HibernateException {
		canView(UserFormResult.class);
		Session session = getSession();
		Criteria criteria = session.createCriteria(UserFormResult.class);
		// This works as in getUserFormsByProperties: each key is a property path, all must match,
		// and an empty map returns every result.
		for (String key : properties.keySet()) {
			criteria.add(Restrictions.eq(key, properties.get(key)));
		}
		List<?> list = getList(criteria);
		
		try {
			session.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return CollectionsUtil.castList(UserFormResult.class, list);
	}
	
	@Override
	public List<UserForm> getUserFormsByFilterTypeProperties(Set<Filter> filters) {
		canView(UserForm.class);
		Session session = getSession();
		Criteria criteria = session.createCriteria(UserForm.class);
		// The inherited filterCriteria turns the filters into restrictions, and its return value
		// replaces the criteria before the query runs.
		criteria = filterCriteria(criteria, filters);
		List<?> list = getList(criteria);
		
		try {
			session.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return CollectionsUtil.castList(UserForm.class, list);
	}
	
	@Override
	public List<UserForm> getLatestUserForms(int size) {
		canView(UserForm.class);
		Session session = getSession();
		Criteria criteria = session.createCriteria(UserForm.class);
		// Ordering is by dateCreated, not by id as in getLatestUserForm. With size 10, the ten
		// most recently created forms come back, newest first.
		criteria.addOrder(Order.desc("dateCreated"));
		criteria.setMaxResults(size);
		List<?> list = getList(criteria);
		
		try {
			session.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return CollectionsUtil.castList(UserForm.class, list);
		
	}
	
}
