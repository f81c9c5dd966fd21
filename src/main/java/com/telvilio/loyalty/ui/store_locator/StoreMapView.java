/*
 * Shows a list of stores both as map markers and as pages in a ViewPager, and keeps the two in
 * step. For each store it adds a small and a big marker, stored at the store's index in two
 * parallel lists. At any time at most one store, the active one, shows its big marker. Swiping a
 * page makes its store active, and tapping a marker makes its store active and turns the pager to
 * it. showStores can arrive before the map is ready, so the stores are cached and drawn in
 * onMapReady. The host must forward its lifecycle calls to the MapView through onCreate through
 * onLowMemory.
 */
package com.telvilio.loyalty.ui.store_locator;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.telvilio.loyalty.R;
import com.telvilio.loyalty.model.store.Store;
import com.telvilio.loyalty.ui.adapters.ViewPagerAdapter;
import com.telvilio.loyalty.ui.component.ProgressViewAnimator;
import com.telvilio.loyalty.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class StoreMapView extends ProgressViewAnimator implements GoogleMap.OnMarkerClickListener {

    /**
     * Z-order: the searched-location marker (1001) sits above the active store's big marker
     * (1000), which sits above all reset markers (0).
     */
    private static final float ACTIVE_MARKER_Z_INDEX = 1000.f;
    private static final float RESET_MARKER_Z_INDEX = 0.f;
    private static final float MY_MARKER_Z_INDEX = 1001.f;

    private static final float ACTIVE_MARKER_ZOOM_LEVEL = 15.f;

    private GoogleMap googleMap;
    /**
     * Parallel lists indexed like stores: markers holds the small pins and markersBig the large
     * ones. setActivePin and resetMapPins rely on the same index pointing to the same store in
     * both.
     */
    private List<Marker> markers;
    private List<Marker> markersBig;
    private List<Store> stores;
    /**
     * The point the search was made from. When not null, it is drawn as a red marker and included
     * in the camera bounds.
     */
    private LatLng searchLocationCoordinates;

    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.map)
    MapView mapView;

    @BindView(R.id.errorLayout)
    View errorLayout;
    @BindView(R.id.errorText)
    TextView errorText;
    @BindView(R.id.errorDesc)
    TextView errorDesc;

    private Callback callback;

    public StoreMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.store_map_margin));
    }

    public interface Callback {
        void onExpandDistance();

        void onGetLocation();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        viewPager.removeOnPageChangeListener(pageChangeListener);
    }

    /**
     * Must run before the map can appear. If showStores ran first, googleMap was still null and
     * nothing was drawn, so onMapReady draws the cached stores and location.
     */
    public void onCreate(Bundle savedInstanceState) {
        MapsInitializer.initialize(getContext());
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                googleMap = map;
                showMarkers(map, stores, searchLocationCoordinates);
            }
        });
    }

    public void onResume() {
        mapView.onResume();
    }

    public void onPause() {
        mapView.onPause();
    }

    public void onDestroy() {
        mapView.onDestroy();
    }

    public void onSaveInstanceState(Bundle outState) {
        mapView.onSaveInstanceState(outState);
    }

    public void onLowMemory() {
        mapView.onLowMemory();
    }


    /**
     * Clears the map first, so old markers disappear even when the new list is empty. Returns
     * early before the map is ready or when there are no stores, which also guarantees that index
     * 0 exists below.
     */
    private void showMarkers(final GoogleMap map, List<Store> stores, LatLng searchLocationCoordinates) {
        if (map != null) {
            map.clear();
        }

        if (map == null || Util.isEmpty(stores)) {
            return;
        }

        LatLngBounds.Builder builder = LatLngBounds.builder();
        markers = new ArrayList<>();
        markersBig = new ArrayList<>();
        for (Store store : stores) {
            MarkerOptions options = store.getMapMarker(getResources(), false);
            MarkerOptions optionsBig = store.getMapMarker(getResources(), true);
            Marker marker = map.addMarker(options);
            Marker markerBig = map.addMarker(optionsBig);
            // Every big marker starts hidden. Only the active store shows its big marker instead
            // of its small one.
            markerBig.setVisible(false);
            if (marker != null) {
                markers.add(marker);
            }
            if (markerBig != null) {
                markersBig.add(markerBig);
            }
            // The bounds grow to cover every store, so the camera can later frame all of them.
            builder.include(options.getPosition());
        }

        if (searchLocationCoordinates != null) {
            map.addMarker(new MarkerOptions()
                    .position(searchLocationCoordinates)
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)))
                    .setZIndex(MY_MARKER_Z_INDEX);
            builder.include(searchLocationCoordinates);
        }

        final LatLngBounds bounds = builder.build();

        // The first store starts as the active one, matching the pager's first page.
        markers.get(0).setVisible(false);
        markersBig.get(0).setVisible(true);
        map.setOnMarkerClickListener(this);
        // Framing is deferred until the map has loaded, because newLatLngBounds needs the map's
        // laid-out size. The pin height is used as padding so that pins at the edge are fully
        // visible.
        map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                int pin = getResources().getDimensionPixelSize(R.dimen.store_map_pin_height);
                map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, pin));
            }
        });
    }

    /**
     * Hides any error, caches the data for a map that is not ready yet, redraws the markers (a
     * no-op without a map) and gives the pager a new adapter over the same list.
     */
    public void showStores(List<Store> stores, LatLng searchLocationCoordinates) {
        errorLayout.setVisibility(View.GONE);

        this.stores = stores;
        this.searchLocationCoordinates = searchLocationCoordinates;
        showMarkers(googleMap, stores, searchLocationCoordinates);
        viewPager.setAdapter(new Adapter(stores));
    }

    public void showProgressLoading(boolean show) {
        if (show) {
            showProgressView();
        } else {
            showContentView();
        }
    }

    /**
     * The description offers to double the radius. For example, radius 5 shows 5 in the main text
     * and 10 in the description, and tapping it calls onExpandDistance. The click listener is set
     * even when the description is hidden.
     */
    public void showNoResultsError(int radius, String storeText, boolean enableDesc) {
        showContentView();

        errorLayout.setVisibility(View.VISIBLE);
        errorText.setText(getContext().getString(R.string.store_filter_no_results_text, radius, storeText));
        if(enableDesc){
            errorDesc.setVisibility(View.VISIBLE);
            errorDesc.setText(getContext().getString(R.string.store_filter_no_results_desc, radius * 2));
        }else {
            errorDesc.setVisibility(View.GONE);
        }
        errorDesc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onExpandDistance();
                }
            }
        });
    }

    /**
     * Shows the no-filters message with an empty description.
     */
    public void showNoFiltersError() {
        showContentView();

        String text = getResources().getString(R.string.store_filter_no_filters_text);
        errorLayout.setVisibility(View.VISIBLE);
        errorText.setText(text);
        errorDesc.setText("");
    }

    /**
     * Asks the user to grant location access. Tapping the description calls onGetLocation on the
     * callback, if one is set.
     */
    public void showNoLocationPermissionsError() {
        showContentView();

        errorLayout.setVisibility(View.VISIBLE);
        errorText.setText(R.string.store_filter_no_permissions_text);
        errorDesc.setText(R.string.store_filter_no_permissions_desc);
        errorDesc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onGetLocation();
                }
            }
        });
    }

    /**
     * Hides the error layout and removes the description's click action.
     */
    public void showError() {
        showContentView();

        errorLayout.setVisibility(View.GONE);
        errorDesc.setOnClickListener(null);
    }

    /**
     * Shows the error layout with whatever texts it currently holds.
     */
    public void showError(int errorResId) {
        showContentView();

        errorLayout.setVisibility(View.VISIBLE);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Do nothing
        }

        @Override
        public void onPageSelected(int position) {
            // Uses the page index as the index into stores. This holds because the adapter was
            // built from the same list.
            scrollToStore(stores.get(position));
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Do nothing
        }
    };

    /**
     * Swipes made before the map is ready only change the page. No pin is highlighted.
     */
    private void scrollToStore(Store store) {
        if (googleMap != null) {
            setActivePin(store.latitude, store.longitude, false);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        LatLng pos = marker.getPosition();
        setActivePin(pos.latitude, pos.longitude, true);
        return true;
    }

    /**
     * Finds the first store whose coordinates exactly equal the given ones, counting the stores it
     * skips to get its index. For example, with stores A, B and C, a tap on B's pin gives position
     * 1. That store's big pin is raised and shown, and the camera zooms to it.
     */
    private void setActivePin(Double lat, Double lon, boolean changePage) {
        resetMapPins();

        int position = 0;
        for (Store store : stores) {
            if (lat.doubleValue() != store.latitude || lon.doubleValue() != store.longitude) {
                position++;
                continue;
            }

            if (changePage) {
                // Only marker taps turn the page. The page change fires onPageSelected, which
                // calls back into this method with changePage false and leaves the same pin
                // active.
                viewPager.setCurrentItem(position);
            }

            markers.get(position).setVisible(false);
            markersBig.get(position).setVisible(true);
            markersBig.get(position).setZIndex(ACTIVE_MARKER_Z_INDEX);
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(store.latitude, store.longitude),
                    ACTIVE_MARKER_ZOOM_LEVEL));
            break;
        }

    }

    /**
     * Returns every store to its small pin at z-index 0 before a new pin is made active.
     */
    private void resetMapPins() {
        for (int position = 0; position < stores.size(); position++) {
            markers.get(position).setVisible(true);
            markersBig.get(position).setVisible(false);
            markers.get(position).setZIndex(RESET_MARKER_Z_INDEX);
            markersBig.get(position).setZIndex(RESET_MARKER_Z_INDEX);
        }
    }

    /**
     * Builds one page per store from the list it was given, showing the store's details.
     */
    private static class Adapter extends ViewPagerAdapter {

        private final List<Store> stores;

        Adapter(List<Store> stores) {
            this.stores = stores;
        }

        @Override
        protected View getItem(ViewGroup container, int position) {
            View itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.store_pager_item, container, false);

            StoreItemView itemLayout = (StoreItemView) itemView.findViewById(R.id.storeItemView);
            itemLayout.bindTo(stores.get(position), true);

            return itemView;
        }

        @Override
        public int getCount() {
            return stores.size();
        }

    }

}
