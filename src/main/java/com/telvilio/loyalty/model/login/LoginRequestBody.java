/*
 * Username and password login body. Its terms flag is kept as text.
 */
package com.telvilio.loyalty.model.login;

public class LoginRequestBody {
    public final String username;
    public final String password;
    private final String acceptsTermsConditions;

    public LoginRequestBody(final String username, final String password, final boolean acceptsTermsConditions) {
        this.username = username;
        this.password = password;
        // Stored as the string "true" or "false" rather than as a boolean.
        this.acceptsTermsConditions = acceptsTermsConditions ? "true" : "false";
    }
}
