/*
 * Supplies device locations as RxJava streams from the GPS and network providers. The single
 * instance registers itself on the main-thread bus when created, and each foreground event starts
 * a one-second fresh-location request on the io scheduler whose results go to StubObserver.
 * getLocationWithTimeoutInterval also accepts last-known fixes up to one hour old, while
 * newLocation asks only for fresh ones.
 */
package com.telvilio.loyalty.manager;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.telvilio.loyalty.NewBalanceApplication;
import com.telvilio.loyalty.events.AppEvents;
import com.telvilio.loyalty.utils.MainThreadBus;
import com.telvilio.loyalty.utils.StubObserver;
import com.squareup.otto.Subscribe;

import java.util.concurrent.TimeUnit;

import ru.solodovnikov.rxlocationmanager.LocationRequestBuilder;
import ru.solodovnikov.rxlocationmanager.LocationTime;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LocationsManager {

    private static LocationsManager instance;

    public static LocationsManager getInstance() {
        if (instance == null) {
            instance = new LocationsManager();
        }

        return instance;
    }

    /** Each lookup builds its own LocationRequestBuilder from this context. */
    private final Context context;

    private LocationsManager() {
        context = NewBalanceApplication.getContext();

        MainThreadBus.getBus().register(this);
    }

    /**
     * Lists cached last-known fixes from GPS then network, each accepted up to one hour old, and
     * then fresh requests from both providers bounded by the given timeout. Errors yield the null
     * default, which the filter removes, and first takes the earliest non-null location. If only
     * nulls arrive, first signals an error, so subscribers need an error handler.
     */
    public Observable<Location> getLocationWithTimeoutInterval(long timeoutInterval,
                                                               TimeUnit timeoutTimeUnits) {
        LocationTime timeoutLocationTime = new LocationTime(
                timeoutInterval,
                timeoutTimeUnits);
        LocationTime cachedLocationTime = LocationTime.OneHour();

        LocationRequestBuilder builder = new LocationRequestBuilder(context)
                .addLastLocation(LocationManager.GPS_PROVIDER, cachedLocationTime, false)
                .addLastLocation(LocationManager.NETWORK_PROVIDER, cachedLocationTime, false)
                .addRequestLocation(LocationManager.GPS_PROVIDER, timeoutLocationTime)
                .addRequestLocation(LocationManager.NETWORK_PROVIDER, timeoutLocationTime)
                .setDefaultLocation(null)        //if cannot get fresh location
                .setReturnDefaultLocationOnError(true);

        return builder.create()
                .filter(new Func1<Location, Boolean>() {
                    @Override
                    public Boolean call(Location location) {
                        return location != null;
                    }
                })
                .first();
    }

    @Subscribe
    public void onForegroundEnters(AppEvents.EnterForegroundEvent event) {
        fetchNewLocation();
    }

    private void fetchNewLocation() {
        // Uses a fixed one-second timeout, so a foreground refresh gives up quickly.
        newLocation(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe(StubObserver.<Location>instance());
    }

    /**
     * Returns the raw stream from fresh GPS and network requests, with no cached fix, no default
     * value, and no null filtering or single-item limit.
     */
    public Observable<Location> newLocation(long timeoutInterval, TimeUnit timeoutTimeUnits) {
        LocationTime timeoutLocationTime = new LocationTime(
                timeoutInterval,
                timeoutTimeUnits);

        LocationRequestBuilder builder = new LocationRequestBuilder(context)
                .addRequestLocation(LocationManager.GPS_PROVIDER, timeoutLocationTime)
                .addRequestLocation(LocationManager.NETWORK_PROVIDER, timeoutLocationTime);

        return builder.create();
    }
}
