package com.telvilio.loyalty.utils;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The app's single Otto bus. Events posted from any thread are delivered on the main thread, so
 * subscribers may touch views; a post made on the main thread is delivered at once.
 */
public class MainThreadBus extends Bus {

    private static final MainThreadBus BUS = new MainThreadBus();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private MainThreadBus() {
        super(ThreadEnforcer.ANY);
    }

    public static Bus getBus() {
        return BUS;
    }

    @Override
    public void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.post(event);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    MainThreadBus.super.post(event);
                }
            });
        }
    }
}
