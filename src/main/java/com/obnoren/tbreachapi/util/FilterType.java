package com.obnoren.tbreachapi.util;

/**
 * Lists all filter types
 */
public enum FilterType {

	/**
	 * The equal.
	 */
	EQUAL,
	/**
	 * The less than.
	 */
	LESS_THAN,
	/**
	 * The greater than.
	 */
	GREATER_THAN,
	/**
	 * The greater than equal to.
	 */
	GREATER_THAN_EQUAL_TO,
	/**
	 * The less than equal to.
	 */
	LESS_THAN_EQUAL_TO,
	/**
	 * The like.
	 */
	LIKE,
	/**
	 * The empty.
	 */
	EMPTY,
	/**
	 * The not empty.
	 */
	NOT_EMPTY,
	/**
	 * The not equal.
	 */
	NOT_EQUAL;
}
