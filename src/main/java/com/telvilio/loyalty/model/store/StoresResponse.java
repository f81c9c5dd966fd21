/*
 * Maps a store search reply: the city, state, zip and country fields plus the list of Store
 * entries, each decoded by Gson using the keys given in the annotations.
 */
package com.telvilio.loyalty.model.store;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StoresResponse {

    @SerializedName("city")
    public final String city;
    @SerializedName("country")
    public final String country;
    @SerializedName("state")
    public final String state;
    @SerializedName("zip")
    public final String zip;
    @SerializedName("storeList")
    public final List<Store> storeList;

    /**
     * The parameter order puts zip before state, unlike the field order, so positional callers
     * must follow the parameter order.
     */
    StoresResponse(String city, String country, String zip, String state, List<Store> storeList) {
        this.city = city;
        this.country = country;
        this.zip = zip;
        this.state = state;
        this.storeList = storeList;
    }
}
