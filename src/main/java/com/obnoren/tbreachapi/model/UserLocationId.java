/*
 * Holds the two-part key that assigns a user to a location, the user id plus the location id. JPA
 * embeds it in the owning entity and compares keys by value through equals and hashCode.
 */
package com.obnoren.tbreachapi.model;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * Composite key of UserLocation: (userId, locationId).
 */
@Embeddable
public class UserLocationId implements Serializable {

	private static final long serialVersionUID = 160031654316208L;
	private Integer userId;
	private Integer locationId;

	/**
	 * JPA needs this no-argument constructor to build the key before it fills the fields with the
	 * setters.
	 */
	public UserLocationId() {
	}

	public UserLocationId(Integer userId, Integer locationId) {
		this.userId = userId;
		this.locationId = locationId;
	}

	@Column(name = "user_id", nullable = false)
	public Integer getUserId() {
		return this.userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	@Column(name = "location_id", nullable = false)
	public Integer getLocationId() {
		return this.locationId;
	}

	public void setLocationId(Integer locationId) {
		this.locationId = locationId;
	}

	/**
	 * Equal when both ids match, with null matching null; for example, (5, 12) equals (5, 12) but
	 * not (5, 13).
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof UserLocationId)) {
			return false;
		}
		UserLocationId other = (UserLocationId) obj;
		return Objects.equals(userId, other.getUserId()) && Objects.equals(locationId, other.getLocationId());
	}

	/**
	 * Uses the same two fields as equals, so equal keys hash alike; keep the two methods in step.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(userId, locationId);
	}
}
