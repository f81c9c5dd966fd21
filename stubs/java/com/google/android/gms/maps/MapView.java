// A stand-in for Google Play services (the Play services app is not on Robolectric):
// a plain FrameLayout that holds a GoogleMap (its markers and camera). The map is ready after
// onCreate and handed to getMapAsync callbacks on the main looper; it counts as loaded once the
// view has been laid out with a size.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

    private static final String STATE_LAT = "com.google.android.gms.maps.camera.lat";
    private static final String STATE_LNG = "com.google.android.gms.maps.camera.lng";
    private static final String STATE_ZOOM = "com.google.android.gms.maps.camera.zoom";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private GoogleMap map;
    private boolean loaded;
    private boolean destroyed;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Makes the map, with the camera saved in onSaveInstanceState if there is one. */
    public void onCreate(Bundle savedInstanceState) {
        destroyed = false;
        CameraPosition camera = new CameraPosition(new LatLng(0, 0), CameraUpdateFactory.MIN_ZOOM);
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_ZOOM)) {
            camera = new CameraPosition(
                    new LatLng(savedInstanceState.getDouble(STATE_LAT), savedInstanceState.getDouble(STATE_LNG)),
                    savedInstanceState.getFloat(STATE_ZOOM));
        }
        if (map == null) {
            map = new GoogleMap(this, camera);
        }
        for (OnMapReadyCallback callback : waiting) {
            deliver(callback);
        }
        waiting.clear();
        checkLoaded();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (map == null) {
            waiting.add(callback);
        } else {
            deliver(callback);
        }
    }

    /**
     * Empty here, as are onPause and onLowMemory, while the real MapView forwards each of these
     * lifecycle calls to the map it holds.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        destroyed = true;
        waiting.clear();
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
        if (map != null) {
            CameraPosition camera = map.getCameraPosition();
            outState.putDouble(STATE_LAT, camera.target.latitude);
            outState.putDouble(STATE_LNG, camera.target.longitude);
            outState.putFloat(STATE_ZOOM, camera.zoom);
        }
    }

    boolean isMapLoaded() {
        return loaded;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        checkLoaded();
    }

    private void checkLoaded() {
        if (!loaded && map != null && getWidth() > 0 && getHeight() > 0) {
            loaded = true;
            map.onMapLoaded();
        }
    }

    private void deliver(final OnMapReadyCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    callback.onMapReady(map);
                }
            }
        });
    }
}
