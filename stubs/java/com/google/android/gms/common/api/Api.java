// A stand-in for Google Play services (the Play services app is not on Robolectric):
// names an API (Wearable.API, Places.GEO_DATA_API) that a GoogleApiClient is built with.
package com.google.android.gms.common.api;

public final class Api {

    /** The options an API is added with (Wallet.WalletOptions). */
    public interface ApiOptions {
    }

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
