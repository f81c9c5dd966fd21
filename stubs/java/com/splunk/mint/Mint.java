// Stand-in for com.splunk.mint.Mint (Splunk MINT crash/event reporting, not served here): events
// and exceptions go to android.util.Log under the tag "Mint" instead of the MINT service.
package com.splunk.mint;

import android.util.Log;

import java.util.HashMap;

public final class Mint {

    private static final String TAG = "Mint";

    private Mint() {
    }

    public static void logEvent(String eventName, MintLogLevel level, HashMap<String, Object> data) {
        Log.println(level.priority, TAG, eventName + " " + data);
    }

    public static void logException(Exception exception) {
        Log.e(TAG, "exception", exception);
    }

    /** Log writes at once, so nothing is buffered. */
    public static void flush() {
    }
}
