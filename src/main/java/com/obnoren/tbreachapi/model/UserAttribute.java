/*
 * Maps one row of the user_attribute table, a single value of one attribute type for one user,
 * onto a bean accessed through its annotated getters. Both links are many-to-one and eager, so
 * loading an attribute also loads its Users row and its UserAttributeType row.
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
 * Persisted row of the user_attribute table; a value of one attribute type for one user.
 */
@Entity
@Table(name = "user_attribute")
public class UserAttribute extends AbstractEntity {

	private static final long serialVersionUID = -3473451931252717727L;
	private Integer userAttributeId;
	/**
	 * Despite its name, this holds the whole Users entity, joined on the user_id column, not an
	 * integer id.
	 */
	private Users userId;
	/**
	 * Eagerly fetched, so the type's data type and validation pattern are at hand whenever the
	 * value is read.
	 */
	private UserAttributeType userAttributeType;
	/**
	 * Stored as text whatever the type's data type says; nothing in this class converts it or
	 * checks it against the pattern.
	 */
	private String attributeValue;

	/**
	 * Null until the database assigns it on insert (IDENTITY strategy).
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "user_attribute_id", unique = true, nullable = false)
	public Integer getUserAttributeId() {
		return this.userAttributeId;
	}

	public void setUserAttributeId(Integer userAttributeId) {
		this.userAttributeId = userAttributeId;
	}

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "user_id")
	public Users getUserId() {
		return this.userId;
	}

	public void setUserId(Users userId) {
		this.userId = userId;
	}

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "user_attribute_type_id")
	public UserAttributeType getUserAttributeType() {
		return this.userAttributeType;
	}

	public void setUserAttributeType(UserAttributeType userAttributeType) {
		this.userAttributeType = userAttributeType;
	}

	@Column(name = "attribute_value")
	public String getAttributeValue() {
		return this.attributeValue;
	}

	public void setAttributeValue(String attributeValue) {
		this.attributeValue = attributeValue;
	}
}
