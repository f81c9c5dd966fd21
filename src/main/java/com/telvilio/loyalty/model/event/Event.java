/*
 * Immutable description of one event from an event list, with each field bound to its JSON key by
 * Gson's SerializedName. It holds two banner slots (image, link, new-tab flag), category, address
 * parts, coordinates, distances, schedule text and registration details. Gson fills the final
 * fields reflectively when it parses a response, so the constructor is used only by code that
 * builds events by hand.
 */
package com.telvilio.loyalty.model.event;

import com.google.gson.annotations.SerializedName;

public class Event {
    /**
     * The only numeric field besides the two booleans; everything else arrives as text.
     */
    @SerializedName("id")
    final public int id;

    @SerializedName("banner1_imageUrl")
    final public String banner1ImageUrl;

    @SerializedName("banner1_linkUrl")
    final public String banner1LinkUrl;

    /**
     * A missing key leaves this false, and a missing string key leaves that field null, so both
     * banner slots may be partly empty.
     */
    @SerializedName("banner1_openNewTab")
    final public boolean banner1OpenNewTab;

    @SerializedName("banner2_imageUrl")
    final public String banner2ImageUrl;

    @SerializedName("banner2_linkUrl")
    final public String banner2LinkUrl;

    @SerializedName("banner2_openNewTab")
    final public boolean banner2OpenNewTab;

    @SerializedName("categoryCode")
    final public String categoryCode;

    @SerializedName("categoryName")
    final public String categoryName;

    /**
     * Kept as raw text: neither distance nor geoDistance is parsed or given a unit here.
     */
    @SerializedName("distance")
    final public String distance;

    @SerializedName("streetNumber")
    final public String streetNumber;

    @SerializedName("streetName")
    final public String streetName;

    @SerializedName("city")
    final public String city;

    @SerializedName("state")
    final public String state;

    @SerializedName("zip")
    final public String zip;

    /**
     * Stored as a string, unlike the double coordinates the request bodies send, so it must be
     * parsed before any numeric use.
     */
    @SerializedName("latitude")
    final public String latitude;

    @SerializedName("longitude")
    final public String longitude;

    @SerializedName("geoDistance")
    final public String geoDistance;

    @SerializedName("eventName")
    final public String eventName;

    @SerializedName("eventDescription")
    public final String eventDescription;

    @SerializedName("eventTime")
    final public String eventTime;

    /**
     * Dates and eventTime are raw strings whose format is not checked here.
     */
    @SerializedName("startDate")
    final public String startDate;

    @SerializedName("endDate")
    final public String endDate;

    @SerializedName("heroImageUrl")
    final public String heroImageUrl;
    @SerializedName("registrationLinkText")
    final public String registrationLinkText;

    @SerializedName("registrationUrl")
    final public String registrationUrl;

    /**
     * Null whenever the JSON omits the key; callers must handle a missing override URL.
     */
    @SerializedName("eventPageOverrideUrl")
    final public String eventPageOverrideUrl;

    @SerializedName("cmsListId")
    final public String cmsListId;

    @SerializedName("productCategoryId")
    final public String productCategoryId;

    @SerializedName("registrantCap")
    final public String registrantCap;

    /**
     * Parameters run in nearly alphabetical order, not field order. registrationUrl comes before
     * registrationLinkText, and both are Strings, so swapping them still compiles. Match each
     * argument to its parameter by name.
     */
    public Event(String banner1ImageUrl, String banner1LinkUrl, boolean banner1OpenNewTab,
                 String banner2ImageUrl, String banner2LinkUrl, boolean banner2OpenNewTab,
                 String categoryCode, String categoryName, String city, String cmsListId,
                 String distance, String endDate, String eventDescription, String eventName,
                 String eventPageOverrideUrl, String eventTime, String geoDistance,
                 String heroImageUrl, int id, String latitude, String longitude,
                 String productCategoryId, String registrantCap, String registrationUrl,
                 String registrationLinkText, String startDate, String state, String streetName,
                 String streetNumber, String zip) {
        this.banner1ImageUrl = banner1ImageUrl;
        this.banner1LinkUrl = banner1LinkUrl;
        this.banner1OpenNewTab = banner1OpenNewTab;
        this.banner2ImageUrl = banner2ImageUrl;
        this.banner2LinkUrl = banner2LinkUrl;
        this.banner2OpenNewTab = banner2OpenNewTab;
        this.categoryCode = categoryCode;
        this.categoryName = categoryName;
        this.city = city;
        this.cmsListId = cmsListId;
        this.distance = distance;
        this.endDate = endDate;
        this.eventDescription = eventDescription;
        this.eventName = eventName;
        this.eventPageOverrideUrl = eventPageOverrideUrl;
        this.eventTime = eventTime;
        this.geoDistance = geoDistance;
        this.heroImageUrl = heroImageUrl;
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.productCategoryId = productCategoryId;
        this.registrantCap = registrantCap;
        this.registrationUrl = registrationUrl;
        this.registrationLinkText = registrationLinkText;
        this.startDate = startDate;
        this.state = state;
        this.streetName = streetName;
        this.streetNumber = streetNumber;
        this.zip = zip;
    }
}
