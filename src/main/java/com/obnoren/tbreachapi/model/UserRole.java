package com.obnoren.tbreachapi.model;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Persisted row of the user_role table; gives a role to a user.
 */
@Entity
@Table(name = "user_role")
public class UserRole extends AbstractSharedEntity {

	private static final long serialVersionUID = 576621879137L;
	private UserRoleId id;
	private Role role;

	@EmbeddedId
	public UserRoleId getId() {
		return this.id;
	}

	public void setId(UserRoleId id) {
		this.id = id;
	}

	/**
	 * Read from the role_id column of the key, so it is set by the key, not by this setter.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "role_id", insertable = false, updatable = false)
	public Role getRole() {
		return this.role;
	}

	public void setRole(Role role) {
		this.role = role;
	}
}
