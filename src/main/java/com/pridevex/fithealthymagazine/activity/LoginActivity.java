/*
 * Signs an existing user in, or asks for a password reset, both keyed by the email field. onClick
 * reads and trims the email once, before the switch. The login button then checks both fields and
 * sends API.Login, while the forgot-password link checks only the email and sends
 * API.ForgotPassword. The sign-up link swaps this screen for InitialSetupActivity. Fonts,
 * analytics calls and the back-stack handling mirror InitialSetupActivity.
 */
package com.pridevex.fithealthymagazine.activity;

import android.app.Activity;
import android.content.Intent;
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

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    Activity mActivity;
    /**
     * Looked up once in onCreate and read at click time.
     */
    EditText etEmail, etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mActivity = this;

        etEmail = findViewById(R.id.etEmail);
        etPassword = findViewById(R.id.etPassword);

        TF.setTextTF(mActivity, "proximanova_semibold.otf", findViewById(R.id.tvTitle));
        TF.setTextTF(mActivity, "proximanova_semibold.otf", findViewById(R.id.tvButton));
        TF.setTextTF(mActivity, "proximanova_regular.otf", etEmail);
        TF.setTextTF(mActivity, "proximanova_regular.otf", etPassword);

        findViewById(R.id.tvButton).setOnClickListener(this);
        findViewById(R.id.tvForgotPassword).setOnClickListener(this);
        findViewById(R.id.tvSignup).setOnClickListener(this);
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
        // This is read on every click, including the sign-up link, which does not use it.
        String email = etEmail.getText().toString().trim();
        switch (view.getId()) {
            case R.id.tvButton:
                FormManager.hideKeyBoardFromView(mActivity);
                // Both fields must be non-empty, then the email format must pass; the password is
                // sent as typed, untrimmed.
                if (FormManager.isEditTextNotEmpty(mActivity, etEmail, etPassword) && FormManager.isValidEmail(mActivity, email)) {
                    API.callAPI(mActivity, new API.Login(email, etPassword.getText().toString()), false);
                }
                break;
            case R.id.tvForgotPassword:
                // Only the email field is required here, so a reset can be sent with the password
                // field empty; unlike the login path, the keyboard is left open.
                if (FormManager.isEditTextNotEmpty(mActivity, etEmail) && FormManager.isValidEmail(mActivity, email)) {
                    API.callAPI(mActivity, new API.ForgotPassword(email), false);
                }
                break;
            case R.id.tvSignup:
                startActivity(new Intent(mActivity, InitialSetupActivity.class));
                FormManager.animateStart(mActivity);
                // finish() keeps this screen off the back stack, so back from sign-up does not
                // reopen it.
                finish();
                break;
        }
    }
}
