/*
 * A launch screen that makes sure a Firebase messaging token is stored under K.mGcmId before
 * routing the user onward. If a non-empty token is already saved it moves on at once. Otherwise,
 * when the device is online and Play Services is available, GetRegId fetches a token with a
 * limited number of retries. When the device is offline, a Retry/Exit dialog runs initApp again.
 * goToNextActivity picks home, first-run setup or login and then finishes the splash.
 */
package com.pridevex.fithealthymagazine.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.pridevex.fithealthymagazine.R;
import com.pridevex.fithealthymagazine.application.App;
import com.pridevex.fithealthymagazine.utility.FormManager;
import com.pridevex.fithealthymagazine.utility.K;
import com.pridevex.fithealthymagazine.utility.SharedPreferenceUtil;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;

public class SplashScreenActivity extends AppCompatActivity {

    Activity mActivity;
    /**
     * Static, so the count lasts across splash instances in the same process. initApp raises it to
     * 1 for the first fetch, and each null result retries while it is below 4, so a fresh process
     * makes at most 4 fetches (counts 1, 2, 3, 4) before giving up.
     */
    static int gcmGetTry = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mActivity = this;
        initApp();
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        App.getInstance().trackScreenView(getLocalClassName());
    }

    private void initApp() {
        // Both conditions are needed: an empty stored value does not count as a token, so a launch
        // that saved "" tries to fetch again next time.
        if (SharedPreferenceUtil.contains(K.mGcmId) && FormManager.isNotNullOrEmpty(SharedPreferenceUtil.getString(K.mGcmId, ""))) {
            goToNextActivity();
        } else {
            if (FormManager.isOnline(mActivity)) {
                if (FormManager.checkPlayServices(mActivity)) {
                    gcmGetTry++;
                    new GetRegId().execute();
                } else {
                    // Without Play Services no fetch is attempted; an empty token is saved and the
                    // app carries on.
                    SharedPreferenceUtil.putValue(K.mGcmId, "");
                    SharedPreferenceUtil.save();
                    goToNextActivity();
                }
            } else {
                // Retry dismisses the dialog and runs the whole check again; Exit finishes the
                // splash.
                FormManager.showAlert(mActivity, "Network Error", getString(R.string.network_error_message), false, "Retry", "Exit",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                initApp();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        });
            }
        }
    }

    private void goToNextActivity() {
        Log.e("FCM_SplashScreen", "" + SharedPreferenceUtil.getString(K.mGcmId, ""));
        // A non-empty user ID goes to the home page; otherwise a first run goes to initial setup
        // and any later run goes to login. The splash always finishes afterwards.
        if (FormManager.isNotNullOrEmpty(App.user.getUserId())) {
            Intent i = new Intent(this, HomePageActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        } else {
            if (App.isFirstRun(this)) {
                Intent i = new Intent(this, InitialSetupActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            } else {
                Intent i = new Intent(this, LoginActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        }
        finish();
    }

    class GetRegId extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            // The token is read on the background thread; a null result makes onPostExecute retry
            // or give up.
            return FirebaseInstanceId.getInstance().getToken();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s != null) {
                SharedPreferenceUtil.putValue(K.mGcmId, s);
                SharedPreferenceUtil.save();
                goToNextActivity();
            } else {
                if (gcmGetTry < 4) {
                    gcmGetTry++;
                    new GetRegId().execute();
                } else {
                    // After the retries run out, an empty token is stored so the app still moves
                    // on and the next launch tries again.
                    SharedPreferenceUtil.putValue(K.mGcmId, "");
                    SharedPreferenceUtil.save();
                    goToNextActivity();
                }
            }
        }
    }

}
