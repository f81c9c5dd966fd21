/*
 * Manages the Strava connection through a lazily created singleton that registers itself on the
 * main-thread event bus when constructed. Connect and disconnect each build an Rx chain: in the
 * loyalty app it writes Strava details into the user's record through UserManager, and otherwise
 * it works from a locally stored token. Either way, connecting stores the token in preferences and
 * posts it as a bus event, whose handler forwards it to the wear device. Two behavior subjects
 * publish a loading flag and the connected status, and both are refreshed whenever a connect or
 * disconnect chain terminates.
 */
package com.telvilio.loyalty.companion.strava;

import android.content.Context;
import android.support.v4.util.Pair;
import android.util.Log;

import com.f2prateek.rx.preferences.Preference;
import com.telvilio.loyalty.communication.ApiService;
import com.telvilio.loyalty.communication.NewBalanceApi;
import com.telvilio.loyalty.companion.wear.WearManager;
import com.telvilio.loyalty.events.StravaEvents;
import com.telvilio.loyalty.events.UserEvents;
import com.telvilio.loyalty.manager.UserManager;
import com.telvilio.loyalty.model.DwUser;
import com.telvilio.loyalty.model.StravaTokenBody;
import com.telvilio.loyalty.model.User;
import com.telvilio.loyalty.utils.AppSharePreferences;
import com.telvilio.loyalty.utils.IntentUtil;
import com.telvilio.loyalty.utils.MainThreadBus;
import com.telvilio.loyalty.utils.StubObserver;
import com.telvilio.loyalty.utils.Util;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

public class StravaManager {

    private static final String TAG = "StravaManager";

    /**
     * Set on the first getInstance call and never reset.
     */
    private static StravaManager instance;

    private final ApiService service;
    private final WearManager wearManager;
    private final UserManager userManager;

    /**
     * Stored access token; outside the loyalty app it alone decides the connected status. It is
     * written on each connect that reaches the end of the chain and deleted on disconnect or
     * sign-out.
     */
    private final Preference<String> stravaTokenPrefs;

    /**
     * Replays the latest connected status to new subscribers; seeded from isConnectedToStrava at
     * construction.
     */
    private final BehaviorSubject<Boolean> connectedStatusStream;
    /**
     * True while a connect or disconnect chain runs.
     */
    private final BehaviorSubject<Boolean> loadingStream;

    private final Bus bus;

    public static StravaManager getInstance() {
        if (instance == null) {
            instance = new StravaManager();
        }
        return instance;
    }

    public static void startStravaOAuth(final Context context) {
        IntentUtil.safeOpenUrl(context, Util.getStravaOAuthUrl("force",
                false, true, ""));
    }

    private StravaManager() {
        service = NewBalanceApi.getInstance().getService();
        wearManager = WearManager.getInstance();
        userManager = UserManager.getInstance();
        stravaTokenPrefs = AppSharePreferences.getInstance().getRxPreferences().getString("prefs.strava.accessToken");
        // isConnectedToStrava reads userManager and stravaTokenPrefs, so both must be assigned
        // before this seed is computed.
        connectedStatusStream = BehaviorSubject.create(isConnectedToStrava());
        loadingStream = BehaviorSubject.create(false);
        // bus must be set before registering; registering lets onSignOut and onStravaTokenEvent
        // receive posted events.
        bus = MainThreadBus.getBus();
        // Registering StravaManager as event subscriber.
        bus.register(this);
    }

    public void connectToStrava(final String code) {
        Log.d(TAG, "connectToStrava");
        Observable<Boolean> connectObservable;
        // if code is not null, the user actually connected to strava, otherwise probably clicked cancel or d/c
        if (code != null)
            connectObservable = getConnectObservable(code);
        else
            connectObservable = Observable.just(false);

        // A null code resolves immediately to false but still goes through terminateObservable, so
        // the loading flag toggles and the status is re-read.
        terminateObservable(connectObservable);
    }

    public void disconnectFromStrava() {
        Observable<Boolean> disconnectObservable = getDisconnectObservable();
        terminateObservable(disconnectObservable);
    }

