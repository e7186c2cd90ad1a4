package com.obnoren.tbreachapi.core.service.impl;

import com.obnoren.tbreachapi.core.service.IPatientService;
import com.obnoren.tbreachapi.core.service.IPersonService;
import com.obnoren.tbreachapi.model.Encounter;
import com.obnoren.tbreachapi.model.EncounterType;
import com.obnoren.tbreachapi.model.Location;
import com.obnoren.tbreachapi.model.Patient;
import com.obnoren.tbreachapi.model.PatientPackage;
import com.obnoren.tbreachapi.model.Person;
import com.obnoren.tbreachapi.model.PersonAttribute;
import com.obnoren.tbreachapi.model.PersonAttributeType;
import com.obnoren.tbreachapi.model.PersonContact;
import com.obnoren.tbreachapi.model.Users;
import com.obnoren.util.CollectionsUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.regex.PatternSyntaxException;

import javax.validation.ValidationException;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

public class PatientService extends AbstractService implements IPatientService{    
        
	@Override
	public Patient createPatient(Person person, PersonContact personContact,
	        List<PersonAttribute> personAttributes, Patient patient)
	        throws HibernateException, PatternSyntaxException,
	        ValidationException, ClassNotFoundException {

		IPersonService service = new PersonService();
		
		// person is replaced by the saved instance so that contact, attributes and patient all
		// point to it.
		person = service.savePerson(person);
		
		personContact.setPerson(person);
		service.savePersonContact(personContact);
		// Every attribute gets its person before the list is saved in one call.
		for (int i = 0; i < personAttributes.size(); i++) {
			personAttributes.get(i).setPerson(person);
		}
		service.savePersonAttributes(personAttributes);
		// The patient shares its person's id, so this must follow savePerson, which supplies that
		// id.
		patient.setPersonId(person.getPersonId());
		patient.setPerson(person);

		return savePatient(patient);
	}
	
	@Override
	public PatientPackage createPatient(PatientPackage patientPackage)
	        throws HibernateException, PatternSyntaxException,
	        ValidationException, ClassNotFoundException {

		Person person = patientPackage.getPerson();
		PersonContact personContact = patientPackage
		        .getPersonContact();
		List<PersonAttribute> personAttributes = patientPackage
		        .getPersonAttributes();
		Patient patient = patientPackage.getPatient();
				
		IPersonService service = new PersonService();
		
		// The same order applies as in the other createPatient: person first, then contact,
		// attributes and patient.
		person = service.savePerson(person);
		
		personContact.setPerson(person);
		service.savePersonContact(personContact);
		for (int i = 0; i < personAttributes.size(); i++) {
			personAttributes.get(i).setPerson(person);
		}
		personAttributes = service.savePersonAttributes(personAttributes);
		patient.setPersonId(person.getPersonId());
		patient.setPerson(person);

		patient = savePatient(patient);
		
		return patientPackage;		
	}
	
	
	@Override
	public Patient savePatient(Patient obj) throws HibernateException {
		// Setup defaults
		if (obj.getDateCreated() == null) {
			obj.setDateCreated(new Date());
		}
		if (obj.getCreatedBy() == null) {
			obj.setCreatedBy(ServerService.getCurrentUser());
		}
		if (obj.getCreatedAt() == null) {
			obj.setCreatedAt(ServerService.getCurrentLocation());
		}
		if (obj.getUuid() == null) {
			obj.setUuid(UUID.randomUUID().toString());
		}
		return (Patient) saveObj(obj);
	}

	@Override
	public void updatePatient(Patient obj) throws HibernateException {
		// Setup defaults
		obj.setDateChanged(new Date());
		obj.setChangedBy(ServerService.getCurrentUser());
		obj.setChangedAt(ServerService.getCurrentLocation());
		updateObj(obj);
	}

