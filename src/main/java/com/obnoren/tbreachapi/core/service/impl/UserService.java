/*
 * Stores, changes, deletes and looks up users, roles, privileges, role-privilege links, user
 * attribute types, user attributes and user-location links through the Hibernate helpers inherited
 * from AbstractService. Most save methods fill in any missing creation date, creator, creating
 * location and UUID before calling saveObj. Most update methods overwrite the change stamps before
 * calling updateObj. Most lookups call canView for the entity class, open a session with
 * getSession, run a Criteria or HQL query, close the session while only printing close errors, and
 * cast the raw result with CollectionsUtil.castList. Saving a user attribute first checks for a
 * duplicate through getUserAttributesByUser and then validates its value through
 * validateUserAttribute.
 */
package com.obnoren.tbreachapi.core.service.impl;

import com.obnoren.tbreachapi.core.exception.DuplicateException;
import com.obnoren.tbreachapi.core.service.IUserService;
import com.obnoren.tbreachapi.core.service.IValidationService;
import com.obnoren.tbreachapi.model.Location;
import com.obnoren.tbreachapi.model.Privilege;
import com.obnoren.tbreachapi.model.Role;
import com.obnoren.tbreachapi.model.RolePrivilege;
import com.obnoren.tbreachapi.model.UserAttribute;
import com.obnoren.tbreachapi.model.UserAttributeType;
import com.obnoren.tbreachapi.model.UserLocation;
import com.obnoren.tbreachapi.model.UserRole;
import com.obnoren.tbreachapi.model.Users;
import com.obnoren.util.CollectionsUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.regex.PatternSyntaxException;

import javax.validation.ValidationException;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

/**
 * This class provides user service to core package
 * 
 * @see AbstractService
 * @see IUserService
 * 
 */

public final class UserService extends AbstractService implements IUserService {
	/**
	 * One ValidationService is created per UserService instance; only validateUserAttribute reads
	 * it, passing it the attribute type's regex and data type.
	 */
	IValidationService validationService = new ValidationService();

	/**
	 * Fills in no defaults, unlike saveRole, so a Privilege reaches saveObj exactly as the caller
	 * built it.
	 */
	@Override
	public Privilege savePrivilege(Privilege obj) throws HibernateException {
		return (Privilege) saveObj(obj);
	}

	/**
	 * Each field is filled only when null, so a caller-supplied date, creator, location or UUID is
	 * kept; the creator and location come from ServerService's current user and location.
	 */
	@Override
	public Role saveRole(Role obj) throws HibernateException {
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
		return (Role) saveObj(obj);
	}

	/**
	 * Only the creation date and UUID are defaulted here; no creator or creating location is set
	 * for a role-privilege link.
	 */
	@Override
	public RolePrivilege saveRolePrivilege(RolePrivilege obj) throws HibernateException {
		if (obj.getDateCreated() == null) {
			obj.setDateCreated(new Date());
		}
		if (obj.getUuid() == null) {
			obj.setUuid(UUID.randomUUID().toString());
		}
		return (RolePrivilege) saveObj(obj);
	}

	/**
	 * Besides the usual defaults, a missing data type becomes "String"; validateUserAttribute
	 * later passes this data type to validateData together with the type's regex.
	 */
	@Override
	public UserAttributeType saveUserAttributeType(UserAttributeType obj) throws HibernateException {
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
		if (obj.getDataType() == null) {
			obj.setDataType("String");
		}
		return (UserAttributeType) saveObj(obj);
	}

