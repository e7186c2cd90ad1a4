/*
 * Maps a named encounter category with a generated id, kept as shared setup through
 * AbstractSharedEntity. Encounter and EncounterPrerequisite refer to it by encounter_type_id. The
 * name column has no unique constraint, so two types may share a name.
 */
package com.obnoren.tbreachapi.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Persisted row of the encounter_type table.
 */
@Entity
@Table(name = "encounter_type")
public class EncounterType extends AbstractSharedEntity {

	private static final long serialVersionUID = 3802264684940015284L;
	private Integer encounterTypeId;
	private String encounterType;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "encounter_type_id", unique = true, nullable = false)
	public Integer getEncounterTypeId() {
		return this.encounterTypeId;
	}

	public void setEncounterTypeId(Integer encounterTypeId) {
		this.encounterTypeId = encounterTypeId;
	}

	@Column(name = "encounter_type")
	public String getEncounterType() {
		return this.encounterType;
	}

	public void setEncounterType(String encounterType) {
		this.encounterType = encounterType;
	}
}
