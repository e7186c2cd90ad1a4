package com.obnoren.tbreachapi.core.service;

import com.obnoren.tbreachapi.model.Privilege;
import com.obnoren.tbreachapi.model.Users;

/**
 * Authentication Service Interface. An Authentication service must inherit this interface in order
 * to facilitate security of the system
 * @see Privilege
 * @see AbstractService
 */
public interface IAuthenticationService {

  /**
   * Checks if credentials are valid
   * 
   * @param username
   * @param password
   * @return true/false depending on criteria
   * @throws HibernateException
   */
  boolean authenticate(String username, String password);

  /**
   * Changes current password of the user
   * 
   * @param user User
   * @param newPassword Any String
   * @return
   * @throws HibernateException
   */
  boolean changePassword(Users user, String newPassword);

  /**
   * Recovers password of the user
   * 
   * @param username
   * @param email
   * @return
   * @throws HibernateException
   */
  boolean recoverPassword(String username, String email);

  /**
   * Determines if the user can access a give method. User can either be a developer or has a
   * specific Privilege
   * 
   * @param privilege Privilege object that represents the privilege
   * @return
   * @throws HibernateException
   */
  boolean hasAccess(Privilege privilege);

  /**
   * Checks for if the user is a developer
   * 
   * @param user User object
   * @return true/false depending on user
   */
  boolean isDeveloper(Users user);

}
