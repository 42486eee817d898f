/*
 * Switches the app's language at runtime and tells listeners about it. A language tag is saved
 * under PrefKey_SavedLocale in the default shared preferences and parsed into a Locale. That
 * Locale is applied by building a new configuration Context and updating the existing Resources,
 * and every registered Delegate then receives the new Context. updateLocalized applies the saved
 * tag again and clearLocalized removes it. The delegate list is created on first use.
 */
package com.melvetra.app.framework.Localization;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Locale;

public class LocalizationHelper
{
    /**
     * Holds the first value of Locale.getDefault(); setLocalization does not change it.
     */
    private static Locale sAppDefaultLocal = null;
    /**
     * Declared after sAppDefaultLocal so that field's null initializer runs first; this call then
     * fills the cache, which a later explicit null assignment would wipe.
     */
    public static Locale CurrentAppLocale = getCurrentAppLocale();

    private static final String PrefKey_DefaultLocale = "PrefKey_DefaultLocale";
    private static final String PrefKey_SavedLocale = "PrefKey_SavedLocale";

    public interface Delegate
    {
        public void didLocaleContextUpdate(Context NewContext);
    }

    /**
     * Callbacks run in registration order; adding the same delegate twice makes it called twice,
     * and removeDelegate drops one occurrence.
     */
    private static ArrayList<Delegate> sDelegates = null;

    private static void initHelper()
    {
        sDelegates = new ArrayList<Delegate>();
    }

    public static void addDelegate(Delegate delegate)
    {
        if(sDelegates == null) {initHelper();}
        sDelegates.add(delegate);
    }

    public static void removeDelegate(Delegate delegate)
    {
        if(sDelegates == null) {initHelper();}
        sDelegates.remove(delegate);
    }

    private static void callBackDelegate(Context NewContext)
    {
        if(sDelegates == null) {initHelper();}
        for(Delegate delegate : sDelegates)
        {
            delegate.didLocaleContextUpdate(NewContext);
        }
    }

    public static Locale getCurrentAppLocale()
    {
        if(sAppDefaultLocal == null)
        {
            sAppDefaultLocal = Locale.getDefault();
        }
        return sAppDefaultLocal;
    }

    /**
     * Saves the tag before applying it. "zh-TW" splits to ["zh","TW"] and becomes new
     * Locale("zh","TW"), "en" becomes new Locale("en"), and any parts after the second are
     * ignored.
     */
    public static Context setLocalization(Context context, String appLocaleString)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PrefKey_SavedLocale,appLocaleString);
        editor.apply();
        String[] localizationSplit = appLocaleString.split("-");
        if(localizationSplit.length > 1)
        {
            return setLocalization(context, new Locale(localizationSplit[0], localizationSplit[1]));
        }
        else
        {
            return setLocalization(context, new Locale(localizationSplit[0]));
        }
    }

    public static void updateLocalized(Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if(prefs.contains(PrefKey_SavedLocale))
        {
            // Goes through the String overload, which writes the same value back to preferences.
            setLocalization(context, prefs.getString(PrefKey_SavedLocale, ""));
        }
    }

    public static void clearLocalized(Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if(prefs.contains(PrefKey_SavedLocale))
        {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(PrefKey_SavedLocale);
            editor.apply();
        }
    }

    /**
     * Edits the Configuration held by the Resources in place, builds a Context from it and also
     * pushes it into the existing Resources, so the passed Context's own lookups use the new
     * locale too.
     */
    public static Context setLocalization(Context context, Locale locale)
    {
        Resources res = context.getResources();
        Configuration configuration = res.getConfiguration();
        Context returnContext = null;
        // Above N (API 24), the process-wide default LocaleList is also replaced with a one-entry
        // list.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.N) {
            configuration.setLocale(locale);
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
            configuration.setLocale(locale);
            returnContext = context.createConfigurationContext(configuration);
        } else {
            configuration.setLocale(locale);
            returnContext = context.createConfigurationContext(configuration);
        }

        try{
            // A failure here is only logged, because the returned Context already carries the
            // locale.
            res.updateConfiguration(configuration, res.getDisplayMetrics());
        }catch (Exception ex)
        {
            Log.v("Error","Update configuration immediately fail");
        }
        // Delegates run synchronously on the calling thread before the Context is returned.
        callBackDelegate(returnContext);
        return returnContext;
    }

    /**
     * Wraps the context unchanged and applies no locale.
     */
    public static ContextWrapper getDefaultContextWrapper(Context context)
    {
        return new ContextWrapper(context);
    }
}
