/*
 * Gson response model that maps the JSON "tierList" array onto the public tiers list. The
 * constructor stores the given list reference as it is.
 */
package com.telvilio.loyalty.model.tiers;

import com.google.gson.annotations.SerializedName;
import com.telvilio.loyalty.domain.Tier;

import java.util.List;

public class TiersResponse {
	@SerializedName("tierList")
	public final List<Tier> tiers;

	public TiersResponse(final List<Tier> tiers) {
		this.tiers = tiers;
	}
}
