// A stand-in for Google Play services (the Play services app is not on Robolectric):
// a message that a node sent to this phone.
package com.google.android.gms.wearable;

public interface MessageEvent {
    String getPath();

    byte[] getData();

    String getSourceNodeId();
}
