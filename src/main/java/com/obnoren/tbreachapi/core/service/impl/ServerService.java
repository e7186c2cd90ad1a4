package com.obnoren.tbreachapi.core.service.impl;

import com.obnoren.tbreachapi.core.TBR;
import com.obnoren.tbreachapi.core.service.IAuthenticationService;
import com.obnoren.tbreachapi.core.service.IEncounterService;
import com.obnoren.tbreachapi.core.service.ILocationService;
import com.obnoren.tbreachapi.core.service.IMetadataService;
import com.obnoren.tbreachapi.core.service.IPatientService;
import com.obnoren.tbreachapi.core.service.IPersonService;
import com.obnoren.tbreachapi.core.service.IUserFormService;
import com.obnoren.tbreachapi.core.service.IUserService;
import com.obnoren.tbreachapi.core.service.IValidationService;
import com.obnoren.tbreachapi.model.Location;
import com.obnoren.tbreachapi.model.Privilege;
import com.obnoren.tbreachapi.model.Users;
import com.obnoren.tbreachapi.util.HibernateUtil;

import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Login state lives in static fields, so one user, privilege list and location are shared by the
 * whole process. The service instances, by contrast, belong to each ServerService object.
 * PersonService reads the current user and location from here when it fills audit fields.
 */
public final class ServerService
{
	private static Logger	  log			  = Logger.getLogger(ServerService.class);

	private static boolean	isLoggedIn	  = false;
	private static boolean	isRunning		 =false;
	private static Users	  currentUser	 = null;
	private static List<Privilege> currentUserPrivileges = null;
	private static Location	currentLocation	= null;

	private IAuthenticationService authenticationService;
	private IEncounterService encounterService;
	private ILocationService locationService;
	private IMetadataService metadataService;
	private IPatientService patientService;
	private IPersonService personService;
	private IUserService userService;
	private IUserFormService userFormService;
	private IValidationService validationService;

	/**
	 * Establish a connection to the database with the default connection
	 * properties and start the services
	 */
	public void startup()
	{
		HibernateUtil.startup();
		runServices();
	}

	/**
	 * Establish a connection to the database, with the connection properties
	 * provided in Properties object
	 *
	 * @param connectionProperties
	 *              connection properties
	 */
	public void startup(Properties connectionProperties)
	{
		HibernateUtil.startup(connectionProperties);
		runServices();

	}

	/**
	 * Creates fresh service instances, replacing any from an earlier start. isRunning becomes true
	 * only after all of them are built.
	 */
	private void runServices()
	{
		log.info("Initializing services.");
		authenticationService=new AuthenticationService();
		encounterService=new EncounterService();
		locationService=new LocationService();
		metadataService=new MetadataService();
		personService=new PersonService();
		patientService=new PatientService();
		userService=new UserService();
		userFormService=new UserFormService();
		validationService=new ValidationService();
		isRunning = true;
	}

	/**
	 * @return the authentication service
	 */
	public IAuthenticationService getAuthenticationService()
	{
		return authenticationService;
	}

	/**
    * @return the encounter service
    */
   public IEncounterService getEncounterService()
   {
      return encounterService;
   }

	/**
	 * @return the location service
	 */
	public ILocationService getLocationService()
	{
		return locationService;
	}

	/**
	 * @return the metadata service
	 */
	public IMetadataService getMetadataService()
	{
		return metadataService;
	}

	/**
    * @return the patient service
    */
   public IPatientService getPatientService()
   {
      return patientService;
   }

	/**
    * @return the person service
    */
   public IPersonService getPersonService()
   {
      return personService;
   }

	/**
	 * @return the user service
	 */
	public IUserService getUserService()
	{
		return userService;
	}

	/**
    * @return the user form service
    */
   public IUserFormService getUserFormService()
   {
      return userFormService;
   }

	/**
	 * @return the validationService
	 */
	public IValidationService getValidationService()
	{
		return validationService;
	}

	/**
	 * @return the currentUser
	 */
	public static Users getCurrentUser()
	{
		return currentUser;
	}

	/**
	 * @param currentUser
	 *              the currentUser to set
	 */
	public static void setCurrentUser(Users currentUser)
	{
		ServerService.currentUser = currentUser;
	}

	/**
	 * @return the currentLocation
	 */
	public static Location getCurrentLocation()
	{
		return currentLocation;
	}

	/**
	 * @param currentLocation
	 *              the currentLocation to set
	 */
	public static void setCurrentLocation(Location currentLocation)
	{
		ServerService.currentLocation = currentLocation;
	}

	/**
    * @return the currentUserPrivileges
    */
   public static List<Privilege> getCurrentUserPrivileges()
   {
      return currentUserPrivileges;
   }

	/**
    * @param currentUserPrivileges the currentUserPrivileges to set
    */
   public static void setCurrentUserPrivileges(List<Privilege> currentUserPrivileges)
   {
      ServerService.currentUserPrivileges = currentUserPrivileges;
   }

	/**
	 * @return the isLoggedIn
	 */
	public static boolean isLoggedIn()
	{
		return isLoggedIn;
	}

	/**
	 * @param isLoggedIn
	 *              the isLoggedIn to set
	 */
	public static void setLoggedIn(boolean isLoggedIn)
	{
		ServerService.isLoggedIn = isLoggedIn;
	}

	/**
	 * @return the isRunning
	 */
	public static boolean isRunning()
	{
		return isRunning;
	}

	/**
	 * Sets credentials to who is logged in, if authentication is successful.
	 *
	 * @param username
	 * @param password
	 * @return true if authentication is successful
	 */
	public boolean login(String username, String password)
	{
		// Passing no location name leaves the current location unchanged.
		return login(username, password, null);
	}

	/**
	 * Sets credentials to who is logged in and who is at which location, if
	 * authentication is successful.
	 *
	 * @param username
	 * @param password
	 * @param locationName
	 *              Name of the location where the application is running
	 * @return true if authentication is successful
	 */
	public boolean login(String username, String password, String locationName)
	{
		// startup must have run first, because authenticationService stays null until runServices.
		boolean authenticated = authenticationService.authenticate(username, password);
		if (authenticated)
		{
			// Set current user's privileges
			List<Privilege> privileges = null;
			// A user whose name equals the admin.name property, ignoring case, receives every
			// privilege. Other users get only the privileges returned for currentUser.
			if (username.equalsIgnoreCase(TBR.getProperty("admin.name")))
			{
			   privileges = userService.getAllPrivileges();
			}
         else
         {
            privileges = userService.getPrivilegesByUser(currentUser);
         }
         setCurrentUserPrivileges(privileges);
         
			// An unknown location name sets the current location to null and logs a warning.
			if (locationName != null)
			{
				Location location = locationService.getLocationByName(locationName);
				if (location == null)
				{
					log.warn("Location " + locationName + " not found. Setting NULL.");
				}
				setCurrentLocation(location);
			}
		}
		// This also runs on failure, so a failed login clears the logged-in flag and the user, and
		// nothing can be viewed until a login succeeds. The previous privileges and location stay.
		if (!authenticated)
		{
			setCurrentUser(null);
		}
		setLoggedIn(authenticated);
		return authenticated;
	}

	/**
	 * Resets credentials and closes session to the database
	 */
	public void logout()
	{
		// Clears the user, the location and both flags, then shuts Hibernate down. startup must
		// run again before any service can query.
		log.info("Logging out.");
		currentUser = null;
		currentLocation = null;
		isLoggedIn = false;
		isRunning = false;
		HibernateUtil.shutdown();
	}
}
