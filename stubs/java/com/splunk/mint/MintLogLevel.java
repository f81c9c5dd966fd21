// Stand-in for com.splunk.mint.MintLogLevel (Splunk MINT crash/event reporting, not served here):
// the level of a logged event, with its android.util.Log priority.
package com.splunk.mint;

import android.util.Log;

public enum MintLogLevel {
    Info(Log.INFO);

    final int priority;

    MintLogLevel(int priority) {
        this.priority = priority;
    }
}
