/*
 * Immutable reward definition read through Gson. Most keys are snake_case, but rewardCategory,
 * hasForm and isFeatured map to camelCase keys exactly as written. A reward carries its cost,
 * dates, display text, point values, point-of-sale data and the tiers it lists.
 */
package com.telvilio.loyalty.domain;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class Reward {
    public @SerializedName("id") final long id;
    /**
     * Boxed, so a missing or null cost stays null instead of becoming zero.
     */
    public @SerializedName("cost") final Double cost;
    public @SerializedName("created_at") final Date createdOn;
    public @SerializedName("updated_at") final Date updatedOn;
    /**
     * Filled from the expiration_date key.
     */
    public @SerializedName("expiration_date") final Date expiration;
    public @SerializedName("description") final String description;
    public @SerializedName("image_url") final String imageUrl;
    public @SerializedName("instructions") final String instructions;
    public @SerializedName("name") final String name;
    public @SerializedName("points") final int points;
    public @SerializedName("points_to_redeem") final int pointsToRedeem;
    public @SerializedName("pos_code") final String posCode;
    public @SerializedName("pos_instructions") final String posInstructions;
    public @SerializedName("status") final boolean status;
    public @SerializedName("tiers_required") final boolean tiersRequired;
    public @SerializedName("reward_type") final String rewardType;
    /**
     * The constructor stores the caller's list reference as given, so later changes to that list
     * show through this field.
     */
    public @SerializedName("tiers") final List<Tier> tiers;
    public @SerializedName("rewardCategory") final String rewardCategory;
    public @SerializedName("hasForm") final boolean hasForm;
    public @SerializedName("isFeatured") final boolean isFeatured;

    /**
     * The arguments must follow the field order exactly. The booleans (status, tiersRequired,
     * hasForm, isFeatured) and the ints (points, pointsToRedeem) can be swapped without a compile
     * error.
     */
    public Reward(long id, Double cost, Date createdOn, Date updatedOn, Date expiration, String description, String imageUrl, String instructions, String name, int points, int pointsToRedeem, String posCode, String posInstructions, boolean status, boolean tiersRequired, String rewardType, List<Tier> tiers, String rewardCategory, boolean hasForm, boolean isFeatured) {
        this.id = id;
        this.cost = cost;
        this.createdOn = createdOn;
        this.updatedOn = updatedOn;
        this.expiration = expiration;
        this.description = description;
        this.imageUrl = imageUrl;
        this.instructions = instructions;
        this.name = name;
        this.points = points;
        this.pointsToRedeem = pointsToRedeem;
        this.posCode = posCode;
        this.posInstructions = posInstructions;
        this.status = status;
        this.tiersRequired = tiersRequired;
        this.rewardType = rewardType;
        this.tiers = tiers;
        this.rewardCategory = rewardCategory;
        this.hasForm = hasForm;
        this.isFeatured = isFeatured;
    }
}
