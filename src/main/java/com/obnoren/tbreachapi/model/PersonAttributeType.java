/*
 * Maps one row of the person_attribute_type table, a named kind of person attribute with a data
 * type and a validation pattern, onto a plain bean. Every persistent annotation sits on a getter,
 * so JPA reads and writes the row through these getters and setters, and any logic added to a
 * setter also runs when a row is loaded.
 */
package com.obnoren.tbreachapi.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Persisted row of the person_attribute_type table; the values of attributes of this type must match its validation regex and data type.
 */
@Entity
@Table(name = "person_attribute_type")
public class PersonAttributeType extends AbstractSharedEntity {

	private static final long serialVersionUID = 833907251555031719L;
	/**
	 * Stays null on a new object until the insert; the IDENTITY strategy lets the database assign
	 * it.
	 */
	private Integer personAttributeTypeId;
	private String attributeName;
	private String dataType;
	/**
	 * Kept as text only; nothing in this class checks any value against it or against the data
	 * type.
	 */
	private String validationRegex;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "person_attribute_type_id", unique = true, nullable = false)
	public Integer getPersonAttributeTypeId() {
		return this.personAttributeTypeId;
	}

	public void setPersonAttributeTypeId(Integer personAttributeTypeId) {
		this.personAttributeTypeId = personAttributeTypeId;
	}

	@Column(name = "attribute_name")
	public String getAttributeName() {
		return this.attributeName;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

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
