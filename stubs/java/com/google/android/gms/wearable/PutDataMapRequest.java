// A stand-in for Google Play services (the Play services app is not on Robolectric):
// builds a PutDataRequest from a DataMap.
package com.google.android.gms.wearable;

public class PutDataMapRequest {

    private final String path;
    private final DataMap dataMap = new DataMap();
    private boolean urgent;

    private PutDataMapRequest(String path) {
        this.path = path;
    }

    public static PutDataMapRequest create(String path) {
        return new PutDataMapRequest(path);
    }

    public PutDataMapRequest setUrgent() {
        urgent = true;
        return this;
    }

    public DataMap getDataMap() {
        return dataMap;
    }

    /** The request holds a copy, so later changes to the map do not alter it. */
    public PutDataRequest asPutDataRequest() {
        return new PutDataRequest(path, dataMap.copy(), urgent);
    }
}
