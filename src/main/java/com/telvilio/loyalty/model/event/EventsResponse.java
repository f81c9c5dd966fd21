/*
 * Wraps the list under the eventList JSON key. The list is null if the key is absent.
 */
package com.telvilio.loyalty.model.event;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EventsResponse {
    @SerializedName("eventList")
    final public List<Event> eventList;
    /**
     * Package-private, so outside code gets instances only through Gson.
     */
    EventsResponse(List<Event> eventList) {
        this.eventList = eventList;
    }
}
