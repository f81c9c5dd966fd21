/*
 * Configures a Friends500Request to call the customer/show endpoint for one email address. It asks
 * for tier stats and the points expiration schedule to be included in the reply.
 */
package com.telvilio.loyalty.model.login;

import com.telvilio.loyalty.model.Friends500Request;

import java.util.Arrays;

public class Friends500UserBody extends Friends500Request {

    private static final String INCLUDE_TIER_STATS = "tier_stats";
    private static final String INCLUDE_POINTS_EXP_SCH = "points_expiration_schedule";

    public Friends500UserBody(String authToken, String email) {
        // The endpoint and parameters are set only after the superclass has stored the token and
        // email.
        super(authToken, email);
        setEndpoint("customer/show");
        addParameter("email", email);
        // Both include names go in as one list value under a single key.
        addParameter("include", Arrays.asList(INCLUDE_TIER_STATS, INCLUDE_POINTS_EXP_SCH));
    }
}
