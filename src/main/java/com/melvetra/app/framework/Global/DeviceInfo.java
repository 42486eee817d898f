/*
 * Collects device and app details from Build constants and the PackageManager, and keeps a
 * per-install id. Every method that takes a Context passes it to rememberContext, which caches the
 * application context in sAppContext; getVentorID later reads it through findContext. An id asked
 * for before any context is known is held only in memory, and is written to SharedPreferences on
 * the next call that supplies one. The three static fields are guarded by the class lock shared by
 * both synchronized methods, and version lookups fall back to BuildConfig whenever getPackageInfo
 * yields nothing.
 */
package com.melvetra.app.framework.Global;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.melvetra.app.BuildConfig;
import com.melvetra.app.content.MyApplication;
import com.melvetra.app.framework.connection.ETUrlConnection;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.UUID;

/**
 * Device and app details sent with every request (see ETUrlConnection's static fields).
 */
public class DeviceInfo {
    private static final String TAG = "DeviceInfo";
    private static final String PREFS_NAME = "DeviceInfo";
    private static final String PREF_VENDOR_ID = "vendorID";

    private static Context sAppContext;
    private static String sVendorID;
    private static boolean sVendorIDUnsaved;

    /** Manufacturer and model, e.g. "Google Pixel 7". */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER != null ? Build.MANUFACTURER : "";
        String model = Build.MODEL != null ? Build.MODEL : "";
        // When the model already carries the brand, only the model is shown: manufacturer
        // "samsung" with model "samsung SM-T500" gives "Samsung SM-T500". An empty manufacturer
        // also lands here, since every string starts with the empty string.
        if (model.toLowerCase(Locale.US).startsWith(manufacturer.toLowerCase(Locale.US))) {
            return capitalize(model);
        }
        // Otherwise brand and model are joined, so "Google" and "Pixel 7" give "Google Pixel 7";
        // trim drops the trailing space left when the model is empty.
        return (capitalize(manufacturer) + " " + model).trim();
    }

    public static String getDeviceOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getFingerprint() {
        return Build.FINGERPRINT;
    }

    public static String getBoard() {
        return Build.BOARD;
    }

    public static String getHost() {
        return Build.HOST;
    }

    public static String getProduct() {
        return Build.PRODUCT;
    }

    public static String getBuildDevice() {
        return Build.DEVICE;
    }

    public static String getHardware() {
        return Build.HARDWARE;
    }

    public static String getVersionName(Context context) {
        rememberContext(context);
        PackageInfo info = getPackageInfo(context, 0);
        // An empty versionName is treated like a failed lookup, so the BuildConfig value is used.
        if (info != null && !TextUtils.isEmpty(info.versionName)) {
            return info.versionName;
        }
        return BuildConfig.VERSION_NAME;
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        rememberContext(context);
        PackageInfo info = getPackageInfo(context, 0);
        if (info != null) {
            // From P on, the long code is cast to int, which keeps only its low 32 bits; a result
            // of zero or less falls back to BuildConfig.
            int code = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                    ? (int) info.getLongVersionCode() : info.versionCode;
            if (code > 0) {
                return code;
            }
        }
        return BuildConfig.VERSION_CODE;
    }

    /**
     * An id made once per install and kept in SharedPreferences, so it stays the same across
     * launches and is renewed only by a reinstall or cleared app data.
     */
    public static synchronized String getVentorID() {
        // Once set, the cached id is returned for the rest of the process without touching
        // storage.
        if (sVendorID != null) {
            return sVendorID;
        }
        Context context = findContext();
        if (context == null) {
            // Nothing to keep it in yet: used for this process, saved once a context is known.
            sVendorID = UUID.randomUUID().toString();
            sVendorIDUnsaved = true;
            return sVendorID;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String vendorID = sp.getString(PREF_VENDOR_ID, null);
        // A missing or empty stored value means first use on this install, so a fresh UUID is
        // stored; apply writes it asynchronously.
        if (TextUtils.isEmpty(vendorID)) {
            vendorID = UUID.randomUUID().toString();
            sp.edit().putString(PREF_VENDOR_ID, vendorID).apply();
        }
        sVendorID = vendorID;
        return sVendorID;
    }

    /**
     * Logs the Base64 SHA-1 of each signing certificate (the key hash social-login consoles ask
     * for). Local only.
     */
    @SuppressLint("PackageManagerGetSignatures")
    @SuppressWarnings("deprecation")
    public static void logKeyHash(Context context) {
        rememberContext(context);
        try {
            Signature[] signatures = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo info = getPackageInfo(context, PackageManager.GET_SIGNING_CERTIFICATES);
                SigningInfo signingInfo = info != null ? info.signingInfo : null;
                if (signingInfo != null) {
                    // With several signers the current set is logged; with a single signer the
                    // certificate history is used, which also holds any earlier certificates it
                    // was rotated from, so each one gets its own line.
                    signatures = signingInfo.hasMultipleSigners()
                            ? signingInfo.getApkContentsSigners()
                            : signingInfo.getSigningCertificateHistory();
                }
            } else {
                PackageInfo info = getPackageInfo(context, PackageManager.GET_SIGNATURES);
                signatures = info != null ? info.signatures : null;
            }
            if (signatures == null || signatures.length == 0) {
                Log.d(TAG, "KeyHash: no signing certificate found");
                return;
            }
            for (Signature signature : signatures) {
                // A new digest per certificate keeps each hash independent; "SHA" is the standard
                // Java algorithm name for SHA-1.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d(TAG, "KeyHash: " + Base64.encodeToString(md.digest(), Base64.NO_WRAP));
            }
        } catch (NoSuchAlgorithmException e) {
            Log.w(TAG, "KeyHash: " + e);
        } catch (RuntimeException e) {
            Log.w(TAG, "KeyHash: " + e);
        }
    }

    /**
     * Returns null when context is null or the lookup fails, leaving each caller to its own
     * fallback.
     */
    private static PackageInfo getPackageInfo(Context context, int flags) {
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "Package info not found: " + e);
        } catch (RuntimeException e) {
            Log.w(TAG, "Package info not readable: " + e);
        }
        return null;
    }

    private static synchronized void rememberContext(Context context) {
        if (context == null) {
            return;
        }
        Context appContext = context.getApplicationContext();
        // The application context is kept rather than the one passed in, so an Activity given here
        // is not held by a static field; the given context is used only if getApplicationContext
        // returns null.
        sAppContext = appContext != null ? appContext : context;
        // An id made before any context was known is saved now, unless one is stored already.
        if (sVendorIDUnsaved) {
            sVendorIDUnsaved = false;
            SharedPreferences sp = sAppContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            String stored = sp.getString(PREF_VENDOR_ID, null);
            // A value already stored is left untouched, so the id on disk is never overwritten.
            if (TextUtils.isEmpty(stored)) {
                sp.edit().putString(PREF_VENDOR_ID, sVendorID).apply();
            }
        }
    }

    private static Context findContext() {
        // Sources are tried in order: the context kept by rememberContext, then the application
        // from MyApplication, then ETUrlConnection.sContext; the result is null if none is set.
        if (sAppContext != null) {
            return sAppContext;
        }
        if (MyApplication.getApplication() != null) {
            return MyApplication.getApplication();
        }
        return ETUrlConnection.sContext;
    }

    private static String capitalize(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // Only the first character is uppercased and the rest keep their case, so "lge" becomes
        // "Lge".
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }
}
