package com.obnoren.tbreachapi.core.service;

import com.obnoren.tbreachapi.core.exception.DuplicateException;
import com.obnoren.tbreachapi.model.Location;
import com.obnoren.tbreachapi.model.Privilege;
import com.obnoren.tbreachapi.model.Role;
import com.obnoren.tbreachapi.model.RolePrivilege;
import com.obnoren.tbreachapi.model.UserAttribute;
import com.obnoren.tbreachapi.model.UserAttributeType;
import com.obnoren.tbreachapi.model.UserLocation;
import com.obnoren.tbreachapi.model.UserRole;
import com.obnoren.tbreachapi.model.Users;

import java.io.Serializable;
import java.util.List;
import java.util.regex.PatternSyntaxException;

import javax.validation.ValidationException;

import org.hibernate.HibernateException;

/**
 * All User service, DAO and utility methods are defined here
 *
 */
public interface IUserService {
	/* ///**************************** Service methods ****************************/

	public List<UserAttribute> saveUserAttributes(List<UserAttribute> userAttribute) throws HibernateException, PatternSyntaxException,
			ValidationException, ClassNotFoundException, DuplicateException;

	/**
	 * Saves the privilege into database
	 *
	 * @param privilege
	 *            Privilege object
	 * @return Saved Privilege object
	 * @throws HibernateException
	 *             if saving fails
	 */
	public Privilege savePrivilege(Privilege privilege) throws HibernateException;

	/**
	 * Saves the role into database
	 *
	 * @param role
	 *            Role object
	 * @return Saved Role object
	 * @throws HibernateException
	 *             if saving fails
	 */
	public Role saveRole(Role role) throws HibernateException;

	/**
	 * Saves the role privilege into database
	 *
	 * @param rolePrivilege
	 *            RolePrivilege object
	 * @return Saved RolePrivilege object
	 * @throws HibernateException
	 *             if saving fails
	 */
	public RolePrivilege saveRolePrivilege(RolePrivilege rolePrivilege) throws HibernateException;

	/**
	 * Saves the user attribute type into database
	 *
	 * @param userAttributeType
	 *            UserAttributeType object
	 * @return Saved UserAttributeType object
	 * @throws HibernateException
	 *             if saving fails
	 */
	public UserAttributeType saveUserAttributeType(UserAttributeType userAttributeType) throws HibernateException;

	/**
	 * Saves the user attribute into database
	 *
	 * @param userAttribute
	 *            UserAttribute object
	 * @return UserAttribute object
	 * @throws HibernateException
	 *             if saving fails
	 * @throws PatternSyntaxException
	 * @throws ValidationException
	 * @throws ClassNotFoundException
	 * @throws DuplicateException
	 *             if there is an existing unique user attribute
	 */
	public UserAttribute saveUserAttribute(UserAttribute userAttribute) throws HibernateException, PatternSyntaxException,
			ValidationException, ClassNotFoundException, DuplicateException;

	/**
	 * Saves the user location into database
	 *
	 * @param userLocation
	 *            userLocation object
	 * @return Saved UserLocation object
	 * @throws HibernateException
	 *             if saving fails
	 */
	public UserLocation saveUserLocation(UserLocation userLocation) throws HibernateException;

	/**
	 * Validates a user attribute according to its type
	 *
	 * @param userAttribute
	 *            UserAttribute object
	 * @return true if valid; false otherwise
	 * @throws HibernateException
	 * @throws PatternSyntaxException
	 * @throws ValidationException
	 * @throws ClassNotFoundException
	 */
	public boolean validateUserAttribute(UserAttribute userAttribute)
			throws HibernateException, PatternSyntaxException, ValidationException, ClassNotFoundException;

	/**
	 * Saves the user role into database
	 *
	 * @param userRole
	 *            UserRole object
	 * @return Saved UserRole object
	 * @throws HibernateException
	 *             if saving fails
	 */
	public UserRole saveUserRole(UserRole userRole) throws HibernateException;

	/**
	 * Saves the user into database
	 *
	 * @param user
	 *            Users object
	 * @return Saved Users object
	 * @throws HibernateException
	 *             if saving fails
	 */
	public Users saveUser(Users user) throws HibernateException;

	///************************* Update methods ************************************* /

	/**
	 * Updates the privilege
	 *
	 * @param privilege
	 * @throws HibernateException
	 */
	public void updatePrivilege(Privilege privilege) throws HibernateException;

	/**
	 * Updates the role
	 *
	 * @param role
	 * @throws HibernateException
	 */
	public void updateRole(Role role) throws HibernateException;

	/**
	 * Updates the role privilege
	 *
	 * @param rolePrivilege
	 * @throws HibernateException
	 */
	public void updateRolePrivilege(RolePrivilege rolePrivilege) throws HibernateException;

