/*
 * Stand-in for Google Analytics (com.google.android.gms:play-services-analytics), which is not served here.
 * It keeps the calls the app makes and writes each report to the log instead of sending it.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public void reportActivityStart(Activity activity) {
        Log.i("GoogleAnalytics", "activity start: " + activity.getLocalClassName());
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
