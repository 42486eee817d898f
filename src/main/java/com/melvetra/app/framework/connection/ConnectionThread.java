/*
 * Hands each connection to a shared cached thread pool, where a worker runs its blocking
 * execute(). A thrown exception, or a run that left no result, is recorded as an error type on the
 * connection. The worker then posts one Runnable to the main looper, which calls
 * didMessageFinished() unless the listener has been cleared by then.
 */
package com.melvetra.app.framework.connection;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs a connection's blocking execute() on a worker thread and then reports the outcome with
 * didMessageFinished() on the main thread, so request listeners are always called on the main
 * thread.
 */
public class ConnectionThread {
    private static final String TAG = "ConnectionThread";

    /**
     * Numbers the worker threads for their names across the process; the count keeps rising as
     * idle workers expire and new ones are made.
     */
    private static final AtomicInteger sThreadCount = new AtomicInteger(0);

    // One worker per running connection; idle workers are reused and end after a minute.
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "ETConnection-" + sThreadCount.incrementAndGet());
            // Daemon workers do not on their own keep the JVM running.
            thread.setDaemon(true);
            return thread;
        }
    });

    private static Handler sMainHandler;

    public static void runConnectionInNewThread(final ConnectionBase request, final ETConnection connection) {
        // A null connection is ignored and no callback follows.
        if (connection == null) {
            return;
        }
        final Handler mainHandler = getMainHandler();
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    connection.execute();
                } catch (Throwable e) {
                    Log.e(TAG, "Connection failed: " + connection, e);
                    markFailed(connection);
                }
                // Runs after both normal and failed execution, so every path reaches delivery with
                // either a result or an error type.
                checkResult(connection);
                // The request is held by this task until its listener has been told.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is read at delivery time, so clearing it while the request
                        // runs drops the reply with only a log line.
                        if (connection.listener == null) {
                            Log.w(TAG, "No listener for " + connection + " (" + request + ")");
                            return;
                        }
                        connection.didMessageFinished();
                    }
                });
            }
        });
    }

    private static synchronized Handler getMainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }

    /**
     * Only ETUrlConnection carries an error field; other connection types are left unchanged.
     */
    private static void markFailed(ETConnection connection) {
        if (connection instanceof ETUrlConnection) {
            ETUrlConnection urlConnection = (ETUrlConnection) connection;
            if (urlConnection.connectionErrorType == null) {
                urlConnection.connectionErrorType = ETConnection.ConnectionErrorType.Unknown;
            }
        }
    }

    /**
     * A run that ended with neither a result nor an error (for example an unset URL) is reported
     * as a failure, so listeners never get a null reply.
     */
    private static void checkResult(ETConnection connection) {
        if (!(connection instanceof ETUrlConnection)) {
            return;
        }
        ETUrlConnection urlConnection = (ETUrlConnection) connection;
        if (urlConnection.connectionErrorType != null) {
            return;
        }
        // XML replies are not checked here, and a run that already has its expected result passes
        // through untouched.
        if ((urlConnection.connectionResponseType == ETConnection.ConnectionResponseType.JSON && urlConnection.resultJObject == null)
                || (urlConnection.connectionResponseType == ETConnection.ConnectionResponseType.Image && urlConnection.resultBitmap == null)) {
            urlConnection.connectionErrorType = ETConnection.ConnectionErrorType.Unknown;
        }
    }
}
