/*
 * Drives the store locator screen. It resolves a search point either from a chosen StoreLocation
 * or, when none is set, from the device position after a location permission request, then fetches
 * stores within searchRadius and pushes them to the attached View, filtered by the active
 * StoreFilter set. Only one load runs at a time: while request is non-null, new loads are ignored
 * until the current one completes, fails or the view is dropped. The last response, coordinates
 * and filters are cached, so reattaching a view or changing filters redraws without a new fetch.
 * onResume reloads only on the first load or when the listener's location differs from the one
 * last used.
 */
package com.telvilio.loyalty.ui.store_locator;

import android.Manifest;
import android.location.Location;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.maps.model.LatLng;
import com.telvilio.loyalty.R;
import com.telvilio.loyalty.communication.ApiService;
import com.telvilio.loyalty.communication.NewBalanceApi;
import com.telvilio.loyalty.manager.LocationsManager;
import com.telvilio.loyalty.model.store.Store;
import com.telvilio.loyalty.model.store.StoreLocation;
import com.telvilio.loyalty.model.store.StoresRequestBody;
import com.telvilio.loyalty.model.store.StoresResponse;
import com.telvilio.loyalty.ui.component.presenter.ViewPresenter;
import com.telvilio.loyalty.utils.AnalyticsUtil;
import com.telvilio.loyalty.utils.StubObserver;
import com.telvilio.loyalty.utils.Util;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

