/*
 * Maps the three gender choices to a display string and the integer the server uses. from turns a
 * server integer back into a constant: 1 gives MALE, 2 gives FEMALE, and 0 or any other value such
 * as 7 gives UNSPECIFIED.
 */
package com.telvilio.loyalty.manager;

import android.support.annotation.StringRes;

import com.telvilio.loyalty.R;

/***
 * Enumeration of the Genders
 */
public enum Gender {
    MALE(R.string.gender_male, 1),
    FEMALE(R.string.gender_female, 2),
    UNSPECIFIED(R.string.gender_unknown, 0);

    @StringRes
    public final int text;
    public final int serverValue;

    Gender(@StringRes int text, int serverValue) {
        this.text = text;
        this.serverValue = serverValue;
    }

    public static Gender from(int serverValue) {
        if (serverValue == MALE.serverValue) return MALE;
        if (serverValue == FEMALE.serverValue) return FEMALE;

        return UNSPECIFIED;
    }
}
