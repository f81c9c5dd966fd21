/*
 * Models the grouped banners response: results splits banners into per-category lists, with
 * Featured nesting further lists, and bannerOrder carries the strings from banner_category_order
 * alongside them. All fields are final and are set only through the constructors.
 */
package com.telvilio.loyalty.model.banner;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BannersResponse {

    /**
     * The keys shoplooks and runiq match their field names, and only mynb_highlights is renamed;
     * the package-private constructor means code outside this package cannot create a Results.
     */
    public static class Results {

        public final List<Banner> shoplooks;

        @SerializedName("mynb_highlights")
        public final List<Banner> mynbHighlights;

        public final Featured featured;
        public final List<Banner> runiq;

        Results(List<Banner> shoplooks, List<Banner> mynbHighlights, Featured featured, List<Banner> runiq) {
            this.shoplooks = shoplooks;
            this.mynbHighlights = mynbHighlights;
            this.featured = featured;
            this.runiq = runiq;
        }
    }

    /**
     * Featured groups several lists under one object, and birthday_reminder is its only renamed
     * key.
     */
    public static class Featured {

        public final List<Banner> preorder;
        public final List<Banner> weather;
        public final List<Banner> sport;
        public final List<Banner> encouraging;
        public final List<Banner> birthday;

        @SerializedName("birthday_reminder")
        public final List<Banner> birthdayReminder;
        public final List<Banner> store;

        Featured(List<Banner> preorder, List<Banner> weather, List<Banner> sport, List<Banner> encouraging, List<Banner> birthday, List<Banner> birthdayReminder, List<Banner> store) {
            this.preorder = preorder;
            this.weather = weather;
            this.sport = sport;
            this.encouraging = encouraging;
            this.birthday = birthday;
            this.birthdayReminder = birthdayReminder;
            this.store = store;
        }
    }

    public final Results results;
    @SerializedName("banner_category_order")
    public final ArrayList<String> bannerOrder;

    public BannersResponse(Results results, ArrayList<String> bannerOrder) {
        this.results = results;
        this.bannerOrder = bannerOrder;
    }
}
