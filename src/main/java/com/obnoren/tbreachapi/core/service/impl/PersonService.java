/*
 * Stores, changes, removes and looks up people, their contacts, their attributes and attribute
 * types through the Hibernate helpers it inherits. Save methods fill in only empty audit fields
 * (creation date, user, location and uuid), while update methods always stamp the change fields.
 * Both take the user and location from ServerService's static state, which login and logout set
 * and clear. Attributes are checked against their type's regex and data type before saving. Each
 * query calls canView, builds a Criteria on a fresh session, runs it, then closes the session and
 * casts the rows; a failure to close is printed, not thrown.
 */
package com.obnoren.tbreachapi.core.service.impl;

import com.obnoren.tbreachapi.core.service.IPersonService;
import com.obnoren.tbreachapi.core.service.IValidationService;
import com.obnoren.tbreachapi.model.Person;
import com.obnoren.tbreachapi.model.PersonAttribute;
import com.obnoren.tbreachapi.model.PersonAttributeType;
import com.obnoren.tbreachapi.model.PersonContact;
import com.obnoren.util.CollectionsUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.regex.PatternSyntaxException;

import javax.validation.ValidationException;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;

/**
 * ServerService.runServices creates one of these at each startup. Apart from its own validator it
 * keeps no state, so all shared state lives in ServerService.
 */
public final class PersonService extends AbstractService      implements IPersonService
{

	/**
	 * Each PersonService builds its own ValidationService instead of using the one held by
	 * ServerService.
	 */
	IValidationService	validationService	= new ValidationService();

	@Override
	public PersonAttributeType savePersonAttributeType(PersonAttributeType obj) throws HibernateException
	{
		// Only empty fields are filled, so values the caller preset are kept. getCurrentUser and
		// getCurrentLocation return null after logout, and then the creator and location stay
		// null.
		if (obj.getDateCreated() == null) obj.setDateCreated(new Date());
		if (obj.getCreatedBy() == null) obj.setCreatedBy(ServerService.getCurrentUser());
		if (obj.getCreatedAt() == null) obj.setCreatedAt(ServerService.getCurrentLocation());
		if (obj.getUuid() == null) obj.setUuid(UUID.randomUUID().toString());
		return (PersonAttributeType) saveObj(obj);
	}

	/**
	 * The type is read from the attribute, so an attribute without a PersonAttributeType throws
	 * NullPointerException before anything is saved. An invalid value throws HibernateException
	 * with the value in its message.
	 */
	@Override
	public PersonAttribute savePersonAttribute(PersonAttribute obj) throws HibernateException,
	        PatternSyntaxException, ValidationException, ClassNotFoundException
	{
		// Defaults are set before validation, so an attribute that is rejected still comes back to
		// the caller with its uuid and creation date filled in.
		if (obj.getDateCreated() == null) obj.setDateCreated(new Date());
		if (obj.getCreatedBy() == null) obj.setCreatedBy(ServerService.getCurrentUser());
		if (obj.getCreatedAt() == null) obj.setCreatedAt(ServerService.getCurrentLocation());
		if (obj.getUuid() == null) obj.setUuid(UUID.randomUUID().toString());

		// First validate data, and save only if it is valid
		if (!validatePersonAttribute(obj)) throw new HibernateException(
		        "Invalid value was passed for PersonAttribute: " + obj.getAttributeValue());

		return (PersonAttribute) saveObj(obj);
	}

	@Override
	public List<PersonAttribute> savePersonAttributes(List<PersonAttribute> objs)
	        throws HibernateException, PatternSyntaxException, ValidationException,
	        ClassNotFoundException
	{
		List<PersonAttribute> savedAttributes = new ArrayList<PersonAttribute>();
		// Attributes are saved one at a time in list order, and the returned list keeps that
		// order. The first failure ends the loop with its exception, and the attributes before it
		// have already been passed to saveObj.
		for (PersonAttribute attribute : objs)
		{
			PersonAttribute saved = savePersonAttribute(attribute);
			savedAttributes.add(saved);
		}
		return savedAttributes;
	}

