/*
 * Singleton over one app-private SharedPreferences file that stores the chosen app language,
 * whether the rate-app flow is complete, and a view counter for the rate prompt. Every setter
 * writes with commit(), so the value is on disk before the method returns. The counter cycles from
 * 0 to 30 and back to 0, and the threshold check is true only while it sits at a multiple of 30.
 */
package com.d2r.sensormeter.service;

import android.content.Context;
import android.content.SharedPreferences;

public class DataService implements DataServiceConstants {
    private static DataService instance;

    private DataService() {}

    public static synchronized DataService getInstance() {
        if (instance == null) {
            instance = new DataService();
        }
        return instance;
    }

    /**
     * Going through the application context makes any activity or service reach the same
     * preference file.
     */
    private SharedPreferences getSharedPreferencesApp(Context context) {
        return context.getApplicationContext().getSharedPreferences(
                SHARED_PREF_APP, Context.MODE_PRIVATE);
    }

    public String getDefaultAppLanguage(Context context) {
        SharedPreferences prefs = getSharedPreferencesApp(context);
        // Returns an empty string when no language has been saved.
        return prefs.getString(DEFAULT_APP_LANGUAGE, "");
    }

    public void setDefaultAppLanguage(Context context, String lang) {
        SharedPreferences prefs = getSharedPreferencesApp(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(DEFAULT_APP_LANGUAGE, lang);
        editor.commit();
    }

    public boolean isRateThisAppComplete(Context context) {
        SharedPreferences prefs = getSharedPreferencesApp(context);
        return prefs.getBoolean(RATE_THIS_APP_COMPLETE, false);
    }

    public void setRateThisAppComplete(Context context, boolean rateThisAppComplete) {
        SharedPreferences prefs = getSharedPreferencesApp(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(RATE_THIS_APP_COMPLETE, rateThisAppComplete);
        editor.commit();
    }

    public boolean isRateAppViewCountThresholdReached(Context context) {
        SharedPreferences prefs = getSharedPreferencesApp(context);
        int viewCount = prefs.getInt(VIEW_COUNT_FOR_RATE_APP, 0);
        // A count of 0 is excluded, so with the threshold of 30 only the value 30 itself reports
        // true.
        return viewCount != 0 && (viewCount % VIEW_COUNT_FOR_RATE_APP_THRESHOLD == 0);
    }

    /**
     * Example: 29 becomes 30, which the check above reports as reached; the next call makes 31,
     * which exceeds 30 and is stored as 0.
     */
    public void addRateAppThresholdViewCount(Context context) {
        SharedPreferences prefs = getSharedPreferencesApp(context);
        SharedPreferences.Editor editor = prefs.edit();
        int viewCount = prefs.getInt(VIEW_COUNT_FOR_RATE_APP, 0);
        viewCount++;
        if (viewCount > VIEW_COUNT_FOR_RATE_APP_THRESHOLD) {
            viewCount = 0;
        }
        editor.putInt(VIEW_COUNT_FOR_RATE_APP, viewCount);
        editor.commit();
    }
}
