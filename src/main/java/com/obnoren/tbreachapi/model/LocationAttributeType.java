/*
 * Maps the definition of an attribute that locations can carry, as shared setup: a name plus the
 * data type and regex that a value is held to. Both rule fields are nullable free text with no
 * check here; IValidationService.validateData throws PatternSyntaxException for a malformed regex
 * and ClassNotFoundException for an unknown type name.
 */
package com.obnoren.tbreachapi.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Persisted row of the location_attribute_type table; the values of attributes of this type must match its validation regex and data type.
 */
@Entity
@Table(name = "location_attribute_type")
public class LocationAttributeType extends AbstractSharedEntity {

	private static final long serialVersionUID = -2388418140515988159L;
	private Integer locationAttributeTypeId;
	private String attributeName;
	private String dataType;
	private String validationRegex;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "location_attribute_type_id", unique = true, nullable = false)
	public Integer getLocationAttributeTypeId() {
		return this.locationAttributeTypeId;
	}

	public void setLocationAttributeTypeId(Integer locationAttributeTypeId) {
		this.locationAttributeTypeId = locationAttributeTypeId;
	}

	@Column(name = "attribute_name")
	public String getAttributeName() {
		return this.attributeName;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	/**
	 * validateData looks up a short name such as Integer in java.lang, takes a name containing a
	 * dot as a full class name, and treats null as String.
	 */
	@Column(name = "data_type")
	public String getDataType() {
		return this.dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	@Column(name = "validation_regex")
	public String getValidationRegex() {
		return this.validationRegex;
	}

	public void setValidationRegex(String validationRegex) {
		this.validationRegex = validationRegex;
	}
}
