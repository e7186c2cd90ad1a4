/*
 * Maps a place as shared setup, with an eager link to a parent Location that forms a tree, and
 * compares locations by database id. Because the parent link is eager and points to the same type,
 * loading a location also loads its ancestors up to one whose parent is null. AbstractEntity's
 * createdAt and changedAt point at this class, so each audited row refers back to a location.
 */
package com.obnoren.tbreachapi.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Persisted row of the location table; a place, its address and the location it lies in.
 */
@Entity
@Table(name = "location")
public class Location extends AbstractSharedEntity {

	private static final long serialVersionUID = -4368508312357151615L;
	private Integer locationId;
	private String locationName;
	private String category;
	private Location locationByParentLocation;
	private String address1;
	private String address2;
	private String city;
	private String country;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "location_id", unique = true, nullable = false)
	public Integer getLocationId() {
		return this.locationId;
	}

	public void setLocationId(Integer locationId) {
		this.locationId = locationId;
	}

	@Column(name = "location_name")
	public String getLocationName() {
		return this.locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	@Column(name = "category")
	public String getCategory() {
		return this.category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	/**
	 * Null marks a location with no parent, which ends the eager chain of ancestors.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "parent_location")
	public Location getLocationByParentLocation() {
		return this.locationByParentLocation;
	}

	public void setLocationByParentLocation(Location locationByParentLocation) {
		this.locationByParentLocation = locationByParentLocation;
	}

	@Column(name = "address1")
	public String getAddress1() {
		return this.address1;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	@Column(name = "address2")
	public String getAddress2() {
		return this.address2;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	/**
	 * The property is named city but the column is city_village, so JPA queries and plain SQL use
	 * different names.
	 */
	@Column(name = "city_village")
	public String getCity() {
		return this.city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	@Column(name = "country")
	public String getCountry() {
		return this.country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	/**
	 * Two locations are equal when they have the same id; a location not yet saved equals only
	 * itself.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Only this side's id is tested for null; a saved location compared with an unsaved one
		// reaches Integer.equals(null), which returns false. Two saved locations with id 5 are
		// equal; a non-Location or null argument fails instanceof.
		if (!(obj instanceof Location) || locationId == null) {
			return false;
		}
		return locationId.equals(((Location) obj).getLocationId());
	}

	@Override
	public int hashCode() {
		// Matches equals: saved locations with the same id share a hash, and an unsaved one uses
		// its identity hash. The hash changes once the id is assigned on save, so a location put
		// in a hash-based set before saving is not found there after.
		return locationId == null ? System.identityHashCode(this) : locationId.hashCode();
	}
}
