/*
 * Response wrapper for a DwUser that also carries the top-level "etag" JSON field. getDwUser
 * returns the wrapped user rebuilt through its builder with that etag applied, so callers get a
 * user that holds its etag.
 */
package com.telvilio.loyalty.model.user;

import com.google.gson.annotations.SerializedName;
import com.telvilio.loyalty.model.DwUser;
import com.telvilio.loyalty.model.OcapiResponse;

public class DwUserResponse extends OcapiResponse<DwUser>
{
	@SerializedName("etag") public final String eTag;

	public DwUserResponse(final DwUser dwUser, final String eTag)
	{
		super(dwUser);
		this.eTag = eTag;
	}

	public DwUser getDwUser()
	{
		return data.buildUpon().eTag(eTag).build();
	}
}
