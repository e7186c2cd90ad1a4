package com.obnoren.tbreachapi.core.service.impl;

import com.obnoren.tbreachapi.core.service.IAbstractService;
import com.obnoren.tbreachapi.model.Privilege;
import com.obnoren.tbreachapi.model.Users;
import com.obnoren.tbreachapi.util.Filter;
import com.obnoren.tbreachapi.util.HibernateUtil;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Example;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.SimpleExpression;
import org.hibernate.impl.CriteriaImpl;

/**
 * This is an abstract class for all service classes. It contains generic methods
 * that are common to all other service classes.
 */
public abstract class AbstractService extends HibernateUtil implements IAbstractService {
	

	protected Serializable saveObj(Serializable obj) throws HibernateException {
		if (isAllowed("CREATE " + obj.getClass().getSimpleName())) {
			super.save(obj);
			return obj;
		} else {
			throw new HibernateException("User does not have permission to create " + obj.getClass().getSimpleName());
		}
	}

	protected void updateObj(Serializable obj) throws HibernateException {
		if (isAllowed("EDIT " + obj.getClass().getSimpleName())) {
			super.update(obj);
		} else {
			throw new HibernateException("User does not have permission to edit " + obj.getClass().getSimpleName());
		}
	}

	protected void deleteObj(Serializable obj) throws HibernateException {
		if (isAllowed("DELETE " + obj.getClass().getSimpleName())) {
			super.delete(obj);
		} else {
			throw new HibernateException("User does not have permission to delete " + obj.getClass().getSimpleName());
		}
	}

	protected boolean isAllowed(String privilegeName) {
		List<Privilege> userPrivileges = ServerService.getCurrentUserPrivileges();
		for (Privilege p : userPrivileges) {
			if (p.getPrivilege().replace("_", "")
					.equalsIgnoreCase(privilegeName)) {
				return true;
			}
		}
		return false;
	}

	protected boolean canView(Class<?> clazz) {
		if (!ServerService.isLoggedIn()) {
			// Login reads the roles and location of the user it has just authenticated before it
			// sets him logged in; without an authenticated user, nothing may be viewed
			if (ServerService.getCurrentUser() == null) {
				throw new HibernateException("User does not have permission to view " + clazz.getSimpleName());
			}
			return true;
		}
		if (!isAllowed("VIEW " + clazz.getSimpleName())) {
			throw new HibernateException("User does not have permission to view " + clazz.getSimpleName());
		}
		return true;
	}

	/**
	 * Returns restrictions for the calling class
	 *
	 * @param clazz
	 * @return
	 * @throws HibernateException
	 */
	private Criterion getRestrictions(Class<?> clazz) throws HibernateException {
		Users user = ServerService.getCurrentUser();
		if (!ServerService.isLoggedIn()) {
			return null;
		}
		try {
			// Check whether entity class has createdBy field or not
			clazz.getSuperclass().getDeclaredField("createdBy");
			SimpleExpression restriction = Restrictions.eq("createdBy.id", user.getUserId());
			return restriction;
		} catch (NoSuchFieldException | SecurityException e) {
			return null;
		}
	}