	/**
	 * Updates the user attribute type
	 *
	 * @param userAttributeType
	 * @throws HibernateException
	 */
	public void updateUserAttributeType(UserAttributeType userAttributeType) throws HibernateException;

	/**
	 * Updates the user attribute
	 *
	 * @param userAttribute
	 * @throws HibernateException
	 */
	public void updateUserAttribute(UserAttribute userAttribute) throws HibernateException;

	/**
	 * Updates the user location
	 *
	 * @param userLocation
	 * @throws HibernateException
	 */
	public void updateUserLocation(UserLocation userLocation) throws HibernateException;

	/**
	 * Updates the user role
	 *
	 * @param userRole
	 * @throws HibernateException
	 */
	public void updateUserRole(UserRole userRole) throws HibernateException;

	/**
	 * Updates the user
	 *
	 * @param user
	 * @throws HibernateException
	 */
	public void updateUser(Users user) throws HibernateException;

	/////****************************** Delete methods ***************************************************************/

	/**
	 * Deletes a privilege
	 *
	 * @param privilege
	 *            Privilege Object
	 * @throws HibernateException
	 *             if delete operation fails
	 */
	public void deletePrivilege(Privilege privilege) throws HibernateException;

	/**
	 * Deletes a role
	 *
	 * @param role
	 *            Role Object
	 * @throws HibernateException
	 *             if delete operation fails
	 */
	public void deleteRole(Role role) throws HibernateException;

	/**
	 * Deletes a role privilege
	 *
	 * @param rolePrivilege
	 *            RolePrivilege Object
	 * @throws HibernateException
	 *             if delete operation fails
	 */
	public void deleteRolePrivilege(RolePrivilege rolePrivilege) throws HibernateException;

	/**
	 * Deletes a user attribute type
	 *
	 * @param userAttributeType
	 *            UserAttributeType Object
	 * @throws HibernateException
	 *             if delete operation fails
	 */
	public void deleteUserAttributeType(UserAttributeType userAttributeType) throws HibernateException;

	/**
	 * Deletes an user Attribute
	 *
	 * @param userAttribute
	 *            UserAttribute Object
	 * @throws HibernateException
	 *             if delete operation fails
	 */
	public void deleteUserAttribute(UserAttribute userAttribute) throws HibernateException;

	/**
	 * Deletes an user location
	 *
	 * @param userLocation
	 *            userLocation Object
	 * @throws HibernateException
	 *             if delete operation fails
	 */
	public void deleteUserLocation(UserLocation userLocation) throws HibernateException;

	/**
	 * Deletes an user role
	 *
	 * @param userRole
	 *            UserRole Object
	 * @throws HibernateException
	 *             if delete operation fails
	 */
	public void deleteUserRole(UserRole userRole) throws HibernateException;

	/**
	 * Deletes an user
	 *
	 * @param users
	 *            users Object
	 * @throws HibernateException
	 *             if delete operation fails
	 */
	public void deleteUser(Users users) throws HibernateException;

	/*****************************************************************
	 * Get methods
	 ******************************************************************/

	/**
	 * Gets privilege object by the specified name
	 *
	 * @param name
	 * @return
	 * @throws HibernateException
	 */
	public Privilege getPrivilegeByName(String name) throws HibernateException;

	/**
	 * Gets all privileges
	 *
	 * @return
	 * @throws HibernateException
	 */
	public List<Privilege> getAllPrivileges() throws HibernateException;
	
	
	/**
	 * Gets privilege by user
	 *
	 * @return
	 * @throws HibernateException
	 */
	public List<Privilege> getPrivilegesByUser(Users user) throws HibernateException;

	/**
	 * Gets role object by ID
	 *
	 * @param id
	 * @return
	 * @throws HibernateException
	 */
	public Role getRoleById(Serializable id) throws HibernateException;

	/**
	 * Gets role object by role name
	 *
	 * @param name
	 * @return
	 * @throws HibernateException
	 */
	public Role getRoleByName(String name) throws HibernateException;

	/**
	 * Gets all roles
	 *
	 * @return
	 * @throws HibernateException
	 */
	public List<Role> getAllRoles() throws HibernateException;

	/**
	 * Find list of similar role objects
	 *
	 * @param role
	 * @return
	 * @throws HibernateException
	 */
	public List<Role> findRolesByExample(Role role) throws HibernateException;

	/**
	 * Gets role privilege by id
	 *
	 * @param id
	 * @return
	 * @throws HibernateException
	 */
	public RolePrivilege getRolePrivilegeById(Serializable id) throws HibernateException;

	/**
	 * Gets role privilege by role
	 *
	 * @param role
	 * @return
	 * @throws HibernateException
	 */
	public List<RolePrivilege> getRolePrivilegesByRole(Role role) throws HibernateException;