	@Override
	public Person savePerson(Person obj) throws HibernateException
	{
		// Same defaulting as the other save methods. A uuid set by the caller is stored unchanged.
		if (obj.getDateCreated() == null) obj.setDateCreated(new Date());
		if (obj.getCreatedBy() == null) obj.setCreatedBy(ServerService.getCurrentUser());
		if (obj.getCreatedAt() == null) obj.setCreatedAt(ServerService.getCurrentLocation());
		if (obj.getUuid() == null) obj.setUuid(UUID.randomUUID().toString());
		return (Person) saveObj(obj);

	}

	@Override
	public PersonContact savePersonContact(PersonContact obj) throws HibernateException
	{
		if (obj.getDateCreated() == null) obj.setDateCreated(new Date());
		if (obj.getCreatedBy() == null) obj.setCreatedBy(ServerService.getCurrentUser());
		if (obj.getCreatedAt() == null) obj.setCreatedAt(ServerService.getCurrentLocation());
		if (obj.getUuid() == null) obj.setUuid(UUID.randomUUID().toString());
		return (PersonContact) saveObj(obj);

	}

	@Override
	public boolean validatePersonAttribute(PersonAttribute personAttribute) throws HibernateException,
	        PatternSyntaxException, ValidationException, ClassNotFoundException
	{
		PersonAttributeType attributeType = personAttribute.getPersonAttributeType();
		String dataType = attributeType.getDataType();
		String value = personAttribute.getAttributeValue();
		String regex = attributeType.getValidationRegex();
		// The regex, data type and value are passed on unchanged, so validateData decides what a
		// null regex or an empty value means.
		return validationService.validateData(regex, dataType, value);
	}

	@Override
	public void updatePersonAttributeType(PersonAttributeType obj) throws HibernateException
	{
		// Unlike the save methods, this always overwrites the change stamp, even if the caller
		// already set one.
		obj.setDateChanged(new Date());
		obj.setChangedBy(ServerService.getCurrentUser());
		obj.setChangedAt(ServerService.getCurrentLocation());
		updateObj(obj);
	}

	@Override
	public void updatePersonAttribute(PersonAttribute obj) throws HibernateException
	{
		obj.setDateChanged(new Date());
		obj.setChangedBy(ServerService.getCurrentUser());
		obj.setChangedAt(ServerService.getCurrentLocation());
		updateObj(obj);
	}

	@Override
	public void updatePerson(Person obj) throws HibernateException
	{
		obj.setDateChanged(new Date());
		obj.setChangedBy(ServerService.getCurrentUser());
		obj.setChangedAt(ServerService.getCurrentLocation());
		updateObj(obj);
	}

	@Override
	public void updatePersonContact(PersonContact obj) throws HibernateException
	{
		obj.setDateChanged(new Date());
		obj.setChangedBy(ServerService.getCurrentUser());
		obj.setChangedAt(ServerService.getCurrentLocation());
		updateObj(obj);
	}

	@Override
	public void deletePersonAttributeType(PersonAttributeType obj) throws HibernateException
	{
		deleteObj(obj);
	}

	@Override
	public void deletePersonAttribute(PersonAttribute obj) throws HibernateException
	{
		deleteObj(obj);
	}

	@Override
	public void deletePerson(Person obj, boolean force) throws HibernateException
	{
		// Without force, only the person is deleted, and its contacts and attributes are left
		// alone by this method.
		if (force)
		{
			// Contacts are removed first, then attributes, and the person last. Each child is
			// fetched again by id through get instead of deleting the list element, which came
			// from a session that has already been closed.
			List<PersonContact> personContacts = getPersonContactsByPerson(obj);
			for (PersonContact personContact : personContacts)
			{
				PersonContact contact = getPersonContactsById(personContact.getContactId());
				deletePersonContact(contact);
			}

			List<PersonAttribute> personAttributes = getPersonAttributesByPerson(obj);
			for (PersonAttribute personAttribute : personAttributes)
			{
				PersonAttribute attribute = getPersonAttributeById(personAttribute.getPersonAttributeId());
				deletePersonAttribute(attribute);
			}
		}
		deleteObj(obj);
	}

	@Override
	public void deletePersonContact(PersonContact obj) throws HibernateException
	{
		deleteObj(obj);

	}

	@Override
	public PersonAttributeType getPersonAttributeTypeById(Integer id) throws HibernateException
	{
		// canView is called before any session is opened or any query is built.
		canView(PersonAttributeType.class);

		return (PersonAttributeType) get(PersonAttributeType.class, id);
	}

