/*
 * Maps a prerequisite rule as shared setup. Two eager links to EncounterType split the roles: the
 * link in encounter_type_id is the type being guarded, and the link in
 * prerequisite_encounter_type_id is the type whose earlier encounter is checked. The element link
 * names which result to test. Both regex columns are nullable, so a rule may hold either pattern,
 * both or neither.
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
 * Persisted row of the encounter_prerequisite table; before an encounter of one type is saved, the person's latest encounter of the prerequisite type must hold a result for the element that matches shouldBeRegex, or does not match shouldNotBeRegex.
 */
@Entity
@Table(name = "encounter_prerequisite")
public class EncounterPrerequisite extends AbstractSharedEntity {

	private static final long serialVersionUID = 1075607277660280826L;
	private Integer encounterPrerequisiteId;
	private EncounterType encounterTypeByEncounterTypeId;
	private EncounterType encounterTypeByPrerequisiteEncounterTypeId;
	private Element element;
	private String shouldBeRegex;
	private String shouldNotBeRegex;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "encounter_prerequisite_id", unique = true, nullable = false)
	public Integer getEncounterPrerequisiteId() {
		return this.encounterPrerequisiteId;
	}

	public void setEncounterPrerequisiteId(Integer encounterPrerequisiteId) {
		this.encounterPrerequisiteId = encounterPrerequisiteId;
	}

	/**
	 * The guarded type; swapping it with the prerequisite link below reverses the direction of the
	 * rule.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "encounter_type_id")
	public EncounterType getEncounterTypeByEncounterTypeId() {
		return this.encounterTypeByEncounterTypeId;
	}

	public void setEncounterTypeByEncounterTypeId(EncounterType encounterTypeByEncounterTypeId) {
		this.encounterTypeByEncounterTypeId = encounterTypeByEncounterTypeId;
	}

	/**
	 * The type whose latest encounter is read for the result; no constraint here keeps it
	 * different from the guarded type.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "prerequisite_encounter_type_id")
	public EncounterType getEncounterTypeByPrerequisiteEncounterTypeId() {
		return this.encounterTypeByPrerequisiteEncounterTypeId;
	}

	public void setEncounterTypeByPrerequisiteEncounterTypeId(EncounterType encounterTypeByPrerequisiteEncounterTypeId) {
		this.encounterTypeByPrerequisiteEncounterTypeId = encounterTypeByPrerequisiteEncounterTypeId;
	}

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "element_id")
	public Element getElement() {
		return this.element;
	}

	public void setElement(Element element) {
		this.element = element;
	}

	/**
	 * Stored as raw regex text: the setter does not compile it, so a malformed pattern is accepted
	 * here and fails only when it is matched.
	 */
	@Column(name = "should_be_regex")
	public String getShouldBeRegex() {
		return this.shouldBeRegex;
	}

	public void setShouldBeRegex(String shouldBeRegex) {
		this.shouldBeRegex = shouldBeRegex;
	}

	/**
	 * The negated condition; like shouldBeRegex it is stored unchecked and may be null.
	 */
	@Column(name = "should_not_be_regex")
	public String getShouldNotBeRegex() {
		return this.shouldNotBeRegex;
	}

	public void setShouldNotBeRegex(String shouldNotBeRegex) {
		this.shouldNotBeRegex = shouldNotBeRegex;
	}
}
