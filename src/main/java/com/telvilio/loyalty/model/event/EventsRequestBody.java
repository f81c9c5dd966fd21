/*
 * Builds the body for an event search around a point. The caller gives latitude, longitude and an
 * integer distance. The auth token, the user's email and a timestamp are taken when the object is
 * constructed. It reads the same UserManager state as the check-in request, so a user and token
 * must be stored first.
 */
package com.telvilio.loyalty.model.event;

import com.telvilio.loyalty.manager.UserManager;
import com.telvilio.loyalty.model.User;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class EventsRequestBody {
    private final String authToken;
    private final String datetime;
    private final String userId;
    private final int distance;
    private final double latitude;
    private final double longitude;

    public EventsRequestBody(double latitude, double longitude, int distance) {
        UserManager manager = UserManager.getInstance();
        // If no user is stored, reading dwUser further down throws a NullPointerException.
        User user = manager.getUser();
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        this.authToken = manager.getToken();
        // Same yyyy-MM-dd HH:mm:ss local-time format as the check-in request.
        this.datetime = dateFormat.format(calendar.getTime());
        this.userId = user.dwUser.email;
        // Passed through unchanged; no range or unit is checked.
        this.distance = distance;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
