/*
 * Maps the paths of messages exchanged between paired devices to fixed commands, each constant
 * carrying its path string; forPath turns an incoming path back into a constant, and matchesUri
 * compares a URI's path against one.
 */
package com.telvilio.loyalty.wear.common.messages;

import android.net.Uri;

public enum Message {

    LaunchMessageHistory("/message_history"),
    LaunchHeartMonitor("/heart_monitor"),
    ReadConfig("/read_config");

    public final String path;

    private Message(String path) {
        this.path = path;
    }

    public boolean matchesUri(Uri uri) {
        return uri != null && uri.getPath().equalsIgnoreCase(path);
    }

    /**
     * Comparison ignores case, so "/READ_CONFIG" yields ReadConfig; any unknown path, null
     * included, yields null, which callers must check.
     */
    public static Message forPath(String path) {
        if (LaunchMessageHistory.path.equalsIgnoreCase(path)) {
            return LaunchMessageHistory;
        } else if (LaunchHeartMonitor.path.equalsIgnoreCase(path)) {
            return LaunchHeartMonitor;
        } else if (ReadConfig.path.equalsIgnoreCase(path)) {
            return ReadConfig;
        } else {
            return null;
        }

    }
}