class StoreLocatorPresenter extends ViewPresenter<StoreLocatorPresenter.View> {
    /**
     * Both location permissions are requested together, and the request yields a single Boolean
     * for the pair.
     */
    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};
    private final AppCompatActivity activity;
    private final StoreFragmentListener listener;
    private final ApiService service;
    private final RxPermissions permissions;
    /**
     * Stores that pass the current filters; the same list is cleared and refilled on each
     * showStores pass and is what the view and the filter text receive.
     */
    private final List<Store> visibleStores;
    private final Set<StoreFilter> storeFilters;
    private final LocationsManager locationsManager;
    /**
     * Last store list from the server; it stays null until the first response, which makes
     * showData and setFilters draw nothing.
     */
    private List<Store> stores;
    /**
     * Non-null while a load is in flight; acts as the lock that makes loadStores drop new calls.
     */
    private Subscription request;
    /**
     * Location used by the last search; null means the search used the device position.
     */
    private StoreLocation location;
    /**
     * Forces the first onResume to load, and is set back to true on any load error so the next
     * onResume retries even if the location is unchanged.
     */
    private boolean isFirstLoad = true;
    private LatLng searchCoordinates = null;
    /**
     * Starts at 25, is doubled by expandDistance and goes back to 25 when onResume sees a new
     * location.
     */
    private int searchRadius;
    private final AnalyticsUtil analyticsUtil;

    StoreLocatorPresenter(AppCompatActivity activity, StoreFragmentListener listener) {
        this.activity = activity;
        this.listener = listener;
        service = NewBalanceApi.getInstance().getService();
        analyticsUtil = AnalyticsUtil.getInstance();
        permissions = new RxPermissions(activity);
        locationsManager = LocationsManager.getInstance();
        visibleStores = new ArrayList<>();
        searchRadius = 25;
        storeFilters = new HashSet<>();

        // Add all filters
        storeFilters.add(StoreFilter.NB);
        storeFilters.add(StoreFilter.NB_FACTORY);
        storeFilters.add(StoreFilter.OTHER);
    }

    @Override
    protected void onTakeView(View view) {
        analyticsUtil.trackOpenedPage(AnalyticsUtil.Page.STORE_LOCATOR);
        // On the first attach the counts are null and visibleStores may still be empty, so the
        // filter text shows a count of 0 until data arrives.
        view.showFilters(getFilterText(visibleStores, storeFilters), storeFilters, null);
        showData();
    }

    private void showData() {
        if (stores != null) {
            showStores(stores, storeFilters, searchCoordinates);
        }
    }

    @Override
    protected void onDropView() {
        if (request != null) {
            request.unsubscribe();
            request = null;
        }
    }

    public void onResume() {
        if (hasView()) {
            View view = getView();

            StoreLocation storeLocation = listener.getStoreLocation();

            // Reloads on the first load or whenever the location changed; the null checks keep
            // equals from being called on null. Example: the last search used location X and the
            // listener now returns null, so the second clause reloads from the device position.
            if (isFirstLoad ||
                    (storeLocation == null && location != null) ||
                    (storeLocation != null && location == null) ||
                    (storeLocation != null && !storeLocation.equals(location))) {
                isFirstLoad = false;
                location = storeLocation;
                // The radius is reset so an expanded radius does not carry over to a new location.
                searchRadius = 25;
                view.showLocation(searchRadius, location);
                loadStores(location, true);
            }
        }
    }

    void expandDistance() {
        if (shouldShowExpandDistance()) {
            // 25 becomes 50, after which shouldShowExpandDistance is false, so the default radius
            // can be expanded only once.
            searchRadius *= 2;
            loadStores(location, true);
        }
    }

    private void loadStores(StoreLocation location, boolean showProgress) {
        // A call made while a load runs is dropped, not queued; two quick search taps send only
        // the first request.
        if (request != null) {
            return;
        }

        if (hasView() && showProgress) {
            getView().showProgressLoading(true);
        }

        Observable<LatLng> latLng;

        if (location == null) {
            // No location - try to get from current location.
            latLng = permissions.request(LOCATION_PERMISSIONS)
                    .flatMap(new Func1<Boolean, Observable<Location>>() {
                        @Override
                        public Observable<Location> call(Boolean hasPermissions) {
                            if (!hasPermissions) {
                                return Observable.error(new NoPermissionsException());
                            } else if (!Util.hasEnabledLocation()) {
                                return Observable.error(new LocationDisabledException());
                            }
                            // Waits for a fix with a one-second timeout interval; any failure
                            // becomes null, which the next step turns into a "No location" error
                            // that onError shows as the generic error.
                            return locationsManager.getLocationWithTimeoutInterval(1L, TimeUnit.SECONDS)
                                    .onErrorReturn(new Func1<Throwable, Location>() {
                                        @Override
                                        public Location call(Throwable throwable) {
                                            return null;
                                        }
                                    });
                        }
                    })
                    .flatMap(new Func1<Location, Observable<Location>>() {
                        @Override
                        public Observable<Location> call(Location location) {
                            if (location == null) {
                                return Observable.error(
                                        new IllegalStateException("No location"));
                            } else {
                                return Observable.just(location);
                            }
                        }
                    })
                    .map(new Func1<Location, LatLng>() {
                        @Override
                        public LatLng call(Location location) {
                            return new LatLng(location.getLatitude(), location.getLongitude());
                        }
                    })
                    .doOnNext(new Action1<LatLng>() {
                        @Override
                        public void call(LatLng latLng) {
                            // After a device fix the field is cleared, so a "near me" search
                            // leaves location null even if a chosen location was set before.
                            StoreLocatorPresenter.this.location = null;
                        }
                    });

        } else {
            // The chosen location is stored before loading so getCurrentLocation and the view
            // report it.
            StoreLocatorPresenter.this.location = location;
            latLng = Observable.just(new LatLng(location.latitude, location.longitude));
        }

        // The searched point is recorded before the fetch so showStores can place results around
        // it. Results arrive on the main thread because the callbacks touch the view.
        request = latLng.doOnNext(new Action1<LatLng>() {
            @Override
            public void call(LatLng latLng) {
                searchCoordinates = latLng;
            }
        }).flatMap(new Func1<LatLng, Observable<StoresResponse>>() {
            @Override
            public Observable<StoresResponse> call(LatLng latLng) {
                StoresRequestBody body = new StoresRequestBody(
                        latLng.latitude, latLng.longitude, searchRadius);
                return service.getStores(body);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<StoresResponse>() {

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();

                        // Missing permission and disabled location show the same permissions
                        // error; all other failures show the generic error.
                        if (throwable instanceof NoPermissionsException) {
                            if (hasView()) {
                                getView().showNoLocationPermissionsError();
                            }
                        } else if (throwable instanceof LocationDisabledException) {
                            if (hasView()) {
                                getView().showNoLocationPermissionsError();
                            }
                        } else {
                            if (hasView()) {
                                getView().showError();
                            }
                        }

                        // Resetting isFirstLoad makes the next onResume retry, and clearing
                        // request releases the lock so a new load can start.
                        isFirstLoad = true;
                        request = null;
                    }

                    @Override
                    public void onCompleted() {
                        // Releases the lock on success; this runs after onNext.
                        request = null;
                    }

                    @Override
                    public void onNext(StoresResponse storesResponse) {
                        // Cached so filter changes and reattached views can redraw without a new
                        // fetch.
                        stores = storesResponse.storeList;
                        showStores(stores, storeFilters, searchCoordinates);
                    }
                });
    }

    private void showStores(List<Store> stores,
                            Set<StoreFilter> filters, LatLng coords) {
        if (stores == null) {
            return;
        }

        if (hasView()) {
            View view = getView();
            // An empty server list skips filtering and counting and goes straight to the
            // no-results message.
            if (stores.size() == 0) {
                view.showNoResultsError(searchRadius, location, shouldShowExpandDistance());
            } else {
                view.showProgressLoading(false);

                // Counts cover all fetched stores, not only the visible ones, so the filter UI can
                // show how many stores each category holds.
                Map<StoreFilter, Integer> storeCounts = new HashMap<>();
                storeCounts.put(StoreFilter.NB, 0);
                storeCounts.put(StoreFilter.NB_FACTORY, 0);
                storeCounts.put(StoreFilter.OTHER, 0);

                visibleStores.clear();

                for (Store store : stores) {
                    // A store flagged both NB and factory is shown if either filter is on, but the
                    // counting below checks NB first, so that store counts only toward NB.
                    if ((store.isNBFactory && filters.contains(StoreFilter.NB_FACTORY)) ||
                            (store.isNBStore && filters.contains(StoreFilter.NB)) ||
                            (!store.isNBFactory && !store.isNBStore && filters.contains(StoreFilter.OTHER))) {
                        visibleStores.add(store);
                    }
                    if (store.isNBStore) {
                        incrementStoreCount(storeCounts, StoreFilter.NB);
                    } else if (store.isNBFactory) {
                        incrementStoreCount(storeCounts, StoreFilter.NB_FACTORY);
                    } else {
                        incrementStoreCount(storeCounts, StoreFilter.OTHER);
                    }
                }

                view.showStores(visibleStores, coords);

                // The no-filters error takes precedence over no-results, since with no filters
                // nothing can be visible.
                if (filters.size() == 0) {
                    view.showNoFiltersError();
                } else if (visibleStores.size() == 0) {
                    view.showNoResultsError(searchRadius, location, shouldShowExpandDistance());
                }

                view.showFilters(getFilterText(visibleStores, filters), filters, storeCounts);
                view.showLocation(searchRadius, location);
            }
        }
    }

    private void incrementStoreCount(Map<StoreFilter, Integer> storeCounts, StoreFilter filter) {
        // Works only because showStores sets every key to 0 first; an absent key would unbox null
        // and throw.
        storeCounts.put(filter, storeCounts.get(filter) + 1);
    }

    /**
     * Picks the text by how many filters are on; the count shown is the size of the list passed
     * in, which callers give as visibleStores.
     */
    private String getFilterText(List<Store> stores, Set<StoreFilter> filters) {
        if (filters.size() == 0) {
            return activity.getString(R.string.store_filter_none_text, 0);
        } else if (filters.size() == 1) {
            // The name stays empty only if the single filter matches none of the three branches.
            String filterName = "";
            StoreFilter filter = filters.iterator().next();
            if (filter == StoreFilter.NB) {
                filterName = activity.getString(R.string.store_filter_nb);
            } else if (filter == StoreFilter.NB_FACTORY) {
                filterName = activity.getString(R.string.store_filter_nb_factory);
            } else if (filter == StoreFilter.OTHER) {
                filterName = activity.getString(R.string.store_filter_other);
            }

            return activity.getString(R.string.store_filter_one_filter_text, filterName, stores.size());
        } else if (filters.size() == StoreFilter.values().length) {
            return activity.getString(R.string.store_filter_all_text, stores.size());
        } else {
            return activity.getString(R.string.store_filter_various_text, stores.size());
        }
    }

    void setFilters(Set<StoreFilter> filters) {
        // Null is ignored; otherwise the set is replaced in place, because the same set object is
        // also handed to the view, and the cached stores are redrawn without a fetch.
        if (filters != null) {
            storeFilters.clear();
            storeFilters.addAll(filters);
            showStores(stores, storeFilters, searchCoordinates);
        }
    }

    void searchStoresNearMe() {
        // A null location sends loadStores down the device-position path.
        searchStores(null);
    }

    void searchStores(StoreLocation location) {
        loadStores(location, true);
    }

    StoreLocation getCurrentLocation() {
        return location;
    }

    private boolean shouldShowExpandDistance() {
        // True only while the radius is below 50, for example at the default 25.
        return searchRadius < 50;
    }

    void showLocationSettings() {
        // Without coarse permission, this reloads silently with the current location; only when
        // that location is null does the reload go through the permission request. With permission
        // granted but location services off, the view is asked to show the settings dialog.
        if (!permissions.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            loadStores(location, false);
        } else if (!Util.hasEnabledLocation() && hasView()) {
            getView().showLocationSettingsDialog();
        }
    }

    /**
     * Screen contract the presenter drives; all calls are made on the main thread through hasView
     * and getView.
     */
    public interface View {
        void showProgressLoading(boolean enabled);

        void showNoFiltersError();

        void showNoLocationPermissionsError();

        void showNoResultsError(int distance, StoreLocation location, boolean canExpandDistance);

        void showStores(List<Store> stores, LatLng searchCoordinates);

        void showFilters(
                String filterText, Set<StoreFilter> filters, Map<StoreFilter, Integer> counts);

        void showLocation(int searchRadius, StoreLocation location);

        void showError();

        void showError(@StringRes int error);

        void showLocationSettingsDialog();
    }

    /**
     * Marker types that onError uses to choose the permissions message instead of the generic
     * error.
     */
    private static class LocationDisabledException extends IllegalStateException {
    }

    private static class NoPermissionsException extends IllegalStateException {
    }
}
