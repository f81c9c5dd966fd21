package com.telvilio.loyalty.utils;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * To be used instead of AsyncTask#execute() and AsyncTask#THREAD_POOL_EXECUTOR: runs tasks on a
 * dedicated thread pool where the platform supports it, and falls back to AsyncTask#execute()
 * on older devices.
 */
public class AsyncTaskExecutor {

    private static final String LOG_TAG = "AsyncTaskExecutor";

    /**
     * ThreadPoolExecutor rule: up to 10 threads run; further tasks queue up to 30. Only when the
     * queue is full are extra threads added, up to 30. Threads above 10 die after 10 s idle. With
     * 30 running and 30 queued, the 61st submit throws RejectedExecutionException.
     */
    private static final int CORE_POOL_SIZE = 10;
    private static final int KEEP_ALIVE = 10;
    private static final int MAXIMUM_POOL_SIZE = 30;
    private static final TimeUnit TIME_UNIT = TimeUnit.SECONDS;

    private static final BlockingQueue<Runnable> concurrentPoolWorkQueue = new LinkedBlockingQueue<Runnable>(
            MAXIMUM_POOL_SIZE);
    private static final ThreadFactory concurrentThreadFactory = new AsyncTaskThreadFactory();
    private static final ThreadPoolExecutor concurrentExecutor = new ThreadPoolExecutor(
            CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE, TIME_UNIT, concurrentPoolWorkQueue,
            concurrentThreadFactory);

    private AsyncTaskExecutor() {
    };

    /**
     * To be used instead of AsyncTask#execute for tasks which needs to be done in a multi-thread
     * environment
     */
    @SuppressLint("NewApi")
    public static <Params, Progress, Result> AsyncTask<Params, Progress, Result> executeConcurrently(
            AsyncTask<Params, Progress, Result> asyncTask, Params... params) {
    	// executeOnExecutor exists only from Honeycomb on. Older devices use the platform default
    	// executor, so the log below only reflects this pool on newer devices.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			asyncTask.executeOnExecutor(concurrentExecutor, params);
		} else {
			asyncTask.execute(params);
		}
        Log.d(LOG_TAG, "Active count : " + concurrentExecutor.getActiveCount() + " ; queue : "
                + concurrentPoolWorkQueue.size());
        return asyncTask;
    }

    /**
     * Same as AsyncTask#executeConcurrently({@link AsyncTask}, Params...) but when no params are
     * needed
     */
    @SuppressLint("NewApi")
    public static <Params, Progress, Result> AsyncTask<Params, Progress, Result> executeConcurrently(
            AsyncTask<Params, Progress, Result> asyncTask) {
        // The cast selects the varargs overload; without it this call would resolve to itself. The
        // task then receives a null params array.
        return executeConcurrently(asyncTask, (Params[]) null);
    }

    /**
     * {@link ThreadFactory} for ease of use
     */
    private static class AsyncTaskThreadFactory implements ThreadFactory {
        /**
         * Numbering starts at 1 and never resets, so replacement threads get ever higher numbers.
         */
        private final AtomicInteger count = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "AsyncTask #" + count.getAndIncrement());
        }
    }
}
