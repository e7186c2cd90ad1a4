package com.obnoren.tbreachapi.core.service;

import com.obnoren.tbreachapi.util.Filter;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;

/**
 * This interface presents a contract between every DAO service and it's interface.
 */
public interface IAbstractService {

  /**
   * Returns one row from a query result. If query cached returns the result from the Session
   * If only single row was returned from the query, it will return the single row as a
   * Serializable otherwise returns a List<Serializable> elements. Hibernate does automatic caching.
   * There may be two-level cache, out of which one is associated with current Session only, while
   * other cache is shared across all Sessions
   * 
   * @param criteria
   * @return A serializable object
   * @throws HibernateException
   */
	Serializable getUniqueResult(Criteria criteria) throws HibernateException;

	/**
	 * Returns a Java-List of values for a given query. If query cached returns the result from the
	 * Session Deprecated since List type is not type-safe.
	 * 
	 * @param clazz A classname that represents table
	 * @param query query object for hibernate
	 * @return the resulting list from the hibernate query object
	 * @throws HibernateException
	 */
	@Deprecated
	List<?> getList(final Class<?> clazz, final Query query) throws HibernateException;

	/**
	 * Returns a Java-List of values. If query cached returns the result from the Session
	 * 
	 * @param crit criteria against which the list is fetched
	 * @return the resulting list from the hibernate query object
	 * @throws HibernateException
	 */
	List<?> getList(final Criteria crit) throws HibernateException;

	/**
	 * Returns a query based on the conditions provided
	 * 
	 * @param session
	 * @param table class that represents the table
	 * @param queryString
	 * @return query based on parameters
	 * @throws HibernateException
	 */
	public Query createQuery(Session session, final Class<?> table, final String queryString)
			throws HibernateException;

	/**
	 * Returns serializable object based on UUID
	 * 
	 * @param table class representing table
	 * @param uuid universal unique id
	 * @return serializable object
	 * @throws HibernateException
	 */
	Serializable findByUuid(final Class<?> table, final String uuid) throws HibernateException;

	/**
	 * the query for filter criteria generator
	 * 
	 * @param crit
	 * @param filters
	 * @return
	 * @throws HibernateException
	 */
	Criteria filterCriteria(Criteria crit, Set<Filter> filters) throws HibernateException;

}
