package com.telvilio.loyalty.utils;

import java.util.regex.Pattern;

/**
 * Checks e-mail addresses before they are sent to the account service.
 */
public final class EmailValidator {

    /**
     * A local part of letters, digits and ._%+- (not starting or ending with a dot, no two dots in
     * a row), an @, and a domain of dot-separated labels ending in a top-level domain of at least
     * two letters.
     */
    private static final Pattern NB_EMAIL = Pattern.compile(
            "^[A-Za-z0-9_%+-]+(\\.[A-Za-z0-9_%+-]+)*"
                    + "@([A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?\\.)+[A-Za-z]{2,}$");

    private EmailValidator() {
    }

    public static boolean validateNBEmail(String email) {
        return email != null && NB_EMAIL.matcher(email).matches();
    }
}
