/*
 * Turns a JSON string into an instance of a given class through one Jackson mapper that is
 * configured once in the static block and shared by every call. parse returns null when reading
 * fails.
 */
package com.welberix.bentoapp.parser;

import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;
import com.fasterxml.jackson.databind.introspect.VisibilityChecker;

public class JacksonJSONParser {

	private static ObjectMapper sObjectMapper;

	static {
		sObjectMapper = new ObjectMapper();
		sObjectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
		// Unknown JSON keys are skipped instead of failing the whole read.
		sObjectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

		// With every auto-detect level at NONE, only members marked with Jackson annotations are
		// read or written. Plain fields, getters, setters and constructors are ignored.
		VisibilityChecker<?> checker = sObjectMapper.getSerializationConfig()
				.getDefaultVisibilityChecker().withFieldVisibility(Visibility.NONE)
				.withGetterVisibility(Visibility.NONE).withIsGetterVisibility(Visibility.NONE)
				.withSetterVisibility(Visibility.NONE).withCreatorVisibility(Visibility.NONE);
		sObjectMapper.setVisibilityChecker(checker);
	}

	private JacksonJSONParser(){}

	public static <T> T parse(String jsonString, Class<T> classType) {
		ObjectReader objectReader = sObjectMapper.reader();
		// Stays null if readValue throws, so callers get null for malformed JSON or a type
		// mismatch.
		T baseModel = null;
		try {
			baseModel = objectReader.withType(classType).readValue(jsonString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return baseModel;
	}

}
