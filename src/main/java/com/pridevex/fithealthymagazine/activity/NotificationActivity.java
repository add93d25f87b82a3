/*
 * Lists notifications after sending API.NotificationList from onCreate. The ListView starts
 * without an adapter. onResponse, which is public so that code outside the activity can call it,
 * sets a new NotificationAdapter on the list. The back icon and the back key both close the screen
 * with the exit animation.
 */
package com.pridevex.fithealthymagazine.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import com.pridevex.fithealthymagazine.R;
import com.pridevex.fithealthymagazine.adapter.NotificationAdapter;
import com.pridevex.fithealthymagazine.application.App;
import com.pridevex.fithealthymagazine.utility.API;
import com.pridevex.fithealthymagazine.utility.FormManager;
import com.pridevex.fithealthymagazine.utility.TF;
import com.google.android.gms.analytics.GoogleAnalytics;

public class NotificationActivity extends AppCompatActivity implements View.OnClickListener {

    Activity mActivity;
    ListView lvNotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        mActivity = this;

        lvNotification = findViewById(R.id.lvNotification);
        TF.setTextTF(mActivity, "proximanova_semibold.otf", findViewById(R.id.tvTitle));
        findViewById(R.id.ivback).setOnClickListener(this);

        // The request goes out on every onCreate, including when the activity is re-created after
        // a configuration change.
        API.callAPI(mActivity, new API.NotificationList(), false);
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

    public void onResponse() {
        // Each call builds a new adapter that replaces the previous one, so calling onResponse
        // twice rebuilds the list rather than appending to it.
        lvNotification.setAdapter(new NotificationAdapter(mActivity));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivback:
                finish();
                FormManager.animateExit(mActivity);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        FormManager.animateExit(mActivity);
    }
}
