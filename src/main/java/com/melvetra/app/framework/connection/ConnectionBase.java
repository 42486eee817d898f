/*
 * Request classes subclass ConnectionBase and call a post method with a URL, a parameter list and
 * an integer request type. createConnection fills a new ETUrlConnection with those values and with
 * this object as its listener. Unauthorised posts go straight to ConnectionThread; authorised ones
 * are marked and handed to TokenHelper on the main thread. The default listener methods only log,
 * so a subclass overrides the callbacks for the reply kinds it expects.
 */
package com.melvetra.app.framework.connection;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.melvetra.app.framework.connection.authorization.TokenHelper;

import java.io.File;

/**
 * Base of the request classes. Each post builds an ETUrlConnection tagged with the request type,
 * with this object as its listener, and runs it off the main thread; the subclass's
 * didConnectionFinished / didConnectionFailed are then called on the main thread, and read the
 * request type back from ((ETUrlConnection) connection).connectionType.
 */
public abstract class ConnectionBase implements ETConnection.ETConnectionListener {

    /**
     * Marker for the owners of a request that are handed to the ConnectionBase(delegate)
     * constructor.
     */
    public interface ConnectionBaseDelegate {
    }

    /**
     * Set only by the delegate constructor; the no-argument constructor leaves it null.
     */
    private ConnectionBaseDelegate mConnectionBaseDelegate;
    private static Handler sMainHandler;

    public ConnectionBase() {
    }

    public ConnectionBase(ConnectionBaseDelegate delegate) {
        mConnectionBaseDelegate = delegate;
    }

    /**
     * Posts without the Authorization header.
     */
    public void postRequest(String url, ETKeyValuePairList params, int requestType) {
        // The request type travels on the connection itself, so one ConnectionBase can have
        // several posts in flight and still tell their replies apart.
        ETUrlConnection connection = createConnection(url, params, requestType);
        ConnectionThread.runConnectionInNewThread(this, connection);
    }

    /**
     * Posts with the stored token. TokenHelper starts the connection at once, queues it behind a
     * token refresh, or fails it with TokenMissing / TokenRefreshError.
     */
    public void postRequestWithAuth(String url, ETKeyValuePairList params, int requestType) {
        ETUrlConnection connection = createConnection(url, params, requestType);
        // Marked before the token check, so whichever path TokenHelper takes sees the flag.
        connection.isUseAuthorization = true;
        postThroughTokenHelper(connection);
    }

    /**
     * Same as postRequestWithAuth, but a failed attempt is reported at once instead of being
     * retried.
     */
    public void postRequestWithAuthAndNoRetry(String url, ETKeyValuePairList params, int requestType) {
        ETUrlConnection connection = createConnection(url, params, requestType);
        connection.isUseAuthorization = true;
        // ETUrlConnection retries only while mRetried < Max_Retry_Connection.
        connection.mRetried = Integer.MAX_VALUE;
        postThroughTokenHelper(connection);
    }

    /**
     * Image replies and failures are only logged by default; a subclass that expects them
     * overrides these methods.
     */
    @Override
    public void didConnectionFinished(ETConnection connection, Bitmap image) {
        Log.w(getClass().getSimpleName(), "Image reply not handled: " + connection);
    }

    @Override
    public void didConnectionFailed(ETConnection connection, ETConnection.ConnectionErrorType errorType) {
        Log.w(getClass().getSimpleName(), "Connection failed (" + errorType + "): " + connection);
    }

    private ETUrlConnection createConnection(String url, ETKeyValuePairList params, int requestType) {
        ETUrlConnection connection = new ETUrlConnection(this);
        // The fields are set directly: ETUrlConnection.postRequest would run the request on the
        // calling thread.
        connection.urlString = url;
        connection.keyPairValues = params;
        connection.connectionType = requestType;
        connection.mNetworkDetectRetry = 0;
        // Any Bitmap or File value switches the connection to file posting; a null or empty list
        // does not.
        connection.isPostFiles = hasFileValue(params);
        return connection;
    }

    /**
     * Scans the pairs and stops at the first Bitmap or File; for example, a String name plus a
     * File photo returns true.
     */
    private static boolean hasFileValue(ETKeyValuePairList params) {
        if (params == null) {
            return false;
        }
        for (ETKeyValuePair pair : params) {
            if (pair.value instanceof Bitmap || pair.value instanceof File) {
                return true;
            }
        }
        return false;
    }

    /**
     * TokenHelper keeps its queue and refresh state without locking, so it is only used on the
     * main thread.
     */
    private void postThroughTokenHelper(final ETUrlConnection connection) {
        // On the main thread the helper is called at once. From any other thread the call is
        // posted instead, so this method returns before the token check has run.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            TokenHelper.sharedHelper().checkTokenAndPostRequest(this, connection);
        } else {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    TokenHelper.sharedHelper().checkTokenAndPostRequest(ConnectionBase.this, connection);
                }
            });
        }
    }

    /**
     * Created lazily under the class lock, so concurrent first calls share one handler bound to
     * the main looper.
     */
    private static synchronized Handler getMainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }
}
