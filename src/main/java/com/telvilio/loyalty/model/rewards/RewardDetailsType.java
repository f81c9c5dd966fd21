/*
 * Input kinds for reward form fields. Gson matches the lowercase JSON strings to these constants,
 * and an unrecognized string becomes null.
 */
package com.telvilio.loyalty.model.rewards;

import com.google.gson.annotations.SerializedName;

public enum RewardDetailsType {

    @SerializedName("text")
    TEXT,

    @SerializedName("email")
    EMAIL,

    @SerializedName("dropdown")
    DROPDOWN,

    @SerializedName("paragraph")
    PARAGRAPH
}
