package com.pridevex.fithealthymagazine.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.pridevex.fithealthymagazine.R;
import com.pridevex.fithealthymagazine.application.App;
import com.pridevex.fithealthymagazine.image_processor.ImageLoader;
import com.pridevex.fithealthymagazine.utility.FormManager;
import com.pridevex.fithealthymagazine.utility.TF;
import com.google.android.gms.analytics.GoogleAnalytics;

public class AboutUsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The same object as this, kept for the helpers that take an Activity.
     */
    Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        mActivity = this;

        TextView tvMagazineName = findViewById(R.id.tvMagazineName);
        TextView tvCopyright = findViewById(R.id.tvCopyright);
        TF.setTextTF(mActivity, "proximanova_semibold.otf", findViewById(R.id.tvTitle));
        TF.setTextTF(mActivity, "proximanova_semibold.otf", tvMagazineName);
        TF.setTextTF(mActivity, "proximanova_regular.otf", tvCopyright);
        findViewById(R.id.ivback).setOnClickListener(this);

        // These values come from App.user's magazine JSON through optString, so a magazine that
        // has not been loaded yet gives empty text rather than an exception.
        tvMagazineName.setText(App.user.getMagazineName());
        tvCopyright.setText(App.user.getCopyright());
        new ImageLoader(mActivity).DisplayImage(App.user.getMagazineImagePath(), findViewById(R.id.ivMagazine));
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivback:
                // The exit animation is requested after finish(), the same order as onBackPressed,
                // where super.onBackPressed() finishes the activity first.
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
