// A stand-in for Google Play services (the Play services app is not on Robolectric):
// a PendingResult over a result the stand-in has already worked out.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

public final class PendingResults {

    private PendingResults() {
    }

    public static <R extends Result> PendingResult<R> immediatePendingResult(final R result) {
        return new PendingResult<R>() {
            private volatile boolean canceled;

            @Override
            public R await() {
                // Answers at once on any thread, while the real await throws IllegalStateException
                // on the UI thread.
                return result;
            }

            @Override
            public R await(long time, TimeUnit units) {
                return result;
            }

            @Override
            public void setResultCallback(final ResultCallback<? super R> callback) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (!canceled) {
                            callback.onResult(result);
                        }
                    }
                });
            }

            @Override
            public void cancel() {
                canceled = true;
            }

            @Override
            public boolean isCanceled() {
                return canceled;
            }
        };
    }
}
