package com.telvilio.loyalty.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Activity lifecycle callbacks that tell when the whole app goes to the foreground or the
 * background. Started and stopped activities are counted: the first start after none was
 * started is the foreground, and the last stop is the background, reported after
 * getDelayForNotify() milliseconds unless an activity starts again in the meantime (as happens
 * when one activity replaces another or on a rotation).
 */
public abstract class ActivityLifeCallbacks implements Application.ActivityLifecycleCallbacks {

    private static final long DEFAULT_DELAY_FOR_NOTIFY = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private int startedActivities;

    private boolean inForeground;

    private final Runnable notifyBackground = new Runnable() {
        @Override
        public void run() {
            if (startedActivities == 0 && inForeground) {
                inForeground = false;
                onApplicationEnteredBackground();
            }
        }
    };

    protected void onApplicationEnteredForeground() {
    }

    protected void onApplicationEnteredBackground() {
    }

    /**
     * How long the app must stay without a started activity before the background is reported.
     */
    protected long getDelayForNotify() {
        return DEFAULT_DELAY_FOR_NOTIFY;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
        handler.removeCallbacks(notifyBackground);
        if (!inForeground) {
            inForeground = true;
            onApplicationEnteredForeground();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedActivities > 0) {
            startedActivities--;
        }
        if (startedActivities == 0) {
            long delay = getDelayForNotify();
            if (delay <= 0) {
                notifyBackground.run();
            } else {
                handler.postDelayed(notifyBackground, delay);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
