package com.obnoren.util;

/**
 * Kinds of data events that are logged
 */
public enum CommandType {
	INSERT, UPDATE, DELETE;
}
