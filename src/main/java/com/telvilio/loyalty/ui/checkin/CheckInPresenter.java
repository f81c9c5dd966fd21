/*
 * Drives the check-in screen. When a view is attached it checks connectivity, asks for location
 * permissions, gets a location fix and loads nearby check-in events. When the user picks an event
 * it waits for a fresh location, posts the check-in, then reloads events around that spot. Both
 * flows are RxJava chains that subscribe on the io scheduler and deliver to the main thread. Both
 * keep their subscription in request, which checkIn reads to ignore new taps until the running
 * chain ends.
 */
package com.telvilio.loyalty.ui.checkin;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.telvilio.loyalty.communication.ApiService;
import com.telvilio.loyalty.communication.NewBalanceApi;
import com.telvilio.loyalty.communication.exceptions.ApiException;
import com.telvilio.loyalty.manager.LocationsManager;
import com.telvilio.loyalty.model.DataResponse;
import com.telvilio.loyalty.model.checkin.CheckIn;
import com.telvilio.loyalty.model.checkin.CheckInRequest;
import com.telvilio.loyalty.model.event.Event;
import com.telvilio.loyalty.model.event.EventsRequestBody;
import com.telvilio.loyalty.model.event.EventsResponse;
import com.telvilio.loyalty.ui.component.presenter.ViewPresenter;
import com.telvilio.loyalty.utils.NetworkUtils;
import com.telvilio.loyalty.utils.StubObserver;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

class CheckInPresenter extends ViewPresenter<CheckInPresenter.View> {

    /**
     * Screen states the presenter switches between, chosen from connectivity, permission, location
     * and API results.
     */
    public interface View {
        void showOfflineView();

        void showEvents(List<Event> events);
        void showSuccessCheckin();
        void showDuplicateCheckin();

        void showProgressLoading(boolean isLoading);
        void showNoResults();

        void showError();
        void showNoLocationServices();
    }

    private final AppCompatActivity activity;
    private final ApiService service;
    private final RxPermissions permissions;
    private final LocationsManager locationsManager;
    /**
     * Last location seen by checkIn, kept so the events reload after a successful check-in queries
     * around the same coordinates that were sent.
     */
    private Location loc;

    /**
     * The chain in flight, or null when idle. Both showGPSdialog and checkIn set it and their
     * terminal callbacks reset it, so checkIn does nothing while either chain is running.
     */
    private Subscription request;

    CheckInPresenter(AppCompatActivity activity) {
        this.activity = activity;
        this.service = NewBalanceApi.getInstance().getService();
        this.permissions = new RxPermissions(activity);
        this.locationsManager = LocationsManager.getInstance();
    }

    @Override
    protected void onDropView() {
        // empty
    }

    @Override
    protected void onTakeView(CheckInPresenter.View view) {
        // With no connection only the offline view is shown and no request starts; otherwise the
        // spinner is shown and the permission, location and events chain begins.
        if (hasInternetConnection()) {
            getView().showProgressLoading(true);
            showData();
        } else {
            getView().showOfflineView();
        }
    }

    void onResume() {
        if (!hasView()) {
            return;
        }
    }

    void onPause() {
        if (!hasView()) {
            return;
        }
    }

    /**
     * Loads events by delegating to showGPSdialog, which asks for permissions before any location
     * or network work.
     */
    void showData() {
        showGPSdialog();
    }

