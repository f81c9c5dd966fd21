package com.telvilio.loyalty.utils;

import android.util.Log;

import rx.Observer;

/**
 * An rx Observer that ignores everything it receives. Subclasses override only the callbacks they
 * care about. It is a plain Observer, not a Subscriber, so one shared instance can be subscribed
 * any number of times.
 */
public class StubObserver<T> implements Observer<T> {

    private static final String TAG = "StubObserver";

    @SuppressWarnings("rawtypes")
    private static final StubObserver INSTANCE = new StubObserver();

    @SuppressWarnings("unchecked")
    public static <T> StubObserver<T> instance() {
        return (StubObserver<T>) INSTANCE;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Log.w(TAG, "Unhandled error", e);
    }

    @Override
    public void onNext(T t) {
    }
}
