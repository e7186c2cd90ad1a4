/*
 * Supplies the audit columns each audited entity maps: lazy many-to-one links to Users and to
 * Location for the side that created a row and the side that last changed it, two timestamps and a
 * uuid. @MappedSuperclass gives this class no table of its own, so each subclass's table carries
 * these columns. Subclasses put @Id on getters, which makes JPA read mappings from getter
 * annotations, so any new column here must be annotated on its getter, not on its field.
 */
package com.obnoren.tbreachapi.model;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Audit fields shared by the audited entities: who created and changed a row, where, when, and
 * its uuid. AbstractService.getRestrictions looks for createdBy on this class.
 */
@MappedSuperclass
public abstract class AbstractEntity implements Serializable {

	private static final long serialVersionUID = 2209813428746529014L;
	private Users createdBy;
	private Location createdAt;
	private Users changedBy;
	private Location changedAt;
	private Date dateCreated;
	private Date dateChanged;
	private String uuid;

	/**
	 * Lazy, so the Users row is read only when this getter's value is used, unlike the eager links
	 * the subclasses declare.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "created_by")
	public Users getCreatedBy() {
		return this.createdBy;
	}

	public void setCreatedBy(Users createdBy) {
		this.createdBy = createdBy;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "created_at")
	public Location getCreatedAt() {
		return this.createdAt;
	}

	public void setCreatedAt(Location createdAt) {
		this.createdAt = createdAt;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "changed_by")
	public Users getChangedBy() {
		return this.changedBy;
	}

	public void setChangedBy(Users changedBy) {
		this.changedBy = changedBy;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "changed_at")
	public Location getChangedAt() {
		return this.changedAt;
	}

	public void setChangedAt(Location changedAt) {
		this.changedAt = changedAt;
	}

	/**
	 * TIMESTAMP keeps date and time; this column is required on insert, while dateChanged below
	 * may stay null.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "date_created", nullable = false, length = 19)
	public Date getDateCreated() {
		return this.dateCreated;
	}

	public void setDateCreated(Date dateCreated) {
		this.dateCreated = dateCreated;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "date_changed", length = 19)
	public Date getDateChanged() {
		return this.dateChanged;
	}

	public void setDateChanged(Date dateChanged) {
		this.dateChanged = dateChanged;
	}

	/**
	 * Must be set by the caller before insert: it is neither generated nor nullable, and must
	 * differ from every other row's uuid in the same table; a 36-character UUID string fits within
	 * the 38 allowed.
	 */
	@Column(name = "uuid", unique = true, nullable = false, length = 38)
	public String getUuid() {
		return this.uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	/**
	 * The record written to the data log: the entity's name and uuid.
	 */
	@Override
	public String toString() {
		return getClass().getSimpleName() + ", " + uuid;
	}
}
