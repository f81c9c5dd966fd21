/*
 * Gson request body pairing an auth token with a username. The constructor takes an email and
 * sends it as the username field.
 */
package com.telvilio.loyalty.model.user;

import com.google.gson.annotations.SerializedName;

public class UserRequest
{
	@SerializedName("authToken") private String authToken;
	@SerializedName("username") private String username;

	public UserRequest(final String authToken, final String email)
	{
		this.authToken = authToken;
		this.username = email;
	}
}
