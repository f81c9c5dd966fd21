/*
 * Builds a store search request from a coordinate pair and a distance, adding the current auth
 * token and the signed-in user's email, both read from UserManager at construction.
 */
package com.telvilio.loyalty.model.store;

import com.telvilio.loyalty.manager.UserManager;
import com.telvilio.loyalty.model.User;

public class StoresRequestBody {

    private final String authToken;
    private final String userId;
    private final int distance;
    private final double latitude;
    private final double longitude;

    public StoresRequestBody(double latitude, double longitude, int distance) {
        final UserManager userManager = UserManager.getInstance();
        final User user = userManager.getUser();
        authToken = userManager.getToken();
        // Throws NullPointerException if getUser returns null or its dwUser is not set.
        userId = user.dwUser.email;
        this.distance = distance;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
