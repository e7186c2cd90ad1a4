/*
 * Maps an element definition kept as shared setup, inheriting the audit columns through
 * AbstractSharedEntity. Its data type and validation regex are plain nullable strings with no
 * format checked here. IValidationService.validateData takes values of the same shape, where a
 * null data type counts as String and a null regex skips matching.
 */
package com.obnoren.tbreachapi.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Persisted row of the element table; a data item whose results must match its validation regex and data type.
 */
@Entity
@Table(name = "element")
public class Element extends AbstractSharedEntity {

	private static final long serialVersionUID = -2722817491336726380L;
	private Integer elementId;
	private String elementName;
	private String dataType;
	private String validationRegex;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "element_id", unique = true, nullable = false)
	public Integer getElementId() {
		return this.elementId;
	}

	public void setElementId(Integer elementId) {
		this.elementId = elementId;
	}

	@Column(name = "element_name")
	public String getElementName() {
		return this.elementName;
	}

	public void setElementName(String elementName) {
		this.elementName = elementName;
	}

	/**
	 * A short name such as Integer is looked up by validateData in java.lang; a name containing a
	 * dot is taken as a full class name.
	 */
	@Column(name = "data_type")
	public String getDataType() {
		return this.dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	/**
	 * If passed to validateData, the pattern must match the whole value through Pattern.matches,
	 * e.g. "[0-9]+" accepts "42" but not "42a".
	 */
	@Column(name = "validation_regex")
	public String getValidationRegex() {
		return this.validationRegex;
	}

	public void setValidationRegex(String validationRegex) {
		this.validationRegex = validationRegex;
	}
}
