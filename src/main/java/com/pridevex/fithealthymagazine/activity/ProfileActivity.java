/*
 * Lets the user view and edit their name, email and password, prefilled from App.user, and saves
 * them by sending an API.UpdateProfile request through API.callAPI. The email field is locked once
 * App.user already has an email; saving then sends the stored email instead of the field text.
 * Tapping the background container hides the keyboard, and both the back key and the back icon
 * close the screen with the exit animation.
 */
package com.pridevex.fithealthymagazine.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.pridevex.fithealthymagazine.R;
import com.pridevex.fithealthymagazine.application.App;
import com.pridevex.fithealthymagazine.utility.API;
import com.pridevex.fithealthymagazine.utility.FormManager;
import com.pridevex.fithealthymagazine.utility.TF;
import com.google.android.gms.analytics.GoogleAnalytics;

public class ProfileActivity extends AppCompatActivity implements API.APICancelListener, View.OnClickListener {

    EditText etname, etEmail, etPassword;
    Activity mActivity;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        mActivity = this;
        // A tap anywhere on the container dismisses the soft keyboard.
        findViewById(R.id.container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FormManager.hideKeyBoardFromView(mActivity);
            }
        });

        etname = findViewById(R.id.etname);
        etEmail = findViewById(R.id.etEmail);
        etPassword = findViewById(R.id.etPassword);


        TF.setTextTF(mActivity, "proximanova_semibold.otf", findViewById(R.id.tvTitle));
        TF.setTextTF(this, "proximanova_semibold.otf", findViewById(R.id.tvButton));
        TF.setTextTF(mActivity, "proximanova_regular.otf", etname);
        TF.setTextTF(mActivity, "proximanova_regular.otf", etEmail);
        TF.setTextTF(mActivity, "proximanova_regular.otf", etPassword);


        findViewById(R.id.ivback).setOnClickListener(this);
        findViewById(R.id.tvButton).setOnClickListener(this);

        // Needs the three fields found above, because it writes straight into them.
        fillData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // report the screen view to analytics
        App.getInstance().trackScreenView(getLocalClassName());


    }

    public void fillData() {
        etname.setText(App.user.getName());
        etEmail.setText(App.user.getEmailId());

        // The email is editable only while the user has no stored email; onClick later uses this
        // enabled state to choose which email is sent.
        if (FormManager.isNotNullOrEmpty(App.user.getEmailId()))
            etEmail.setEnabled(false);
        else
            etEmail.setEnabled(true);
        etPassword.setText(App.user.getPassword());
    }


    @Override
    public void OnCancelListener(int code) {
        //in case of cancel action

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        FormManager.animateExit(mActivity);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivback:
                // Uses finish rather than onBackPressed but plays the same exit animation.
                finish();
                FormManager.animateExit(mActivity);
                break;
            case R.id.tvButton:
                FormManager.hideKeyBoardFromView(mActivity);
                // Name and password must pass FormManager.isEditTextNotEmpty before any request;
                // the email is checked only when editable.
                if (FormManager.isEditTextNotEmpty(mActivity, etname, etPassword)) {
                    if (etEmail.isEnabled()) {//email is editable, so it has to be validated too
                        // An editable email must be non-empty and pass isValidEmail; if either
                        // check fails, nothing is sent.
                        if (FormManager.isEditTextNotEmpty(mActivity, etEmail)
                                && FormManager.isValidEmail(mActivity, etEmail.getText().toString())) {
                            API.callAPI(mActivity, new API.UpdateProfile(etname.getText().toString(),
                                    etEmail.getText().toString(), etPassword.getText().toString()), false);

                        }
                    } else {    //email is already set and can't be changed
                        // With the field locked, the stored App.user email is sent, so the field
                        // text never overrides it.
                        API.callAPI(mActivity, new API.UpdateProfile(etname.getText().toString(),
                                App.user.getEmailId(), etPassword.getText().toString()), false);

                    }
                }
                break;
        }
    }
}
