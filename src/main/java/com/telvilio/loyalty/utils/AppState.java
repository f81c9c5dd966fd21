/*
 * Turns activity lifecycle changes into app-wide foreground and background events on the shared
 * main-thread bus. The singleton's constructor registers one ActivityLifeCallbacks with the
 * application. Nothing is posted until getInstance has been called once, and later calls reuse the
 * instance instead of registering again.
 */
package com.telvilio.loyalty.utils;

import android.app.Application;

import com.telvilio.loyalty.NewBalanceApplication;
import com.telvilio.loyalty.events.AppEvents;
import com.squareup.otto.Bus;

public class AppState {
    private static AppState instance;
    private final Bus bus;

    public static AppState getInstance() {
        if (instance == null) {
            instance = new AppState();
        }
        return instance;
    }

    private AppState() {
        bus = MainThreadBus.getBus();
        setupActivityLifecycleCallbacks(NewBalanceApplication.getApp());
    }

    private void setupActivityLifecycleCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new ActivityLifeCallbacks() {
            @Override
            protected void onApplicationEnteredForeground() {
                // The base handling runs first and the event is posted after it.
                super.onApplicationEnteredForeground();
                bus.post(AppEvents.newEnterForegroundEvent());
            }

            @Override
            protected void onApplicationEnteredBackground() {
                super.onApplicationEnteredBackground();
                bus.post(AppEvents.newEnterBackgroundEvent());
            }

            @Override
            protected long getDelayForNotify() {
                return 0;
            }
        });
    }
}
