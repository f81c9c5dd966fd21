/*
 * Singleton that connects the app to a paired watch. It builds node, data and messaging helpers on
 * one shared API connection and exposes the watch config two ways: as a cached value and as a
 * stream. Configs arriving from the watch skip nulls, are written to shared preferences, are
 * re-read into latestConfig and are then pushed to the subject behind configUpdates. Outgoing
 * calls (connect, send config, send Strava token) first get the remote node and only then call the
 * service.
 */
package com.telvilio.loyalty.companion.wear;

import android.util.Log;

import com.google.android.gms.wearable.Node;
import com.telvilio.loyalty.NewBalanceApplication;
import com.telvilio.loyalty.wear.common.WearApiConnection;
import com.telvilio.loyalty.wear.common.WearApp;
import com.telvilio.loyalty.wear.common.WearData;
import com.telvilio.loyalty.wear.common.WearMessaging;
import com.telvilio.loyalty.wear.common.WearNodes;
import com.telvilio.loyalty.wear.common.config.Config;
import com.telvilio.loyalty.wear.common.services.StandardWearReceiver;
import com.telvilio.loyalty.wear.common.services.StandardWearService;
import com.telvilio.loyalty.wear.common.services.WearReceiver;
import com.telvilio.loyalty.wear.common.services.WearService;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class WearManager implements WearApp {

    private static final String TAG = WearManager.class.getSimpleName();

    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static WearManager instance;
    private final NewBalanceApplication app;

    private Subscription configUpdates;
    private final WearNodes wearNodes;
    private final WearService wearService;
    private final WearReceiver wearReceiver;
    private final PublishSubject<Config> updateConfigStream;
    /**
     * Seeded from shared preferences in the constructor, so getLatestConfig has a value before the
     * watch sends anything.
     */
    private Config latestConfig;


    public static WearManager getInstance() {
        if (instance == null) {
            instance = new WearManager();
        }
        return instance;
    }

    /**
     * The data helper is shared by the service and the receiver, and all three helpers use the
     * same connection object.
     */
    private WearManager() {
        app = NewBalanceApplication.getApp();
        WearApiConnection wearApiConnection = new WearApiConnection(app);

        wearNodes = new WearNodes(wearApiConnection);
        WearData wearData = new WearData(wearApiConnection);
        WearMessaging wearMessaging = new WearMessaging(wearApiConnection);
        wearService = new StandardWearService(wearData, wearNodes, wearMessaging);
        wearReceiver = new StandardWearReceiver(wearData);

        updateConfigStream = PublishSubject.create();

        latestConfig = app.getSharedPrefsWatchConfig();

        subscribeForConfigChanges();
    }

    private void subscribeForConfigChanges() {
        // Drops any earlier subscription so that calling this again does not save and forward each
        // config twice.
        if(configUpdates != null) {
            configUpdates.unsubscribe();
            configUpdates = null;
        }

        // doOnNext runs the save before the subject emits, so a subscriber to configUpdates
        // already sees the new value in getLatestConfig. Because the subject is subscribed as an
        // observer, a completion or error from the receiver stream also ends updateConfigStream.
        configUpdates = wearReceiver.config()
                .filter(new Func1<Config, Boolean>() {
                    @Override
                    public Boolean call(Config config) {
                        return config != null;
                    }
                })
                .doOnNext(saveConfigAction)
                .subscribeOn(Schedulers.io())
                .subscribe(updateConfigStream);

    }

    /**
     * Field initializers run before the constructor body, so this is already set when the
     * constructor calls subscribeForConfigChanges. latestConfig takes the value read back from
     * preferences, not the object passed in.
     */
    private Action1<Config> saveConfigAction = new Action1<Config>() {
        @Override
        public void call(Config config) {
            app.setSharedPrefsWatchConfig(config);
            latestConfig = app.getSharedPrefsWatchConfig();
            Log.d(TAG, "config " + latestConfig);
        }
    };

    /**
     * Hides the subject so callers can only observe it. A PublishSubject replays nothing, so late
     * subscribers should read getLatestConfig for the current value.
     */
    public Observable<Config> configUpdates() {
        return updateConfigStream.asObservable();
    }

    public Config getLatestConfig() {
        return latestConfig;
    }


    /**
     * Emits true only when the node is nearby and readConfig emits true. If readConfig emits
     * false, the stream fails with IllegalStateException.
     */
    public Observable<Boolean> connectToWatch() {
        return getRemoteNode().flatMap(new Func1<Node, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(Node node) {
                return wearService.readConfig()
                        .flatMap(new Func1<Boolean, Observable<Boolean>>() {
                            @Override
                            public Observable<Boolean> call(Boolean aBoolean) {
                                return aBoolean ? Observable.just(true) : Observable.<Boolean>error(new IllegalStateException("readConfig is false"));
                            }
                        });
            }
        });
    }

    private Observable<Node> getRemoteNode() {
        return wearNodes.getRemoteNode().flatMap(new Func1<Node, Observable<Node>>() {
            @Override
            public Observable<Node> call(Node node) {
                // A null node and a node that is not nearby both become the same
                // IllegalStateException, so callers cannot tell the two cases apart.
                if(node != null && node.isNearby()) {
                    return Observable.just(node);
                } else {
                    return Observable.error(new IllegalStateException("Remote Node not found or not nearby"));
                }
            }
        });
    }

    /**
     * Unlike connectToWatch, this does not require the node to be nearby. The config is saved
     * locally each time wearService.sendConfig reports a successful put.
     */
    public Observable<Boolean> sendConfig(final Config config) {
        return wearNodes.getRemoteNode().flatMap(new Func1<Node, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(Node node) {
                return wearService.sendConfig(config)
                        .doOnNext(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean success) {
                                // Emissions of false are passed on to the caller but do not touch
                                // preferences or latestConfig.
                                if (success) {
                                    saveConfigAction.call(config);
                                }
                            }
                        });
            }
        });
    }

    /**
     * Runs for any node that getRemoteNode emits, nearby or not, and returns the service's result
     * unchanged without saving anything locally.
     */
    public Observable<Boolean> sendStravaToken(final String token) {
        return wearNodes.getRemoteNode().flatMap(new Func1<Node, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(Node node) {
                return wearService.sendStravaToken(token);
            }
        });
    }

    /**
     * The accessors return the single instances built in the constructor, so outside callers share
     * state with this manager.
     */
    @Override
    public WearService wearService() {
        return wearService;
    }

    @Override
    public WearReceiver wearReceiver() {
        return wearReceiver;
    }

    @Override
    public WearNodes wearNodes() {
        return wearNodes;
    }
}
