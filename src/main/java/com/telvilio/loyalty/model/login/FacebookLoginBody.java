/*
 * Login body that pairs a user access token with a password and a terms-acceptance flag.
 */
package com.telvilio.loyalty.model.login;

public class FacebookLoginBody {
    public final String userAccessToken;
    public final String password;
    private final String acceptsTermsConditions;

    public FacebookLoginBody(final String userAccessToken, final String password, final boolean acceptsTermsConditions) {
        this.userAccessToken = userAccessToken;
        this.password = password;
        // The boolean is kept as the text "true" or "false", so Gson writes a quoted string rather
        // than a JSON boolean.
        this.acceptsTermsConditions = acceptsTermsConditions ? "true" : "false";
    }
}
