/*
 * Maps a person's demographic row with AbstractEntity's audit columns and a generated id. Patient
 * uses that id as its own key, so a person must be saved and hold its id before its Patient row is
 * written. Each measurement is split into a numeric value and a free-text unit, with no conversion
 * or unit check here.
 */
package com.obnoren.tbreachapi.model;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Persisted row of the person table; the demographics of a person.
 */
@Entity
@Table(name = "person")
public class Person extends AbstractEntity {

	private static final long serialVersionUID = 2623459053598989924L;
	private Integer personId;
	private String firstName;
	private String middleName;
	private String lastName;
	private String familyName;
	private Character gender;
	private Date dob;
	private Double weight;
	private String weightUnit;
	private Double height;
	private String heightUnit;
	private String bloodGroup;

	/**
	 * IDENTITY leaves personId null until insert, so any copy into Patient.personId must be read
	 * after the save.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "person_id", unique = true, nullable = false)
	public Integer getPersonId() {
		return this.personId;
	}

	public void setPersonId(Integer personId) {
		this.personId = personId;
	}

	@Column(name = "first_name")
	public String getFirstName() {
		return this.firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	@Column(name = "middle_name")
	public String getMiddleName() {
		return this.middleName;
	}

	public void setMiddleName(String middleName) {
		this.middleName = middleName;
	}

	@Column(name = "last_name")
	public String getLastName() {
		return this.lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	@Column(name = "family_name")
	public String getFamilyName() {
		return this.familyName;
	}

	public void setFamilyName(String familyName) {
		this.familyName = familyName;
	}

	/**
	 * Boxed, so null means not recorded; no set of allowed letters is enforced here.
	 */
	@Column(name = "gender")
	public Character getGender() {
		return this.gender;
	}

	public void setGender(Character gender) {
		this.gender = gender;
	}

	/**
	 * DATE keeps only the day, so the time of day in the given Date is not stored.
	 */
	@Temporal(TemporalType.DATE)
	@Column(name = "dob")
	public Date getDob() {
		return this.dob;
	}

	public void setDob(Date dob) {
		this.dob = dob;
	}

	/**
	 * Boxed so null means not recorded; a weight of 70.5 with unit "kg" is held as 70.5 and "kg"
	 * in two columns, and the same number with another unit is a different weight.
	 */
	@Column(name = "weight")
	public Double getWeight() {
		return this.weight;
	}

	public void setWeight(Double weight) {
		this.weight = weight;
	}

	@Column(name = "weight_unit")
	public String getWeightUnit() {
		return this.weightUnit;
	}

	public void setWeightUnit(String weightUnit) {
		this.weightUnit = weightUnit;
	}

	@Column(name = "height")
	public Double getHeight() {
		return this.height;
	}

	public void setHeight(Double height) {
		this.height = height;
	}

	@Column(name = "height_unit")
	public String getHeightUnit() {
		return this.heightUnit;
	}

	public void setHeightUnit(String heightUnit) {
		this.heightUnit = heightUnit;
	}

	@Column(name = "blood_group")
	public String getBloodGroup() {
		return this.bloodGroup;
	}

	public void setBloodGroup(String bloodGroup) {
		this.bloodGroup = bloodGroup;
	}
}
