/*
 * Turns an uncaught exception into a text report, logs it, and appends it as a numbered entry to
 * the default shared preferences. It then passes the exception on to the handler that was the
 * default when this object was built. The report holds the exception, its stack frames, and the
 * direct cause with its frames.
 */
package com.melvetra.app.framework.report;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

public class TopExceptionHandler implements Thread.UncaughtExceptionHandler {
    /**
     * This is read once, when the object is constructed, so the object must be created before it
     * is installed as the default handler.
     */
    private Thread.UncaughtExceptionHandler defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
    private AppCompatActivity app = null;

    public TopExceptionHandler(AppCompatActivity app) {
        this.app = app;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        String crash;
        String reason = e.toString() + "\n\n";
        StackTraceElement[] arr = e.getStackTrace();
        crash = reason + "--------- Stack trace ---------\n\n";
        for (int i = 0; i < arr.length; i++) {
            crash += "    " + arr[i].toString() + "\n";
        }
        crash += "-------------------------------\n\n";
        crash += "--------- Cause ---------\n\n";
        // Only the direct cause is written; causes further down the chain are not followed.
        Throwable cause = e.getCause();
        if (cause != null) {
            crash += cause.toString() + "\n\n";
            arr = cause.getStackTrace();
            for (int i = 0; i < arr.length; i++) {
                crash += "    " + arr[i].toString() + "\n";
            }
        }
        crash += "-------------------------------\n\n";

        Log.e("ChungTest", "Exception:" + crash);

        SharedPreferences _Prefs = PreferenceManager.getDefaultSharedPreferences(app);
        SharedPreferences.Editor prefsEditor = _Prefs.edit();

        String _CrashReport_Content = _Prefs.getString("CrashReport_Content", "");
        int Report_Index = _Prefs.getInt("CrashReport_Number", 0);

        // Add log.
        Report_Index++;
        // With a stored count of 2, this entry is headed **Report_3** and the saved count becomes
        // 3.
        _CrashReport_Content += "**Report_" + Report_Index + "**\n";
        _CrashReport_Content += crash;

        // Save Crash log.
        prefsEditor.putString("CrashReport_Content", _CrashReport_Content + "\n");
        prefsEditor.putInt("CrashReport_Number", Report_Index);
        // commit writes synchronously, so the report is stored before control passes to the
        // earlier handler, which may end the process.
        prefsEditor.commit();

        // Hand over to the previous default handler so the app still terminates normally.
        defaultUEH.uncaughtException(t, e);
    }
}
