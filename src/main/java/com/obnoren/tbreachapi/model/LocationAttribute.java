/*
 * Maps one attribute value held by a location, linking the location and its attribute type eagerly
 * and keeping the value as text; it is shared setup through AbstractSharedEntity. The property
 * locationId holds a Location object, not an integer, although its column location_id stores the
 * location's key.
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
 * Persisted row of the location_attribute table; a value of one attribute type for one location.
 */
@Entity
@Table(name = "location_attribute")
public class LocationAttribute extends AbstractSharedEntity {

	private static final long serialVersionUID = -3480973816095409644L;
	private Integer locationAttributeId;
	private Location locationId;
	private LocationAttributeType locationAttributeType;
	private String attributeValue;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "location_attribute_id", unique = true, nullable = false)
	public Integer getLocationAttributeId() {
		return this.locationAttributeId;
	}

	public void setLocationAttributeId(Integer locationAttributeId) {
		this.locationAttributeId = locationAttributeId;
	}

	/**
	 * Returns the Location entity; its numeric key is getLocationId().getLocationId().
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "location_id")
	public Location getLocationId() {
		return this.locationId;
	}

	public void setLocationId(Location locationId) {
		this.locationId = locationId;
	}

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "location_attribute_type_id")
	public LocationAttributeType getLocationAttributeType() {
		return this.locationAttributeType;
	}

	public void setLocationAttributeType(LocationAttributeType locationAttributeType) {
		this.locationAttributeType = locationAttributeType;
	}

	/**
	 * Text whatever the type's data type; e.g. a Double attribute holds "12.5", and nothing here
	 * checks it against LocationAttributeType's regex or data type.
	 */
	@Column(name = "attribute_value")
	public String getAttributeValue() {
		return this.attributeValue;
	}

	public void setAttributeValue(String attributeValue) {
		this.attributeValue = attributeValue;
	}
}
