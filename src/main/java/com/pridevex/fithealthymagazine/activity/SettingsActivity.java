/*
 * A settings screen that links to the profile, on-device, subscription and about screens and to a
 * store page, and that can log the user out. It also holds a notification switch backed by the
 * server. The switch mirrors App.user.isNotificationOn(): a user toggle sends UpdateNotification,
 * and when the API reports code 14 through OnCancelListener, updateNotification resets the switch
 * from the user data. The listener is detached while the switch is set from code, so syncing it
 * never starts another request.
 */
package com.pridevex.fithealthymagazine.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.pridevex.fithealthymagazine.R;
import com.pridevex.fithealthymagazine.application.App;
import com.pridevex.fithealthymagazine.customViews.toggle.SwitchButton;
import com.pridevex.fithealthymagazine.utility.API;
import com.pridevex.fithealthymagazine.utility.FormManager;
import com.pridevex.fithealthymagazine.utility.TF;
import com.google.android.gms.analytics.GoogleAnalytics;

public class SettingsActivity extends AppCompatActivity implements API.APICancelListener, View.OnClickListener {

    Activity mActivity;
    SwitchButton sb_ios;
    boolean isActive;
    /**
     * Each user toggle sends the new on/off state to the server; an exception thrown while
     * starting the call only shows a toast, and the switch keeps its new position.
     */
    private CompoundButton.OnCheckedChangeListener notificationListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            try {
                API.callAPI(mActivity, new API.UpdateNotification(isChecked), false);
            } catch (Exception e) {
                Toast.makeText(mActivity, "Exception received", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        mActivity = this;
        sb_ios = findViewById(R.id.sb_ios);
        // This first sync also attaches the listener, so the switch is already set to the stored
        // value before any toggle can reach the API.
        updateNotification();
        findViewById(R.id.llProfileDetails).setOnClickListener(this);
        findViewById(R.id.llOnDevice).setOnClickListener(this);
        findViewById(R.id.llSubscription).setOnClickListener(this);
        findViewById(R.id.llAboutUs).setOnClickListener(this);
        findViewById(R.id.llMorePublisher).setOnClickListener(this);
        findViewById(R.id.ivback).setOnClickListener(this);
        findViewById(R.id.tvButton).setOnClickListener(this);
        TF.setTextTF(mActivity, "proximanova_regular.otf", findViewById(R.id.tvNotificationsTitle));
        TF.setTextTF(mActivity, "proximanova_regular.otf", findViewById(R.id.tvProfileTitle));
        TF.setTextTF(mActivity, "proximanova_regular.otf", findViewById(R.id.tvOnDeviceTitle));
        TF.setTextTF(mActivity, "proximanova_regular.otf", findViewById(R.id.tvSubscriptionTitle));
        TF.setTextTF(mActivity, "proximanova_regular.otf", findViewById(R.id.tvAboutUsTitle));
        TF.setTextTF(mActivity, "proximanova_regular.otf", findViewById(R.id.tvMorePublisher));
        TF.setTextTF(mActivity, "proximanova_semibold.otf", findViewById(R.id.tvTitle));
        TF.setTextTF(this, "proximanova_semibold.otf", findViewById(R.id.tvButton));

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

    @Override
    public void OnCancelListener(int code) {
        // Only code 14 is handled: the switch is reset from App.user so it shows the stored state
        // again. Every other code is ignored.
        switch (code) {
            case 14:
                updateNotification();
                break;
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        FormManager.animateExit(mActivity);
    }

    @Override
    public void onClick(View view) {
        // i stays null for back and logout, so those two branches start no new screen.
        Intent i = null;
        switch (view.getId()) {
            case R.id.ivback:
                finish();
                FormManager.animateExit(mActivity);
                break;
            case R.id.tvButton:
                API.callAPI(mActivity, new API.Logout(), false);
                break;
            case R.id.llProfileDetails:
                i = new Intent(this, ProfileActivity.class);
                break;
            case R.id.llOnDevice:
                i = new Intent(this, OnDeviceActivity.class);
                break;
            case R.id.llSubscription:
                i = new Intent(this, SubscriptionActivity.class);
                break;
            case R.id.llAboutUs:
                i = new Intent(this, AboutUsActivity.class);
                break;
            case R.id.llMorePublisher:
                // A view intent on a store link, opened by whichever app handles it.
                i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Example+Publisher&hl=en"));
                break;
        }
        if(i != null){
            startActivity(i);
            FormManager.animateStart(mActivity);
        }
    }

    /**
     * The listener is removed before setCheckedImmediately and put back afterwards; without that,
     * setting the switch from code would fire notificationListener and send another
     * UpdateNotification.
     */
    public void updateNotification() {
        isActive = App.user.isNotificationOn();
        sb_ios.setOnCheckedChangeListener(null);
        sb_ios.setCheckedImmediately(isActive);
        sb_ios.setOnCheckedChangeListener(notificationListener);
    }
}
