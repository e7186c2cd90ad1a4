/*
 * Maps one encounter row and extends AbstractEntity directly rather than AbstractSharedEntity. Its
 * type, person and user links are eager, so reading an encounter also reads those rows, while the
 * inherited audit links stay lazy. usersByUserId is a link of its own in the user_id column,
 * separate from the inherited createdBy and changedBy.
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
 * Persisted row of the encounter table; one encounter of a person, recorded by a user.
 */
@Entity
@Table(name = "encounter")
public class Encounter extends AbstractEntity {

	private static final long serialVersionUID = 893093153518253405L;
	private Integer encounterId;
	private EncounterType encounterType;
	private Person person;
	private Users usersByUserId;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "encounter_id", unique = true, nullable = false)
	public Integer getEncounterId() {
		return this.encounterId;
	}

	public void setEncounterId(Integer encounterId) {
		this.encounterId = encounterId;
	}

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "encounter_type_id")
	public EncounterType getEncounterType() {
		return this.encounterType;
	}

	public void setEncounterType(EncounterType encounterType) {
		this.encounterType = encounterType;
	}

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "person_id")
	public Person getPerson() {
		return this.person;
	}

	public void setPerson(Person person) {
		this.person = person;
	}

	/**
	 * Stored in user_id, apart from created_by, so the user set here need not be the one who
	 * created the row.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "user_id")
	public Users getUsersByUserId() {
		return this.usersByUserId;
	}

	public void setUsersByUserId(Users usersByUserId) {
		this.usersByUserId = usersByUserId;
	}
}
