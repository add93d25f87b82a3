/*
 * Collects a name, email and password for a new account. It passes them, with the device country
 * from FormManager, to API.callAPI as an API.Signup request. onCreate looks up the three fields,
 * applies fonts and wires the sign-up button and the login link. A request is sent only when every
 * field is non-empty and the trimmed email passes FormManager.isValidEmail; otherwise nothing goes
 * out. The login link replaces this screen with LoginActivity rather than stacking it on top.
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

/**
 * @Description : First run: the sign up
 */
public class InitialSetupActivity extends AppCompatActivity implements View.OnClickListener {

    Activity mActivity;
    /**
     * Looked up once in onCreate and read at click time.
     */
    EditText etname, etEmail, etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_initial_setup);
        mActivity = this;

        etname = findViewById(R.id.etname);
        etEmail = findViewById(R.id.etEmail);
        etPassword = findViewById(R.id.etPassword);

        TF.setTextTF(mActivity, "proximanova_semibold.otf", findViewById(R.id.tvTitle));
        TF.setTextTF(mActivity, "proximanova_semibold.otf", findViewById(R.id.tvButton));
        TF.setTextTF(mActivity, "proximanova_regular.otf", etname);
        TF.setTextTF(mActivity, "proximanova_regular.otf", etEmail);
        TF.setTextTF(mActivity, "proximanova_regular.otf", etPassword);

        findViewById(R.id.tvButton).setOnClickListener(this);
        findViewById(R.id.tvLogin).setOnClickListener(this);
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
            case R.id.tvButton:
                // The keyboard is hidden before validation, whether or not the request goes out.
                FormManager.hideKeyBoardFromView(mActivity);
                String email = etEmail.getText().toString().trim();
                // && short-circuits: the email format is checked only once all three fields are
                // non-empty, so an empty password means isValidEmail is never called.
                if (FormManager.isEditTextNotEmpty(mActivity, etname, etEmail, etPassword) && FormManager.isValidEmail(mActivity, email)) {
                    API.callAPI(mActivity, new API.Signup(etname.getText().toString(), email,
                            etPassword.getText().toString(), FormManager.getUserCountry(mActivity)), false);
                }
                break;
            case R.id.tvLogin:
                startActivity(new Intent(mActivity, LoginActivity.class));
                FormManager.animateStart(mActivity);
                // finish() after starting LoginActivity means back from the login screen does not
                // return here; LoginActivity's sign-up link does the same in reverse, so the two
                // screens swap instead of piling up.
                finish();
                break;
        }
    }
}
