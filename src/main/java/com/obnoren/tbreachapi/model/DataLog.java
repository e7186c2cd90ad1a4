/*
 * Maps one audit log row with its own generated id. It does not extend AbstractEntity, so it has a
 * single user and location link and only a creation time, with no change fields. The full
 * constructor fills every column except logId, which the database assigns on insert; the
 * no-argument constructor lets JPA build rows it reads back.
 */
package com.obnoren.tbreachapi.model;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Persisted row of the data_log table; one insert, update or delete, who made it and where.
 */
@Entity
@Table(name = "data_log")
public class DataLog implements Serializable {

	private static final long serialVersionUID = 5419186120336482290L;
	private Integer logId;
	private Users users;
	private Location location;
	private String action;
	private String entity;
	private String record;
	private String description;
	private Date dateCreated;
	private String uuid;

	public DataLog() {
	}

	/**
	 * Leaves logId null for the identity column to fill; action, entity, dateCreated and uuid map
	 * to non-null columns and must be given, while users, location, record and description may be
	 * null.
	 */
	public DataLog(Users users, Location location, String action, String entity, String record,
			String description, Date dateCreated, String uuid) {
		this.users = users;
		this.location = location;
		this.action = action;
		this.entity = entity;
		this.record = record;
		this.description = description;
		this.dateCreated = dateCreated;
		this.uuid = uuid;
	}

	/**
	 * IDENTITY means the key exists only once the row is inserted, so logId stays null on a new
	 * object until then.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "log_id", unique = true, nullable = false)
	public Integer getLogId() {
		return this.logId;
	}

	public void setLogId(Integer logId) {
		this.logId = logId;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "user_id")
	public Users getUsers() {
		return this.users;
	}

	public void setUsers(Users users) {
		this.users = users;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "location_id")
	public Location getLocation() {
		return this.location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	/**
	 * Declared with length 10, so an action name must fit in ten characters.
	 */
	@Column(name = "action", nullable = false, length = 10)
	public String getAction() {
		return this.action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	@Column(name = "entity", nullable = false)
	public String getEntity() {
		return this.entity;
	}

	public void setEntity(String entity) {
		this.entity = entity;
	}

	@Column(name = "record")
	public String getRecord() {
		return this.record;
	}

	public void setRecord(String record) {
		this.record = record;
	}

	@Column(name = "description")
	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "date_created", nullable = false, length = 19)
	public Date getDateCreated() {
		return this.dateCreated;
	}

	public void setDateCreated(Date dateCreated) {
		this.dateCreated = dateCreated;
	}

	/**
	 * Unique and non-null like the audited entities' uuid, so each log row needs its own distinct
	 * value.
	 */
	@Column(name = "uuid", unique = true, nullable = false, length = 38)
	public String getUuid() {
		return this.uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}
