/*
 * Keeps a cart count refreshed by running a new CartUtil on demand and each time the application
 * returns to the foreground. Creating the single instance registers the foreground callback, so no
 * automatic refresh happens until getInstance has been called once.
 */
package com.telvilio.loyalty.manager;

import android.app.Application;

import com.telvilio.loyalty.NewBalanceApplication;
import com.telvilio.loyalty.utils.ActivityLifeCallbacks;
import com.telvilio.loyalty.utils.CartUtil;

public class CartNumberManager {

    private static CartNumberManager instance;

    public static CartNumberManager getInstance() {
        if (instance == null) {
            instance = new CartNumberManager();
        }

        return instance;
    }

    private CartNumberManager() {
        setupActivityLifecycleCallbacks(NewBalanceApplication.getApp());
    }

    private void setupActivityLifecycleCallbacks(Application app) {
        app.registerActivityLifecycleCallbacks(new ActivityLifeCallbacks() {
            @Override
            protected void onApplicationEnteredForeground() {
                super.onApplicationEnteredForeground();
                // Runs after the base class's own foreground handling, so each return to the
                // foreground triggers one refresh.
                updateCartNumber();
            }

            @Override
            protected long getDelayForNotify() {
                return 0;
            }
        });
    }

    public void updateCartNumber() {
        // A new CartUtil is built and executed on every call; none is kept between calls.
        CartUtil cartUtil = new CartUtil();
        cartUtil.execute();
    }
}
