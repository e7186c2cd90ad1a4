/*
 * Tests expect validateData to accept a value only when it fully matches the optional regex and
 * parses as the named type, and to throw on a bad regex or unknown type name.
 */
package com.obnoren.tbreachapi.core.service.impl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obnoren.tbreachapi.core.service.IValidationService;

import java.util.regex.PatternSyntaxException;

import org.junit.Test;

public class ValidationServiceTest extends ServiceTestBase {

	/**
	 * Taken from the server that ServiceTestBase supplies.
	 */
	private final IValidationService service = server.getValidationService();

	@Test
	public void aValueMustMatchTheRegexAndConvertToTheDataType() throws Exception {
		assertTrue(service.validateData("[0-9]+", "Integer", "42"));
		assertFalse(service.validateData("[0-9]+", "Integer", "42a"));
		// With no regex, the type check alone decides, so "4.2" fails as an Integer.
		assertFalse(service.validateData(null, "Integer", "4.2"));
		assertTrue(service.validateData(null, "Double", "4.2"));
		// The regex must cover the whole value, so one digit against "42" fails.
		assertFalse(service.validateData("[0-9]", "String", "42"));
		assertTrue(service.validateData(null, "String", "anything"));
		// With a null type, only the regex is checked here.
		assertTrue(service.validateData("a.c", null, "abc"));
		assertTrue(service.validateData(null, "Boolean", "TRUE"));
		assertFalse(service.validateData(null, "Boolean", "banana"));
		assertTrue(service.validateData(null, "Character", "A"));
		assertFalse(service.validateData(null, "Character", "AB"));
	}

	@Test(expected = PatternSyntaxException.class)
	public void aMalformedRegexThrows() throws Exception {
		service.validateData("[0-9", "String", "1");
	}

	/**
	 * An unrecognised type name is expected to surface as ClassNotFoundException.
	 */
	@Test(expected = ClassNotFoundException.class)
	public void anUnknownDataTypeThrows() throws Exception {
		service.validateData(null, "Numeral", "1");
	}
}
