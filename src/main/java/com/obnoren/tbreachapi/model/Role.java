/*
 * Maps one row of the role table, a database-numbered id and a name, onto a bean that JPA accesses
 * through its annotated getters.
 */
package com.obnoren.tbreachapi.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Persisted row of the role table; a role grants its privileges to the users who hold it.
 */
@Entity
@Table(name = "role")
public class Role extends AbstractSharedEntity {

	private static final long serialVersionUID = -3123728774396580111L;
	/**
	 * Assigned by the database on insert, so it is null on a role that has not been saved.
	 */
	private Integer roleId;
	/**
	 * The column is not marked unique here, so two roles with the same name are not refused by
	 * this mapping.
	 */
	private String roleName;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "role_id", unique = true, nullable = false)
	public Integer getRoleId() {
		return this.roleId;
	}

	public void setRoleId(Integer roleId) {
		this.roleId = roleId;
	}

	@Column(name = "role_name")
	public String getRoleName() {
		return this.roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
}