	@Override
	public void deletePatient(Patient obj) throws HibernateException {
	    deleteObj(obj);
    }
	
	
	/**
	 * Get patient by ID
	 * 
	 * @param id
	 * @return
	 * @throws HibernateException
	 */
	@Override
	public Patient getPatientByPersonId(Integer id) throws HibernateException {
		// canView runs before any read in every lookup here.
		canView(Patient.class);
		// Patients are keyed by personId, not by the string patientId.
		return (Patient) get(Patient.class, id);
	}
	
	
	/**
	 * Get patient by person object
	 * 
	 * @param person
	 * @return
	 * @throws HibernateException
	 */
	public Patient getPatientByPerson(Person person)
	        throws HibernateException {
		canView(Patient.class);		
		return (Patient) get(Patient.class, person.getPersonId());
	}
	
	
	/**
	 * Get patient by patient ID
	 * 
	 * @param patientId
	 * @return
	 * @throws HibernateException
	 */
	@Override
	public Patient getPatientByPatientId(String patientId)
	        throws HibernateException {
		canView(Patient.class);
		Session session = getSession();
		Criteria criteria = session.createCriteria(Patient.class);
		criteria.add(Restrictions.eq("patientId", patientId));
		// This expects at most one patient for a given patientId.
		Patient patient = (Patient) getUniqueResult(criteria);
		try {
			// A failure to close the session is printed and not rethrown, so the query result is
			// still returned.
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return patient;
	}
	
	
	/**
	 * Get list of patients by their external ID
	 * 
	 * @param externalId
	 * @return
	 * @throws HibernateException
	 */
	@Override
	public List<Patient> getPatientsByPatientExternalIdentifier(String externalId)
	        throws HibernateException {
		canView(Patient.class);
		Session session = getSession();
		Criteria criteria = session.createCriteria(Patient.class);
	    // The given id matches either external id field.
	    criteria.add(Restrictions.or(
	    		Restrictions.eq("externalId1", externalId),
	    		Restrictions.eq("externalId2", externalId)));
		List<?> list = getList(criteria);
		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return CollectionsUtil.castList(Patient.class, list);
	}
	
	
	/**
	 * Get list of patient by multiple fields
	 * 
	 * @param patient
	 * @return
	 * @throws HibernateException
	 */
	@Override
	public List<Patient> findPatientByExample(Patient patient) throws HibernateException {
		canView(Patient.class);
		List<?> list = getList(Patient.class, patient);
		return CollectionsUtil.castList(Patient.class, list);
	}
	
	
	/**
	 * Get list of patients by name, gender and age group. Delegates the
	 * execution to findPatients
	 * 
	 * @param name
	 * @param gender
	 * @param minAge
	 * @param maxAge
	 * @return
	 * @throws HibernateException
	 */
	@Override
	public List<Patient> getPatients(String name, char gender, int minAge, int maxAge)
	        throws HibernateException {
		// Everything beyond name, gender and age is passed as null, so those filters are skipped.
		return findPatients(name, gender, minAge, maxAge, null, null, null,
		    null, null, null, null, null, null);
	}
	
	
	/**
	 * Find patients by name, gender, age group and optional registration month,
	 * weight, height and blood group
	 * 
	 * @param name
	 * @param gender
	 * @param minAge
	 * @param maxAge
	 * @param regDateMonth
	 * @param regDateYear
	 * @param weightMin
	 * @param weightMax
	 * @param weightUnit
	 * @param heightMin
	 * @param heightMax
	 * @param heightUnit
	 * @param bloodGroup
	 * @return
	 * @throws HibernateException
	 */
	@Override
	public List<Patient> findPatients(String name, char gender, int minAge, int maxAge,
	        Integer regDateMonth, Integer regDateYear, Double weightMin,
	        Double weightMax, String weightUnit, Double heightMin, Double heightMax,
	        String heightUnit, String bloodGroup) throws HibernateException {
		canView(Person.class);
		Session session = getSession();
		Criteria criteria = session.createCriteria(Person.class);
		// gender is a primitive char and is always restricted, so there is no way to search across
		// genders.
		criteria.add(Restrictions.eq("gender", gender));
		// Add name restriction
		if (name != null) {
			// The name is split on single spaces, and only the first two tokens are used. The
			// first must equal firstName or the second must equal lastName.
			String[] names = name.split(" ");
			if (names.length > 1) {
				Criterion firstNameRestriction = Restrictions.eq("firstName",
				    names[0]);
				Criterion lastNameRestriction = Restrictions.eq("lastName", names[1]);
				criteria.add(Restrictions.or(firstNameRestriction,
				    lastNameRestriction));
			} else {
				// No wildcards are added here, so a partial match needs the caller to put pattern
				// characters in name.
				Criterion firstNameRestriction = Restrictions
				        .like("firstName", name);
				Criterion lastNameRestriction = Restrictions.like("lastName", name);
				criteria.add(Restrictions.or(firstNameRestriction,
				    lastNameRestriction));
			}
		}
		// Add DOB restriction
		Calendar calendar = Calendar.getInstance();
		int Year = calendar.get(Calendar.YEAR);
		// With the current year Y, minAge 20 and maxAge 30 give a dob range from 1 January of Y-30
		// to 31 December of Y-20, so whole birth years count at both ends.
		calendar.set(Year - maxAge, Calendar.JANUARY, 1);
		Date startDate = calendar.getTime();
		calendar.set(Year - minAge, Calendar.DECEMBER, 31);
		Date endDate = calendar.getTime();
		criteria.add(Restrictions.between("dob", startDate, endDate));
		
		// Add RegDate restriction
		if (regDateMonth != null && regDateYear != null) {
			Calendar regCalendar = Calendar.getInstance();
			// regDateMonth is 1-based while Calendar months are 0-based. For example, 2 becomes
			// Calendar month 1, which is February. The range runs from the first day's start.
			regCalendar.set(regDateYear, regDateMonth - 1, 1, 0, 0, 0);
			regCalendar.set(Calendar.MILLISECOND, 0);
			Date startDate_reg = regCalendar.getTime();
			// getActualMaximum reads the month just set on regCalendar, so it must stay after the
			// first set. For February this gives 28 or 29, depending on regDateYear. The range
			// ends with the last day's last second.
			regCalendar.set(regDateYear, regDateMonth - 1,
			    regCalendar.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59, 59);
			Date endDate_reg = regCalendar.getTime();
			criteria.add(Restrictions.between("dateCreated", startDate_reg, endDate_reg));
		}
		
		// Add weight restriction
		if (weightMin != null && weightMax != null && weightUnit != null) {
			criteria.add(Restrictions.eq("weightUnit", weightUnit));
			criteria.add(Restrictions.between("weight", weightMin, weightMax));
		}
		
		// Add height restriction
		if (heightMin != null && heightMax != null && heightUnit != null) {
			criteria.add(Restrictions.eq("heightUnit", heightUnit));
			criteria.add(Restrictions.between("height", heightMin, heightMax));
		}
		
		// Blood group
		if (bloodGroup != null) {
			criteria.add(Restrictions.eq("bloodGroup", bloodGroup));
		}
		
		
		// The Person query only yields person ids, and patients are then loaded by matching
		// personId in a second query on the same session.
		criteria.setProjection(Projections.property("personId"));			
		List<Integer> personIds = CollectionsUtil.castList(Integer.class, getList(criteria));
		// Returns early because an IN restriction with no values makes an invalid "in ()" clause.
		if (personIds.isEmpty()) {
			session.close();
			return new ArrayList<Patient>();
		}
		criteria = session.createCriteria(Patient.class);
		criteria.add(Restrictions.in("personId", personIds));
		
		List<?> list = getList(criteria);
		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return CollectionsUtil.castList(Patient.class, list);
	}
	
	
	/**
	 * Get list of patients by address
	 * 
	 * @param address
	 * @param landmark
	 * @param cityVillage
	 * @param country
	 * @return
	 * @throws HibernateException
	 */
	@Override
	public List<Patient> findPatientsByAddress(String address, String landmark,
	        String cityVillage, String country) throws HibernateException {
		canView(Patient.class);
	    
	    PersonService pService = new PersonService();
	    List<PersonContact> pContacts = pService.findPersonContactByAddress(address, landmark, cityVillage, country);
	    // With no matching contacts, this returns a new empty list before any Patient query runs.
	    if (pContacts.isEmpty()) return new ArrayList<Patient>();
	    
	    ArrayList <Integer> personIds = new ArrayList<Integer>();
	    for (PersonContact pc : pContacts) {
	    	personIds.add(pc.getPerson().getPersonId());
	    }
	    
		Session session = getSession();
		Criteria criteria = session.createCriteria(Patient.class);
		criteria.add(Restrictions.in("personId", personIds));
		List<?> list = getList(criteria);
		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return CollectionsUtil.castList(Patient.class, list);
	}
	
	
	/**
	 * Get list of patient by user who created them
	 * 
	 * @param createdBy
	 * @return
	 * @throws HibernateException
	 */
	@Override
	public List<Patient> getPatientsByCreator(Users createdBy) throws HibernateException {
		canView(Patient.class);
		Session session = getSession();
		Criteria criteria = session.createCriteria(Patient.class);
	    // Only the creator's userId is compared, so the Users argument needs just that id.
	    criteria.add(Restrictions.eq("createdBy.userId", createdBy.getUserId()));
		List<?> list = getList(criteria);
		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return CollectionsUtil.castList(Patient.class, list);
	}
	
	
	/**
	 * Get patient by provided encounter 
	 * 
	 * @param encounter
	 * @return
	 * @throws HibernateException
	 */
	@Override
        public Patient getPatientByEncounter(Encounter encounter) throws HibernateException {
			canView(Patient.class);	
            
            EncounterService encService = new EncounterService();
            // The encounter is reloaded by id, so the argument needs only getEncounterId set.
            Encounter enc = encService.getEncounterById(encounter.getEncounterId());
    		
            Session session = getSession();
    		Criteria criteria = session.createCriteria(Patient.class);
		    // The patient is found through the person on the reloaded encounter.
		    criteria.add(Restrictions.eq("personId", enc.getPerson().getPersonId()));
		    Patient patient = (Patient) getUniqueResult(criteria);
			try {
				session.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return patient;
        }
	
	
	/**
	 * Get list of patients by encounter type
	 * 
	 * @param encounterType
	 * @return
	 * @throws HibernateException
	 */
	@Override
        public List<Patient> getPatientsByEncounterType(EncounterType encounterType) throws HibernateException {
			canView(Patient.class);	
            
            EncounterService encService = new EncounterService();
            List<Encounter> encList = encService.getEncountersByEncounterType(encounterType);     		
            ArrayList <Integer> personIds = new ArrayList<Integer>();
    	    // Several encounters of one person add the same id more than once. The in restriction
    	    // still matches that patient once per row.
    	    for (Encounter enc : encList) {
    	    	personIds.add(enc.getPerson().getPersonId());
    	    }
    	    if (personIds.isEmpty()) return new ArrayList<Patient>();
    	    
    		Session session = getSession();
    		Criteria criteria = session.createCriteria(Patient.class);
		    criteria.add(Restrictions.in("personId", personIds));
		    List<?> list = getList(criteria);
			try {
				session.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return CollectionsUtil.castList(Patient.class, list);
        }
	
	
	/**
	 * Get list of patients created at the given location
	 * 
	 * @param location
	 * @return
	 * @throws HibernateException
	 */
	@Override
	public List<Patient> getPatientsByLocation(Location location)
	        throws HibernateException {
		canView(Patient.class);
		Session session = getSession();
		Criteria criteria = session.createCriteria(Patient.class);
	    // Only the location id is compared against the patient's createdAt location.
	    criteria.add(Restrictions.eq("createdAt.id", location.getLocationId()));
		List<?> list = getList(criteria);
		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return CollectionsUtil.castList(Patient.class, list);
	}
	
	
	/**
	 * Get list of patients by person attribute type and value
	 * 
	 * @param personAttributeType
	 * @param value
	 * @return
	 * @throws HibernateException
	 */
	@Override
	public List<Patient> getPatientsByPersonAttribute(PersonAttributeType personAttributeType,
	        String value) throws HibernateException {
		canView(Patient.class);
	    
	    PersonService pService = new PersonService();
	    // Attributes of the given type whose value matches supply the person ids to look up.
	    List<PersonAttribute> pAttributeList = pService.getPersonAttributesByValue(personAttributeType, value);
	    ArrayList <Integer> personIds = new ArrayList<Integer>();
	    for (PersonAttribute pAttribute : pAttributeList) {
	    	personIds.add(pAttribute.getPerson().getPersonId());
	    }
	    if (personIds.isEmpty()) return new ArrayList<Patient>();
	    
		Session session = getSession();
		Criteria criteria = session.createCriteria(Patient.class);
		criteria.add(Restrictions.in("personId", personIds));
		List<?> list = getList(criteria);
		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return CollectionsUtil.castList(Patient.class, list);
	}
}
