/*
 * Holds the single token returned by a login call.
 */
package com.telvilio.loyalty.model.login;

public class LoginResponse {
    public final String token;

    public LoginResponse(final String token) {
        this.token = token;
    }
}
