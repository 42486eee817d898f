/*
 * Sends the app's analytics and marketing events to Firebase Analytics, Facebook App Events, the
 * AdWords conversion reporter and MyCampaignTrackingReceiver. Most public methods fan one user
 * action out to several of these channels. Every Facebook event goes through LogFacebookEvent,
 * which initializes the Facebook SDK on each call. It also records each logged name in a private
 * preferences file, so install-type events can be sent only once. LogEvent instead attaches device
 * and app metadata read from static fields of ETUrlConnection and LocalizationHelper.
 */
package com.melvetra.app.framework.Pixel;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.melvetra.app.content.MyApplication;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.framework.Localization.LocalizationHelper;
import com.melvetra.app.framework.connection.ETUrlConnection;
import com.melvetra.app.framework.facebook.FacebookSDKHelper;
import com.melvetra.app.framework.gcm.MyCampaignTrackingReceiver;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Locale;

public class AppPixel {

	/**
	 * Sets Firebase user properties rather than logging an event, so each new screen name replaces
	 * the previous one.
	 */
	public static void setScreenName(Context context, String screenName){
		MyApplication.getApplication(context);
		FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
		firebaseAnalytics.setUserProperty("ScreenView",screenName);
		firebaseAnalytics.setUserProperty("ActiveUser","ActiveUser");
	}

	/**
	 * Firebase gets the custom name first_open_2; the Facebook install event is sent separately by
	 * logFacebookInstall.
	 */
	public static void LogInstall(Context context){
		FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
		Bundle params = new Bundle();
		firebaseAnalytics.logEvent("first_open_2",params);
		MyCampaignTrackingReceiver.sendCampaignTrackingEvent(context, "OpenApp");
	}

	public static void LogSignUp(Context context){
		FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
		Bundle params = new Bundle();
		firebaseAnalytics.logEvent("sign_up",params);

		// Reports a conversion value of "0.00" with the repeatable flag set to true, so every
		// sign-up is reported.
		AdWordsConversionReporter.reportWithConversionId(context.getApplicationContext(),
				"YOUR_CONVERSION_ID", "YOUR_CONVERSION_LABEL",
				"0.00", true);
		MyCampaignTrackingReceiver.sendCampaignTrackingEvent(context, "SignUp");
		// None of these three Facebook events is once-only, so each sign-up sends all of them
		// again.
		LogFacebookEvent(context, "SignUp",false);
		LogFacebookEvent(context, "fb_mobile_achievement_unlocked",false);
		LogFacebookEvent(context, "fb_mobile_complete_registration",false);

	}
	public static void logFacebookInstall(Context context){
		// Once-only: after the first call, the stored "OpenApp" flag suppresses any later sends.
		AppPixel.LogFacebookEvent(context, "OpenApp",true);
	}

	/**
	 * Picks a branch by substring, and the first match wins. An id ending "1mth" sends
	 * fb_mobile_search and then GooglePay_1mth, while "3mth" sends GooglePay_3mths. An id matching
	 * no branch still sends the bare "GooglePay_".
	 */
	public static void LogProductByPeriod_GooglePay(Context context, String Period){
		String strEvent = "GooglePay_";
		if (Period.contains("1mth")){
			AppPixel.LogFacebookEvent(context, "fb_mobile_search",false);
			strEvent += "1mth";
		} else if (Period.contains("3mth")){
			AppPixel.LogFacebookEvent(context, "fb_mobile_tutorial_completion",false);
			strEvent += "3mths";
		}else if (Period.contains("6mth")){
			AppPixel.LogFacebookEvent(context, "FindLocation",false);
			strEvent += "6mths";
		}else if (Period.contains("12mth")){
			AppPixel.LogFacebookEvent(context, "fb_mobile_content_view",false);
			strEvent += "12mths";
		}else if (Period.contains("com.melvetra.app.coins")) {
			// The dot is escaped because split takes a regex. "com.melvetra.app.coins.plana" adds
			// "plana", giving "GooglePay_plana".
			String strs[] = Period.split("\\.");
			strEvent += strs[strs.length - 1];
			if (Period.contains("plana")) {
				AppPixel.LogFacebookEvent(context, "fb_mobile_add_to_cart",false);
			} else if (Period.contains("planb")) {
				AppPixel.LogFacebookEvent(context, "fb_mobile_add_to_wishlist",false);
			} else if (Period.contains("planc")) {
				AppPixel.LogFacebookEvent(context, "fb_mobile_add_payment_info",false);
			} else if (Period.contains("pland")) {
				AppPixel.LogFacebookEvent(context, "fb_mobile_level_achieved",false);
			}
		}

		AppPixel.LogFacebookEvent(context, strEvent,false);
	}

