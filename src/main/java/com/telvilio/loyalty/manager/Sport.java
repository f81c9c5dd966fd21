/*
 * Lists the sports a user can pick. Each sport has a title string resource, an icon drawable
 * resource, and a Gson serialized name that the JSON uses instead of the constant name.
 */
package com.telvilio.loyalty.manager;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import com.google.gson.annotations.SerializedName;
import com.telvilio.loyalty.R;

/**
 * Gson reads and writes each constant by its SerializedName value, so renaming a constant keeps
 * the JSON format, but editing a SerializedName string changes what is sent and matched.
 */
public enum Sport {
    @SerializedName("5K Running")
    RUNNING_5K(R.string.sport_running_5k, R.drawable.icon_5krunning),
    @SerializedName("Distance Running")
    RUNNING_DISTANCE(R.string.sport_running_distance, R.drawable.icon_distancerun),
    @SerializedName("Track & Field")
    RUNNING_TRACK_AND_FIELD(R.string.sport_running_track_and_field, R.drawable.icon_trackfield),
    @SerializedName("Soccer")
    SOCCER(R.string.sport_soccer, R.drawable.icon_soccer),
    @SerializedName("Tennis")
    TENNIS(R.string.sport_tennis, R.drawable.icon_tennis),
    @SerializedName("Basketball")
    BASKETBALL(R.string.sport_basketball, R.drawable.icon_basketball),
    @SerializedName("Softball")
    SOFTBALL(R.string.sport_softball, R.drawable.icon_softball),
    @SerializedName("Baseball")
    BASEBALL(R.string.sport_baseball, R.drawable.icon_baseball),
    @SerializedName("Lacrosse")
    LACROSSE(R.string.sport_lacrosse, R.drawable.icon_lacrosse),
    @SerializedName("Hockey")
    HOCKEY(R.string.sport_hockey, R.drawable.icon_hockey),
    @SerializedName("Football")
    FOOTBALL(R.string.sport_football, R.drawable.icon_football),
    @SerializedName("Cycling")
    CYCLING(R.string.sport_cycling, R.drawable.icon_cycling),
    /**
     * The Java name and the JSON name differ here: SPINNING is written as "Indoor Cycling".
     */
    @SerializedName("Indoor Cycling")
    SPINNING(R.string.sport_spinning, R.drawable.icon_spinning),
    @SerializedName("Lifting")
    LIFTING(R.string.sport_liftng, R.drawable.icon_lifting),
    /**
     * CROSS_FIT is exchanged as "Cross-Training", so code that compares JSON strings must use that
     * text.
     */
    @SerializedName("Cross-Training")
    CROSS_FIT(R.string.sport_cross_fit, R.drawable.icon_crosstraining),
    @SerializedName("Yoga/Barre/Pilates")
    YOGA(R.string.sport_yoga, R.drawable.icon_yoga),
    /**
     * This constant is mixed-case, unlike the others, so Java code must refer to it exactly as
     * Bootcamp; the JSON name is "Bootcamp".
     */
    @SerializedName("Bootcamp")
    Bootcamp(R.string.sport_bootcamp, R.drawable.icon_bootcamp),
    @SerializedName("Skate")
    SKATE(R.string.sport_skate, R.drawable.icon_skate);

    /**
     * Resource id passed to string lookups for the sport's display name.
     */
    @StringRes
    public final int title;

    /**
     * Resource id of the sport's icon drawable.
     */
    @DrawableRes
    public final int image;

    Sport(@StringRes int title, @DrawableRes int image) {
        this.title = title;
        this.image = image;
    }
}
