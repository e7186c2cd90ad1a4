/*
 * A JPA entity for one row of the "definition" table: a short text value classed by a
 * DefinitionType, with an optional description and default flag, plus audit data for who created
 * or changed it, where, and when. Because @Id sits on a getter, the provider uses property access
 * and reads the mapping from the getters, not the fields. The type reference loads eagerly, while
 * the user and location references load lazily.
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
import javax.persistence.UniqueConstraint;

@Entity
@Table(name = "definition", uniqueConstraints = @UniqueConstraint(columnNames = "uuid"))
public class Definition implements Serializable {

	/**
	 * Kept fixed so that serialized instances stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = -5939762925698149246L;
	/**
	 * Stays null until the entity is inserted, because IDENTITY lets the database assign the key.
	 */
	private Integer definitionId;
	private Users usersByCreatedBy;
	private Location locationByCreatedAt;
	private Location locationByChangedAt;
	private Users usersByChangedBy;
	private DefinitionType definitionType;
	private String definition;
	private String description;
	/**
	 * The trailing underscore avoids the reserved word default; being a Boolean, null stays
	 * distinct from false in the is_default column.
	 */
	private Boolean default_;
	private Date dateCreated;
	private Date dateChanged;
	private String uuid;

	/**
	 * JPA needs this no-argument constructor to build instances when loading rows.
	 */
	public Definition() {
	}

	/**
	 * Leaves dateCreated and uuid null, yet both columns are not-null, so the caller must set them
	 * before persisting.
	 */
	public Definition(DefinitionType definitionType, String definition) {
		this.definitionType = definitionType;
		this.definition = definition;
	}

	public Definition(DefinitionType definitionType, String definition, Users createdBy, Date dateCreated,
			String uuid) {
		this.definitionType = definitionType;
		this.definition = definition;
		this.usersByCreatedBy = createdBy;
		this.dateCreated = dateCreated;
		this.uuid = uuid;
	}

	/**
	 * The changed-by, changed-at and dateChanged values stay null here and are only set later
	 * through their setters.
	 */
	public Definition(DefinitionType definitionType, String definition, String description, Boolean default_,
			Users createdBy, Location createdAt, Date dateCreated, String uuid) {
		this.usersByCreatedBy = createdBy;
		this.locationByCreatedAt = createdAt;
		this.definitionType = definitionType;
		this.definition = definition;
		this.description = description;
		this.default_ = default_;
		this.dateCreated = dateCreated;
		this.uuid = uuid;
	}

	public Definition(DefinitionType definitionType, String definition, String description, Users usersByCreatedBy,
			Location locationByCreatedAt, Location locationByChangedAt, Users usersByChangedBy, Boolean default_,
			Date dateCreated, Date dateChanged, String uuid) {
		this.definitionType = definitionType;
		this.definition = definition;
		this.description = description;
		this.default_ = default_;
		this.usersByCreatedBy = usersByCreatedBy;
		this.locationByCreatedAt = locationByCreatedAt;
		this.locationByChangedAt = locationByChangedAt;
		this.usersByChangedBy = usersByChangedBy;
		this.dateCreated = dateCreated;
		this.dateChanged = dateChanged;
		this.uuid = uuid;
	}

	/**
	 * The mapping annotations for every property belong on the getters; moving one to a field or
	 * renaming a getter changes how the provider maps that property.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "definition_id", unique = true, nullable = false)
	public Integer getDefinitionId() {
		return this.definitionId;
	}

	public void setDefinitionId(Integer definitionId) {
		this.definitionId = definitionId;
	}

	/**
	 * Loaded eagerly, so the type is present whenever toString reads its id.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "definition_type_id", nullable = false)
	public DefinitionType getDefinitionType() {
		return this.definitionType;
	}

	public void setDefinitionType(DefinitionType definitionType) {
		this.definitionType = definitionType;
	}

	/**
	 * Length 45 limits the column used in schema generation; longer values can be rejected by the
	 * database.
	 */
	@Column(name = "definition", nullable = false, length = 45)
	public String getDefinition() {
		return this.definition;
	}

	public void setDefinition(String definition) {
		this.definition = definition;
	}

	/**
	 * Lazy, so reading this after the persistence context has closed may fail to load the user.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "created_by")
	public Users getCreatedBy() {
		return this.usersByCreatedBy;
	}

	public void setCreatedBy(Users usersByCreatedBy) {
		this.usersByCreatedBy = usersByCreatedBy;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "created_at")
	public Location getCreatedAt() {
		return this.locationByCreatedAt;
	}

	public void setCreatedAt(Location locationByCreatedAt) {
		this.locationByCreatedAt = locationByCreatedAt;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "changed_at")
	public Location getChangedAt() {
		return this.locationByChangedAt;
	}

	public void setChangedAt(Location locationByChangedAt) {
		this.locationByChangedAt = locationByChangedAt;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "changed_by")
	public Users getChangedBy() {
		return this.usersByChangedBy;
	}

	public void setChangedBy(Users usersByChangedBy) {
		this.usersByChangedBy = usersByChangedBy;
	}

	@Column(name = "description")
	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Column(name = "is_default")
	public Boolean getDefault_() {
		return this.default_;
	}

	public void setDefault_(Boolean default_) {
		this.default_ = default_;
	}

	/**
	 * Length 19 fits a timestamp written as yyyy-MM-dd HH:mm:ss, which is 4+1+2+1+2+1+2+1+2+1+2 =
	 * 19 characters.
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
	 * The uniqueness is declared both here and in the table's UniqueConstraint; 38 characters is
	 * the maximum stored length.
	 */
	@Column(name = "uuid", unique = true, nullable = false, length = 38)
	public String getUuid() {
		return this.uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	@Override
	public String toString() {
		// Prints only the type's id and skips the lazy user and location references, so it loads
		// nothing extra. For example, id 7 with type 2 prints "7, 2, kg, Kilogram, true, …".
		// definitionType must be non-null here.
		return definitionId + ", " + definitionType.getDefinitionTypeId() + ", " + definition + ", " + description
				+ ", " + default_ + ", " + dateCreated + ", " + dateChanged + ", " + uuid;
	}

}
