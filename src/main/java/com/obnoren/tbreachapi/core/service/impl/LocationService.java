/*
 * Stores and reads locations, location attribute types and location attribute values, using the
 * persistence helpers inherited from AbstractService. Each save fills in a missing creation date,
 * user, location and a random UUID before persisting, and each update overwrites the change stamp.
 * Attribute saves and updates also check the value against its type through the validation
 * service. Every read calls canView with the entity class, and most then build a Hibernate
 * Criteria in a fresh session, close that session and cast the untyped list. Two lookups read
 * distinct country and city values over the session's raw JDBC connection.
 */
package com.obnoren.tbreachapi.core.service.impl;

import com.obnoren.tbreachapi.core.exception.DuplicateException;
import com.obnoren.tbreachapi.core.service.ILocationService;
import com.obnoren.tbreachapi.core.service.IValidationService;
import com.obnoren.tbreachapi.model.Location;
import com.obnoren.tbreachapi.model.LocationAttribute;
import com.obnoren.tbreachapi.model.LocationAttributeType;
import com.obnoren.util.CollectionsUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.regex.PatternSyntaxException;

import javax.validation.ValidationException;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Restrictions;

public final class LocationService extends AbstractService implements ILocationService {
	/**
	 * Created per service instance and used only by validateLocationAttribute, which checks a
	 * value against its type's regex and data type.
	 */
	IValidationService validationService = new ValidationService();

	/**
	 * Each audit field is set only when it is null, so a creation date, user, location or UUID
	 * supplied by the caller is kept; a generated UUID is a random version-4 string.
	 */
	@Override
	public LocationAttributeType saveLocationAttributeType(LocationAttributeType obj) throws HibernateException {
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
		return (LocationAttributeType) saveObj(obj);
	}

	/**
	 * Order matters: defaults first, then the duplicate check, then validation, and only then the
	 * save. A location may hold one attribute per type: saving a second value for type 7 at a
	 * location that already has a type-7 attribute throws a DuplicateException carrying the stored
	 * one, even when the values differ.
	 */
	@Override
	public LocationAttribute saveLocationAttribute(LocationAttribute obj)
			throws HibernateException, PatternSyntaxException, ValidationException, ClassNotFoundException, DuplicateException {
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
		// Loads all attributes of the same location with a separate query before anything is
		// written.
		List<LocationAttribute> attributesByLocation = getLocationAttributesByLocation(obj.getLocationId());
		Integer typeId = obj.getLocationAttributeType().getLocationAttributeTypeId();
		for (LocationAttribute locationAttribute : attributesByLocation) {
			if (locationAttribute.getLocationAttributeType().getLocationAttributeTypeId().equals(typeId)) {
				throw new DuplicateException("Another attribute with same location and type already exists.", locationAttribute);
			}
		}
		// A false result becomes a ValidationException quoting the rejected value, and nothing is
		// saved.
		if (!validateLocationAttribute(obj)) {
			throw new ValidationException("Invalid value was passed for LocationAttribute: " + obj.getAttributeValue());
		}
		return (LocationAttribute) saveObj(obj);
	}

	/**
	 * Rejects a location whose parent equals itself, compared with Location's equals, before
	 * saving.
	 */
	@Override
	public Location saveLocation(Location obj) throws HibernateException, ValidationException {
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
		if (obj.getLocationByParentLocation() != null && obj.getLocationByParentLocation().equals(obj)) {
			throw new ValidationException("Parent location cannot be same as the location itself.");
		}
		return (Location) saveObj(obj);
	}

	/**
	 * The result depends only on the attribute's type and value and reads nothing from the
	 * database, so it works on unsaved objects too.
	 */
	@Override
	public boolean validateLocationAttribute(LocationAttribute obj)
			throws HibernateException, PatternSyntaxException, ValidationException, ClassNotFoundException {
		LocationAttributeType attributeType = obj.getLocationAttributeType();
		String value = obj.getAttributeValue();
		return validationService.validateData(attributeType.getValidationRegex(), attributeType.getDataType(), value);
	}

	/**
	 * Unlike the saves, this overwrites the change date, user and location on every call,
	 * replacing any values the caller set.
	 */
	@Override
	public void updateLocationAttributeType(LocationAttributeType obj) throws HibernateException {
		obj.setDateChanged(new Date());
		obj.setChangedBy(ServerService.getCurrentUser());
		obj.setChangedAt(ServerService.getCurrentLocation());
		updateObj(obj);
	}

	/**
	 * Validation runs after stamping but before the update, so an invalid value leaves the
	 * database untouched even though the object in memory already carries the new change fields.
	 * No duplicate-type check is made here.
	 */
	@Override
	public void updateLocationAttribute(LocationAttribute obj)
			throws HibernateException, PatternSyntaxException, ValidationException, ClassNotFoundException {
		obj.setDateChanged(new Date());
		obj.setChangedBy(ServerService.getCurrentUser());
		obj.setChangedAt(ServerService.getCurrentLocation());
		if (!validateLocationAttribute(obj)) {
			throw new ValidationException("Invalid value was passed for LocationAttribute: " + obj.getAttributeValue());
		}
		updateObj(obj);
	}