	/**
	 * The order is defaults, then the duplicate check, then value validation, and only then
	 * saveObj, so a rejected attribute is never passed to saveObj.
	 */
	@Override
	public UserAttribute saveUserAttribute(UserAttribute obj) throws HibernateException, PatternSyntaxException,
			ValidationException, ClassNotFoundException, DuplicateException {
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
		// This reuses the lookup below, so the caller also needs view permission on UserAttribute,
		// and it throws a NullPointerException if the attribute has no user.
		List<UserAttribute> attributesByUser = getUserAttributesByUser(obj.getUserId());
		Integer typeId = obj.getUserAttributeType().getUserAttributeTypeId();
		// A user may hold at most one attribute per type through this path. For example, if the
		// user already has an attribute of type 3, saving another type-3 attribute throws
		// DuplicateException carrying the existing one.
		for (UserAttribute userAttribute : attributesByUser) {
			if (userAttribute.getUserAttributeType().getUserAttributeTypeId().equals(typeId)) {
				throw new DuplicateException("Another attribute with same user and type already exists.",
						userAttribute);
			}
		}
		// A value that fails validation is reported as a HibernateException that includes the
		// rejected value, not as a ValidationException.
		if (!validateUserAttribute(obj)) {
			throw new HibernateException("Invalid value was passed for UserAttribute: " + obj.getAttributeValue());
		} else {
			return (UserAttribute) saveObj(obj);
		}
	}

	/**
	 * Attributes are saved one at a time in list order. If one throws, the items before it have
	 * already gone through saveObj, and the partial list is not returned. An empty input gives an
	 * empty list.
	 */
	@Override
	public List<UserAttribute> saveUserAttributes(List<UserAttribute> objs) throws HibernateException,
			PatternSyntaxException, ValidationException, ClassNotFoundException, DuplicateException {
		List<UserAttribute> savedAttributes = new ArrayList<UserAttribute>();
		for (UserAttribute attribute : objs) {
			UserAttribute saved = saveUserAttribute(attribute);
			savedAttributes.add(saved);
		}
		return savedAttributes;
	}

	/**
	 * Uses the same null-only defaulting as saveRole before handing the link to saveObj.
	 */
	@Override
	public UserLocation saveUserLocation(UserLocation obj) throws HibernateException {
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
		return (UserLocation) saveObj(obj);
	}

	/**
	 * Uses the same null-only defaulting as saveRole before handing the link to saveObj.
	 */
	@Override
	public UserRole saveUserRole(UserRole obj) throws HibernateException {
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
		return (UserRole) saveObj(obj);
	}

	/**
	 * The attribute type must be set, or getValidationRegex throws a NullPointerException. The
	 * result is whatever validateData returns for this regex, data type and value.
	 */
	@Override
	public boolean validateUserAttribute(UserAttribute obj)
			throws HibernateException, PatternSyntaxException, ValidationException, ClassNotFoundException {
		UserAttributeType attributeType = obj.getUserAttributeType();
		String value = obj.getAttributeValue();
		return validationService.validateData(attributeType.getValidationRegex(), attributeType.getDataType(), value);
	}

	/**
	 * Uses the same null-only defaulting as saveRole before handing the user to saveObj.
	 */
	@Override
	public Users saveUser(Users obj) throws HibernateException {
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
		return (Users) saveObj(obj);
	}

	/**
	 * Unlike updateRole, this sets no change stamps before updateObj.
	 */
	@Override
	public void updatePrivilege(Privilege obj) throws HibernateException {
		updateObj(obj);
	}

	/**
	 * Unlike the save methods, this overwrites the change date, user and location on every call,
	 * even when they are already set.
	 */
	@Override
	public void updateRole(Role obj) throws HibernateException {
		obj.setDateChanged(new Date());
		obj.setChangedBy(ServerService.getCurrentUser());
		obj.setChangedAt(ServerService.getCurrentLocation());
		updateObj(obj);
	}

	/**
	 * Sets no change stamps; the link goes to updateObj as given.
	 */
	@Override
	public void updateRolePrivilege(RolePrivilege obj) throws HibernateException {
		updateObj(obj);
	}

	/**
	 * Overwrites the change stamps on every call, as updateRole does.
	 */
	@Override
	public void updateUserAttributeType(UserAttributeType obj) throws HibernateException {
		obj.setDateChanged(new Date());
		obj.setChangedBy(ServerService.getCurrentUser());
		obj.setChangedAt(ServerService.getCurrentLocation());
		updateObj(obj);
	}

	/**
	 * This does not repeat saveUserAttribute's duplicate check or value validation, so a changed
	 * value is stored without validateData being run.
	 */
	@Override
	public void updateUserAttribute(UserAttribute obj) throws HibernateException {
		obj.setDateChanged(new Date());
		obj.setChangedBy(ServerService.getCurrentUser());
		obj.setChangedAt(ServerService.getCurrentLocation());
		updateObj(obj);
	}

