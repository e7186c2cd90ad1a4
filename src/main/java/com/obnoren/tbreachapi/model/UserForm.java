/*
 * Maps one row of the user_form table, a header that records which user filled in which kind of
 * form. Both links are eager many-to-one joins, so loading a form also loads its user and its form
 * type.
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
 * Persisted row of the user_form table; one form filled by a user.
 */
@Entity
@Table(name = "user_form")
public class UserForm extends AbstractEntity {

	private static final long serialVersionUID = -250987546696289793L;
	private Integer userFormId;
	/**
	 * Holds the whole Users entity, joined on the user_id column, not an integer id.
	 */
	private Users userId;
	/**
	 * Joined on user_form_type_id; many forms can share one type.
	 */
	private UserFormType userFormType;

	/**
	 * Null until the database assigns it on insert (IDENTITY strategy).
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "user_form_id", unique = true, nullable = false)
	public Integer getUserFormId() {
		return this.userFormId;
	}

	public void setUserFormId(Integer userFormId) {
		this.userFormId = userFormId;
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
	@JoinColumn(name = "user_form_type_id")
	public UserFormType getUserFormType() {
		return this.userFormType;
	}

	public void setUserFormType(UserFormType userFormType) {
		this.userFormType = userFormType;
	}
}