	/**
	 * ValidationException is unchecked, so it can be thrown here although only HibernateException
	 * is declared.
	 */
	@Override
	public void updateLocation(Location obj) throws HibernateException {
		obj.setDateChanged(new Date());
		obj.setChangedBy(ServerService.getCurrentUser());
		obj.setChangedAt(ServerService.getCurrentLocation());
		if (obj.getLocationByParentLocation() != null && obj.getLocationByParentLocation().equals(obj)) {
			throw new ValidationException("Parent location cannot be same as the location itself.");
		}
		updateObj(obj);
	}

	/**
	 * Deletes go straight to deleteObj with no further checks in this class.
	 */
	@Override
	public void deleteLocationAttributeType(LocationAttributeType obj) throws HibernateException {
		deleteObj(obj);
	}

	@Override
	public void deleteLocationAttribute(LocationAttribute obj) throws HibernateException {
		deleteObj(obj);
	}

	@Override
	public void deleteLocation(Location obj) throws HibernateException {
		deleteObj(obj);
	}

	/**
	 * Id lookups use the inherited get helper and open no session in this method.
	 */
	@Override
	public LocationAttributeType getLocationAttributeTypeById(Integer id) throws HibernateException {
		canView(LocationAttributeType.class);
		return (LocationAttributeType) get(LocationAttributeType.class, id);
	}

	/**
	 * Matches attributeName exactly, and the query goes through getUniqueResult, which expects at
	 * most one type per name.
	 */
	@Override
	public LocationAttributeType getLocationAttributeTypeByName(String name) throws HibernateException {
		canView(LocationAttributeType.class);
		Session session = this.getSession();
		Criteria criteria = session.createCriteria(LocationAttributeType.class);
		criteria.add(Restrictions.eq("attributeName", name));
		LocationAttributeType uniqueResult = (LocationAttributeType) this.getUniqueResult(criteria);
		// A failure while closing is printed and swallowed, so the result already read is still
		// returned.
		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uniqueResult;
	}

	@Override
	public List<LocationAttributeType> getAllLocationAttributeTypes() throws HibernateException {
		canView(LocationAttributeType.class);
		Session session = this.getSession();
		Criteria criteria = session.createCriteria(LocationAttributeType.class);
		List<?> list = getList(criteria);
		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return CollectionsUtil.castList(LocationAttributeType.class, list);
	}

	@Override
	public LocationAttribute getLocationAttributeById(Integer id) throws HibernateException {
		canView(LocationAttribute.class);
		return (LocationAttribute) get(LocationAttribute.class, id);
	}

	/**
	 * Filters on both the owning location's id and the type's id through the associations,
	 * expecting at most one row, in line with the one-per-type rule kept by saveLocationAttribute.
	 */
	@Override
	public LocationAttribute getLocationAttribute(Location location, LocationAttributeType attributeType)
			throws HibernateException {
		canView(LocationAttribute.class);
		Session session = this.getSession();
		Criteria criteria = session.createCriteria(LocationAttribute.class);
		criteria.add(Restrictions.eq("locationId.locationId", location.getLocationId()));
		criteria.add(Restrictions.eq("locationAttributeType.locationAttributeTypeId",
				attributeType.getLocationAttributeTypeId()));
		LocationAttribute uniqueResult = (LocationAttribute) this.getUniqueResult(criteria);
		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uniqueResult;
	}

	@Override
	public List<LocationAttribute> getLocationAttributesByType(LocationAttributeType attributeType)
			throws HibernateException {
		canView(LocationAttribute.class);
		Session session = this.getSession();
		Criteria criteria = session.createCriteria(LocationAttribute.class);
		criteria.add(Restrictions.eq("locationAttributeType.locationAttributeTypeId",
				attributeType.getLocationAttributeTypeId()));
		List<?> list = getList(criteria);
		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return CollectionsUtil.castList(LocationAttribute.class, list);
	}

	/**
	 * Used by saveLocationAttribute for its duplicate check; location must be non-null because its
	 * id is read to build the filter.
	 */
	@Override
	public List<LocationAttribute> getLocationAttributesByLocation(Location location) throws HibernateException {
		canView(LocationAttribute.class);
		Session session = this.getSession();
		Criteria criteria = session.createCriteria(LocationAttribute.class);
		criteria.add(Restrictions.eq("locationId.locationId", location.getLocationId()));
		List<?> list = getList(criteria);
		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return CollectionsUtil.castList(LocationAttribute.class, list);
	}

	/**
	 * Exact equality on attributeValue, unlike the substring matching in findLocationsByAddress.
	 */
	@Override
	public List<LocationAttribute> findLocationAttributesByValue(String value) throws HibernateException {
		canView(LocationAttribute.class);
		Session session = this.getSession();
		Criteria criteria = session.createCriteria(LocationAttribute.class);
		criteria.add(Restrictions.eq("attributeValue", value));
		List<?> list = getList(criteria);
		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return CollectionsUtil.castList(LocationAttribute.class, list);
	}

