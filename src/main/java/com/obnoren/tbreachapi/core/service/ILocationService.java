package com.obnoren.tbreachapi.core.service;

import com.obnoren.tbreachapi.core.exception.DuplicateException;
import com.obnoren.tbreachapi.model.Location;
import com.obnoren.tbreachapi.model.LocationAttribute;
import com.obnoren.tbreachapi.model.LocationAttributeType;

import java.util.List;
import java.util.regex.PatternSyntaxException;

import javax.validation.ValidationException;

import org.hibernate.HibernateException;

/**
 * Location Service Interface. Location service contains method to create, update, delete and get
 * Locations for {@link Location}.
 * 
 */
public interface ILocationService {

  // ******************************CREATE***************************

  /**
   * Creates a Location Attribute Type object in the database after validation checks
   * 
   * @param locationAttributeType object of the LocationAttribute to be saved
   * @return a row in the LocationAttribute database upon successful completion
   * @throws HibernateException
   */
	public LocationAttributeType saveLocationAttributeType(
			final LocationAttributeType locationAttributeType)
			throws HibernateException;

	/**
	 * Creates a Location Attribute object in the database after validation checks
	 * 
	 * @param locationAttribute
	 * @return a row in the LocationAttribute database upon successful completion
	 * @throws PatternSyntaxException
	 * @throws ValidationException
	 * @throws ClassNotFoundException
	 * @throws HibernateException
	 * @throws DuplicateException
	 */
	public LocationAttribute saveLocationAttribute(
			final LocationAttribute locationAttribute)
			throws PatternSyntaxException, ValidationException, ClassNotFoundException,
			HibernateException, DuplicateException;

	/**
	 * Creates a Location object in user database after validation checks
	 * 
	 * @param location object of Location to be saved
	 * @return a row in the Location database upon successful completion
	 * @throws ValidationException
	 * @throws HibernateException
	 */
	public Location saveLocation(final Location location)
			throws ValidationException,
			HibernateException;

	// ************************UPDATE***************

	/**
	 * Updates a LocationAttributeType object in database after validation checks
	 * 
	 * @param locationAttributeType object of locationAttributeType to be updated
	 * @throws HibernateException
	 */
	void updateLocationAttributeType(
			final LocationAttributeType locationAttributeType)
			throws HibernateException;

	/**
	 * Updates a locationAttribute object in database after validation checks
	 * 
	 * @param locationAttribute
	 * @throws HibernateException
	 * @throws ClassNotFoundException
	 * @throws ValidationException
	 * @throws PatternSyntaxException
	 */
	void updateLocationAttribute(
			final LocationAttribute locationAttribute)
			throws HibernateException, PatternSyntaxException, ValidationException,
			ClassNotFoundException;

	/**
	 * Updates a location object in database after validation checks
	 * 
	 * @param location object of Location to be updated
	 * @throws HibernateException
	 */
	void updateLocation(final Location location)
			throws HibernateException;

	// ************************DELETE******************
	/**
	 * Deletes one row of the LocationAttributeType in database After performing integrity checks
	 * 
	 * @param locationAttributeType object of locationAttributeType to be deleted
	 * @throws HibernateException
	 */
	void deleteLocationAttributeType(LocationAttributeType locationAttributeType)
			throws HibernateException;

	/**
	 * Deletes a locationAttribute object in database after validation checks
	 * 
	 * @param locationAttribute
	 * @throws HibernateException
	 */
	void deleteLocationAttribute(
			final LocationAttribute locationAttribute)
			throws HibernateException;

	/**
	 * Deletes a Location object in database after database integrity checks
	 * 
	 * @param location
	 * @throws HibernateException
	 */
	void deleteLocation(final Location location)
			throws HibernateException;

	// *****************GETTERS*****************

	/**
	 * Gets one row of LocationAttributeType from database.
	 * 
	 * @param id of locationAttributeType
	 * @return LocationAttributeType
	 * @throws HibernateException
	 */
	LocationAttributeType getLocationAttributeTypeById(Integer id) throws HibernateException;

	/**
	 * Gets one row of LocationAttributeType from database.
	 * 
	 * @param name of locationAttributeType
	 * @return LocationAttributeType
	 * @throws HibernateException
	 */
	LocationAttributeType getLocationAttributeTypeByName(String name) throws HibernateException;

