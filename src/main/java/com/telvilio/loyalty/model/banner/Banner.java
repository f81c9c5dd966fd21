/*
 * Holds one banner as read from JSON: the @SerializedName annotations map the server's keys onto
 * public final fields and onto the nested enums, whose constants carry a drawable or a gravity
 * value for display. Banners can also be assembled in code through Builder, which hands every
 * value to the private constructor. Two methods work out display values when called:
 * getBannerImage picks banner2x or banner3x from the screen density, and getTextColor parses the
 * hex color once and caches it in textColor, the only non-final field.
 */
package com.telvilio.loyalty.model.banner;

import android.content.res.Resources;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.util.DisplayMetrics;
import android.view.Gravity;

import com.google.gson.annotations.SerializedName;
import com.telvilio.loyalty.R;
import com.telvilio.loyalty.utils.Util;

public class Banner {

    public final String id;
    @SerializedName("banner_vid")
    public final String vid;
    @SerializedName("published_on")
    public final String publishedOn;
    @SerializedName("banner_title")
    public final String title;
    public final String subtitle;
    @SerializedName("banner_text_align")
    public final TextAlign textAlign;
    @SerializedName("banner_text_color")
    public final String textColorHex;
    @SerializedName("show_overlay")
    public final boolean showOverlay;
    @SerializedName("banner_type")
    public final Type type;
    @SerializedName("banner_2x")
    public final String banner2x;
    @SerializedName("banner_3x")
    public final String banner3x;
    @SerializedName("banner_cta_label")
    public final String ctaLabel;
    @SerializedName("banner_cta_link")
    public final String ctaLink;
    @SerializedName("banner_cta_style")
    public final Style ctaStyle;
    @SerializedName("banner_cta_content_type")
    public final CtaContentType ctaContentType;
    @SerializedName("banner_cta_external")
    public final boolean ctaExternal;
    @SerializedName("banner_cta_video_id")
    public final String ctaVideoId;

    /**
     * icon and temperatureValue carry no annotation, so their JSON keys are the field names
     * themselves; temperatureValue is a boxed Float and so can be null rather than zero.
     */
    public final Icon icon;
    public final Float temperatureValue;

    /**
     * Non-final so getTextColor can store the parsed color here; null means not yet resolved,
     * unless Builder.textColor supplied a value, in which case textColorHex is never parsed.
     */
    @ColorInt
    public Integer textColor;

    /**
     * Copies every Builder value as it stands; build performs no checks, so an unset Builder field
     * arrives as null, or as false for the two booleans.
     */
    private Banner(Builder builder) {
        id = builder.id;
        vid = builder.vid;
        publishedOn = builder.publishedOn;
        title = builder.title;
        subtitle = builder.subtitle;
        textAlign = builder.textAlign;
        textColorHex = builder.textColorHex;
        showOverlay = builder.showOverlay;
        type = builder.type;
        banner2x = builder.banner2x;
        banner3x = builder.banner3x;
        ctaLabel = builder.ctaLabel;
        ctaLink = builder.ctaLink;
        ctaStyle = builder.ctaStyle;
        ctaContentType = builder.ctaContentType;
        ctaExternal = builder.ctaExternal;
        ctaVideoId = builder.ctaVideoId;
        icon = builder.icon;
        temperatureValue = builder.temperatureValue;
        textColor = builder.textColor;
    }

    /**
     * Chooses the image by density bucket: medium, high and extra-high use banner2x, while
     * extra-extra-high and extra-extra-extra-high use banner3x. For example, a density equal to
     * DENSITY_XXHIGH (480) returns banner3x.
     */
    public String getBannerImage(Resources resources) {
        int screenDensity = Util.getScreenDensity(resources);
        if (screenDensity == DisplayMetrics.DENSITY_MEDIUM ||
                screenDensity == DisplayMetrics.DENSITY_HIGH ||
                screenDensity == DisplayMetrics.DENSITY_XHIGH) {
            return banner2x;
        } else if (screenDensity == DisplayMetrics.DENSITY_XXHIGH ||
                screenDensity == DisplayMetrics.DENSITY_XXXHIGH) {
            return banner3x;
        }
        // Any other density, such as DENSITY_LOW or an in-between value like DENSITY_420, falls
        // through to here, so banner2x is the default.
        return banner2x;
    }

    /**
     * isButton and isLink both compare ctaStyle by identity; when ctaStyle is null, both return
     * false.
     */
    public boolean isButton() {
        return ctaStyle == Style.Button;
    }

    public boolean isLink() {
        return ctaStyle == Style.Link;
    }

    /**
     * Resolves the color lazily: the first call prepends "#" to textColorHex and parses it, so
     * "FF0000" gives opaque red, and the result is cached in textColor for every later call.
     */
    public @ColorInt
    int getTextColor() {
        if (textColor == null) {
            try {
                textColor = Color.parseColor("#" + textColorHex);
            } catch (Exception e) {
                textColor = Color.WHITE;
            }
        }
        return textColor;
    }

    public enum Type {
        @SerializedName("birthday") Birthday,
        @SerializedName("birthday_reminder") BirthdayReminder,
        @SerializedName("preorder") Preorder,
        @SerializedName("weather") Weather,
        @SerializedName("sport") Sport,
        @SerializedName("encouraging") Encouraging,
        @SerializedName("mynb_highlights") MyNbHighlights,
        @SerializedName("shoplooks") Shoplook,
        @SerializedName("runiq") RunIQ
    }

