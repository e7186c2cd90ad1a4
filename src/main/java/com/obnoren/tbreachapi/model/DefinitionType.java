/*
 * Maps a lookup row pairing a generated integer id with a name; it extends neither audit base
 * class, so it has no creator, location, timestamps or uuid.
 */
package com.obnoren.tbreachapi.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Persisted row of the definition_type table.
 */
@Entity
@Table(name = "definition_type")
public class DefinitionType implements Serializable {

	private static final long serialVersionUID = -437946699893522854L;
	private Integer definitionTypeId;
	private String definitionType;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "definition_type_id", unique = true, nullable = false)
	public Integer getDefinitionTypeId() {
		return this.definitionTypeId;
	}

	public void setDefinitionTypeId(Integer definitionTypeId) {
		this.definitionTypeId = definitionTypeId;
	}

	@Column(name = "definition_type")
	public String getDefinitionType() {
		return this.definitionType;
	}

	public void setDefinitionType(String definitionType) {
		this.definitionType = definitionType;
	}

	/**
	 * Joins id and name with a comma, e.g. id 3 and name "Gender" give "3, Gender"; an unsaved row
	 * prints "null" for its id.
	 */
	@Override
	public String toString() {
		return definitionTypeId + ", " + definitionType;
	}
}
