/*
 * Extracts the access token nested under a strava object; missing keys throw JSONException.
 */
package com.telvilio.loyalty.communication.parsers;

import org.json.JSONException;
import org.json.JSONObject;

public class StravaParser {

    public static String parseTokenFromJson(JSONObject json) throws JSONException {

        return json.getJSONObject("strava").getString("access_token");
    }
}
