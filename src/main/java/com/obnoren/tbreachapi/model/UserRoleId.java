/*
 * Holds the two-part key that gives a role to a user, the user id plus the role id. JPA embeds it
 * in the owning entity and compares keys by value.
 */
package com.obnoren.tbreachapi.model;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * Composite key of UserRole: (userId, roleId).
 */
@Embeddable
public class UserRoleId implements Serializable {

	private static final long serialVersionUID = 229582774718087L;
	private Integer userId;
	private Integer roleId;

	/**
	 * The no-argument constructor that JPA uses to build the key before filling it with the
	 * setters.
	 */
	public UserRoleId() {
	}

	public UserRoleId(Integer userId, Integer roleId) {
		this.userId = userId;
		this.roleId = roleId;
	}

	@Column(name = "user_id", nullable = false)
	public Integer getUserId() {
		return this.userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	@Column(name = "role_id", nullable = false)
	public Integer getRoleId() {
		return this.roleId;
	}

	public void setRoleId(Integer roleId) {
		this.roleId = roleId;
	}

	/**
	 * Both ids must match, and null matches null; for example, (3, 1) equals (3, 1) but not (3,
	 * 2).
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof UserRoleId)) {
			return false;
		}
		UserRoleId other = (UserRoleId) obj;
		return Objects.equals(userId, other.getUserId()) && Objects.equals(roleId, other.getRoleId());
	}

	/**
	 * Built from the same fields as equals, so that equal keys are found in hash-based
	 * collections.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(userId, roleId);
	}
}
