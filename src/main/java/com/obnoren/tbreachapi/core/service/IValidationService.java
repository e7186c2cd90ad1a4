package com.obnoren.tbreachapi.core.service;

import java.util.regex.PatternSyntaxException;

import javax.validation.ValidationException;

/**
 * Validates values of attributes, elements and prerequisites
 */
public interface IValidationService {

	/**
	 * Checks a value against a regular expression and a data type
	 * 
	 * @param regex the regular expression the whole value must match; null for none
	 * @param dataType a class name in java.lang, such as String, Integer or Double, or a fully
	 *            qualified class name
	 * @param value
	 * @return true if the value matches the regex and converts to the data type
	 * @throws PatternSyntaxException if the regex is malformed
	 * @throws ValidationException
	 * @throws ClassNotFoundException if the data type is unknown
	 */
	boolean validateData(String regex, String dataType, String value)
			throws PatternSyntaxException, ValidationException, ClassNotFoundException;
}
