package com.obnoren.tbreachapi.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Persisted row of the patient table; a patient is a person, keyed by that person's id.
 */
@Entity
@Table(name = "patient")
public class Patient extends AbstractEntity {

	private static final long serialVersionUID = -6021386335924146519L;
	private Integer personId;
	private Person person;
	private String patientId;
	private String externalId1;
	private String externalId2;

	/**
	 * Not generated: it is the id of the patient's person.
	 */
	@Id
	@Column(name = "person_id", unique = true, nullable = false)
	public Integer getPersonId() {
		return this.personId;
	}

	public void setPersonId(Integer personId) {
		this.personId = personId;
	}

	/**
	 * Read from the person_id key, so it is set by personId, not by this setter.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "person_id", insertable = false, updatable = false)
	public Person getPerson() {
		return this.person;
	}

	public void setPerson(Person person) {
		this.person = person;
	}

	@Column(name = "patient_id", unique = true)
	public String getPatientId() {
		return this.patientId;
	}

	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}

	@Column(name = "external_id1")
	public String getExternalId1() {
		return this.externalId1;
	}

	public void setExternalId1(String externalId1) {
		this.externalId1 = externalId1;
	}

	@Column(name = "external_id2")
	public String getExternalId2() {
		return this.externalId2;
	}

	public void setExternalId2(String externalId2) {
		this.externalId2 = externalId2;
	}
}
