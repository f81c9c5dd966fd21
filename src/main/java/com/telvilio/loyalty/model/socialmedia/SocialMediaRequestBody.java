/*
 * Captures the session's auth token and the signed-in user's email from UserManager, plus a
 * channel value, as request data for a social media call; all values are fixed at construction.
 */
package com.telvilio.loyalty.model.socialmedia;

import com.telvilio.loyalty.manager.UserManager;
import com.telvilio.loyalty.model.User;

public class SocialMediaRequestBody {

    private final String authToken;
    private final String userId;
    private final String channel;

    public SocialMediaRequestBody(String channel) {
        final UserManager userManager = UserManager.getInstance();
        final User user = userManager.getUser();
        authToken = userManager.getToken();
        userId = user.dwUser.email;
        this.channel = channel;
    }
}
