package com.obnoren.tbreachapi.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Persisted row of the privilege table; a privilege is its name, such as "VIEW USER_ATTRIBUTE".
 */
@Entity
@Table(name = "privilege")
public class Privilege implements Serializable {

	private static final long serialVersionUID = -4402391316536580923L;
	private String privilege;

	@Id
	@Column(name = "privilege", unique = true, nullable = false, length = 50)
	public String getPrivilege() {
		return this.privilege;
	}

	public void setPrivilege(String privilege) {
		this.privilege = privilege;
	}

	/**
	 * Privileges are equal when their names are.
	 */
	@Override
	public boolean equals(Object obj) {
		return obj instanceof Privilege && privilege != null && privilege.equals(((Privilege) obj).getPrivilege());
	}

	@Override
	public int hashCode() {
		return privilege == null ? 0 : privilege.hashCode();
	}

	@Override
	public String toString() {
		return privilege;
	}
}
