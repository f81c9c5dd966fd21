// A stand-in for Google Play services (the Play services app is not on Robolectric):
// told when the map of a MapView is ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
