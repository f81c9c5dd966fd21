/*
 * Gson body that pairs a fixed client id with an authorization code, written as client_id and
 * code.
 */
package com.telvilio.loyalty.model;

import com.google.gson.annotations.SerializedName;

public class StravaTokenBody {

   @SerializedName("client_id")
   private final String clientId;
   @SerializedName("code")
   private final String authCode;

   public StravaTokenBody(String authCode) {
      clientId = "YOUR_STRAVA_CLIENT_ID";
      this.authCode = authCode;
   }
}
