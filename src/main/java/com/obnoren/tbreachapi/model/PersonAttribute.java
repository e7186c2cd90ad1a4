/*
 * Maps one attribute value held by a person, linking the person and attribute type eagerly and
 * keeping the value as text. Unlike LocationAttribute it extends AbstractEntity directly rather
 * than AbstractSharedEntity. Its person property holds the Person entity. PatientPackage carries a
 * list of these with the person they belong to.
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
 * Persisted row of the person_attribute table; a value of one attribute type for one person.
 */
@Entity
@Table(name = "person_attribute")
public class PersonAttribute extends AbstractEntity {

	private static final long serialVersionUID = -3687727805742073759L;
	private Integer personAttributeId;
	private Person person;
	private PersonAttributeType personAttributeType;
	private String attributeValue;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "person_attribute_id", unique = true, nullable = false)
	public Integer getPersonAttributeId() {
		return this.personAttributeId;
	}

	public void setPersonAttributeId(Integer personAttributeId) {
		this.personAttributeId = personAttributeId;
	}

	/**
	 * Eager, while Person's inherited audit links are lazy, so loading an attribute reads the
	 * person row but not that person's creator.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "person_id")
	public Person getPerson() {
		return this.person;
	}

	public void setPerson(Person person) {
		this.person = person;
	}

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "person_attribute_type_id")
	public PersonAttributeType getPersonAttributeType() {
		return this.personAttributeType;
	}

	public void setPersonAttributeType(PersonAttributeType personAttributeType) {
		this.personAttributeType = personAttributeType;
	}

	/**
	 * Text whatever the type's data type; a value like "12" stays a string, and no regex or type
	 * check runs here.
	 */
	@Column(name = "attribute_value")
	public String getAttributeValue() {
		return this.attributeValue;
	}

	public void setAttributeValue(String attributeValue) {
		this.attributeValue = attributeValue;
	}
}