	public static void LogGooglePlayPurchase(Context context){
		FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
		Bundle params = new Bundle();
		firebaseAnalytics.logEvent("GooglePlay_purchase",params);
		MyCampaignTrackingReceiver.sendCampaignTrackingEvent(context, "GooglePlay_purchase");
		LogFacebookEvent(context, "GooglePlay_purchase",false);

		AppEventsLogger logger = AppEventsLogger.newLogger(context);
		// The Facebook purchase is a fixed 1.0 in the currency of Locale.TRADITIONAL_CHINESE's
		// country, whatever was bought.
		logger.logPurchase(BigDecimal.valueOf(1.0), Currency.getInstance(Locale.TRADITIONAL_CHINESE));
	}

	public static void LogGooglePlayPointPurchase(Context context){
		FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
		Bundle params = new Bundle();
		firebaseAnalytics.logEvent("GooglePlay_purchase_point",params);
		MyCampaignTrackingReceiver.sendCampaignTrackingEvent(context, "GooglePlay_purchase_point");
		LogFacebookEvent(context, "GooglePlay_purchase_point",false);

		AppEventsLogger logger = AppEventsLogger.newLogger(context);
		logger.logPurchase(BigDecimal.valueOf(1.0), Currency.getInstance(Locale.TRADITIONAL_CHINESE));
	}

	/**
	 * Stores EventName as true after every send, even when onlyOnce is false, so a later once-only
	 * call with the same name is skipped.
	 */
	public static void LogFacebookEvent(Context context,String EventName, Boolean onlyOnce){
		SharedPreferences pref = context.getSharedPreferences("FacebookAppEventsLogger", Context.MODE_PRIVATE);

		// Events flagged as one-time are skipped once they have been logged before
		if (onlyOnce && pref.getBoolean(EventName,false)){
			return;
		}

		// SDK initialization and advertiser id setup run before every send, not just the first.
		FacebookSDKHelper.sdkInitialize(context);
		FacebookSDKHelper.setFacebookAdvAppId(context);
		AppEventsLogger logger = AppEventsLogger.newLogger(context);
		logger.logEvent(EventName);

		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(EventName,true);
		editor.apply();

	}

	public static void LogEvent(Context context, String EventName){

		Bundle params = new Bundle();
		params.putString("AppVersion", ETUrlConnection.sAppVersion);
		params.putInt("BuildVersion", ETUrlConnection.sAppBuildVersion);
		// Localization and Culture below carry the same string: the cached first default locale
		// from LocalizationHelper, not any locale set later.
		params.putString("Localization", LocalizationHelper.getCurrentAppLocale().toString());
		params.putString("AppBundle", ETUrlConnection.sAppPackageName);

		params.putString("PackageName", ETUrlConnection.sAppPackageName);
		params.putString("device", "Android");
		params.putString("osType", "Android");
		params.putString("osVersion", ETUrlConnection.sDeviceOSVersion);
		params.putString("deviceModel", ETUrlConnection.sDeviceMedel);

		params.putString("vendorID", ETUrlConnection.sDeviceVendorID);
		params.putString("androidID", ETUrlConnection.sAndroidID);

		params.putString("Culture", LocalizationHelper.getCurrentAppLocale().toString());
		params.putString("timeOffset", AppGlobal.getGMTOffset());
		params.putString("deviceID", ETUrlConnection.sDeviceID);

		FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
		// Only Firebase receives this event; the other channels are not called.
		firebaseAnalytics.logEvent(EventName,params);


	}

}
