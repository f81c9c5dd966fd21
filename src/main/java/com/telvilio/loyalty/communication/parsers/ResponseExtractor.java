/*
 * Reads a Retrofit response body into a string, line by line.
 */
package com.telvilio.loyalty.communication.parsers;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import retrofit.client.Response;
import retrofit.mime.TypedInput;

public class ResponseExtractor {

    public static String getStringBody(Response response) {

        TypedInput in = response.getBody();
        StringBuilder out = new StringBuilder();
        try {

            BufferedReader reader = new BufferedReader(new InputStreamReader(in.in()));
            String newLine = System.getProperty("line.separator");
            String line;

            while ((line = reader.readLine()) != null) {

                out.append(line);
                // Every line, including the last, gets the platform line separator appended.
                out.append(newLine);
            }

        } catch (Exception e) {

            // Any read failure is logged and swallowed, returning the text read so far, possibly
            // empty.
            Log.e("Error", e.getMessage(), e);
        }

        return out.toString();
    }
}
