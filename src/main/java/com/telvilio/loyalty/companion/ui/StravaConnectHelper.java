/*
 * Relays Strava connection state from the StravaManager singleton to one listener.
 * toggleConnectToStrava checks the current state when called: if connected it disconnects,
 * otherwise it starts OAuth with the context given at construction. Between register and
 * unregister, connection status and loading updates reach the listener on the main thread. The two
 * subscription fields are the helper's only changing state, so each register should be followed by
 * unregister before the next register.
 */
package com.telvilio.loyalty.companion.ui;

import android.content.Context;

import com.telvilio.loyalty.companion.strava.StravaManager;
import com.telvilio.loyalty.utils.StubObserver;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class StravaConnectHelper {

    /**
     * Both callbacks are delivered on the Android main thread, so implementations can update views
     * directly.
     */
    public interface StravaConnectListener {
        void onStravaConnected(boolean connected);
        void onLoadingChange(boolean isLoading);
    }

    /**
     * May be null, and every callback checks for that.
     */
    private final StravaConnectListener listener;
    private final StravaManager stravaManager;
    private final Context context;
    private Subscription stravaConnectStatusSubscription;
    private Subscription stravaLoadingSubscription;

    public StravaConnectHelper(Context context, StravaConnectListener listener) {

        this.context = context;
        this.stravaManager = StravaManager.getInstance();
        this.listener = listener;
    }

    public void toggleConnectToStrava() {
        if (stravaManager.isConnectedToStrava()) {
            stravaManager.disconnectFromStrava();
        }
        else {
            // A static call that starts the OAuth flow from the stored context. The new state
            // arrives later through the status updates.
            StravaManager.startStravaOAuth(context);
        }
    }

    public void register() {
        // retry() subscribes again after an error, so errors never reach the observer and the
        // stream stays live until unregister.
        stravaConnectStatusSubscription = stravaManager
                .getConnectedStatusUpdates()
                .retry()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean isConnected) {

                        if (listener != null) {
                            listener.onStravaConnected(isConnected);
                        }
                    }
                });

        // Subscribed in the same way as the status stream, with retry and main-thread delivery.
        stravaLoadingSubscription = stravaManager.loadingUpdates()
                .retry()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean isLoading) {
                        if (listener != null) {
                            listener.onLoadingChange(isLoading);
                        }
                    }
                });
    }

    public void unregister() {
        // Each subscription is cancelled only if present, so calling unregister before register or
        // twice does nothing.
        if(stravaConnectStatusSubscription != null) {
            stravaConnectStatusSubscription.unsubscribe();
            stravaConnectStatusSubscription = null;
        }

        if(stravaLoadingSubscription != null) {
            stravaLoadingSubscription.unsubscribe();
            stravaLoadingSubscription = null;
        }
    }

    public boolean isConnectedToStrava() {
        return stravaManager.isConnectedToStrava();
    }
}