    void showGPSdialog(){
        // Requests coarse and fine location together; RxPermissions emits true only when every
        // requested permission is granted.
        request = permissions.request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .flatMap(new Func1<Boolean, Observable<Location>>() {
                    @Override
                    public Observable<Location> call(Boolean granted) {
                        if (granted) {
                            // With permission, waits for a location using a 500 ms timeout
                            // interval; a failure first tells the view location services are
                            // unavailable and is then turned into a null location, so it does not
                            // reach onError.
                            return locationsManager.getLocationWithTimeoutInterval(500, TimeUnit.MILLISECONDS)
                                    .onErrorReturn(new Func1<Throwable, Location>() {
                                        @Override
                                        public Location call(Throwable throwable) {
                                            if (hasView()) {
                                                getView().showNoLocationServices();
                                            }
                                            return null;
                                        }
                                    });
                        }
                        // A denied permission also reports missing location services and emits a
                        // single null location.
                        if (hasView()) {
                            getView().showNoLocationServices();
                        }
                        return Observable.just(null);
                    }
                })
                .flatMap(new Func1<Location, Observable<EventsResponse>>() {
                    @Override
                    public Observable<EventsResponse> call(Location location) {
                        if (location == null) {
                            return null;
                        }
                        // Sends the fix's latitude and longitude with 25 as the third
                        // EventsRequestBody argument; the reload after a check-in passes the same
                        // value.
                        return service.getCheckinEvents(new EventsRequestBody(location.getLatitude(), location.getLongitude(), 25));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<EventsResponse>() {
                    // Failures from permissions, location or the events call end here: spinner
                    // hidden, generic error shown, and request cleared so a check-in can start.
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (hasView()) {
                            getView().showProgressLoading(false);
                            getView().showError();
                        }
                        request = null;
                    }

                    @Override
                    public void onNext(EventsResponse eventsResponse) {
                        // showEvents chooses between the list and the empty state; request is
                        // cleared even when the view is gone.
                        if (hasView()) {
                            showEvents(eventsResponse.eventList);
                        }
                        request = null;
                    }
                });

    }

    /**
     * A null list is dropped without any view change; an empty list shows the no-results state and
     * any other size shows the events. Example: a list of size 0 calls showNoResults, a list of
     * size 3 passes all three to showEvents.
     */
    private void showEvents(List<Event> events) {
        if (events == null) {
            return;
        }

        if (hasView()) {
            View view = getView();

            if (events.size() == 0) {
                view.showNoResults();
            } else {
                view.showEvents(events);
            }
        }
    }

    /**
     * Checks in to the chosen event at the current position, then refreshes the list. Returns at
     * once while another chain holds request, so a double tap or a tap during the first load
     * starts nothing.
     */
    void checkIn(final Event event) {
        if (request != null) {
            return;
        }
        Log.d("EventView", "entered event");
        getView().showProgressLoading(true);
        request = LocationsManager.getInstance().newLocation(10, TimeUnit.SECONDS)

                .filter(new Func1<Location, Boolean>() {
                    @Override
                    public Boolean call(Location location) {
                        // Null locations are skipped; first() takes the first real fix and ends
                        // the location stream, so one check-in is sent per call.
                        loc = location;
                        return location != null;
                    }
                })

                .first()
                .flatMap(new Func1<Location, Observable<CheckIn>>() {

                    @Override
                    public Observable<CheckIn> call(final Location location) {
                        // loc must hold this fix before the next step reads it for the reload.
                        loc = location;
                        double longi = location.getLongitude();
                        double lati = location.getLatitude();
                        return service
                                .checkIn(new CheckInRequest(event.id, lati, longi))
                                .map(DataResponse.<CheckIn>extractDataMapper());
                    }
                })

                .flatMap(new Func1<CheckIn, Observable<EventsResponse>>() {
                    @Override
                    public Observable<EventsResponse> call(CheckIn checkIn) {
                        // This step runs before observeOn moves work to the main thread, which is
                        // why the success call to the view is posted through runOnUiThread.
                        Log.d("CheckinPresenter","All good. Proceed with dialog." + checkIn.toString());
                        // Success is shown on the main thread as soon as the check-in call returns,
                        // while the events reload starts.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (hasView()) {
                                    getView().showSuccessCheckin();
                                }
                            }
                        });
                        // Reads loc, which holds the same fix that was sent with the check-in.
                        return service.getCheckinEvents(new EventsRequestBody(loc.getLatitude(), loc.getLongitude(), 25));
                    }
                })

                .subscribeOn(Schedulers.io())

                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(new StubObserver<EventsResponse>() {
                    @Override
                    public void onError(Throwable e) {
                        if (hasView()) {
                            getView().showProgressLoading(false);
                            Log.d("CheckInPresenter", "Error occurred: " + e.getMessage());
                            // The ApiException message is parsed as JSON; an integer code of 601
                            // shows the duplicate check-in state and any other code the generic
                            // error. Example: a message {"code":601} shows the duplicate state,
                            // {"code":500} the error view.
                            if (e instanceof ApiException) {
                                try {
                                    int code = new JSONObject(e.getMessage()).getInt("code");
                                    if (code == 601) {
                                        getView().showDuplicateCheckin();
                                    } else {
                                        getView().showError();
                                    }
                                } catch (JSONException e1) {
                                    // A message that is not JSON or has no integer code falls back
                                    // to the generic error.
                                    getView().showError();
                                    e1.printStackTrace();
                                }
                            } else {
                                getView().showError();
                            }
                        }
                        // Cleared outside the hasView check so a later checkIn is not blocked once
                        // the view is dropped.
                        request = null;
                    }

                    @Override
                    public void onNext(EventsResponse eventsResponse) {
                        if (hasView()) {
                            showEvents(eventsResponse.eventList);
                        }
                        request = null;
                    }
                });
    }

    /**
     * Asks NetworkUtils whether the system connectivity manager reports a connection; called only
     * from onTakeView.
     */
    private boolean hasInternetConnection() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        return NetworkUtils.isConnected(manager);
    }
}
