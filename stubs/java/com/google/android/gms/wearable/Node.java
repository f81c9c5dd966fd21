// A stand-in for Google Play services (the Play services app is not on Robolectric):
// a device of the Wear network.
package com.google.android.gms.wearable;

public interface Node {
    String getId();

    boolean isNearby();
}
