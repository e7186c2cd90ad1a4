package com.obnoren.tbreachapi.model;

import java.util.List;

/**
 * Not an entity: a person with one contact, attributes and the patient record, saved together by
 * IPatientService.createPatient.
 */
public class PatientPackage {

	private Person person;
	private PersonContact personContact;
	private List<PersonAttribute> personAttributes;
	private Patient patient;

	public PatientPackage(Person person, PersonContact personContact, List<PersonAttribute> personAttributes,
			Patient patient) {
		this.person = person;
		this.personContact = personContact;
		this.personAttributes = personAttributes;
		this.patient = patient;
	}

	public Person getPerson() {
		return person;
	}

	public PersonContact getPersonContact() {
		return personContact;
	}

	public List<PersonAttribute> getPersonAttributes() {
		return personAttributes;
	}

	public Patient getPatient() {
		return patient;
	}
}
