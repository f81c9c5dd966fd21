// Replacement for ru.solodovnikov.rxlocationmanager.LocationRequestBuilder (RxLocationManager,
// RxJava 1; not served here), over android.location.LocationManager. Sources are tried in the
// order they were added and the first one that yields a location wins: a last known fix (if not
// older than the limit; a missing fix counts as null only when null is valid), or a fresh fix
// (none if the provider is off or the timeout passes). When no source yields, the default location
// is emitted. A source that fails is skipped when "default on error" is set, else the error is
// passed on. create() builds from what was added since the last create() and then starts empty
// again (sources, default and error setting), so one shared builder can serve every lookup.
package ru.solodovnikov.rxlocationmanager;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Cancellable;
import rx.functions.Func0;
import rx.functions.Func1;

public class LocationRequestBuilder {

    private final LocationManager locationManager;
    private List<Observable<Location>> sources = new ArrayList<>();
    private Location defaultLocation;
    private boolean returnDefaultLocationOnError;

    public LocationRequestBuilder(Context context) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public LocationRequestBuilder addLastLocation(final String provider, final LocationTime howOldCanBe,
                                                  final boolean isNullValid) {
        sources.add(Observable.defer(new Func0<Observable<Location>>() {
            @Override
            public Observable<Location> call() {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location == null) {
                    return isNullValid ? Observable.<Location>just(null) : Observable.<Location>empty();
                }
                if (howOldCanBe != null && System.currentTimeMillis() - location.getTime() > howOldCanBe.toMillis()) {
                    return Observable.empty();
                }
                return Observable.just(location);
            }
        }));
        return this;
    }

    public LocationRequestBuilder addRequestLocation(final String provider, LocationTime timeout) {
        Observable<Location> fresh = Observable.create(new Action1<Emitter<Location>>() {
            @Override
            public void call(final Emitter<Location> emitter) {
                if (!locationManager.isProviderEnabled(provider)) {
                    emitter.onCompleted();
                    return;
                }
                final LocationListener listener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        locationManager.removeUpdates(this);
                        emitter.onNext(location);
                        emitter.onCompleted();
                    }

                    @Override
                    public void onStatusChanged(String p, int status, Bundle extras) {
                    }

                    @Override
                    public void onProviderEnabled(String p) {
                    }

                    @Override
                    public void onProviderDisabled(String p) {
                    }
                };
                emitter.setCancellation(new Cancellable() {
                    @Override
                    public void cancel() {
                        locationManager.removeUpdates(listener);
                    }
                });
                locationManager.requestLocationUpdates(provider, 0L, 0f, listener, Looper.getMainLooper());
            }
        }, Emitter.BackpressureMode.BUFFER);

        if (timeout != null) {
            fresh = fresh.timeout(timeout.toMillis(), TimeUnit.MILLISECONDS)
                    .onErrorResumeNext(new Func1<Throwable, Observable<Location>>() {
                        @Override
                        public Observable<Location> call(Throwable throwable) {
                            // no fix in time: this source yields nothing
                            return throwable instanceof TimeoutException
                                    ? Observable.<Location>empty() : Observable.<Location>error(throwable);
                        }
                    });
        }
        sources.add(fresh);
        return this;
    }

    public LocationRequestBuilder setDefaultLocation(Location defaultLocation) {
        this.defaultLocation = defaultLocation;
        return this;
    }

    public LocationRequestBuilder setReturnDefaultLocationOnError(boolean returnDefaultLocationOnError) {
        this.returnDefaultLocationOnError = returnDefaultLocationOnError;
        return this;
    }

    public Observable<Location> create() {
        final List<Observable<Location>> taken = sources;
        final Location fallback = defaultLocation;
        final boolean skipErrors = returnDefaultLocationOnError;
        sources = new ArrayList<>();
        defaultLocation = null;
        returnDefaultLocationOnError = false;

        List<Observable<Location>> guarded = new ArrayList<>();
        for (Observable<Location> source : taken) {
            guarded.add(source.onErrorResumeNext(new Func1<Throwable, Observable<Location>>() {
                @Override
                public Observable<Location> call(Throwable throwable) {
                    return skipErrors ? Observable.<Location>empty() : Observable.<Location>error(throwable);
                }
            }));
        }
        return Observable.concat(Observable.from(guarded)).firstOrDefault(fallback);
    }
}
