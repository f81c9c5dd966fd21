/*
 * Describes one field of a reward form as parsed from JSON: its key, label, input type, position,
 * dropdown options, whether it is required, and validation settings. It also holds two mutable
 * values that the JSON does not set, the user's answer and an error flag, which the screen changes
 * while the form is filled in. Instances sort by fieldOrder, so a list of fields can be put in
 * display order.
 */
package com.telvilio.loyalty.model.rewards;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RewardDetails
        implements Comparable<RewardDetails> {

    @SerializedName("id")
    public final long id;

    @SerializedName("formId")
    public final long formId;

    @SerializedName("fieldKey")
    public final String fieldKey;

    @SerializedName("label")
    public final String label;

    /**
     * Null if the JSON type string matches none of the RewardDetailsType constants.
     */
    @SerializedName("type")
    public final RewardDetailsType type;

    @SerializedName("fieldOrder")
    public final int fieldOrder;

    /**
     * Only meaningful for dropdown fields; it can be null, which getOptionsMap handles.
     */
    @SerializedName("options")
    public final List<RewardDetailsDropdownItem> options;

    @SerializedName("required")
    public final boolean required;

    @SerializedName("defaultFieldValue")
    public final String defaultFieldValue;

    @SerializedName("regexPattern")
    public final String regexPattern;

    @SerializedName("validationMessage")
    public final String validationMessage;

    /**
     * Starts null. Nothing here applies defaultFieldValue or regexPattern to it, so callers must
     * do that.
     */
    private String answer;

    /**
     * Set by markError and cleared by removeErrorMark; it is not part of toString.
     */
    private boolean showError;

    public RewardDetails(long id, long formId, String fieldKey, String label, RewardDetailsType type, int fieldOrder, List<RewardDetailsDropdownItem> options, boolean required, String defaultFieldValue, String regexPattern, String validationMessage) {
        this.id = id;
        this.formId = formId;
        this.fieldKey = fieldKey;
        this.label = label;
        this.type = type;
        this.fieldOrder = fieldOrder;
        this.options = options;
        this.required = required;
        this.defaultFieldValue = defaultFieldValue;
        this.regexPattern = regexPattern;
        this.validationMessage = validationMessage;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(final String answer) {
        this.answer = answer;
    }

    public boolean hasError() {
        return showError;
    }

    public void markError() {
        showError = true;
    }

    public void removeErrorMark() {
        showError = false;
    }

    /**
     * Flattens the options into a key-to-value map. With null options it returns an immutable
     * empty map, otherwise a new HashMap. A HashMap keeps no order, so iterate options instead
     * when display order matters.
     */
    public Map<String, String> getOptionsMap() {
        if (options == null) {
            return Collections.emptyMap();
        }

        final Map<String, String> map = new HashMap<>(options.size());
        for (final RewardDetailsDropdownItem item : options) {
            // Duplicate keys collapse: the later item's value replaces the earlier one.
            map.put(item.key, item.value);
        }

        return map;
    }

    /**
     * Orders only by fieldOrder, so two fields with equal order compare as 0 even when their ids
     * differ. For example, orders 3 and 1 sort as 1 then 3.
     */
    @Override
    public int compareTo(@NonNull final RewardDetails rewardDetails) {
        return Integer.compare(fieldOrder, rewardDetails.fieldOrder);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "["
                + "id=" + id
                + ", formId=" + formId
                + ", fieldKey=" + fieldKey
                + ", label=" + label
                + ", type=" + type
                + ", fieldOrder=" + fieldOrder
                + ", options=" + options
                + ", required=" + required
                + ", defaultFieldValue=" + defaultFieldValue
                + ", regexPattern=" + regexPattern
                + ", validationMessage=" + validationMessage
                + ", answer=" + answer
                + "]";
    }
}
