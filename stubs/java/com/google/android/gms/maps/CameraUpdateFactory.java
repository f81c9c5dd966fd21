// A stand-in for Google Play services (the Play services app is not on Robolectric):
// camera moves to a position and zoom, or to fit a box (Web Mercator, 256dp tiles, zoom 2..21).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    static final float MIN_ZOOM = 2.0f;
    static final float MAX_ZOOM = 21.0f;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(CameraPosition current, int widthPx, int heightPx, float density) {
                return new CameraPosition(latLng, clampZoom(zoom));
            }
        });
    }

    /**
     * The largest zoom at which the box fits inside the map less padding on each side. As with the
     * real map, the map must have been laid out.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(CameraPosition current, int widthPx, int heightPx, float density) {
                if (widthPx <= 0 || heightPx <= 0) {
                    throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): Map size can't be 0. "
                            + "Most likely, layout has not yet occured for the map view.");
                }
                double north = mercatorY(bounds.northeast.latitude);
                double south = mercatorY(bounds.southwest.latitude);
                double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
                if (lngSpan < 0) {
                    lngSpan += 360.0;
                }
                double worldPx = 256.0 * density;
                double usableW = Math.max(1, widthPx - 2 * padding);
                double usableH = Math.max(1, heightPx - 2 * padding);
                double zoomX = lngSpan > 0 ? log2(usableW / (worldPx * lngSpan / 360.0)) : MAX_ZOOM;
                double zoomY = north > south ? log2(usableH / (worldPx * (north - south) / (2 * Math.PI))) : MAX_ZOOM;
                double centerLat = Math.toDegrees(Math.atan(Math.sinh((north + south) / 2.0)));
                LatLng center = new LatLng(centerLat, bounds.getCenter().longitude);
                return new CameraPosition(center, clampZoom((float) Math.min(zoomX, zoomY)));
            }
        });
    }

    private static double mercatorY(double latitude) {
        double lat = Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude)));
        return Math.log(Math.tan(Math.PI / 4 + lat / 2));
    }

    private static double log2(double x) {
        return Math.log(x) / Math.log(2);
    }

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
