/*
 * Answers whether the device has a usable network. On API 23 and later it checks the active
 * network's internet capability, then falls back to the older NetworkInfo state. Any case it
 * cannot decide returns true.
 */
package com.melvetra.app.framework.connection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

public class Connectivity {

    /**
     * True when the device has a connected network. Without a context, or when the state cannot
     * be read, the request is allowed to try (the connection itself then reports any failure).
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return true;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return true;
            }
            // getActiveNetwork and NetworkCapabilities exist only from API 23 (M). A network
            // without the internet capability does not return false here; it falls through to the
            // NetworkInfo check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network network = cm.getActiveNetwork();
                if (network != null) {
                    NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
                    if (capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                        return true;
                    }
                }
            }
            // The only check on older releases and a second opinion on newer ones; no active
            // network, or one that is not connected, gives false.
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (SecurityException e) {
            Log.w("Connectivity", "Network state not readable: " + e);
            return true;
        }
    }
}
