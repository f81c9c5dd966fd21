// A stand-in for Google Play services (the Play services app is not on Robolectric):
// the answer of an API call. await() returns it on the calling thread; a ResultCallback gets it
// on the main looper, as the real client delivers it.
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

public abstract class PendingResult<R extends Result> {

    public abstract R await();

    public abstract R await(long time, TimeUnit units);

    public abstract void setResultCallback(ResultCallback<? super R> callback);

    /** A cancelled result is not delivered to its callback. */
    public abstract void cancel();

    public abstract boolean isCanceled();
}
