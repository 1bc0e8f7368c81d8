/*
 * Gathers device and app details for diagnostics: a connectivity check through
 * ConnectivityManager, a text report of package, build and locale values, and lazily cached model
 * and manufacturer strings. The report reads the model through getModel, so building a report also
 * fills that cache.
 */
package coM6;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import system.Terminate;

import base.AppContextHolder;

import RectF.AppLocale;
import RectF.AppBuild;

import static app.log.Logger.logError;

public class HardwareInfo {
	private volatile static String manufacturer = "";
	private volatile static String model = "";
	
	
	/**
	 * Synchronized on the class. Returns whether the active network is both available and
	 * connected, and returns false when there is no active network.
	 */
	public static synchronized boolean hasNetworkConnection(final Context appContext) {
		try {
			final ConnectivityManager connectivityService = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	        if (connectivityService != null) {
		        final NetworkInfo activeNetwork = connectivityService.getActiveNetworkInfo();
		        return (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected());
	        }
		} catch (Exception e) {
			logError("Hardware", "hasNetworkConnection", "Connection check error.", e);
		}
		// Treated as connected when the state cannot be checked.
    	return true;
	}
	
	
	public static String getHardwareReport(final AppContextHolder app) {
		String report = "Failed to get hardware report";
		
		try {
			report = "\n------------------------------------------\n[DIAGNOSTIC REPORT]\n";
			
			report += "\n[APP VERSION: " + Integer.toString(AppBuild.getAppId()) + "] [PKG VERSION: " + Integer.toString(AppBuild.getVersionCode(app.appContext))
					+ "] [PKG NAME: " + app.appContext.getPackageName() + "]\n";
			report += "\n[MODEL: " + getModel() + "] [MANUFACTURER: " + Build.MANUFACTURER
					+ "] [API: " + Integer.toString(Build.VERSION.SDK_INT) + "] [CC: " + AppLocale.getCountryCode(app.appContext) + "] [CL: " + AppLocale.getDeviceLanguage(app.appContext)
					+ "] [AL: " + AppLocale.getAppLanguage(app.appContext) + "]\n\n";
			
			report += "\n------------------------------------------\n\n";
		} catch (Exception e) {
			// Replaces any partly built text, so callers get either the full report or only this
			// message.
			report = "Failed to get hardware report";
			logError("Hardware", "getHardwareReport", "Failed to get hardware report", e);
		}
		
    	return report;
	}
	
	
	public static boolean isCancelled() {
		return Terminate.isTerminating();
	}


	/**
	 * Reads Build.MODEL once and caches it. An empty or null value is replaced by a fixed fallback
	 * string, and because that string is not empty it stays cached too.
	 */
	public static String getModel() {
		if (TextUtils.isEmpty(model)) {
			model = Build.MODEL;
			if (TextUtils.isEmpty(model)) {model = "Velrorex";}
		}
		
		return model;
	}


	/**
	 * Uses the same caching and fallback as getModel, applied to Build.MANUFACTURER.
	 */
	public static String getManufacturer() {
		if (TextUtils.isEmpty(manufacturer)) {
			manufacturer = Build.MANUFACTURER;
			if (TextUtils.isEmpty(manufacturer)) {manufacturer = "Velrorex";}
		}
		
		return manufacturer;
	}
}
