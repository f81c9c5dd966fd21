/*
 * Builds a check-in request body whose every field is set once in the constructor. The caller
 * gives only the event id and the coordinates. The auth token and the user's email come from the
 * UserManager singleton, and the timestamp comes from the device clock at construction time.
 */
package com.telvilio.loyalty.model.checkin;

import com.telvilio.loyalty.manager.UserManager;
import com.telvilio.loyalty.model.User;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CheckInRequest {
    private final String authToken;
    private final String datetime;
    private final String userId;
    private final int    eventId;
    private final double latitude;
    private final double longitude;
    private final int    legacyApp;

    public CheckInRequest(int eventId, double latitude, double longitude) {
        UserManager manager = UserManager.getInstance();
        // A user must already be stored: if getUser returns null, reading user.dwUser throws a
        // NullPointerException.
        User user = manager.getUser();
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        this.authToken = manager.getToken();
        this.userId = user.dwUser.email;
        this.eventId = eventId;
        this.latitude = latitude;
        this.longitude = longitude;
        // Always sent as 0; no constructor argument can change it.
        this.legacyApp = 0;
        // Local time in the default time zone, in 24-hour form with seconds and no zone suffix.
        this.datetime = dateFormat.format(calendar.getTime());
    }
}