	/**
	 * Overwrites the change stamps on every call before updateObj.
	 */
	@Override
	public void updateUserLocation(UserLocation obj) throws HibernateException {
		obj.setDateChanged(new Date());
		obj.setChangedBy(ServerService.getCurrentUser());
		obj.setChangedAt(ServerService.getCurrentLocation());
		updateObj(obj);
	}

	/**
	 * Overwrites the change stamps on every call before updateObj.
	 */
	@Override
	public void updateUserRole(UserRole obj) throws HibernateException {
		obj.setDateChanged(new Date());
		obj.setChangedBy(ServerService.getCurrentUser());
		obj.setChangedAt(ServerService.getCurrentLocation());
		updateObj(obj);
	}

	/**
	 * Overwrites the change stamps on every call before updateObj.
	 */
	@Override
	public void updateUser(Users obj) throws HibernateException {
		obj.setDateChanged(new Date());
		obj.setChangedBy(ServerService.getCurrentUser());
		obj.setChangedAt(ServerService.getCurrentLocation());
		updateObj(obj);
	}

	/**
	 * Performs no local permission check; the entity goes straight to deleteObj.
	 */
	@Override
	public void deletePrivilege(Privilege obj) throws HibernateException {
		deleteObj(obj);
	}

	@Override
	public void deleteRole(Role obj) throws HibernateException {
		deleteObj(obj);
	}

	@Override
	public void deleteRolePrivilege(RolePrivilege obj) throws HibernateException {
		deleteObj(obj);
	}

	@Override
	public void deleteUserAttributeType(UserAttributeType obj) throws HibernateException {
		deleteObj(obj);
	}

	@Override
	public void deleteUserAttribute(UserAttribute obj) throws HibernateException {
		deleteObj(obj);
	}

