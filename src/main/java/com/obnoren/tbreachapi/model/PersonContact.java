/*
 * Maps one row of the person_contact table onto a plain bean, tying one address and two contact
 * strings to a person through person_id. Many contacts may point at the same person, and the
 * preferred flag is how one of them can be marked. With annotations on the getters, JPA goes
 * through the getters and setters, and loading a contact always fetches its person in the same
 * step.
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
 * Persisted row of the person_contact table; an address and phone numbers of a person.
 */
@Entity
@Table(name = "person_contact")
public class PersonContact extends AbstractEntity {

	private static final long serialVersionUID = -1306069336827769431L;
	private Integer contactId;
	/**
	 * Many-to-one with eager fetch, so reading a contact also loads its whole Person row; several
	 * contacts can share one person.
	 */
	private Person person;
	/**
	 * A Boolean wrapper, so it can be null as well as true or false. Nothing here keeps a person
	 * down to a single preferred contact, so the code that saves contacts must clear the flag on
	 * the others.
	 */
	private Boolean preferred;
	/**
	 * Free text with no format check here; the secondary contact is just as open and may be null.
	 */
	private String primaryContact;
	private String secondaryContact;
	/**
	 * The two address lines and two landmarks are independent nullable columns with no ordering or
	 * required field enforced in this class.
	 */
	private String address1;
	private String address2;
	private String landmark1;
	private String landmark2;
	private String cityVillage;
	private String country;

	/**
	 * Null until the database assigns it on insert (IDENTITY strategy).
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "contact_id", unique = true, nullable = false)
	public Integer getContactId() {
		return this.contactId;
	}

	public void setContactId(Integer contactId) {
		this.contactId = contactId;
	}

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "person_id")
	public Person getPerson() {
		return this.person;
	}

	public void setPerson(Person person) {
		this.person = person;
	}

	@Column(name = "preferred")
	public Boolean getPreferred() {
		return this.preferred;
	}

	public void setPreferred(Boolean preferred) {
		this.preferred = preferred;
	}

	@Column(name = "primary_contact")
	public String getPrimaryContact() {
		return this.primaryContact;
	}

	public void setPrimaryContact(String primaryContact) {
		this.primaryContact = primaryContact;
	}

	@Column(name = "secondary_contact")
	public String getSecondaryContact() {
		return this.secondaryContact;
	}

	public void setSecondaryContact(String secondaryContact) {
		this.secondaryContact = secondaryContact;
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

	@Column(name = "landmark1")
	public String getLandmark1() {
		return this.landmark1;
	}

	public void setLandmark1(String landmark1) {
		this.landmark1 = landmark1;
	}

	@Column(name = "landmark2")
	public String getLandmark2() {
		return this.landmark2;
	}

	public void setLandmark2(String landmark2) {
		this.landmark2 = landmark2;
	}

	@Column(name = "city_village")
	public String getCityVillage() {
		return this.cityVillage;
	}

	public void setCityVillage(String cityVillage) {
		this.cityVillage = cityVillage;
	}

	@Column(name = "country")
	public String getCountry() {
		return this.country;
	}

	public void setCountry(String country) {
		this.country = country;
	}
}
