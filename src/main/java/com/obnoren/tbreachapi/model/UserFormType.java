/*
 * Maps one row of the user_form_type table, a database-numbered id and a name, onto a bean that
 * JPA accesses through its annotated getters.
 */
package com.obnoren.tbreachapi.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Persisted row of the user_form_type table.
 */
@Entity
@Table(name = "user_form_type")
public class UserFormType extends AbstractSharedEntity {

	private static final long serialVersionUID = 4096671984632258073L;
	private Integer userFormTypeId;
	/**
	 * Has the same name as the class but holds only the type's name text, stored in the
	 * user_form_type column.
	 */
	private String userFormType;

	/**
	 * Null until the database assigns it on insert (IDENTITY strategy).
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "user_form_type_id", unique = true, nullable = false)
	public Integer getUserFormTypeId() {
		return this.userFormTypeId;
	}

	public void setUserFormTypeId(Integer userFormTypeId) {
		this.userFormTypeId = userFormTypeId;
	}

	@Column(name = "user_form_type")
	public String getUserFormType() {
		return this.userFormType;
	}

	public void setUserFormType(String userFormType) {
		this.userFormType = userFormType;
	}
}