	/**
	 * The permission name is built from the runtime class, giving "DELETE UserLocation" for a
	 * plain UserLocation. The row is then removed with an HQL bulk delete instead of deleteObj.
	 */
	@Override
	public void deleteUserLocation(UserLocation obj) throws HibernateException {
		if (isAllowed("DELETE " + obj.getClass().getSimpleName())) {
			Session session = getSession();
			// The delete matches both halves of the composite id. If no row matches, executeUpdate
			// affects zero rows and no error is raised.
			Query query = session
					.createQuery("delete from UserLocation where id.userId=:userId and id.locationId=:locationId");
			query.setParameter("userId", obj.getId().getUserId());
			query.setParameter("locationId", obj.getId().getLocationId());
			query.executeUpdate();
			// A failure while closing the session is printed and swallowed, so the delete still
			// counts as done for the caller.
			try {
				session.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Without the permission nothing is deleted, and the refusal is reported as a
			// HibernateException.
			throw new HibernateException("User does not have permission to delete " + obj.getClass().getSimpleName());
		}
	}

	/**
	 * Mirrors deleteUserLocation: it checks the "DELETE UserRole" permission, then bulk-deletes
	 * the row matching both the user id and the role id.
	 */
	@Override
	public void deleteUserRole(UserRole obj) throws HibernateException {
		if (isAllowed("DELETE " + obj.getClass().getSimpleName())) {
			Session session = getSession();
			Query query = session.createQuery("delete from UserRole where id.userId=:userId and id.roleId=:roleId");
			query.setParameter("userId", obj.getId().getUserId());
			query.setParameter("roleId", obj.getId().getRoleId());
			query.executeUpdate();
			try {
				session.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			throw new HibernateException("User does not have permission to delete " + obj.getClass().getSimpleName());
		}
	}

	@Override
	public void deleteUser(Users obj) throws HibernateException {
		deleteObj(obj);
	}

	// Get/Find/Retrieve

	@Override
	public Privilege getPrivilegeByName(String privilege) throws HibernateException {
		// The view check runs before any session is opened.
		canView(Privilege.class);
		Session session = getSession();
		Criteria criteria = session.createCriteria(Privilege.class);
		criteria.add(Restrictions.eq("privilege", privilege));
		Privilege uniqueResult = (Privilege) getUniqueResult(criteria);
		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uniqueResult;
	}

	/**
	 * Unlike the other lookups, this one makes no canView call and uses HQL instead of Criteria.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public List<Privilege> getAllPrivileges() throws HibernateException {
		Session session = getSession();
		Query query = session.createQuery("from Privilege");
		List list = query.list();
		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return CollectionsUtil.castList(Privilege.class, list);
	}

	/**
	 * Collects privileges through the user's role links. For example, roles 2 and 5 give roleIds
	 * [2, 5], and every RolePrivilege whose role id is in that set adds its privilege. A privilege
	 * granted by both roles therefore appears twice, since nothing removes duplicates.
	 */
	@Override
	public List<Privilege> getPrivilegesByUser(Users user) throws HibernateException {
		// getUserRolesByUser calls canView for UserRole, so that permission is needed here as
		// well.
		List<UserRole> userRoles = getUserRolesByUser(user);
		// A user with no roles gets an empty list without any RolePrivilege query being built.
		if (userRoles.size() == 0) {
			return new ArrayList<Privilege>();
		}
		Integer[] roleIds = new Integer[userRoles.size()];
		for (int i = 0; i < roleIds.length; i++) {
			roleIds[i] = userRoles.get(i).getId().getRoleId();
		}
		Session session = getSession();
		Criteria criteria = session.createCriteria(RolePrivilege.class);
		criteria.add(Restrictions.in("id.roleId", roleIds));
		List<RolePrivilege> rolePrivileges = CollectionsUtil.castList(RolePrivilege.class, getList(criteria));
		List<Privilege> privileges = new ArrayList<Privilege>();
		for (RolePrivilege rp : rolePrivileges) {
			privileges.add(rp.getPrivilege());
		}
		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return privileges;
	}

	/**
	 * Looks up by primary key through the inherited get helper; no session is opened here.
	 */
	@Override
	public Role getRoleById(Serializable id) throws HibernateException {
		canView(Role.class);
		return (Role) get(Role.class, id);
	}

	@Override
	public Role getRoleByName(String name) throws HibernateException {
		canView(Role.class);
		Session session = getSession();
		Criteria criteria = session.createCriteria(Role.class);
		criteria.add(Restrictions.eq("roleName", name));
		Role uniqueResult = (Role) getUniqueResult(criteria);
		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uniqueResult;
	}

	/**
	 * Returns every Role row, with no filter on the criteria.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public List<Role> getAllRoles() throws HibernateException {
		canView(Role.class);
		Session session = getSession();
		Criteria criteria = session.createCriteria(Role.class);
		List list = getList(criteria);
		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return CollectionsUtil.castList(Role.class, list);
	}

	/**
	 * Delegates to getList with the example object, which is left to build the query from the
	 * object's fields.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public List<Role> findRolesByExample(Role role) throws HibernateException {
		canView(Role.class);
		return CollectionsUtil.castList(Role.class, getList(Role.class, role));
	}

	@Override
	public RolePrivilege getRolePrivilegeById(Serializable id) throws HibernateException {
		canView(RolePrivilege.class);
		return (RolePrivilege) get(RolePrivilege.class, id);
	}

	/**
	 * Filters on the role id inside the link's composite id, not on a Role association.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public List<RolePrivilege> getRolePrivilegesByRole(Role role) throws HibernateException {
		canView(RolePrivilege.class);
		Session session = getSession();
		Criteria criteria = session.createCriteria(RolePrivilege.class);
		criteria.add(Restrictions.eq("id.roleId", role.getRoleId()));
		List list = getList(criteria);
		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return CollectionsUtil.castList(RolePrivilege.class, list);
	}

	/**
	 * Compares the privilege association directly with the given Privilege object.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public List<RolePrivilege> getRolePrivilegesByPrivilege(Privilege privilege) throws HibernateException {
		canView(RolePrivilege.class);
		Session session = getSession();
		Criteria criteria = session.createCriteria(RolePrivilege.class);
		criteria.add(Restrictions.eq("privilege", privilege));
		List list = getList(criteria);
		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return CollectionsUtil.castList(RolePrivilege.class, list);
	}

	/**
	 * The session opened here is closed before getList runs, so the example query does not use it.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public List<RolePrivilege> findRolePrivilegesByExample(RolePrivilege rolePrivilege) throws HibernateException {
		canView(RolePrivilege.class);
		Session session = getSession();
		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		List list = getList(RolePrivilege.class, rolePrivilege);
		return CollectionsUtil.castList(RolePrivilege.class, list);
	}

	@Override
	public UserAttributeType getUserAttributeTypeById(Integer id) throws HibernateException {
		canView(UserAttributeType.class);
		return (UserAttributeType) get(UserAttributeType.class, id);
	}

	/**
	 * The attribute type name is matched exactly through the attributeName property.
	 */
	@Override
	public UserAttributeType getUserAttributeTypeByName(String name) throws HibernateException {
		canView(UserAttributeType.class);
		Session session = getSession();
		Criteria criteria = session.createCriteria(UserAttributeType.class);
		criteria.add(Restrictions.eq("attributeName", name));
		UserAttributeType uniqueResult = (UserAttributeType) getUniqueResult(criteria);
		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uniqueResult;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public List<UserAttributeType> getAllUserAttributeTypes() throws HibernateException {
		canView(UserAttributeType.class);
		Session session = getSession();
		Criteria criteria = session.createCriteria(UserAttributeType.class);
		List list = getList(criteria);
		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return CollectionsUtil.castList(UserAttributeType.class, list);
	}

	@Override
	public UserAttribute getUserAttributeById(Integer id) throws HibernateException {
		canView(UserAttribute.class);
		return (UserAttribute) get(UserAttribute.class, id);
	}

	/**
	 * Both restrictions apply together, so a row must match the user and the attribute type.
	 * Because saveUserAttribute rejects a second attribute of the same type, at most one row is
	 * expected.
	 */
	@Override
	public UserAttribute getUserAttribute(Users user, UserAttributeType attributeType) throws HibernateException {
		canView(UserAttribute.class);
		Session session = getSession();
		Criteria criteria = session.createCriteria(UserAttribute.class);
		criteria.add(Restrictions.eq("userId.userId", user.getUserId()));
		criteria.add(Restrictions.eq("userAttributeType.userAttributeTypeId", attributeType.getUserAttributeTypeId()));
		UserAttribute uniqueResult = (UserAttribute) getUniqueResult(criteria);
		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uniqueResult;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public List<UserAttribute> getUserAttributesByType(UserAttributeType attributeType) throws HibernateException {
		canView(UserAttribute.class);
		Session session = getSession();
		Criteria criteria = session.createCriteria(UserAttribute.class);
		criteria.add(Restrictions.eq("userAttributeType.userAttributeTypeId", attributeType.getUserAttributeTypeId()));
		List list = getList(criteria);
		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return CollectionsUtil.castList(UserAttribute.class, list);
	}

	/**
	 * Looks for an exact value within one attribute type; the overload below searches the same
	 * value across all types.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public List<UserAttribute> getUserAttributesByValue(UserAttributeType attributeType, String value)
			throws HibernateException {
		canView(UserAttribute.class);
		Session session = getSession();
		Criteria criteria = session.createCriteria(UserAttribute.class);
		criteria.add(Restrictions.eq("userAttributeType.userAttributeTypeId", attributeType.getUserAttributeTypeId()));
		criteria.add(Restrictions.eq("attributeValue", value));
		List list = getList(criteria);
		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return CollectionsUtil.castList(UserAttribute.class, list);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public List<UserAttribute> getUserAttributesByUser(Users user) throws HibernateException {
		canView(UserAttribute.class);
		Session session = getSession();
		Criteria criteria = session.createCriteria(UserAttribute.class);
		criteria.add(Restrictions.eq("userId.userId", user.getUserId()));
		List list = getList(criteria);
		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return CollectionsUtil.castList(UserAttribute.class, list);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public List<UserAttribute> getUserAttributesByValue(String value) throws HibernateException {
		canView(UserAttribute.class);
		Session session = getSession();
		Criteria criteria = session.createCriteria(UserAttribute.class);
		criteria.add(Restrictions.eq("attributeValue", value));
		List list = getList(criteria);
		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return CollectionsUtil.castList(UserAttribute.class, list);
	}

	@Override
	public UserLocation getUserLocationById(Serializable id) throws HibernateException {
		canView(UserLocation.class);
		return (UserLocation) get(UserLocation.class, id);
	}

	/**
	 * Filters on the user half of the link's composite id.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public List<UserLocation> getUserLocationsByUser(Users user) throws HibernateException {
		canView(UserLocation.class);
		Session session = getSession();
		Criteria criteria = session.createCriteria(UserLocation.class);
		criteria.add(Restrictions.eq("id.userId", user.getUserId()));
		List list = getList(criteria);
		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return CollectionsUtil.castList(UserLocation.class, list);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public List<UserLocation> getUserLocationsByLocation(Location location) throws HibernateException {
		canView(UserLocation.class);
		Session session = getSession();
		Criteria criteria = session.createCriteria(UserLocation.class);
		criteria.add(Restrictions.eq("id.locationId", location.getLocationId()));
		List list = getList(criteria);
		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return CollectionsUtil.castList(UserLocation.class, list);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public List<UserLocation> findUserLocationsByExample(UserLocation userLocation) throws HibernateException {
		canView(UserLocation.class);
		Session session = getSession();
		List list = getList(UserLocation.class, userLocation);
		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return CollectionsUtil.castList(UserLocation.class, list);
	}

	@Override
	public UserRole getUserRoleById(Serializable id) throws HibernateException {
		canView(UserRole.class);
		return (UserRole) get(UserRole.class, id);
	}

	/**
	 * Filters on the user half of the composite id; getPrivilegesByUser reads each row's role id.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public List<UserRole> getUserRolesByUser(Users user) throws HibernateException {
		canView(UserRole.class);
		Session session = getSession();
		Criteria criteria = session.createCriteria(UserRole.class);
		criteria.add(Restrictions.eq("id.userId", user.getUserId()));
		List list = getList(criteria);
		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return CollectionsUtil.castList(UserRole.class, list);
	}

	@Override
	public Users getUserById(Serializable id) throws HibernateException {
		canView(Users.class);
		return (Users) get(Users.class, id);
	}

	/**
	 * Matches the username exactly through getUniqueResult after the view check.
	 */
	@Override
	public Users getUserByUsername(String username) throws HibernateException {
		canView(Users.class);
		Session session = getSession();
		Criteria criteria = session.createCriteria(Users.class);
		criteria.add(Restrictions.eq("username", username));
		Users uniqueResult = (Users) getUniqueResult(criteria);
		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uniqueResult;
	}

	/**
	 * Unlike getUserByUsername, this makes no canView check. Hibernate's uniqueResult returns null
	 * when no user matches and throws when more than one row has that username.
	 */
	@Override
	public Users getUserForAuthentication(String username) throws HibernateException {
		Session session = getSession();
		Query query = session.createQuery("from Users where username=:name");
		query.setParameter("name", username);
		Users user = (Users) query.uniqueResult();
		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return user;
	}

	/**
	 * This is an exact equality match on fullName, not a partial or case-insensitive search, and
	 * it can return several users.
	 */
	@Override
	public List<Users> getUsersByName(String name) throws HibernateException {
		canView(Users.class);
		Session session = getSession();
		Criteria criteria = session.createCriteria(Users.class);
		criteria.add(Restrictions.eq("fullName", name));
		@SuppressWarnings("rawtypes")
		List list = getList(criteria);
		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return CollectionsUtil.castList(Users.class, list);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public List<Users> getAllUsers() throws HibernateException {
		canView(Users.class);
		Session session = getSession();
		Criteria criteria = session.createCriteria(Users.class);
		List list = getList(criteria);
		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return CollectionsUtil.castList(Users.class, list);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public List<Users> findUsersByExample(Users user) throws HibernateException {
		canView(Users.class);
		Session session = getSession();
		List list = getList(Users.class, user);
		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return CollectionsUtil.castList(Users.class, list);
	}
}
