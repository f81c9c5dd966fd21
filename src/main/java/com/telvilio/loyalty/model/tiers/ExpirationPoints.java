/*
 * Gson model for one batch of points and the date they expire, with the date kept as text.
 * getExpirationAsDate turns that text into a Date on demand.
 */
package com.telvilio.loyalty.model.tiers;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ExpirationPoints {
	@SerializedName("expiration_date")
	private final String expiration;

	@SerializedName("expiration_points")
	private final int expirationPoints;

	public ExpirationPoints(final String expiration, final int expirationPoints) {
		this.expiration = expiration;
		this.expirationPoints = expirationPoints;
	}

	public String getExpiration() {
		return expiration;
	}

	/**
	 * Builds a fresh "yyyy-MM-dd" formatter on each call, so no formatter state is shared between
	 * callers. Parsing uses the default time zone and SimpleDateFormat's default lenient mode, and
	 * throws ParseException when the text does not start with a parsable date.
	 */
	public Date getExpirationAsDate() throws ParseException {
		return new SimpleDateFormat("yyyy-MM-dd").parse(expiration);
	}

	public int getExpirationPoints() {
		return expirationPoints;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[expirationDate=" + expiration +
			   ", expirationPoints=" + expirationPoints + "]";
	}
}
