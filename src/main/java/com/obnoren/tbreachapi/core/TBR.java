package com.obnoren.tbreachapi.core;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Holds the properties of the program, read from tbreach-api.properties
 */
public class TBR {

	public static Properties props = new Properties();

	/**
	 * Reads the properties file at the given path into props
	 * 
	 * @param path
	 * @throws IllegalStateException if the file cannot be read
	 */
	public static void readProperties(String path) {
		try (InputStream stream = new FileInputStream(path)) {
			props.load(stream);
		} catch (IOException e) {
			throw new IllegalStateException("Unable to read properties from " + path, e);
		}
	}

	/**
	 * @param key
	 * @return the property's value, or null if it is not set
	 */
	public static String getProperty(String key) {
		return props.getProperty(key);
	}
}
