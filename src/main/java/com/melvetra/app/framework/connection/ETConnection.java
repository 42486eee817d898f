/*
 * Defines the contract between a request transport and its listener: enums for the method, the
 * expected reply format and the kind of failure, a three-callback listener interface, and
 * per-request fields shared by all transports. Subclasses implement execute() for the blocking
 * work and didMessageFinished() to pass the kept outcome to the listener.
 */
package com.melvetra.app.framework.connection;

import android.graphics.Bitmap;

import org.json.JSONObject;

/**
 * Base of one HTTP request: what the connection reports back to its listener, and the
 * lifecycle a transport (ETUrlConnection) implements. execute() does the blocking work off the
 * main thread; didMessageFinished() then hands the outcome to the listener.
 */
public abstract class ETConnection {

    public enum ConnectionMethod {
        POST,
        GET
    }

    /**
     * ConnectionThread reports a JSON run without resultJObject, or an Image run without
     * resultBitmap, as an Unknown failure; XML runs are not checked there.
     */
    public enum ConnectionResponseType {
        JSON,
        Image,
        XML
    }

    /**
     * The only error ConnectionThread sets itself is Unknown; TokenMissing and TokenRefreshError
     * are used on the token path.
     */
    public enum ConnectionErrorType {
        /** A reply arrived but did not report success (set by the request classes). */
        DataReturnZero,
        NoNetwork,
        TimeOut,
        FileNotFound,
        ErrorResponse,
        JSONParseError,
        Unknown,
        /** An authorised request was made while no token is stored. */
        TokenMissing,
        /** The token refresh failed, so the queued authorised requests were cancelled. */
        TokenRefreshError
    }

    /**
     * ConnectionBase supplies logging defaults only for the Bitmap and failure callbacks, so every
     * concrete request class must implement the JSONObject callback.
     */
    public interface ETConnectionListener {
        void didConnectionFinished(ETConnection connection, JSONObject jObject);

        void didConnectionFinished(ETConnection connection, Bitmap image);

        void didConnectionFailed(ETConnection connection, ConnectionErrorType errorType);
    }

    /**
     * Read on the main thread at delivery time; when it is null, ConnectionThread drops the
     * outcome.
     */
    public ETConnectionListener listener = null;

    /** When true the stored token is sent in the Authorization header. */
    public boolean isUseAuthorization = false;

    /** HTTP status of the last attempt; 0 until a response has been read. */
    public int connectionResponseCode = 0;

    public ETConnection() {
    }

    /**
     * Runs the request on the calling thread and keeps the result or error on this object.
     */
    public abstract void execute();

    /**
     * Sets the target, parameters and request type, then runs the request on the calling thread.
     */
    public abstract void postRequest(String url, ETKeyValuePairList data, int requestKey);

    /**
     * Reports the kept result or error to the listener; called on the main thread.
     */
    public abstract void didMessageFinished();
}