	/**
	 * Gets role privileges by privilege
	 *
	 * @param privilege
	 * @return
	 * @throws HibernateException
	 */
	public List<RolePrivilege> getRolePrivilegesByPrivilege(Privilege privilege) throws HibernateException;

	/**
	 * Find role privileges by example
	 *
	 * @param rolePrivilege
	 * @return
	 * @throws HibernateException
	 */
	public List<RolePrivilege> findRolePrivilegesByExample(RolePrivilege rolePrivilege) throws HibernateException;

	/**
	 * Gets user attribute type by its ID
	 *
	 * @param id
	 * @return
	 * @throws HibernateException
	 */
	public UserAttributeType getUserAttributeTypeById(Integer id) throws HibernateException;

	/**
	 * Gets user attribute type by its name
	 *
	 * @param name
	 * @return
	 * @throws HibernateException
	 */
	public UserAttributeType getUserAttributeTypeByName(String name) throws HibernateException;

	/**
	 * Gets list of all user attribute types
	 *
	 * @return
	 */
	public List<UserAttributeType> getAllUserAttributeTypes() throws HibernateException;

	/**
	 * Gets user attribute by id
	 *
	 * @param id
	 * @return UserAttribute Object
	 * @throws HibernateException
	 */
	public UserAttribute getUserAttributeById(Integer id) throws HibernateException;

	/**
	 * Gets user attribute by user and user attribute type
	 * 
	 * @param user
	 * @param userAttributeType
	 * @return
	 * @throws HibernateException
	 */
	public UserAttribute getUserAttribute(Users user, UserAttributeType userAttributeType) throws HibernateException;

	/**
	 * Gets list of user attributes by user attribute type
	 *
	 * @param userAttributeType
	 * @return
	 */
	public List<UserAttribute> getUserAttributesByType(UserAttributeType userAttributeType) throws HibernateException;

	/**
	 * Gets list of user attributes by user attribute type and value
	 * 
	 * @param userAttributeType
	 * @param value
	 * @return
	 * @throws HibernateException
	 */
	public List<UserAttribute> getUserAttributesByValue(UserAttributeType userAttributeType, String value) throws HibernateException;

	/**
	 * Gets user attribute list by user
	 *
	 * @param users
	 * @return
	 * @throws HibernateException
	 */
	public List<UserAttribute> getUserAttributesByUser(Users users) throws HibernateException;

	/**
	 * Gets list of User attributes by user attribute value
	 * 
	 * @param value
	 * @return
	 */
	public List<UserAttribute> getUserAttributesByValue(String value) throws HibernateException;

	/**
	 * Gets user location by ID
	 *
	 * @param id
	 * @return
	 * @throws HibernateException
	 */
	public UserLocation getUserLocationById(Serializable id) throws HibernateException;

	/**
	 * Gets user locations by user
	 *
	 * @param user
	 * @return
	 * @throws HibernateException
	 */
	public List<UserLocation> getUserLocationsByUser(Users user) throws HibernateException;

	/**
	 * Gets user locations by locations
	 *
	 * @param location
	 * @return
	 * @throws HibernateException
	 */
	public List<UserLocation> getUserLocationsByLocation(Location location) throws HibernateException;

	/**
	 * Find similar user locations
	 *
	 * @param userLocation
	 * @return
	 * @throws HibernateException
	 */
	public List<UserLocation> findUserLocationsByExample(UserLocation userLocation) throws HibernateException;

	/**
	 * Gets user role by id
	 *
	 * @param id
	 * @return
	 * @throws HibernateException
	 */
	public UserRole getUserRoleById(Serializable id) throws HibernateException;

	/**
	 * Gets user roles by users
	 *
	 * @param user
	 * @return
	 * @throws HibernateException
	 */
	public List<UserRole> getUserRolesByUser(Users user) throws HibernateException;

	/**
	 * Gets user object by ID
	 *
	 * @param id
	 * @return
	 * @throws HibernateException
	 */
	public Users getUserById(Serializable id) throws HibernateException;

	/**
	 * Gets user object by user name
	 *
	 * @param username
	 * @return
	 * @throws HibernateException
	 */
	public Users getUserByUsername(String username) throws HibernateException;

	/**
	 * Gets a list of user objects by name
	 *
	 * @param name
	 * @return
	 * @throws HibernateException
	 */
	public List<Users> getUsersByName(String name) throws HibernateException;

	/**
	 * Gets a list of all user objects
	 *
	 * @return
	 * @throws HibernateException
	 */
	public List<Users> getAllUsers() throws HibernateException;

	/**
	 * Gets a list of similar user objects
	 *
	 * @param users
	 * @return
	 * @throws HibernateException
	 */
	public List<Users> findUsersByExample(Users users) throws HibernateException;
	
	/**
	 * Gets user for authentication
	 *
	 * @param userName
	 * @return
	 * @throws HibernateException
	 */
	public Users getUserForAuthentication(String userName) throws HibernateException;

}
