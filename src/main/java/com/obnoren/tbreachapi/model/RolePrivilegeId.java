/*
 * Holds the two-part key of a role's privilege grant, the role id plus the privilege name. JPA
 * embeds it in the owning entity and compares keys by value, so equals and hashCode must stay in
 * line with each other.
 */
package com.obnoren.tbreachapi.model;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * Composite key of RolePrivilege: (roleId, privilege).
 */
@Embeddable
public class RolePrivilegeId implements Serializable {

	private static final long serialVersionUID = 288401464121678L;
	private Integer roleId;
	private String privilege;

	/**
	 * JPA builds the key through this no-argument constructor and then fills it with the setters.
	 */
	public RolePrivilegeId() {
	}

	public RolePrivilegeId(Integer roleId, String privilege) {
		this.roleId = roleId;
		this.privilege = privilege;
	}

	@Column(name = "role_id", nullable = false)
	public Integer getRoleId() {
		return this.roleId;
	}

	public void setRoleId(Integer roleId) {
		this.roleId = roleId;
	}

	@Column(name = "privilege", nullable = false)
	public String getPrivilege() {
		return this.privilege;
	}

	public void setPrivilege(String privilege) {
		this.privilege = privilege;
	}

	/**
	 * Two keys are equal when both parts match, and null parts count as matching each other. For
	 * example, new RolePrivilegeId(1, "VIEW USER") equals another key built from (1, "VIEW USER"),
	 * but not one built from (2, "VIEW USER").
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof RolePrivilegeId)) {
			return false;
		}
		RolePrivilegeId other = (RolePrivilegeId) obj;
		return Objects.equals(roleId, other.getRoleId()) && Objects.equals(privilege, other.getPrivilege());
	}

	@Override
	public int hashCode() {
		// Built from the same two fields as equals, so equal keys land in the same hash bucket;
		// changing one without the other breaks lookups in hash-based maps.
		return Objects.hash(roleId, privilege);
	}
}
