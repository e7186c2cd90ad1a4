package com.obnoren.tbreachapi.util;

import com.obnoren.tbreachapi.core.service.impl.ServerService;
import com.obnoren.tbreachapi.model.DataLog;
import com.obnoren.util.CommandType;

import java.io.Serializable;
import java.util.Date;
import java.util.Properties;
import java.util.UUID;

import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.AnnotationConfiguration;

/**
 * Manages the Hibernate session factory and saves, updates and deletes
 * objects, logging each of these data events
 */
public class HibernateUtil {

	private static Logger log = Logger.getLogger(HibernateUtil.class);
	private static SessionFactory sessionFactory;

	/**
	 * Start the session factory
	 * 
	 * @throws HibernateException
	 */
	public static void startup() throws HibernateException {
		log.info("Initializing session factory.");
		// Must use Annotation Configuration for mapping annotations
		sessionFactory = new AnnotationConfiguration().configure()
				.buildSessionFactory();
		log.info("Session factory initialized.");
	}

	/**
	 * Start the session factory when user provides database properties
	 * 
	 * @param connectionProperties
	 * @throws HibernateException
	 */
	public static void startup(Properties connectionProperties)
			throws HibernateException {
		log.info("Initializing session factory.");
		// Must use Annotation Configuration for mapping annotations
		AnnotationConfiguration configuration = new AnnotationConfiguration()
				.configure();
		// Only keys present in the given properties override the configuration file; absent keys
		// keep the file's values.
		String url = null, schema = null, username = null, password = null, driverClass = null;
		if ((url = connectionProperties
				.getProperty("hibernate.connection.url")) != null) {
			configuration.setProperty("hibernate.connection.url", url);
		}
		if ((schema = connectionProperties
				.getProperty("hibernate.default_schema")) != null) {
			configuration.setProperty("hibernate.default_schema", schema);
		}
		if ((driverClass = connectionProperties
				.getProperty("hibernate.connection.driver_class")) != null) {
			configuration.setProperty("hibernate.connection.driver_class",
					driverClass);
		}
		if ((username = connectionProperties
				.getProperty("hibernate.connection.username")) != null) {
			configuration.setProperty("hibernate.connection.username", username);
		}
		if ((password = connectionProperties
				.getProperty("hibernate.connection.password")) != null) {
			configuration.setProperty("hibernate.connection.password", password);
		}
		// Always forced to none, so building the factory never creates or alters the schema,
		// whatever the configuration file says.
		configuration.setProperty("hibernate.hbm2ddl.auto", "none");
		sessionFactory = configuration.buildSessionFactory();
		log.info("Session factory initialized.");
	}

	/**
	 * Shutdown session factory
	 * 
	 * @throws HibernateException
	 */
	public static void shutdown() throws HibernateException {
		log.info("Shutting down session factory.");
		// Requires startup to have run first, otherwise sessionFactory is null and this throws
		// NullPointerException; the same holds for isRunning and getSession.
		sessionFactory.close();
		log.info("Session factory closed.");
	}

	/**
	 * @return True if Hibernate is running
	 * @throws HibernateException
	 */
	public static boolean isRunning() throws HibernateException {
		return !sessionFactory.isClosed();
	}

	/**
	 * Get a Hibernate session
	 * 
	 * @return a newly opened session
	 * @throws HibernateException
	 */
	public Session getSession() throws HibernateException {
		// Each call opens a new session, which the caller must close.
		return sessionFactory.openSession();
	}

	@Deprecated
	public Query createQuery(String hqlQuery) {
		log.info("Creating query:" + hqlQuery);
		// This session is opened here and not closed, so the returned query can still run on it.
		Session session = getSession();
		Query query = session.createQuery(hqlQuery);
		return query;
	}

	@Deprecated
	public Criteria createCriteria(Class<?> clazz) {
		log.info("Creating criteria for " + clazz);
		Session session = getSession();
		Criteria criteria = session.createCriteria(clazz);
		return criteria;
	}

	/**
	 * Save the object
	 * 
	 * @param obj
	 * @throws HibernateException
	 */
	public synchronized Serializable save(Serializable obj)
			throws HibernateException {
		log.info("Saving object:" + obj.toString());
		Session session = getSession();
		Serializable save = null;
		try {
			session.beginTransaction();
			save = session.save(obj);
			session.getTransaction().commit();
			// logs information about action performed on given object
			logDataEvent(obj, CommandType.INSERT);
		} finally {
			session.close();
		}
		return save;
	}

	/**
	 * Update the object
	 * 
	 * @param obj
	 * @throws HibernateException
	 */
	public synchronized void update(Serializable obj) throws HibernateException {
		log.info("Updating object:" + obj.toString());
		Session session = getSession();
		try {
			session.beginTransaction();
			session.merge(obj);
			session.getTransaction().commit();
		} finally {
			session.close();
		}

		// logs information about action performed on given object
		logDataEvent(obj, CommandType.UPDATE);
	}

	/**
	 * Delete the object
	 * 
	 * @param obj
	 * @throws HibernateException
	 */
	public synchronized void delete(Serializable obj) throws HibernateException {
		log.info("Deleting object:" + obj.toString());
		Session session = getSession();
		try {
			session.beginTransaction();
			session.delete(obj);
			session.getTransaction().commit();
		} finally {
			session.close();
		}

		// logs information about action performed on given object
		logDataEvent(obj, CommandType.DELETE);
	}

	/**
	 * This method logs the data about insert, update and delete events
	 */
	public synchronized void logDataEvent(Serializable object,
			CommandType logType) {
		// Runs synchronously on the calling thread
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				DataLog dataLog = new DataLog(
						ServerService.getCurrentUser(),
						ServerService.getCurrentLocation(),
						logType.toString(), object.getClass().getSimpleName(),
						object.toString(), null, new Date(), UUID.randomUUID()
								.toString());
				// Uses its own session and transaction, so a logging failure cannot roll back the
				// change already committed by the caller.
				Session session = getSession();
				try {
					session.beginTransaction();
					dataLog.setLogId(0); // save as new object
					session.save(dataLog);
					session.getTransaction().commit();
				} catch (HibernateException e) {
					log.warn("Unable to log " + logType.toString() + " for ... "
							+ object.toString());
				} finally {
					session.close();
				}
			}

		};
		runnable.run();
	}

}
