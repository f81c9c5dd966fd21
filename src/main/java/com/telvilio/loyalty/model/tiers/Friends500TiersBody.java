/*
 * Request body that adds no fields of its own and passes the auth token and user id straight to
 * Friends500Request.
 */
package com.telvilio.loyalty.model.tiers;

import com.telvilio.loyalty.model.Friends500Request;

public class Friends500TiersBody extends Friends500Request
{
	public Friends500TiersBody(final String authToken, final String userId)
	{
		super(authToken, userId);
	}
}
