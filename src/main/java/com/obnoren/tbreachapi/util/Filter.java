/*
 * Carries one restriction on a property (the property name, the value to compare with and how to
 * compare) that the filtering code turns into a criterion.
 */
package com.obnoren.tbreachapi.util;

/**
 * One restriction on a property, applied by AbstractService.filterCriteria
 */
public class Filter {

	private String propertyName;
	/**
	 * Typed as Object, so it must match the property's own type; this class does no conversion.
	 */
	private Object propertyValue;
	/**
	 * There are no setters, so the three values are fixed once the constructor has run.
	 */
	private FilterType filterType;

	public Filter(String propertyName, Object propertyValue, FilterType filterType) {
		this.propertyName = propertyName;
		this.propertyValue = propertyValue;
		this.filterType = filterType;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public Object getPropertyValue() {
		return propertyValue;
	}

	public FilterType getFilterType() {
		return filterType;
	}
}
