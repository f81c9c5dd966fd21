/*
 * Gson adapter that converts a BirthdayCalendar to a date string and back, using the shared
 * FormatUtils.sEditDateFormat in both directions so written and read text follow one pattern. JSON
 * null maps to Java null both ways.
 */
package com.telvilio.loyalty.newtork;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.telvilio.loyalty.model.BirthdayCalendar;
import com.telvilio.loyalty.utils.FormatUtils;

import java.io.IOException;
import java.util.Calendar;

public class DwBirthdayCalendarTypeAdapter extends TypeAdapter<BirthdayCalendar>
{
	@Override
	public void write(final JsonWriter out, final BirthdayCalendar value) throws IOException
	{
		if (value == null) {
			out.nullValue();
			return;
		}
		out.value(FormatUtils.sEditDateFormat.format(value.calendar.getTime()));


	}

	@Override
	public BirthdayCalendar read(final JsonReader in) throws IOException
	{
		if (in.peek() == JsonToken.NULL) {
			in.nextNull();
			return null;
		}

		// Get the string value
		final String stringValue = in.nextString();

		BirthdayCalendar result = null;
		// try to parse the date
		try {
			// Calendar.getInstance uses the default time zone and locale, so the parsed instant is
			// placed in the device's zone.
			final Calendar calendar = Calendar.getInstance();
			calendar.setTime(FormatUtils.sEditDateFormat.parse(stringValue));
			result = new BirthdayCalendar(calendar);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