	@Override
	public Location getLocationById(Integer id) throws HibernateException {
		canView(Location.class);
		return (Location) get(Location.class, id);
	}

	@Override
	public Location getLocationByName(String name) throws HibernateException {
		canView(Location.class);
		Session session = this.getSession();
		Criteria criteria = session.createCriteria(Location.class);
		criteria.add(Restrictions.eq("locationName", name));
		Location uniqueResult = (Location) this.getUniqueResult(criteria);
		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uniqueResult;
	}

	@Override
	public List<Location> getLocationsByCategory(String category) throws HibernateException {
		canView(Location.class);
		Session session = this.getSession();
		Criteria criteria = session.createCriteria(Location.class);
		criteria.add(Restrictions.eq("category", category));
		List<?> list = getList(criteria);
		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return CollectionsUtil.castList(Location.class, list);
	}

	/**
	 * Returns only direct children, found by the parent's id, not deeper descendants.
	 */
	@Override
	public List<Location> getLocationsByParent(Location parent) throws HibernateException {
		canView(Location.class);
		Session session = this.getSession();
		Criteria criteria = session.createCriteria(Location.class);
		criteria.add(Restrictions.eq("locationByParentLocation.locationId", parent.getLocationId()));
		List<?> list = getList(criteria);
		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return CollectionsUtil.castList(Location.class, list);
	}

	/**
	 * Reads the country column of the location table directly over the session's JDBC connection.
	 * Values go into a HashSet, so the returned array has no duplicates and no defined order. Any
	 * failure is wrapped in a HibernateException, and the finally block closes the session either
	 * way.
	 */
	@Override
	public String[] getCountryList() throws HibernateException {
		canView(Location.class);
		Set<String> countries = new HashSet<String>();
		String sql;
		Session session = this.getSession();
		Connection conn = session.connection();
		sql = "select distinct country from location";
		try {
			ResultSet resultSet = conn.createStatement().executeQuery(sql);
			while (resultSet.next()) {
				Object obj = resultSet.getObject(1);
				// Locations without one give a null, which would end the loop
				if (obj != null) {
					countries.add(obj.toString());
				}
			}
			// Closing the statement also closes its result set.
			resultSet.getStatement().close();
		} catch (Exception e) {
			throw new HibernateException("Error while reading countries", e);
		} finally {
			session.close();
		}
		return countries.toArray(new String[0]);
	}

	@Override
	public String[] getCityVillageList(String country) throws HibernateException {
		canView(Location.class);
		Set<String> cities = new HashSet<String>();
		String sql;
		Session session = this.getSession();
		Connection conn = session.connection();
		// The country is bound as a parameter rather than joined into the text, so a name such as
		// Cote d'Ivoire needs no escaping.
		sql = "select distinct city_village from location where country=?";
		try {
			PreparedStatement statement = conn.prepareStatement(sql);
			// A null country binds SQL NULL, and country = NULL matches no row, so the array comes
			// back empty.
			statement.setString(1, country);
			ResultSet resultSet = statement.executeQuery();
			while (resultSet.next()) {
				Object obj = resultSet.getObject(1);
				// Locations without one give a null, which would end the loop
				if (obj != null) {
					cities.add(obj.toString());
				}
			}
			statement.close();
		} catch (Exception e) {
			throw new HibernateException("Error while reading cities", e);
		} finally {
			session.close();
		}
		return cities.toArray(new String[0]);
	}

	@Override
	public List<Location> getAllLocations() throws HibernateException {
		canView(Location.class);
		Session session = this.getSession();
		Criteria criteria = session.createCriteria(Location.class);
		List<?> list = getList(criteria);
		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return CollectionsUtil.castList(Location.class, list);
	}

	/**
	 * No session is opened here; the inherited query-by-example helper does all of the querying.
	 */
	@Override
	public List<Location> findLocationsByExample(Location example) throws HibernateException {
		canView(Location.class);
		List<?> list = getList(Location.class, example);
		return CollectionsUtil.castList(Location.class, list);
	}

	/**
	 * Each non-null argument adds a substring LIKE filter, and the filters are joined with AND; if
	 * all four are null, every location is returned. For example, name "North" and address "Road"
	 * give locationName like %North% and (address1 like %Road% or address2 like %Road%).
	 */
	@Override
	public List<Location> findLocationsByAddress(String name, String address, String city, String country)
			throws HibernateException {
		canView(Location.class);
		Session session = this.getSession();
		Criteria criteria = session.createCriteria(Location.class);
		if (name != null) {
			criteria.add(Restrictions.like("locationName", name, MatchMode.ANYWHERE));
		}
		if (city != null) {
			criteria.add(Restrictions.like("city", city, MatchMode.ANYWHERE));
		}
		if (country != null) {
			criteria.add(Restrictions.like("country", country, MatchMode.ANYWHERE));
		}
		if (address != null) {
			criteria.add(Restrictions.or(Restrictions.like("address1", address, MatchMode.ANYWHERE),
					Restrictions.like("address2", address, MatchMode.ANYWHERE)));
		}
		List<?> list = getList(criteria);
		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return CollectionsUtil.castList(Location.class, list);
	}
}
