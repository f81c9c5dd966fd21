/*
 * Immutable email and token pair. Each field is bound to the JSON key of the same name.
 */
package com.telvilio.loyalty.model.login;

import com.google.gson.annotations.SerializedName;

public class FBLogin {
    @SerializedName("email")
    final public String email;

    @SerializedName("token")
    final public String token;

    public FBLogin(String email, String token) {
        this.email = email;
        this.token = token;
    }
}
