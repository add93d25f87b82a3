/*
 * Holds state for the whole process. onCreate stores the singleton and restores the saved user
 * into the static App.user, which the activities read. trackScreenView creates the Analytics
 * tracker on first use, with the id from R.string.ga_trackingId, and reuses it afterwards.
 * isFirstRun flips a stored flag the first time it is asked.
 */
package com.pridevex.fithealthymagazine.application;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pridevex.fithealthymagazine.R;
import com.pridevex.fithealthymagazine.dataModels.ActiveUser;
import com.pridevex.fithealthymagazine.utility.K;
import com.pridevex.fithealthymagazine.utility.SharedPreferenceUtil;

public class App extends Application {

    /**
     * Restored in onCreate before any activity starts; every screen reads from this one object.
     */
    public static ActiveUser user;
    private static App mInstance;
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        user = ActiveUser.restore();
    }

    /**
     * This only returns the field that onCreate sets, so it is null before Application.onCreate
     * has run.
     */
    public static synchronized App getInstance() {
        return mInstance;
    }

    public void trackScreenView(String screenName) {
        // The tracker is made once; later calls only set the screen name and send the hit.
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_trackingId));
        }
        mTracker.setScreenName(screenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * true on an emulator, where Play billing is absent; it grants no purchase
     */
    public static boolean isEmulatorModeOn() {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.PRODUCT.contains("sdk");
    }

    /**
     * true only the first time it is asked after the install
     */
    public static boolean isFirstRun(Context context) {
        // The key's presence, not its value, marks a run that has already happened: once the first
        // call writes "false" and saves, every later call finds the key and returns false.
        boolean firstRun = !SharedPreferenceUtil.contains(K.FIRST_RUN);
        if (firstRun) {
            SharedPreferenceUtil.putValue(K.FIRST_RUN, "false");
            SharedPreferenceUtil.save();
        }
        return firstRun;
    }
}