	@Override
	public PersonAttributeType getPersonAttributeTypeByName(String name) throws HibernateException
	{
		canView(PersonAttributeType.class);
		Session session = getSession();
		Criteria criteria = session.createCriteria(PersonAttributeType.class);
		// Matches the name exactly, with no wildcards, and expects a single type per name.
		criteria.add(Restrictions.eq("attributeName", name));
		PersonAttributeType uniqueResult = (PersonAttributeType) getUniqueResult(criteria);
		try
		{
			// The result was loaded before this point, so it is still returned even if closing the
			// session throws.
			session.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return uniqueResult;
	}

	@Override
	public List<PersonAttributeType> getAllPersonAttributeTypes() throws HibernateException
	{
		canView(PersonAttributeType.class);
		Session session = getSession();
		Criteria criteria = session.createCriteria(PersonAttributeType.class);
		List<?> list = getList(criteria);
		try
		{
			session.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return CollectionsUtil.castList(PersonAttributeType.class, list);
	}

	@Override
	public PersonAttribute getPersonAttributeById(Integer id) throws HibernateException
	{
		canView(PersonAttribute.class);

		return (PersonAttribute) get(PersonAttribute.class, id);
	}

	@Override
	public PersonAttribute getPersonAttribute(Person person, PersonAttributeType attributeType)
	        throws HibernateException
	{
		canView(PersonAttribute.class);
		Session session = getSession();
		Criteria criteria = session.createCriteria(PersonAttribute.class);
		// Filters on the ids of the person and the type, so only those ids need to be set. A null
		// argument throws NullPointerException.
		criteria.add(Restrictions.eq("person.personId", person.getPersonId()));
		criteria.add(Restrictions.eq("personAttributeType.personAttributeTypeId",
		    attributeType.getPersonAttributeTypeId()));
		PersonAttribute uniqueResult = (PersonAttribute) getUniqueResult(criteria);
		try
		{
			session.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return uniqueResult;
	}

	@Override
	public List<PersonAttribute> getPersonAttributesByType(PersonAttributeType attributeType)
	        throws HibernateException
	{
		canView(PersonAttribute.class);
		Session session = getSession();
		Criteria criteria = session.createCriteria(PersonAttribute.class);
		criteria.add(Restrictions.eq("personAttributeType.personAttributeTypeId",
		    attributeType.getPersonAttributeTypeId()));
		List<?> list = getList(criteria);
		try
		{
			session.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return CollectionsUtil.castList(PersonAttribute.class, list);
	}

	@Override
	public List<PersonAttribute> getPersonAttributesByValue(PersonAttributeType attributeType, String value)
	        throws HibernateException
	{
		canView(PersonAttribute.class);
		Session session = getSession();
		Criteria criteria = session.createCriteria(PersonAttribute.class);
		criteria.add(Restrictions.eq("personAttributeType.personAttributeTypeId",
		    attributeType.getPersonAttributeTypeId()));
		// The two filters are combined with AND: attributes of this type whose value equals value
		// exactly. The overload that takes only a value ignores the type.
		criteria.add(Restrictions.eq("attributeValue", value));
		List<?> list = getList(criteria);
		try
		{
			session.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return CollectionsUtil.castList(PersonAttribute.class, list);
	}
	
	@Override
	public List<PersonAttribute> getPersonAttributesByPerson(Person person) throws HibernateException
	{
		canView(PersonAttribute.class);
		Session session = getSession();
		Criteria criteria = session.createCriteria(PersonAttribute.class);
		criteria.add(Restrictions.eq("person.personId",person.getPersonId()));
		List<?> list=getList(criteria);
		try
		{
			session.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return CollectionsUtil.castList(PersonAttribute.class, list);
	}

	@Override
	public List<PersonAttribute> getPersonAttributesByValue(String value) throws HibernateException
	{
		canView(PersonAttribute.class);
		Session session = getSession();
		Criteria criteria = session.createCriteria(PersonAttribute.class);
		// Matches the value across every attribute type.
		criteria.add(Restrictions.eq("attributeValue", value));
		List<?> list = getList(criteria);
		try
		{
			session.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return CollectionsUtil.castList(PersonAttribute.class, list);
	}

	@Override
	public Person getPersonById(Integer id) throws HibernateException
	{
		canView(Person.class);
		// No session is opened here; get handles the lookup.
		return (Person) get(Person.class, id);
	}
	
	@Override
	public List<Person> getPeopleByName(String name) throws HibernateException
	{
		canView(Person.class);
		Session session = getSession();
		Criteria criteria = session.createCriteria(Person.class);
		// Splits on single spaces only. "Ali  Khan" with two spaces gives three parts, the middle
		// one empty, so lastName is compared with "". " Ali" gives an empty first part. A null
		// name throws NullPointerException.
		String[] parts=name.split(" ");
		if(parts.length>1)
		{
			Criterion firstName = Restrictions.eq("firstName",parts[0]);
			Criterion lastName = Restrictions.eq("lastName",parts[1]);
			// Combined with OR and exact equality: "Ali Khan" returns everyone named Ali plus
			// everyone surnamed Khan. Any part after the second is ignored.
			criteria.add(Restrictions.or(firstName, lastName));
		}
		else
		{	
			// A single word goes here, and so does an empty string, which split returns as one
			// part. A person matches when any of the four names does. like adds no wildcards of
			// its own, so the caller must include % for partial matches.
			Criterion firstName = Restrictions.like("firstName",name);
			Criterion middleName = Restrictions.like("middleName",name);
			Criterion lastName = Restrictions.like("lastName",name);
			Criterion familyName = Restrictions.like("familyName",name);
			criteria.add(Restrictions.or(Restrictions.or(firstName, middleName), Restrictions.or(lastName, familyName)));
		}
		List<?> list = getList(criteria);
		try
		{
			session.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return CollectionsUtil.castList(Person.class, list);
	}

	@Override
	public String[] getFamilyNames() throws HibernateException, SQLException
	{
		canView(Person.class);
		Set<String> names = new HashSet<String>();
		Session session = getSession();
		// This is HQL on the mapped Person entity. Grouping gives one row for each distinct
		// lastName.
		String sql = "select lastName from Person p group by lastName";
		Query query = session.createQuery(sql);
		for (Object name : query.list())
		{
			// People without a last name give a null group
			if (name != null)
			{
				names.add(name.toString());
			}
		}
		try
		{
			session.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// A HashSet supplies the values, so the array has no defined order. No people gives an
		// empty array.
		return names.toArray(new String[0]);
	}

	@Override
	public List<Person> getPeopleByPersonAttribute(PersonAttributeType attribute, String value)
	        throws HibernateException
	{
		canView(Person.class);
		Session session = getSession();
		// The query runs on attributes, and their people are collected afterwards.
		Criteria criteria = session.createCriteria(PersonAttribute.class);
		criteria.add(Restrictions.eq("personAttributeType.id", attribute.getPersonAttributeTypeId()));
		criteria.add(Restrictions.eq("attributeValue", value));
		List<PersonAttribute> list = CollectionsUtil.castList(PersonAttribute.class,
		    getList(criteria));
		// The set keeps a person once even when several of their attributes match, using Person's
		// equals and hashCode. The returned list has no defined order.
		Set<Person> people = new HashSet<Person>();
		for (PersonAttribute pa : list)
		{
			// getPerson is read while the session is still open.
			people.add(pa.getPerson());
		}
		try
		{
			session.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return new ArrayList<Person>(people);
	}

	@Override
	public PersonContact getPersonContactsById(Integer id) throws HibernateException
	{
		canView(PersonContact.class);
		// Returns a single contact by its id, despite the plural name.
		return (PersonContact) get(PersonContact.class, id);
	}

	@Override
	public List<PersonContact> getPersonContactsByPerson(Person person) throws HibernateException
	{
		canView(PersonContact.class);
		Session session = getSession();
		Criteria criteria = session.createCriteria(PersonContact.class);
		criteria.add(Restrictions.eq("person.personId", person.getPersonId()));
		List<?> list = getList(criteria);
		try
		{
			session.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return CollectionsUtil.castList(PersonContact.class, list);
	}

	@Override
	public PersonContact getPreferredPersonContact(Person person) throws HibernateException
	{
		canView(PersonContact.class);
		Session session = getSession();
		Criteria criteria = session.createCriteria(PersonContact.class);
		criteria.add(Restrictions.eq("person.personId", person.getPersonId()));
		criteria.add(Restrictions.eq("preferred", true));
		// Limits the query to one row, so several preferred contacts still give a single result,
		// but which one is returned is not ordered.
		criteria.setMaxResults(1);
		PersonContact uniqueResult = (PersonContact) getUniqueResult(criteria);
		try
		{
			session.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return uniqueResult;
	}
        
	@Override
	public List<PersonContact> getPersonContactByContactNumber(String number) throws HibernateException
	{
            canView(PersonContact.class);
            Session session = getSession();
            Criteria criteria = session.createCriteria(PersonContact.class);
            // like adds no wildcards of its own. A contact matches when either its primary or
            // secondary contact matches number.
            criteria.add(Restrictions.or(
                    Restrictions.like("primaryContact", number),
                    Restrictions.like("secondaryContact", number)));
            List<?> list = getList(criteria);
            try
            {
                    session.close();
            }
            catch (Exception e)
            {
                    e.printStackTrace();
            }
            return CollectionsUtil.castList(PersonContact.class, list);
	}
        

	@Override
	public List<Person> getAllPersons() throws HibernateException
	{
		canView(Person.class);
		Session session = getSession();
		Criteria criteria = session.createCriteria(Person.class);
		List<?> list = getList(criteria);
		try
		{
			session.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return CollectionsUtil.castList(Person.class, list);
	}

	@Override
	public List<Person> findPeopleByExample(Person example) throws HibernateException
	{
		canView(Person.class);
		// No session is opened here. The properties set on example drive the match inside getList.
		List<?> list = getList(Person.class, example);
		return CollectionsUtil.castList(Person.class, list);
	}

	@Override
	public List<Person> findPeopleByDemographics(String name, char gender, int ageFrom, int ageTo)
	        throws HibernateException
	{
		canView(Person.class);
		Session session = getSession();
		Criteria criteria = session.createCriteria(Person.class);
		// A null name skips the name filter, but the gender and date-of-birth filters are always
		// applied.
		if (name != null)
		{
			criteria.add(Restrictions.or(Restrictions.like("firstName", name), Restrictions.like("lastName", name)));
		}
		criteria.add(Restrictions.eq("gender", gender));
		// Calculate the date of birth range from the age bounds and apply criteria
		Date start = null, end = null;
		Calendar calendar = Calendar.getInstance();
		int currentYear = calendar.get(Calendar.YEAR);
		// If the current year is Y, with ageFrom 20 and ageTo 30, start is 1 January of Y-30 and
		// end is 31 December of Y-20. So anyone whose birth year falls in that range matches.
		calendar.set(currentYear - ageTo, Calendar.JANUARY, 1);
		start = calendar.getTime(); // start date
		// Calendar.set keeps the current time of day, so both bounds carry the clock time of the
		// call, not midnight.
		calendar.set(currentYear - ageFrom, Calendar.DECEMBER, 31);
		end = calendar.getTime(); // end date
		// If ageFrom is greater than ageTo, start falls after end, and between matches no rows.
		criteria.add(Restrictions.between("dob", start, end));
		List<?> list = getList(criteria);
		try
		{
			session.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return CollectionsUtil.castList(Person.class, list);
	}

	@Override
	public List<PersonContact> findPersonContactByAddress(String address, String landmark, String cityVillage,
	        String country) throws HibernateException
	{
		canView(PersonContact.class);
		Session session = getSession();
		Criteria criteria = session.createCriteria(PersonContact.class);
		// Address is always applied, against either address line. Landmark, city and country are
		// added only when they are not null, and all the filters are combined with AND.
		criteria.add(Restrictions.or(Restrictions.like("address1", address), Restrictions.like("address2", address)));
		if (landmark != null)
		{
			criteria.add(Restrictions.or(Restrictions.like("landmark1", landmark),
			    Restrictions.like("landmark2", landmark)));
		}
		if (cityVillage != null)
		{
			criteria.add(Restrictions.like("cityVillage", cityVillage));
		}
		if (country != null)
		{
			criteria.add(Restrictions.like("country", country));
		}
		List<?> list = getList(criteria);
		try
		{
			session.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return CollectionsUtil.castList(PersonContact.class, list);
	}
}
