/*
 * Wrapper around the form object found under the JSON key form.
 */
package com.telvilio.loyalty.model.rewards;

import com.google.gson.annotations.SerializedName;

public final class RewardFormResponse {

    @SerializedName("form")
    private final RewardForm form;

    public RewardFormResponse(RewardForm form) {
        this.form = form;
    }

    /**
     * Null if the response has no form key.
     */
    public RewardForm getForm() {
        return form;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "["
                + "form=" + form
                + "]";
    }
}