	@Override
	public Serializable getUniqueResult(Criteria criteria) throws HibernateException {
		Users user = ServerService.getCurrentUser();
		// Restrict to relevant data for users without global data access
		if (!user.getGlobalDataAccess()) {
			CriteriaImpl impl = (CriteriaImpl) criteria;
			String className = impl.getEntityOrClassName();
			try {
				Class<?> clazz = Class.forName(className);
				Criterion restrictions = getRestrictions(clazz);
				if (restrictions != null) {
					criteria.add(restrictions);
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		return (Serializable) criteria.uniqueResult();
	}

	/**
	 * Returns the results of given query. No data access restrictions are
	 * applied.
	 *
	 * @param clazz
	 * @param query
	 * @return List of objects returned based on the query
	 * @deprecated It is discouraged to use this. Create your query object with
	 *             alias for entity class and then use overloaded function
	 *             getList(Criteria)
	 */
	@Deprecated
	@Override
	public List<?> getList(Class<?> clazz, Query query) throws HibernateException {
		return query.list();
	}

	@Override
	public List<?> getList(Criteria criteria) throws HibernateException {
		Users user = ServerService.getCurrentUser();
		// Restrict to relevant data for users without global data access
		if (!user.getGlobalDataAccess()) {
			CriteriaImpl impl = (CriteriaImpl) criteria;
			String className = impl.getEntityOrClassName();
			try {
				Class<?> clazz = Class.forName(className);
				Criterion restrictions = getRestrictions(clazz);
				if (restrictions != null) {
					criteria.add(restrictions);
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		return criteria.list();
	}

	/**
	 * Creates a query object from given hql String in the given session.
	 *
	 * @param session
	 * @param clazz
	 * @param hql Conjured up HQL
	 * @return Query object
	 */
	public Query createQuery(Session session, Class<?> clazz, String hql) throws HibernateException {
		Query query = session.createQuery(hql);
		return query;
	}

	@Override
	public Serializable findByUuid(Class<?> clazz, String uuid) throws HibernateException {
		Session session = getSession();
		try {
			Query query = createQuery(session, clazz, "from " + clazz.getSimpleName() + " where uuid=:uuid");
			query.setParameter("uuid", uuid);
			return (Serializable) query.uniqueResult();
		} finally {
			session.close();
		}
	}

	/**
	 * Gets object from database using primary key
	 * 
	 * @param clazz
	 * @param id
	 * @return Object
	 * @throws HibernateException
	 */
	protected Serializable get(Class<?> clazz, Serializable id) throws HibernateException {
		Session session = getSession();
		try {
			Serializable object = (Serializable) session.get(clazz, id);
			return object;
		} finally {
			session.close();
		}
	}

	/**
	 * Returns a list of entered object
	 * 
	 * @param obj
	 * @return Similar entered objects
	 * @throws HibernateException
	 */
	protected List<?> getList(Class<?> clazz, Serializable obj) throws HibernateException {
		Session session = getSession();
		try {
			Criteria criteria = session.createCriteria(clazz);
			Users user = ServerService.getCurrentUser();
			if (!user.getGlobalDataAccess()) {
				Criterion restrictions = getRestrictions(clazz);
				if (restrictions != null) {
					criteria.add(restrictions);
				}
			}
			List<?> list = criteria.add(Example.create(obj)).list();
			return list;
		} finally {
			session.close();
		}
	}
	
	@Override
	public Criteria filterCriteria(Criteria criteria, Set<Filter> filters) throws HibernateException {
		for (Filter filter : filters) {
			switch (filter.getFilterType()) {
			case EQUAL:
				criteria.add(Restrictions.eq(filter.getPropertyName(), filter.getPropertyValue()));
				break;
			case GREATER_THAN:
				criteria.add(Restrictions.gt(filter.getPropertyName(), filter.getPropertyValue()));
				break;
			case LESS_THAN:
				criteria.add(Restrictions.lt(filter.getPropertyName(), filter.getPropertyValue()));
				break;
			case GREATER_THAN_EQUAL_TO:
				criteria.add(Restrictions.ge(filter.getPropertyName(), filter.getPropertyValue()));
				break;
			case LIKE:
				criteria.add(Restrictions.like(filter.getPropertyName(), filter.getPropertyValue()));
				break;
			case EMPTY:
				criteria.add(Restrictions.isEmpty(filter.getPropertyName()));
				break;
			case LESS_THAN_EQUAL_TO:
				criteria.add(Restrictions.le(filter.getPropertyName(), filter.getPropertyValue()));
				break;
			case NOT_EQUAL:
				criteria.add(Restrictions.ne(filter.getPropertyName(), filter.getPropertyValue()));
				break;
			default:
				break;
			}
		}
		return criteria;
	}
}
