// A stand-in for Google Play services (the Play services app is not on Robolectric):
// the details of a place.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {

    LatLng getLatLng();

    CharSequence getAddress();
}
