/*
 * Turns an error HTTP response into an ApiException by reading the whole body as JSON and choosing
 * a parse path from substrings of the request URL. OCAPI responses take their message from a
 * nested fault object, check-in responses carry the raw data object, and all others are read as
 * Friends errors. Malformed or unexpected JSON reaches the caller as JSONException.
 */
package com.telvilio.loyalty.communication.parsers;

import com.telvilio.loyalty.communication.exceptions.ApiException;
import com.telvilio.loyalty.communication.exceptions.ApiExceptionOrigin;
import com.telvilio.loyalty.utils.ErrorMessageUtils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.client.Response;

/**
 * Class responsible for parsing errors arriving from FRIENDS, OCAPI or the events check-in endpoint.
 */
public class ErrorParser {

    public static ApiException parseErrorFromResponse(Response response) throws JSONException{

        JSONObject json = new JSONObject(ResponseExtractor.getStringBody(response));

        ApiException exception;
        //Differentiate between Ocapi, check-in and Friends error according to the url
        if (response.getUrl().contains("nb_dw_ocapi")) {

            exception = parseErrorFromJsonOcapi(json);
        } else if (response.getUrl().contains("nb_events_checkin")) {

            exception = parseErrorFromJsonCheckIn(json.getJSONObject("error"));
        } else {

            // errorObject starts empty so the fallback can fill it with the HTTP status as code
            // and the plain error string as message, giving Friends parsing the same shape either
            // way.
            JSONObject errorObject = new JSONObject();
            try {

                errorObject = json.getJSONObject("data");

            } catch (JSONException ex) {

                //Some errors does not have object but just a string
                String errorMessage = json.getString("error");

                errorObject.put("code", response.getStatus());
                errorObject.put("message", errorMessage);
            }

            exception = parseErrorFromJsonFriends(errorObject);
        }

        return exception;
    }

    private static ApiException parseErrorFromJsonCheckIn(JSONObject jsonError) throws JSONException {

        JSONObject errorJson = jsonError.getJSONObject("data");

        // Check-in errors are attributed to FRIENDS, always get code 400, and keep the whole
        // serialized data object as the message text.
        return new ApiException(400, errorJson.toString(), ApiExceptionOrigin.FRIENDS);
    }

    private static ApiException parseErrorFromJsonFriends (JSONObject jsonError) throws JSONException{

        return new ApiException(jsonError.getInt("code"),
                ErrorMessageUtils.swapMessage(jsonError.getString("message")),
                    ApiExceptionOrigin.FRIENDS);
    }

    private static ApiException parseErrorFromJsonOcapi(JSONObject jsonError) throws JSONException{

        JSONObject ocapi = jsonError.getJSONObject("ocapiResponse");
        JSONObject fault = ocapi.getJSONObject("fault");
        // Code 1 is fixed for every OCAPI fault; only the message comes from the response.
        return new ApiException(1,
                ErrorMessageUtils.swapMessage(fault.getString("message")),
                    ApiExceptionOrigin.OCAPI);
    }
}
