// A stand-in for Google Play services (the Play services app is not on Robolectric):
// the one watch paired with this phone, running the watch app. It holds a watch config (keys
// "afm", "mkm", "wfc", "hrz" as ConfigData writes them), keeps what the phone puts (/data_conf
// is merged into its config, /data_strava keeps the token) and answers the "/read_config"
// message by putting "/data_conf" with its config and a fresh "id", as the watch app does.
// Tests switch it with the static methods below (e.g. setConnected(false) for "no watch").
package com.google.android.gms.wearable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class NearbyWatch {

    public static final String NODE_ID = "watch-node";

    public static final String PATH_READ_CONFIG = "/read_config";
    public static final String PATH_CONFIG = "/data_conf";
    public static final String PATH_STRAVA = "/data_strava";

    private static boolean connected;
    private static boolean nearby;
    private static boolean answering;
    private static boolean wearApiAvailable;
    private static DataMap config;
    private static String stravaToken;
    private static List<String> receivedMessages;
    private static long lastId;

    static {
        defaults();
    }

    private NearbyWatch() {
    }

    /** Back to a connected, nearby, answering watch with the default config; the data layer is emptied. */
    public static void reset() {
        synchronized (NearbyWatch.class) {
            defaults();
        }
        DataLayer.INSTANCE.clear();
    }

    /** Whether the watch is paired and reachable: listed by getConnectedNodes, receives messages and data. */
    public static void setConnected(boolean isConnected) {
        boolean reconnected;
        synchronized (NearbyWatch.class) {
            reconnected = isConnected && !connected;
            connected = isConnected;
        }
        if (reconnected) {
            // The data layer syncs what the phone put while the watch was away.
            for (Map.Entry<String, DataMap> item : DataLayer.INSTANCE.phoneItems().entrySet()) {
                onPhoneItem(item.getKey(), item.getValue());
            }
        }
    }

    public static synchronized boolean isConnected() {
        return connected;
    }

    /** Node.isNearby() of the watch node (connected directly rather than through the cloud). */
    public static synchronized void setNearby(boolean isNearby) {
        nearby = isNearby;
    }

    public static synchronized boolean isNearby() {
        return nearby;
    }

    /** Whether the watch app answers "/read_config" (false: the watch is there but silent). */
    public static synchronized void setAnswering(boolean isAnswering) {
        answering = isAnswering;
    }

    /**
     * Whether the phone's Play services serve the Wear data layer (false: like a phone without the
     * Wear OS app, a GoogleApiClient with Wearable.API fails to connect with API_UNAVAILABLE).
     */
    public static synchronized void setWearApiAvailable(boolean available) {
        wearApiAvailable = available;
    }

    public static synchronized boolean isWearApiAvailable() {
        return wearApiAvailable;
    }

    /** Sets one value of the config the watch holds; null removes it. */
    public static synchronized void setConfig(String key, String value) {
        if (value == null) {
            config.values.remove(key);
        } else {
            config.putString(key, value);
        }
    }

    /** A copy of the config the watch holds. */
    public static synchronized DataMap getConfig() {
        return config.copy();
    }

    /** The Strava token the phone put at "/data_strava", or null. */
    public static synchronized String getStravaToken() {
        return stravaToken;
    }

    /** The paths of the messages the watch received, oldest first. */
    public static synchronized List<String> getReceivedMessages() {
        return new ArrayList<>(receivedMessages);
    }

    /** The watch puts a data item; a change reaches the app's WearReceiverService.onDataChanged. */
    public static void putDataItem(String path, DataMap dataMap) {
        DataLayer.INSTANCE.putFromNode(NODE_ID, path, dataMap);
    }

    /** The watch sends a message to the phone; it reaches the app's WearReceiverService.onMessageReceived. */
    public static void sendMessage(String path, byte[] data) {
        DataLayer.INSTANCE.deliverMessage(NODE_ID, path, data);
    }

    // ---------------------------------------------------------------- what the watch app does

    static void onMessage(String path, byte[] data) {
        DataMap answer = null;
        synchronized (NearbyWatch.class) {
            receivedMessages.add(path);
            if (answering && PATH_READ_CONFIG.equalsIgnoreCase(path)) {
                answer = config.copy();
                lastId = Math.max(System.currentTimeMillis(), lastId + 1);
                answer.putLong("id", lastId);
            }
        }
        if (answer != null) {
            putDataItem(PATH_CONFIG, answer);
        }
    }

    static synchronized void onPhoneItem(String path, DataMap dataMap) {
        if (PATH_CONFIG.equalsIgnoreCase(path)) {
            // The phone sends only the fields it sets; the others keep their value.
            for (Map.Entry<String, Object> e : dataMap.values.entrySet()) {
                if (e.getValue() instanceof String && !((String) e.getValue()).isEmpty()) {
                    config.putString(e.getKey(), (String) e.getValue());
                }
            }
        } else if (PATH_STRAVA.equalsIgnoreCase(path)) {
            stravaToken = dataMap.getString("strava");
        }
    }

    private static void defaults() {
        connected = true;
        nearby = true;
        answering = true;
        wearApiAvailable = true;
        config = new DataMap();
        config.putString("afm", "DISTANCE");
        config.putString("mkm", "OFF");
        config.putString("wfc", "BLACK");
        config.putString("hrz", "OFF");
        stravaToken = null;
        receivedMessages = new ArrayList<>();
        lastId = 0;
    }
}
