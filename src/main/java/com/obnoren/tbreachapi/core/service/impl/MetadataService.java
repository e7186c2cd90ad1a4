/*
 * Stores and reads definitions and definition types, and also offers database-wide utilities: raw
 * SQL execution, entity metadata, row counts and lookup by UUID. Definition saves fill in missing
 * creation stamps and definition updates overwrite change stamps, while saves and updates of
 * definition types go straight to the base class. Criteria reads open a session, run the query,
 * close the session and cast the list, and failures on close are not rethrown.
 */
package com.obnoren.tbreachapi.core.service.impl;

import com.obnoren.tbreachapi.core.service.IMetadataService;
import com.obnoren.tbreachapi.model.Definition;
import com.obnoren.tbreachapi.model.DefinitionType;
import com.obnoren.util.CollectionsUtil;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;
import org.hibernate.metadata.ClassMetadata;

public final class MetadataService extends AbstractService implements IMetadataService {
	private static Logger log = Logger.getLogger(MetadataService.class);

	/**
	 * Definition types get no audit stamps or UUID here; the object is saved exactly as given.
	 */
	@Override
	public DefinitionType saveDefinitionType(DefinitionType obj) throws HibernateException {
		return (DefinitionType) saveObj(obj);
	}

	/**
	 * A missing creation date, user, location or UUID is filled in before saving; values already
	 * present are kept.
	 */
	@Override
	public Definition saveDefinition(Definition obj) throws HibernateException {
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
		return (Definition) saveObj(obj);
	}

	@Override
	public void updateDefinitionType(DefinitionType obj) throws HibernateException {
		updateObj(obj);

	}

	@Override
	public void updateDefinition(Definition obj) throws HibernateException {
		obj.setDateChanged(new Date());
		obj.setChangedBy(ServerService.getCurrentUser());
		obj.setChangedAt(ServerService.getCurrentLocation());
		updateObj(obj);
	}

	@Override
	public void deleteDefinitionType(DefinitionType obj) throws HibernateException {
		deleteObj(obj);
	}

	@Override
	public void deleteDefinition(Definition obj) throws HibernateException {
		deleteObj(obj);
	}

	@Override
	public DefinitionType getDefinitionTypeById(Integer id) throws HibernateException {
		canView(DefinitionType.class);
		return (DefinitionType) get(DefinitionType.class, id);
	}

