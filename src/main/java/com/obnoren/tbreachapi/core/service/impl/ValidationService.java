package com.obnoren.tbreachapi.core.service.impl;

import com.obnoren.tbreachapi.core.service.IValidationService;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.validation.ValidationException;

/**
 * IValidationService implementation. A value converts to a data type when the type's static
 * valueOf(String), or else its constructor taking a String, accepts it; with no data type, any
 * value does. A Boolean must be true or false in any case, a Character exactly one character.
 */
public final class ValidationService implements IValidationService {

	@Override
	public boolean validateData(String regex, String dataType, String value)
			throws PatternSyntaxException, ValidationException, ClassNotFoundException {
		Class<?> type = dataType == null ? String.class
				: Class.forName(dataType.contains(".") ? dataType : "java.lang." + dataType);
		if (regex != null && !Pattern.matches(regex, value)) {
			return false;
		}
		if (type == String.class) {
			return true;
		}
		if (type == Boolean.class) {
			return value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false");
		}
		if (type == Character.class) {
			return value.length() == 1;
		}
		try {
			try {
				type.getMethod("valueOf", String.class).invoke(null, value);
			} catch (NoSuchMethodException e) {
				type.getConstructor(String.class).newInstance(value);
			}
			return true;
		} catch (ReflectiveOperationException e) {
			return false;
		}
	}
}
