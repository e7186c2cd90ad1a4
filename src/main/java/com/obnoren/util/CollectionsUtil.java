package com.obnoren.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Helpers for typed collections
 */
public class CollectionsUtil {

	/**
	 * Casts each element of a raw collection to the given class
	 * 
	 * @param clazz
	 * @param collection
	 * @return a new list with the same elements, in the same order
	 * @throws ClassCastException if an element is not of the class
	 */
	public static <T> List<T> castList(Class<T> clazz, Collection<?> collection) {
		List<T> list = new ArrayList<T>(collection.size());
		for (Object obj : collection) {
			list.add(clazz.cast(obj));
		}
		return list;
	}
}
