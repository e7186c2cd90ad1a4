/*
 * Maps one row of the users table: login name, display name, stored credential hashes and two
 * access flags. The class only carries these values and never hashes or checks anything itself, so
 * callers must put already computed hashes into the setters. JPA accesses the row through the
 * annotated getters.
 */
package com.obnoren.tbreachapi.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Persisted row of the users table; a user logs in with a username and a password hash, salted or not.
 */
@Entity
@Table(name = "users")
public class Users extends AbstractEntity {

	private static final long serialVersionUID = -2852222571122107489L;
	/**
	 * Assigned by the database on insert and null before that.
	 */
	private Integer userId;
	/**
	 * The column is not marked unique in this mapping.
	 */
	private String username;
	private String fullName;
	/**
	 * Holds a ready-made hash as text; setting a plain password here stores it unhashed.
	 */
	private String passwordHash;
	/**
	 * May be null for a user whose hash was made without a salt.
	 */
	private String passwordSalt;
	/**
	 * Holds a hash, like the password column; the class never computes it.
	 */
	private String secretAnswerHash;
	/**
	 * A Boolean wrapper, so a row can hold null as well as true or false, and callers must decide
	 * what null means.
	 */
	private Boolean disabled;
	/**
	 * The service test relies on this flag: a user with it false finds only the persons he
	 * created, while one with it true finds them all.
	 */
	private Boolean globalDataAccess;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "user_id", unique = true, nullable = false)
	public Integer getUserId() {
		return this.userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	@Column(name = "username")
	public String getUsername() {
		return this.username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	@Column(name = "full_name")
	public String getFullName() {
		return this.fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	@Column(name = "password_hash")
	public String getPasswordHash() {
		return this.passwordHash;
	}

	public void setPasswordHash(String passwordHash) {
		this.passwordHash = passwordHash;
	}

	@Column(name = "password_salt")
	public String getPasswordSalt() {
		return this.passwordSalt;
	}

	public void setPasswordSalt(String passwordSalt) {
		this.passwordSalt = passwordSalt;
	}

	@Column(name = "secret_answer_hash")
	public String getSecretAnswerHash() {
		return this.secretAnswerHash;
	}

	public void setSecretAnswerHash(String secretAnswerHash) {
		this.secretAnswerHash = secretAnswerHash;
	}

	@Column(name = "disabled")
	public Boolean getDisabled() {
		return this.disabled;
	}

	public void setDisabled(Boolean disabled) {
		this.disabled = disabled;
	}

	@Column(name = "global_data_access")
	public Boolean getGlobalDataAccess() {
		return this.globalDataAccess;
	}

	public void setGlobalDataAccess(Boolean globalDataAccess) {
		this.globalDataAccess = globalDataAccess;
	}
}
