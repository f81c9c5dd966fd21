/*
 * Immutable loyalty tier that is only created through its Builder. buildUpon copies every field
 * into a new Builder, which makes an altered copy easy to produce. Tiers sort ascending by
 * pointsToAchieve.
 */
package com.telvilio.loyalty.domain;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class Tier implements Comparable<Tier>{
    public @SerializedName("id") final Long id;
    public @SerializedName("name") final String name;
    /**
     * Unlike id, name and pointsToAchieve, this field and pointsToComplete have no SerializedName
     * annotation.
     */
    public final TierLevel tierLevel;
    public @SerializedName("pointsToAchieve") final Long pointsToAchieve;
    public final Long pointsToComplete;

    private Tier(Builder builder) {
        id = builder.id;
        name = builder.name;
        tierLevel = builder.tierLevel;
        pointsToAchieve = builder.pointsToAchieve;
        pointsToComplete = builder.pointsToComplete;
    }

    public Builder buildUpon() {
        return new Builder().fromPrototype(this);
    }

    /**
     * Compares by pointsToAchieve only. For example, 500 against 1000 gives a negative result, so
     * 500 sorts first, and equal values give 0. A null pointsToAchieve on either side throws
     * NullPointerException.
     */
    @Override
    public int compareTo(@NonNull Tier tier) {
        return  pointsToAchieve.compareTo(tier.pointsToAchieve);
    }

    public static class Builder {
        private Long id;
        private String name;
        private TierLevel tierLevel;
        private Long pointsToAchieve;
        private Long pointsToComplete;

        public Builder id(Long id) {
            this.id = id;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder tierLevel(TierLevel tierLevel) {
            this.tierLevel = tierLevel;
            return this;
        }

        public Builder pointsToAchieve(Long pointsToAchieve) {
            this.pointsToAchieve = pointsToAchieve;
            return this;
        }

        public Builder pointsToComplete(Long pointsToComplete) {
            this.pointsToComplete = pointsToComplete;
            return this;
        }

        /**
         * Overwrites all five fields, including any set earlier on this builder, so call the
         * setters after this to change values.
         */
        public Builder fromPrototype(Tier prototype) {
            id = prototype.id;
            name = prototype.name;
            tierLevel = prototype.tierLevel;
            pointsToAchieve = prototype.pointsToAchieve;
            pointsToComplete = prototype.pointsToComplete;
            return this;
        }

        /**
         * Does no checks. Any field that was never set stays null in the built Tier.
         */
        public Tier build() {
            return new Tier(this);
        }
    }
}
