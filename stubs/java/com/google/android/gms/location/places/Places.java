// A stand-in for Google Play services (the Play services app is not on Robolectric):
// the Places API; GeoDataApi searches the small list of US places in stubs/data/places.json.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;

public final class Places {

    public static final Api GEO_DATA_API = new Api("Places.GEO_DATA_API");

    public static final GeoDataApi GeoDataApi = new PlaceCatalog();

    private Places() {
    }
}
