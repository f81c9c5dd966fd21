package com.telvilio.loyalty.model.rewards;

import com.google.gson.annotations.SerializedName;

/**
 * One option of a dropdown form field: the key that is sent back as the answer and the value
 * that is shown.
 */
public class RewardDetailsDropdownItem {

    @SerializedName("key")
    public final String key;

    @SerializedName("value")
    public final String value;

    public RewardDetailsDropdownItem(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "["
                + "key=" + key
                + ", value=" + value
                + "]";
    }
}
