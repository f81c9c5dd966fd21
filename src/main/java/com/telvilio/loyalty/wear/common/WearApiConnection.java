/*
 * Shares one Wearable GoogleApiClient among Rx subscribers, connecting it on demand and
 * disconnecting it 20 seconds after the last subscriber leaves. Each subscription to
 * connectionObservable runs connectIfReady, which counts subscribers, cancels a pending disconnect
 * and calls connect for the first one; each unsubscription runs scheduleDisconnectIfNoneConnected.
 * The client callbacks push the connected client, a completion or an error into connectionSubject,
 * and waiting subscribers receive it. getApiClient is the public entry and yields at most one
 * client, delivered on the io scheduler.
 */
package com.telvilio.loyalty.wear.common;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public final class WearApiConnection {

    private final GoogleApiClient apiClient;

    /**
     * Number of live subscriptions to connectionObservable; at 0 nobody needs the client and a
     * disconnect is scheduled.
     */
    private final AtomicInteger connectionsCount;

    /**
     * Replaced by connectIfReady once it has completed or failed, and read from the client
     * callbacks and from defer, hence volatile.
     */
    private volatile PublishSubject<GoogleApiClient> connectionSubject;
    /**
     * Pending delayed disconnect, or null; cleared when the timer ends or when a new subscriber
     * cancels it.
     */
    private Subscription scheduledDisconnect;

    private final Observable<GoogleApiClient> connectionObservable;

    private final GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(Bundle connectionHint) {
            connectionSubject.onNext(apiClient);
        }

        @Override
        public void onConnectionSuspended(int cause) {
            // Completing the subject ends it for its current subscribers. The next subscriber
            // gets a fresh subject in connectIfReady and waits for the connection again.
            connectionSubject.onCompleted();
        }
    };

    private final GoogleApiClient.OnConnectionFailedListener connectionFailedCallbacks = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(@NonNull ConnectionResult result) {
            // Failures reach subscribers as a plain RuntimeException; the ConnectionResult is not
            // passed on.
            connectionSubject.onError(new RuntimeException());
        }
    };


    public WearApiConnection(Context context) {
        apiClient = new GoogleApiClient.Builder(context)
                .addApi(Wearable.API)
                .addConnectionCallbacks(connectionCallbacks)
                .addOnConnectionFailedListener(connectionFailedCallbacks)
                .build();
        connectionsCount = new AtomicInteger();
        connectionSubject = PublishSubject.create();
        // doOnSubscribe is applied after defer, so connectIfReady runs before defer's factory
        // reads connectionSubject, and the subscriber gets the subject that is current after any
        // replacement.
        connectionObservable = Observable.defer(new Func0<Observable<GoogleApiClient>>() {
                    @Override
                    public Observable<GoogleApiClient> call() {
                        return connectionSubject.asObservable();
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        connectIfReady();
                    }
                })
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        scheduleDisconnectIfNoneConnected();
                    }
                })
                .startWith(Observable.defer(new Func0<Observable<GoogleApiClient>>() {
                    @Override
                    public Observable<GoogleApiClient> call() {
                        if (apiClient.isConnected()) {
                            return Observable.just(apiClient);
                        } else {
                            return Observable.empty();
                        }
                    }
                }));
    }

    private void connectIfReady() {
        // A suspended or failed connection ended the subject; a new subscriber starts a new one.
        if (connectionSubject.hasCompleted() || connectionSubject.hasThrowable()) {
            connectionSubject = PublishSubject.create();
        }

        // A new subscriber cancels any pending disconnect so the shared connection is kept. This
        // comes before connect, so the disconnect cannot tear down the connection made here.
        if (scheduledDisconnect != null) {
            scheduledDisconnect.unsubscribe();
            scheduledDisconnect = null;
        }

        final int count = connectionsCount.getAndIncrement();
        // getAndIncrement returns the old count, so the subscriber that takes it from 0 to 1 calls
        // connect.
        if (count == 0 || !apiClient.isConnected() && apiClient.isConnecting()) {
            apiClient.connect();
        }
    }

    private void scheduleDisconnectIfNoneConnected() {
        // When the count drops to 0, for example after two subscribers both leave, a timer on the
        // io scheduler disconnects the client 20 seconds later unless connectIfReady cancels it
        // first.
        int count = connectionsCount.decrementAndGet();
        if (count != 0) {
            return;
        }

        scheduledDisconnect = Observable
                .timer(20, TimeUnit.SECONDS, Schedulers.io())
                .map(new Func1<Long, Object>() {
                    @Override
                    public Object call(Long tick) {
                        apiClient.disconnect();
                        return null;
                    }
                })
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        scheduledDisconnect = null;
                    }

                    @Override
                    public void onError(Throwable e) {
                        scheduledDisconnect = null;
                    }

                    @Override
                    public void onNext(Object o) {
                    }
                });
    }

    /**
     * first() ends the stream after one client, and in RxJava 1 it signals an error if the subject
     * completes without emitting, as after a suspension. observeOn moves the caller's downstream
     * work, such as blocking await calls, onto the io scheduler.
     */
    public Observable<GoogleApiClient> getApiClient() {
        return connectionObservable
                .first()
                .observeOn(Schedulers.io());
    }
}
