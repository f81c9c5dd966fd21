/*
 * Immutable reward form as parsed from JSON: an id, an active flag, a name, the reward identifiers
 * it covers and its list of fields. Fields are exposed through getters, except id, which is also
 * public. The field list keeps the order it arrives in; RewardDetails compares by fieldOrder so
 * callers can sort it.
 */
package com.telvilio.loyalty.model.rewards;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class RewardForm {

    @SerializedName("id")
    public final long id;

    @SerializedName("active")
    private final boolean active;

    @SerializedName("name")
    private final String name;

    @SerializedName("rewards")
    private final List<String> rewards;

    /**
     * The JSON key is fields, not formFields, so renaming the key breaks parsing.
     */
    @SerializedName("fields")
    private final List<RewardDetails> formFields;

    public RewardForm(long id, boolean active, String name, List<String> rewards, List<RewardDetails> formFields) {
        this.id = id;
        this.active = active;
        this.name = name;
        this.rewards = rewards;
        this.formFields = formFields;
    }

    public long getId() {
        return id;
    }

    public boolean isActive() {
        return active;
    }

    public String getName() {
        return name;
    }

    public List<String> getRewards() {
        return rewards;
    }

    /**
     * Returns the stored list itself, unsorted and possibly null. Sorting it in place also
     * reorders the list this form holds.
     */
    public List<RewardDetails> getFormFields() {
        return formFields;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "["
                + "id=" + id
                + ", active=" + active
                + ", name=" + name
                + ", rewards=" + rewards
                + ", formFields=" + formFields
                + "]";
    }
}
