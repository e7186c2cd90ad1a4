package com.obnoren.tbreachapi.model;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Persisted row of the user_location table; assigns a user to a location.
 */
@Entity
@Table(name = "user_location")
public class UserLocation extends AbstractSharedEntity {

	private static final long serialVersionUID = 32033220341806L;
	private UserLocationId id;

	@EmbeddedId
	public UserLocationId getId() {
		return this.id;
	}

	public void setId(UserLocationId id) {
		this.id = id;
	}
}
