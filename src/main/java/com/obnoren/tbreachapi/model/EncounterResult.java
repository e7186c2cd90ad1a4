/*
 * Maps a single element value recorded in an encounter, with AbstractEntity's audit columns. Both
 * links are eager, and Encounter in turn loads its type, person and user eagerly, so reading one
 * result reads that whole chain. The value is kept as a string whatever the element's data type,
 * so readers convert numbers or dates themselves.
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
 * Persisted row of the encounter_result table; the value of one element in an encounter.
 */
@Entity
@Table(name = "encounter_result")
public class EncounterResult extends AbstractEntity {

	private static final long serialVersionUID = 1726411746249447728L;
	private Integer encounterResultId;
	private Encounter encounter;
	private Element element;
	private String result;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "encounter_result_id", unique = true, nullable = false)
	public Integer getEncounterResultId() {
		return this.encounterResultId;
	}

	public void setEncounterResultId(Integer encounterResultId) {
		this.encounterResultId = encounterResultId;
	}

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "encounter_id")
	public Encounter getEncounter() {
		return this.encounter;
	}

	public void setEncounter(Encounter encounter) {
		this.encounter = encounter;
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
	 * Stored as text; an Integer element's result of 42 is held as "42", and nothing here checks
	 * it against the element's regex or data type.
	 */
	@Column(name = "result")
	public String getResult() {
		return this.result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