	/**
	 * Matches the definitionType property exactly and expects at most one row.
	 */
	@Override
	public DefinitionType getDefinitionTypeByName(String name) throws HibernateException {
		canView(DefinitionType.class);
		Session session = this.getSession();
		Criteria criteria = session.createCriteria(DefinitionType.class);
		criteria.add(Restrictions.eq("definitionType", name));
		DefinitionType obj = (DefinitionType) getUniqueResult(criteria);
		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

	@Override
	public List<DefinitionType> getAllDefinitionTypes() {
		Session session = this.getSession();
		Criteria criteria = session.createCriteria(DefinitionType.class);
		List<?> list = getList(criteria);
		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return CollectionsUtil.castList(DefinitionType.class, list);
	}

	@Override
	public Definition getDefinitionById(Integer id) throws HibernateException {
		canView(Definition.class);
		return (Definition) get(Definition.class, id);
	}

	@Override
	public Definition getDefinitionByName(String name) throws HibernateException {
		canView(Definition.class);
		Session session = this.getSession();
		Criteria criteria = session.createCriteria(Definition.class);
		criteria.add(Restrictions.eq("definition", name));
		Definition obj = (Definition) getUniqueResult(criteria);
		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * Filters by the type's id through the association, so definitionType must be non-null.
	 */
	@Override
	public List<Definition> getDefinitionsByDefinitionType(DefinitionType definitionType) throws HibernateException {
		canView(Definition.class);
		Session session = this.getSession();
		Criteria criteria = session.createCriteria(Definition.class);
		criteria.add(Restrictions.eq("definitionType.definitionTypeId", definitionType.getDefinitionTypeId()));
		List<?> list = getList(criteria);
		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return CollectionsUtil.castList(Definition.class, list);
	}

	@Override
	public List<Definition> getAllDefinitions() throws HibernateException {
		Session session = this.getSession();
		Criteria criteria = session.createCriteria(Definition.class);
		List<?> list = getList(criteria);
		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return CollectionsUtil.castList(Definition.class, list);
	}

	/**
	 * Same exact match as getDefinitionByName, but every match is returned as a list instead of at
	 * most one.
	 */
	@Override
	public List<Definition> findDefinitionByDefinition(String definition) throws HibernateException {
		Session session = this.getSession();
		Criteria criteria = session.createCriteria(Definition.class);
		criteria.add(Restrictions.eq("definition", definition));
		List<?> list = getList(criteria);
		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return CollectionsUtil.castList(Definition.class, list);
	}

	/**
	 * Sorts the trimmed statement by its lowercased first word. Insert, update, delete, alter,
	 * drop, create and rename go through executeUpdate and return one row holding the count, e.g.
	 * a delete that removes 3 rows returns [[3]]. Anything else goes through executeQuery and
	 * returns one list of column values per row. With selectOnly, such a write is refused before a
	 * session opens, and the session is held read-only while the statement runs.
	 */
	@Override
	public List<List<Object>> executeSQL(String sql, boolean selectOnly) throws SQLException {
		sql = sql.trim();
		boolean dml = false;
		String sqlLower = sql.toLowerCase();
		// Only the leading text is tested, after surrounding whitespace has been trimmed.
		if (sqlLower.startsWith("insert") || sqlLower.startsWith("update") || sqlLower.startsWith("delete")
				|| sqlLower.startsWith("alter") || sqlLower.startsWith("drop") || sqlLower.startsWith("create")
				|| sqlLower.startsWith("rename")) {
			dml = true;
		}
		if (selectOnly && dml) {
			// Thrown outside the try block, so it reaches the caller as is rather than wrapped in
			// an SQLException.
			throw new IllegalArgumentException("Illegal command(s) found in query string");
		}
		PreparedStatement ps = null;
		List<List<Object>> results = new Vector<List<Object>>();
		Session session = this.getSession();
		Connection conn = session.connection();
		try {
			if (selectOnly) {
				// The database itself refuses every change, whatever the statement starts with
				try (Statement mode = conn.createStatement()) {
					mode.execute("SET SESSION TRANSACTION READ ONLY");
				}
			}
			ps = conn.prepareStatement(sql);
			if (dml) {
				Integer i = ps.executeUpdate();
				List<Object> row = new Vector<Object>();
				row.add(i);
				results.add(row);
			} else {
				ResultSet resultSet = ps.executeQuery();
				ResultSetMetaData rmd = resultSet.getMetaData();
				int columnCount = rmd.getColumnCount();
				while (resultSet.next()) {
					List<Object> rowObjects = new Vector<Object>();
					// JDBC columns are 1-based, so x runs from 1 up to and including columnCount.
					for (int x = 1; x <= columnCount; x++) {
						rowObjects.add(resultSet.getObject(x));
					}
					results.add(rowObjects);
				}
			}
		} catch (Exception e) {
			// Any failure inside the try, including setting read-only mode, is logged and rethrown
			// as an SQLException that names the statement and the original message.
			log.debug("Error while running sql: " + sql, e);
			throw new SQLException("Error while running sql: " + sql + " . Message: " + e.getMessage(), e);
		} finally {
			// Cleanup runs in order: close the statement, restore read-write mode, then close the
			// session; failures in the first two are only logged, so they cannot replace an error
			// already thrown.
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException e) {
					log.error("Error generated while closing statement", e);
				}
			}
			if (selectOnly) {
				// The pooled connection goes back able to write
				try (Statement mode = conn.createStatement()) {
					mode.execute("SET SESSION TRANSACTION READ WRITE");
				} catch (SQLException e) {
					log.error("Error generated while ending read only mode", e);
				}
			}
			session.close();
		}
		return results;
	}

	/**
	 * getDeclaredFields returns the fields declared on the class itself, private ones included,
	 * but none inherited from superclasses, and in no guaranteed order.
	 */
	@Override
	public Field[] getFields(Class<?> clazz) throws SecurityException {
		Field[] fields = clazz.getDeclaredFields();
		return fields;
	}

	/**
	 * The map comes from the session factory, not the session, so it stays usable after the
	 * session closes; any failure while closing is ignored without a trace.
	 */
	@Override
	public Map<String, ClassMetadata> getEntities() throws HibernateException {
		Session session = this.getSession();
		Map<String, ClassMetadata> map = session.getSessionFactory().getAllClassMetadata();
		try {
			session.close();
		} catch (Exception e) {
		}
		return map;
	}

	/**
	 * Builds HQL from the simple class name, so clazz must be a mapped entity whose entity name
	 * matches it; for example, Location.class yields "select count(*) from Location". The count is
	 * read by parsing its string form into a long.
	 */
	@Override
	public long getTotalRecords(Class<?> clazz) throws HibernateException {
		long records = -1;
		Session session = this.getSession();
		Query query = session.createQuery("select count(*) from " + clazz.getSimpleName());
		records = Long.parseLong(query.uniqueResult().toString());
		try {
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return records;
	}

	/**
	 * Delegates unchanged to the inherited lookup by UUID.
	 */
	@Override
	public Serializable findByUuid(Class<?> clazz, String uuid) throws HibernateException {
		return super.findByUuid(clazz, uuid);
	}
}
