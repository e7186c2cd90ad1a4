package com.obnoren.tbreachapi.model;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Persisted row of the role_privilege table; grants a privilege to a role.
 */
@Entity
@Table(name = "role_privilege")
public class RolePrivilege extends AbstractSharedEntity {

	private static final long serialVersionUID = 3096684264118L;
	private RolePrivilegeId id;
	private Privilege privilege;

	@EmbeddedId
	public RolePrivilegeId getId() {
		return this.id;
	}

	public void setId(RolePrivilegeId id) {
		this.id = id;
	}

	/**
	 * Read from the privilege column of the key, so it is set by the key, not by this setter.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "privilege", insertable = false, updatable = false)
	public Privilege getPrivilege() {
		return this.privilege;
	}

	public void setPrivilege(Privilege privilege) {
		this.privilege = privilege;
	}
}
