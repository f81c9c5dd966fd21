/*
 * Holds the single success flag that Gson reads from the JSON key "success" of a social media
 * reply.
 */
package com.telvilio.loyalty.model.socialmedia;

import com.google.gson.annotations.SerializedName;

public class SocialMediaResponse {

    @SerializedName("success")
    public final boolean success;

    SocialMediaResponse(boolean success) {
        this.success = success;
    }
}
