/*
 * Gson adapter that writes a Gender as its integer serverValue. It reads the integer back by
 * scanning every Gender constant, and maps unknown codes to UNSPECIFIED instead of null.
 */
package com.telvilio.loyalty.newtork;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.telvilio.loyalty.manager.Gender;

import java.io.IOException;

public final class GenderTypeAdapter extends TypeAdapter<Gender>
{
	/**
	 * Cached once because values() returns a new array on each call, and read() scans it on every
	 * deserialization.
	 */
	private static final Gender[] genders = Gender.values();

	@Override
	public void write(final JsonWriter out, final Gender value) throws IOException
	{
		if (value == null) {
			out.nullValue();
			return;

		}
		out.value(value.serverValue);

	}

	@Override
	public Gender read(final JsonReader in) throws IOException
	{
		if (in.peek() == JsonToken.NULL) {
			in.nextNull();
			return null;
		}

		// Get the int value
		final int serverValue = in.nextInt();

		Gender result = null;
		// Check for matches
		for (final Gender gender : genders) {
			if (gender.serverValue == serverValue) {
				result = gender;
				break;
			}
		}
		// default
		if (result == null) {
			result = Gender.UNSPECIFIED;
		}
		return result;
	}
}
