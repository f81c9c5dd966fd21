/*
 * Holds a preview response: a flat list of banners in results, not grouped by category, plus the
 * strings from banner_category_order.
 */
package com.telvilio.loyalty.model.banner;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PreviewBannersResponse {

    public final ArrayList<Banner> results;
    @SerializedName("banner_category_order")
    public final ArrayList<String> bannerOrder;

    public PreviewBannersResponse(ArrayList<Banner> results, ArrayList<String> bannerOrder) {
        this.results = results;
        this.bannerOrder = bannerOrder;
    }
}
