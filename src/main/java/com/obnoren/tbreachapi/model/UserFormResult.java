/*
 * Maps one row of the user_form_result table, one answer of one element inside a filled user form.
 * The form link is eager, and UserForm's own links are eager too, so loading a result pulls in the
 * form, its user and its form type along with the element.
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
 * Persisted row of the user_form_result table; the value of one element in a user form.
 */
@Entity
@Table(name = "user_form_result")
public class UserFormResult extends AbstractEntity {

	private static final long serialVersionUID = -14590059362988382L;
	private Integer userFormResultId;
	/**
	 * Joined on user_form_id; each result belongs to exactly one form, and one form can have many
	 * results.
	 */
	private UserForm userForm;
	/**
	 * Joined on element_id; nothing here stops two results in the same form from naming the same
	 * element.
	 */
	private Element element;
	/**
	 * Stored as text whatever kind of value the element holds.
	 */
	private String result;

	/**
	 * Null until the database assigns it on insert (IDENTITY strategy).
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "user_form_result_id", unique = true, nullable = false)
	public Integer getUserFormResultId() {
		return this.userFormResultId;
	}

	public void setUserFormResultId(Integer userFormResultId) {
		this.userFormResultId = userFormResultId;
	}

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "user_form_id")
	public UserForm getUserForm() {
		return this.userForm;
	}

	public void setUserForm(UserForm userForm) {
		this.userForm = userForm;
	}

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "element_id")
	public Element getElement() {
		return this.element;
	}

	public void setElement(Element element) {
		this.element = element;
	}

	@Column(name = "result")
	public String getResult() {
		return this.result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
