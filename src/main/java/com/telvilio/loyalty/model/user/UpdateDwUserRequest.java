/*
 * Request body for updating a user. The constructor copies the user's email into username and its
 * eTag into etag, so Gson writes both beside the user object, which goes under "userdata". The
 * dwUser argument must not be null.
 */
package com.telvilio.loyalty.model.user;

import com.google.gson.annotations.SerializedName;
import com.telvilio.loyalty.model.DwUser;

public class UpdateDwUserRequest
{

	private final String authToken;
	private final String username;
	private final String etag;
	@SerializedName("userdata") private final DwUser dwUser;

	public UpdateDwUserRequest(final String authToken, final DwUser dwUser)
	{
		this.authToken = authToken;
		this.username = dwUser.email;
		this.etag = dwUser.eTag;
		this.dwUser = dwUser;
	}
}