    /**
     * Icon codes from the server, each bound to a drawable resource that a view can show through
     * iconResId; the codes are matched exactly as written.
     */
    public enum Icon {
        @SerializedName("01d") ClearSkyDay(R.drawable.icon_01d),
        @SerializedName("01n") ClearSkyNight(R.drawable.icon_01n),
        @SerializedName("02d") FewCloudsDay(R.drawable.icon_02d),
        @SerializedName("02n") FewCloudsNight(R.drawable.icon_02n),
        @SerializedName("03d") ScatteredCloudsDay(R.drawable.icon_03d),
        @SerializedName("03n") ScatteredCloudsNight(R.drawable.icon_03n),
        @SerializedName("04d") BrokenCloudsDay(R.drawable.icon_04d),
        @SerializedName("04n") BrokenCloudsNight(R.drawable.icon_04n),
        @SerializedName("09d") ShowerRainDay(R.drawable.icon_09d),
        @SerializedName("09n") ShowerRainNight(R.drawable.icon_09n),
        @SerializedName("10d") RainDay(R.drawable.icon_10d),
        @SerializedName("10n") RainNight(R.drawable.icon_10n),
        @SerializedName("11d") ThunderstormDay(R.drawable.icon_11d),
        @SerializedName("11n") ThunderstormNight(R.drawable.icon_11n),
        @SerializedName("13d") SnowDay(R.drawable.icon_13d),
        @SerializedName("13n") SnowNight(R.drawable.icon_13n),
        @SerializedName("50d") MistDay(R.drawable.icon_50d),
        @SerializedName("50n") MistNight(R.drawable.icon_50n);


        public final
        @DrawableRes
        int iconResId;

        Icon(@DrawableRes int iconResId) {
            this.iconResId = iconResId;
        }
    }

    /**
     * Alignment choices; textGravity holds the android.view.Gravity value to apply to the text,
     * LEFT or CENTER, and only "Left" and "Center", with that capitalisation, are mapped.
     */
    public enum TextAlign {
        @SerializedName("Left") Left(Gravity.LEFT),
        @SerializedName("Center") Center(Gravity.CENTER);

        public final int textGravity;

        TextAlign(int textGravity) {
            this.textGravity = textGravity;
        }
    }

    public enum Style {
        @SerializedName("Button") Button,
        @SerializedName("Link") Link
    }

    public enum CtaContentType {
        @SerializedName("video") VIDEO,
        @SerializedName("native") NATIVE,
        @SerializedName("web") WEB
    }

    /**
     * Fluent builder: each setter stores one value and returns the same instance so calls can
     * chain; setters may be called in any order, and a repeated call overwrites the earlier value.
     */
    public static final class Builder {

        private String id;
        private String vid;
        private String publishedOn;
        private String title;
        private String subtitle;
        private TextAlign textAlign;
        private String textColorHex;
        private boolean showOverlay;
        private Type type;
        private String banner2x;
        private String banner3x;
        private String ctaLabel;
        private String ctaLink;
        private Style ctaStyle;
        private CtaContentType ctaContentType;
        private boolean ctaExternal;
        private String ctaVideoId;
        private Icon icon;
        private Float temperatureValue;
        @ColorInt
        private Integer textColor;

        public Builder id(String val) {
            id = val;
            return this;
        }

        public Builder vid(String val) {
            vid = val;
            return this;
        }

        public Builder publishedOn(String val) {
            publishedOn = val;
            return this;
        }

        public Builder title(String val) {
            title = val;
            return this;
        }

        public Builder subtitle(String val) {
            subtitle = val;
            return this;
        }

        public Builder textAlign(TextAlign val) {
            textAlign = val;
            return this;
        }

        public Builder textColorHex(String val) {
            textColorHex = val;
            return this;
        }

        public Builder type(Type val) {
            type = val;
            return this;
        }

        public Builder banner2x(String val) {
            banner2x = val;
            return this;
        }

        public Builder banner3x(String val) {
            banner3x = val;
            return this;
        }

        public Builder ctaLabel(String val) {
            ctaLabel = val;
            return this;
        }

        public Builder showOverlay(boolean val) {
            showOverlay = val;
            return this;
        }

        public Builder ctaLink(String val) {
            ctaLink = val;
            return this;
        }

        public Builder ctaStyle(Style val) {
            ctaStyle = val;
            return this;
        }

        public Builder ctaContentType(CtaContentType val) {
            ctaContentType = val;
            return this;
        }

        public Builder ctaExternal(boolean val) {
            ctaExternal = val;
            return this;
        }

        public Builder ctaVideoId(String val) {
            ctaVideoId = val;
            return this;
        }

        public Builder icon(Icon val) {
            icon = val;
            return this;
        }

        public Builder temperatureValue(Float val) {
            temperatureValue = val;
            return this;
        }

        /**
         * Presetting textColor makes getTextColor return it directly, skipping textColorHex
         * entirely.
         */
        public Builder textColor(@ColorInt Integer val) {
            textColor = val;
            return this;
        }

        /**
         * Each call creates a new Banner from the current values; because the constructor copies
         * them, the builder can be changed and reused without affecting banners already built.
         */
        public Banner build() {
            return new Banner(this);
        }
    }
}
