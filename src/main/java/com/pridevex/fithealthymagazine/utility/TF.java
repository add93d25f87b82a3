/*
 * Loads fonts from the app's assets and applies them to views. setTextTF takes an Activity or any
 * other Context, calls setTF to build a new Typeface from the named asset file on each call, and
 * sets it on the view. The three constants name the font files that callers pass in.
 */
package com.pridevex.fithealthymagazine.utility;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class TF {
    public static final String PN_REGULER ="proximanova_regular.otf" ;
    public static final String PN_Bold ="proximanova_bold.otf" ;
    public static final String PN_Semibold ="proximanova_semibold.otf" ;

    /**
     * Each call reads the asset anew with no caching; an object that is not a Context returns
     * null.
     */
    public static Typeface setTF(Object mActivity, String typefacename) {
        if (mActivity instanceof Activity) {
            return Typeface.createFromAsset(((Activity) mActivity).getAssets(), typefacename);
        } else if (mActivity instanceof Context) {
            return Typeface.createFromAsset(((Context) mActivity).getAssets(), typefacename);
        } else
            return null;
    }

    /**
     * Any TextView, which includes EditText and Button, receives the typeface; other views and
     * non-Context objects are left unchanged.
     */
    public static void setTextTF(Object mActivity, String typefacename, View view) {
        if (mActivity instanceof Activity) {
            if (view instanceof TextView) {
                ((TextView) view).setTypeface(setTF(mActivity, typefacename));
            }
            else if(view instanceof EditText)
            ((EditText) view).setTypeface(setTF(mActivity, typefacename));
            else if (view instanceof Button) {
                ((Button) view).setTypeface(setTF(mActivity, typefacename));
            } 
        } else if (mActivity instanceof Context) {
            if (view instanceof TextView) {
                ((TextView) view).setTypeface(setTF(mActivity, typefacename));
            }
            else if(view instanceof EditText)
            ((EditText) view).setTypeface(setTF(mActivity, typefacename));
            else if (view instanceof Button) {
                ((Button) view).setTypeface(setTF(mActivity, typefacename));
            } 
        }
    }
}
