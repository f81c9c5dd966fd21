// A stand-in for Google Play services (the Play services app is not on Robolectric):
// a marker that the map keeps.
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;
    private boolean visible = true;
    private float zIndex;

    /** Made by GoogleMap.addMarker. */
    public Marker(MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("no position in the MarkerOptions");
        }
        position = options.getPosition();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    @Override
    public String toString() {
        return "Marker{" + position + (visible ? "" : ", hidden") + ", z=" + zIndex + "}";
    }
}
