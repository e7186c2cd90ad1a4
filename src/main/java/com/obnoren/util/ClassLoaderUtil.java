package com.obnoren.util;

import java.net.URL;

/**
 * Finds resources on the class path
 */
public class ClassLoaderUtil {

	/**
	 * Looks the resource up through the thread's context class loader first, then through the
	 * caller's own class loader.
	 * 
	 * @param name
	 * @param caller
	 * @return the resource's URL, or null if neither loader has it
	 */
	public static URL getResource(String name, Class<?> caller) {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		URL url = loader == null ? null : loader.getResource(name);
		if (url == null) {
			url = caller.getClassLoader().getResource(name);
		}
		return url;
	}
}
