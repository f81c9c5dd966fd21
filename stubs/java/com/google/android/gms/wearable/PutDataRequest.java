// A stand-in for Google Play services (the Play services app is not on Robolectric):
// a data item that this phone puts at a path.
package com.google.android.gms.wearable;

public class PutDataRequest {

    final String path;
    final DataMap dataMap;
    final boolean urgent;

    PutDataRequest(String path, DataMap dataMap, boolean urgent) {
        this.path = path;
        this.dataMap = dataMap;
        this.urgent = urgent;
    }
}