    /**
     * Sets loading to true synchronously and subscribes on the io scheduler. On completion or
     * error it clears loading and republishes a status computed from current state, not from the
     * emitted value, which is ignored.
     */
    private void terminateObservable(final Observable<Boolean> connectObservable) {
        loadingStream.onNext(true);
        connectObservable.doOnTerminate(new Action0() {
            @Override
            public void call() {
                loadingStream.onNext(false);
                final boolean isConnected = StravaManager.this.isConnectedToStrava();
                connectedStatusStream.onNext(isConnected);
                Log.d(TAG, "OnTerminate isConnected " + isConnected);
            }
        }).subscribeOn(Schedulers.io()).subscribe(StubObserver.instance());
    }

    /**
     * In the loyalty app with a logged-in user, the user's record decides; otherwise a non-empty
     * stored token means connected, so a stored empty string gives false.
     */
    public boolean isConnectedToStrava() {
        if (Util.isLoyaltyApp() && userManager.isLoggedIn()) {
            return userManager.getUser().dwUser.isConnectedToStrava();
        } else {
            final String token = stravaTokenPrefs.get();
            return token != null && !token.isEmpty();
        }
    }

    /**
     * Exchanges the authorization code for a token and emits true for each value that reaches the
     * end of the chain.
     */
    private Observable<Boolean> getConnectObservable(final String code) {
        Observable<JSONObject> observable = service.getStravaToken(new StravaTokenBody(code))
                // Make clear what exactly we expect from the server
                .map(new Func1<Response, JSONObject>() {
                    @Override
                    public JSONObject call(final Response response) {
                        // The body is cast to TypedByteArray and decoded with the platform default
                        // charset.
                        final String body = new String(((TypedByteArray) response.getBody()).getBytes());
                        try {
                            final JSONObject bodyJson = new JSONObject(body);
                            // Only the nested body object goes downstream; a parse failure emits
                            // null instead of an error.
                            return bodyJson.getJSONObject("body");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return null;
                        }
                    }
                })
                .onErrorReturn(new Func1<Throwable, JSONObject>() {
                    @Override
                    public JSONObject call(final Throwable throwable) {
                        // Request errors are swallowed and emitted as null.
                        return null;
                    }
                });

        // In the loyalty branch, the response is repacked into the user's record and the token is
        // read back from the saved user; the other branch takes access_token directly.
        return (Util.isLoyaltyApp() ? observable.map(new Func1<JSONObject, Pair<String, String>>() {
                    @Override
                    public Pair<String, String> call(final JSONObject json) {
                        String fitnessTrackerDetails = "";
                        String stravaDetails = "";
                        try {
                            final JSONObject athlete = new JSONObject();
                            // The athlete id arrives as a string and becomes an Integer. A
                            // non-numeric id throws NumberFormatException, and a null json throws
                            // NullPointerException; neither is caught here, so the onErrorReturn
                            // below handles both.
                            athlete.put("id", Integer.valueOf(json.getJSONObject("athlete").getString("id")));
                            athlete.put("email", json.getJSONObject("athlete").getString("email"));

                            final JSONObject stravaDetailsObject = new JSONObject();
                            stravaDetailsObject.put("athlete", athlete);
                            stravaDetailsObject.put("access_token", json.getString("access_token"));

                            final JSONObject fitnessTrackerDetailsObject = new JSONObject();
                            fitnessTrackerDetailsObject.put("strava", stravaDetailsObject);

                            // fitnessTrackerDetails wraps the athlete and the token under a strava
                            // key, while stravaDetails keeps the whole token response.
                            fitnessTrackerDetails = fitnessTrackerDetailsObject.toString();

                            stravaDetails = json.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // On JSONException both strings stay empty, and the user update below
                        // is skipped.
                        return new Pair<>(fitnessTrackerDetails, stravaDetails);
                    }
                })
                        .onErrorReturn(new Func1<Throwable, Pair<String, String>>() {
                            @Override
                            public Pair<String, String> call(Throwable throwable) {
                                // Any upstream error yields an empty pair, so the flatMap skips
                                // the user update and nothing is emitted.
                                return new Pair<>("", "");
                            }
                        })
                        .flatMap(new Func1<Pair<String, String>, Observable<User>>() {
                            @Override
                            public Observable<User> call(Pair<String, String> pair) {
                                // Nothing was parsed: the stored connection details are kept.
                                if (pair.first.isEmpty()) {
                                    return Observable.empty();
                                }
                                // Copies the current record with only the two detail fields
                                // replaced, then persists it.
                                final DwUser dwUser = userManager.getUser().dwUser
                                        .buildUpon()
                                        .fitnessTrackerDetails(pair.first)
                                        .stravaDetails(pair.second)
                                        .build();

                                return userManager.updateDwUser(dwUser);
                            }
                        })
                        .map(new Func1<User, String>() {
                            @Override
                            public String call(User user) {
                                // The token comes from the saved user, so the value stored and
                                // posted is the one the update returned.
                                return user.dwUser.getStravaAccessToken();
                            }
                        }) :

                observable.map(new Func1<JSONObject, String>() {
                    @Override
                    public String call(final JSONObject json) {
                        try {
                            // Any failure, including a null json from the earlier fallback, yields
                            // a null token that still flows on.
                            return json.getString("access_token");
                        } catch (Exception e) {
                            e.printStackTrace();
                            return null;
                        }
                    }
                }))
                .doOnNext(stravaTokenPrefs.asAction())
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(final String accessToken) {
                        // Posting lets onStravaTokenEvent forward the token to the wear device.
                        bus.post(StravaEvents.newStravaTokenEvent(accessToken));
                    }
                })
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        // Every emitted token maps to true; the connected status itself is
                        // recomputed in terminateObservable.
                        return true;
                    }
                });

    }

    /**
     * Outside the loyalty app this emits true immediately. In the loyalty app it first saves the
     * user with both detail fields blanked, and that copy is built at call time, not at
     * subscription.
     */
    private Observable<Boolean> getDisconnectObservable() {
        Observable<Boolean> observable = Observable.just(true);
        if (Util.isLoyaltyApp()) {
            final DwUser dwUser = userManager.getUser().dwUser
                    .buildUpon()
                    .fitnessTrackerDetails("")
                    .stravaDetails("")
                    .build();
            observable = userManager.updateDwUser(dwUser)
                    .map(new Func1<User, Boolean>() {
                        @Override
                        public Boolean call(User user) {
                            return true;
                        }
                    });
        }

        return observable
                .doOnNext(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        // Runs only if the chain emits, so a failed user update leaves the stored
                        // token in place and posts nothing to the wear device.
                        stravaTokenPrefs.delete();
                        bus.post(StravaEvents.newStravaTokenEvent(null));
                    }
                });
    }


    @Subscribe
    public void onSignOut(UserEvents.UserSignOutEvent event) {
        // Only the local token is cleared; no event is posted and the status stream is not updated
        // here.
        stravaTokenPrefs.delete();
    }

    @Subscribe
    public void onStravaTokenEvent(StravaEvents.StravaTokenEvent event) {
        Log.d(TAG, "onStravaTokenEvent");
        // The null token posted by a disconnect is forwarded as-is; the send runs on the io
        // scheduler and its result is ignored.
        wearManager.sendStravaToken(event.token)
                .subscribeOn(Schedulers.io())
                .subscribe(StubObserver.instance());
    }

    /**
     * The loyalty app reads the token from the user record, otherwise from preferences.
     */
    public String getToken() {
        return Util.isLoyaltyApp() ?
                userManager.getUser().dwUser.getStravaAccessToken() : stravaTokenPrefs.get();
    }

    public Observable<Boolean> getConnectedStatusUpdates() {
        // New subscribers get the latest status immediately.
        return connectedStatusStream.asObservable();
    }

    public Observable<Boolean> loadingUpdates() {
        return loadingStream.asObservable();
    }
}