	/**
	 * Gets all LocationAttributeTypes from Location Attribute Type database.
	 * 
	 * @return locationAttributeType objects
	 * @throws HibernateException
	 */
	List<LocationAttributeType> getAllLocationAttributeTypes()
			throws HibernateException;

	/**
	 * Gets a row of locationAttribute from database.
	 * 
	 * @param location
	 * @param attributeType
	 * @return locationAttribute
	 * @throws HibernateException
	 */
	LocationAttribute getLocationAttribute(final Location location,
			final LocationAttributeType attributeType) throws HibernateException;

	/**
	 * Gets a row from location attribute by giving location attribute id
	 * 
	 * @param locationAttributeId
	 * @return location attribute
	 */
	LocationAttribute getLocationAttributeById(Integer locationAttributeId);

	/**
	 * Gets a row of {@link LocationAttribute} using its {@link LocationAttributeType}
	 * 
	 * @param attributeType
	 * @return LocationAttribute
	 * @throws HibernateException
	 */
	public List<LocationAttribute> getLocationAttributesByType(
			final LocationAttributeType attributeType)
			throws HibernateException;

	/**
	 * Gets a row of {@link LocationAttribute} using its corresponding {@link Location}
	 * 
	 * @param location
	 * @return LocationAttribute
	 * @throws HibernateException
	 */
	public List<LocationAttribute> getLocationAttributesByLocation(
			final Location location)
			throws HibernateException;

	/**
	 * Gets a row of {@link LocationAttribute} using value of LocationAttribute
	 * 
	 * @param value
	 * @return row of {@link LocationAttribute}
	 * @throws HibernateException
	 */
	public List<LocationAttribute> findLocationAttributesByValue(final String value)
			throws HibernateException;

	/**
	 * Gets a row of location from database using placeId
	 * 
	 * @param placeId of Location
	 * @return a location
	 * @throws HibernateException
	 */
	public Location getLocationById(final Integer placeId)
			throws HibernateException;

	/**
	 * Gets a row of location from database using name of Location.
	 * 
	 * @param name of Location
	 * @return a Location
	 * @throws HibernateException
	 */
	public Location getLocationByName(final String name)
			throws HibernateException;

	/**
	 * Get all locations of a given location category
	 * 
	 * @param category
	 * @return All locations of the given category
	 * @throws HibernateException
	 */
	public List<Location> getLocationsByCategory(final String category)
			throws HibernateException;

	/**
	 * Get all locations of some parent given its object.
	 * 
	 * @param parent
	 * @return
	 * @throws HibernateException
	 */
	public List<Location> getLocationsByParent(Location parent) throws HibernateException;

	/**
	 * Get all actual list of countries
	 * 
	 * @return country list
	 * @throws HibernateException
	 */
	public String[] getCountryList() throws HibernateException;

	/**
	 * Get all actual list of cities of a country
	 * 
	 * @param country
	 * @return cities of some country
	 * @throws HibernateException
	 */
	public String[] getCityVillageList(String country)
			throws HibernateException;

	/**
	 * Get all locations from database.
	 * 
	 * @return get all Locations Entities
	 * @throws HibernateException
	 */
	List<Location> getAllLocations() throws HibernateException;

	/**
	 * Get locations by example
	 * 
	 * @param example
	 * @return list of objects
	 * @throws HibernateException
	 */
	public List<Location> findLocationsByExample(
			final Location example)
			throws HibernateException;

	/**
	 * Gets Location by address parameters
	 * 
	 * @param address1
	 * @param address2
	 * @param cityVillage
	 * @param country
	 * @return Location
	 * @throws HibernateException
	 */
	public List<Location> findLocationsByAddress(final String address1, final String address2,
			final String cityVillage, String country) throws HibernateException;

	/**
	 * Validates a location attribute according to its type
	 * 
	 * @param locationAttribute
	 * @return true if valid; false otherwise
	 * @throws PatternSyntaxException
	 * @throws ValidationException
	 * @throws ClassNotFoundException
	 * @throws HibernateException
	 */
	public boolean validateLocationAttribute(
			final LocationAttribute locationAttribute)
			throws PatternSyntaxException, ValidationException, ClassNotFoundException,
			HibernateException;

}
