// A stand-in for Google Play services (the Play services app is not on Robolectric):
// the entry points of the Wear data layer, all served by the in-memory DataLayer.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

public final class Wearable {

    public static final Api API = new Api("Wearable.API");

    public static final DataApi DataApi = DataLayer.INSTANCE;
    public static final NodeApi NodeApi = DataLayer.INSTANCE;
    public static final MessageApi MessageApi = DataLayer.INSTANCE;

    private Wearable() {
    }
}
