package com.telvilio.loyalty.model.login;

import com.google.gson.annotations.SerializedName;

/**
 * Account creation request. The name keys are the ones the profile (DwUser) uses.
 */
public class SignUpBody {
    @SerializedName("first_name")
    public final String firstName;
    @SerializedName("last_name")
    public final String lastName;
    public final String email;
    public final String password;

    public SignUpBody(final String firstName, final String lastName, final String email, final String password) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.password = password;
    }
}
