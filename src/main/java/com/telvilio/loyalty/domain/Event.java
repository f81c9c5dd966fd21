/*
 * Immutable record of one loyalty event, with Gson annotations mapping the snake_case JSON keys
 * onto camelCase fields.
 */
package com.telvilio.loyalty.domain;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Event {
    public final long id;
    @SerializedName("event_id") public final String eventId;
    @SerializedName("customer_id") public final long customerId;
    public final String email;
    @SerializedName("event_type") public final String eventType;
    public final int status;
    public final String detail;
    /**
     * Filled from the created_at key, despite the field's name.
     */
    @SerializedName("created_at") public final Date createOn;
    /**
     * Boxed, so it can be null, unlike the int and long fields.
     */
    public final Double value;
    public final int points;
    @SerializedName("external_customer_id") public final String externalCustomerId;
    public final String channel;
    @SerializedName("tier_id") public final int tierId;

    /**
     * The parameters follow the field order. Because many of them share a type, swapping two still
     * compiles.
     */
    public Event(long id, String eventId, long customerId, String email, String eventType, int status, String detail, Date createOn, Double value, int points, String externalCustomerId, String channel, int tierId) {
        this.id = id;
        this.eventId = eventId;
        this.customerId = customerId;
        this.email = email;
        this.eventType = eventType;
        this.status = status;
        this.detail = detail;
        this.createOn = createOn;
        this.value = value;
        this.points = points;
        this.externalCustomerId = externalCustomerId;
        this.channel = channel;
        this.tierId = tierId;
    }}
