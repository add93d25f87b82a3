/*
 * Reads go straight to the preferences file. putValue collects changes in one static editor, and
 * save commits it synchronously and then drops it, so the next putValue starts a new batch. Values
 * put without a later save stay unwritten and are not seen by getString or contains.
 */
package com.pridevex.fithealthymagazine.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.pridevex.fithealthymagazine.application.App;

/**
 * @Description : The app's one preferences file; putValue collects the changes, save writes them.
 */
public class SharedPreferenceUtil {

    private static final String PREFERENCES_NAME = "FitHealthyMagazine";
    private static SharedPreferences.Editor editor;

    /**
     * Fetched through App.getInstance on each call rather than held in a field.
     */
    private static SharedPreferences getPreferences() {
        return App.getInstance().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static boolean contains(String key) {
        return getPreferences().contains(key);
    }

    public static String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public static void putValue(String key, String value) {
        if (editor == null) {
            editor = getPreferences().edit();
        }
        editor.putString(key, value);
    }

    public static void save() {
        if (editor != null) {
            editor.commit();
            editor = null;
        }
    }
}
