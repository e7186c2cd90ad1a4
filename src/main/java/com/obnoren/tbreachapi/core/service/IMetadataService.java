/*
 * Declares the contract for saving, updating, deleting and looking up definition types and
 * definitions, along with general database helpers: raw SQL execution, field reflection, entity
 * listing, record counts and lookup by uuid.
 */
package com.obnoren.tbreachapi.core.service;

import com.obnoren.tbreachapi.model.Definition;
import com.obnoren.tbreachapi.model.DefinitionType;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;

public interface IMetadataService {

	DefinitionType saveDefinitionType(DefinitionType definitionType) throws HibernateException;

	Definition saveDefinition(Definition definition) throws HibernateException;

	void updateDefinitionType(DefinitionType definitionType) throws HibernateException;

	void updateDefinition(Definition definition) throws HibernateException;

	void deleteDefinitionType(DefinitionType definitionType) throws HibernateException;

	void deleteDefinition(Definition definition) throws HibernateException;

	DefinitionType getDefinitionTypeById(Integer definitionTypeId) throws HibernateException;

	DefinitionType getDefinitionTypeByName(String name) throws HibernateException;

	List<DefinitionType> getAllDefinitionTypes();

	Definition getDefinitionById(Integer definitionId) throws HibernateException;

	Definition getDefinitionByName(String name) throws HibernateException;

	List<Definition> getDefinitionsByDefinitionType(DefinitionType definitionType) throws HibernateException;

	List<Definition> getAllDefinitions() throws HibernateException;

	List<Definition> findDefinitionByDefinition(String definition) throws HibernateException;

	/**
	 * Runs the given SQL text, with isSelect marking whether rows come back. Results are returned
	 * as a list of rows, each a list of column values, and failures surface as SQLException.
	 */
	List<List<Object>> executeSQL(String sql, boolean isSelect) throws SQLException;

	/**
	 * Returns the reflected fields of the given class and may throw SecurityException from
	 * reflection.
	 */
	Field[] getFields(Class<?> clazz) throws SecurityException;

	Map<?, ?> getEntities() throws HibernateException;

	/**
	 * Returns the row count for an entity class as a long.
	 */
	long getTotalRecords(final Class<?> entity) throws HibernateException;

	Serializable findByUuid(final Class<?> table, final String uuid) throws HibernateException;

}
