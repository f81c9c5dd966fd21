package com.telvilio.loyalty.model.rewards;

import com.google.gson.annotations.SerializedName;

/**
 * One submitted answer of a reward form: the field's key and the value entered or chosen (for a
 * dropdown, the option's key). Sent in the "values" list of RewardFormPostBody.
 */
public class RewardDetailsAnswer {

    @SerializedName("fieldKey")
    public final String fieldKey;

    @SerializedName("value")
    public final String answer;

    public RewardDetailsAnswer(String fieldKey, String answer) {
        this.fieldKey = fieldKey;
        this.answer = answer;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "["
                + "fieldKey=" + fieldKey
                + ", answer=" + answer
                + "]";
    }
}
