/*
 * Home screen that shows magazine issues in a cover flow, with a main button whose label and
 * action depend on the front issue and the user's subscription. In onCreate, billing is checked
 * and a BillingProcessor is created. onBillingInitialized then sends the owned subscription IDs
 * through API.sendSubscriptionStatus, while emulator mode calls it at once with an empty payload.
 * The cover flow stays invisible until onResponse runs, either from cancel code 16 or from
 * onResume while ActiveUser.APP_STATE is nonzero. onResponse sizes the covers, builds the adapter
 * and resets APP_STATE to 0. viewOnTop keeps currentPos and issue matched to the front cover, and
 * onClick and onProductPurchased depend on those two fields.
 */
package com.pridevex.fithealthymagazine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.pridevex.fithealthymagazine.R;
import com.pridevex.fithealthymagazine.application.App;
import com.pridevex.fithealthymagazine.customViews.MyCoverFlowAdapter;
import com.pridevex.fithealthymagazine.customViews.my_coros_2.CoverFlowView;
import com.pridevex.fithealthymagazine.dataModels.ActiveUser;
import com.pridevex.fithealthymagazine.dataModels.MyIssue;
import com.pridevex.fithealthymagazine.dataModels.MySubscription;
import com.pridevex.fithealthymagazine.utility.API;
import com.pridevex.fithealthymagazine.utility.DownloadManager;
import com.pridevex.fithealthymagazine.utility.FormManager;
import com.pridevex.fithealthymagazine.utility.K;
import com.pridevex.fithealthymagazine.utility.TF;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.List;

public class HomePageActivity extends AppCompatActivity implements API.APICancelListener, View.OnClickListener, BillingProcessor.IBillingHandler {

    /**
     * Cover size in pixels computed in onResponse; being static, it keeps the last computed size
     * across instances.
     */
    public static int width, height;
    private MyCoverFlowAdapter adapter;
    /**
     * Index into the user's issue list of the cover currently in front, updated by viewOnTop.
     */
    int currentPos;
    CoverFlowView coverflow_view;
    Activity mActivity;
    private Button tvButton;
    private TextView tvTitle;
    BillingProcessor bp;
    /**
     * Issue for the front cover; it stays null until the first viewOnTop, so the main button does
     * nothing before then.
     */
    MyIssue issue;
    /**
     * Non-empty when the launch intent carried K.mObject; onResponse then opens notifications once
     * and clears it.
     */
    String receivedIntent = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);
        mActivity = this;

        FormManager.hideKeyBoardFromView(mActivity);

        tvTitle = findViewById(R.id.tvTitle);

        tvButton = findViewById(R.id.tvButton);

        TF.setTextTF(mActivity, "proximanova_semibold.otf", tvTitle);
        TF.setTextTF(this, "proximanova_semibold.otf", tvButton);

        tvButton.setOnClickListener(this);

        findViewById(R.id.ibFilter).setOnClickListener(this);
        findViewById(R.id.ibNotification).setOnClickListener(this);
        findViewById(R.id.ibSettings).setOnClickListener(this);
        findViewById(R.id.ibOnDevice).setOnClickListener(this);
        DownloadManager.deleteTmpDownloadFiles(mActivity);

        coverflow_view = findViewById(R.id.coverflow_view);
        // Hidden until onResponse has sized and filled it, then shown after a short delay.
        coverflow_view.setVisibility(View.INVISIBLE);

        if (getIntent() != null && FormManager.isNotNullOrEmpty(getIntent().getStringExtra(K.mObject))) {
            receivedIntent = getIntent().getStringExtra(K.mObject);
        } else {
            receivedIntent = "";
        }


        // Emulator mode skips Play billing completely.
        if (!App.isEmulatorModeOn()) {
            if (!BillingProcessor.isIabServiceAvailable(this)) {
                FormManager.showTost(mActivity, "In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16");

                // Without the billing service, the app shows a message and issues a Logout API
                // call.
                API.callAPI(mActivity, new API.Logout(), false);
            } else {
                bp = new BillingProcessor(mActivity, getResources().getString(R.string.IN_APP_LICENSE_KEY), this);
            }
        } else {
            // bp is still null here, since it is only assigned in the non-emulator branch.
            API.sendSubscriptionStatus(mActivity, "", bp);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // For an already running activity, a new intent with a non-empty K.mObject extra opens
        // notifications right away, without waiting for onResponse.
        if (intent != null && FormManager.isNotNullOrEmpty(intent.getStringExtra(K.mObject))) {
            goToNotifications();
        }
    }

    private void goToNotifications() {
        // Posting defers the click until the current message finishes, and reuses the notification
        // button's own onClick path.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.ibNotification).callOnClick();
            }
        });
    }

    @Override
    public void onClick(View view) {

        Intent nextIntent = null;

        switch (view.getId()) {
            case R.id.ibSettings:
                nextIntent = new Intent(mActivity, SettingsActivity.class);
                break;
            case R.id.ibNotification:
                nextIntent = new Intent(mActivity, NotificationActivity.class);
                break;
            case R.id.ibFilter:
                nextIntent = new Intent(mActivity, FilterActivity.class);
                break;
            case R.id.ibOnDevice:
                nextIntent = new Intent(mActivity, OnDeviceActivity.class);
                break;
            case R.id.tvButton:

                // Latest issue: purchased opens it and unpurchased opens SubscriptionActivity.
                // Older issue: purchased opens it, otherwise the user goes to the profile when no
                // email is set or else a single-issue Google purchase starts.
                if (issue != null) {
                    if (issue.isLatest()) {
                        if (issue.isPurchased()) {
                            nextIntent = new Intent(mActivity, SelectedItemActivity.class);
                            nextIntent.putExtra(K.mObject, currentPos);
                        } else {
                            nextIntent = new Intent(mActivity, SubscriptionActivity.class);
                        }
                    } else {
                        if (issue.isPurchased()) {
                            nextIntent = new Intent(mActivity, SelectedItemActivity.class);
                            nextIntent.putExtra(K.mObject, currentPos);
                        } else {
                            if (App.user.getEmailId().equals("")) {
                                K.gotoProfile(mActivity);
                            } else {
                                API.callAPI(mActivity, new API.PurchaseMagazineGoogleCall(issue.getAndroidProductID(), true, bp), false);
                            }
                        }
                    }

                }

                break;
        }
        // Only the navigation branches set nextIntent; the purchase and profile paths leave it
        // null and start nothing here.
        if (nextIntent != null) {
            startActivity(nextIntent);
            FormManager.animateStart(mActivity);
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Billing results go to bp first, and only results it does not handle reach the
        // superclass.
        if (!bp.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onResponse() {
        if (FormManager.isNotNullOrEmpty(receivedIntent)){
            goToNotifications();
            receivedIntent="";
        }
        // Posting waits until the view has been laid out, so getMeasuredWidth returns the real
        // width.
        coverflow_view.post(new Runnable() {
            @Override
            public void run() {
                // The cover is 86% of the view width with a 1064:1422 aspect ratio: a width of
                // 1000 gives 860, and 860 * 1422 / 1064 gives 1149 after integer division.
                width = (int) ((coverflow_view.getMeasuredWidth()) * .86);
                height = (width * 1422) / 1064;
                init();

                coverflow_view.setSelection(0, false);

                // The 200 ms delay lets the first selection settle before the covers become
                // visible.
                coverflow_view.postDelayed(new Runnable() {
                                               public void run() {
                                                   coverflow_view.setVisibility(View.VISIBLE);
                                               }
                                           }
                        , 200);
                // Reset so onResume does not rebuild the cover flow again until APP_STATE is set
                // nonzero again.
                ActiveUser.APP_STATE = 0;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.getInstance().trackScreenView(getLocalClassName());

        // A nonzero APP_STATE makes resuming rebuild the covers and refresh the button label.
        if (ActiveUser.APP_STATE != 0) {
            onResponse();
        }
    }

    private void init() {
        adapter = new MyCoverFlowAdapter();
        coverflow_view.setAdapter(adapter);
        coverflow_view.setOnViewOnTopListener(new CoverFlowView.OnViewOnTopListener() {
            @Override
            public void viewOnTop(int position, View itemView) {
                if (adapter != null) {
                    currentPos = position;
                    // The cover position indexes the issue list directly, so the adapter and list
                    // must hold the same order and count.
                    issue = App.user.getIssueList().get(currentPos);

                    if (issue.isLatest()) {
                        if (issue.isPurchased()) {
                            tvButton.setText("View");
                        } else {
                            if (!App.user.isSubscribe()) {
                                String lowestPrice = "";
                                // Finds the price of the cheapest subscription by case-insensitive
                                // product ID; if none matches, lowestPrice stays empty and
                                // charAt(0) throws into the catch below.
                                String LowestId = App.user.getLowestSubsciptionProductID().toLowerCase();
                                for (MySubscription s : App.user.getSubscriptionList()) {
                                    if (s.getAndroidProductID().toLowerCase().equals(LowestId)) {
                                        lowestPrice = s.getPrice();
                                        break;
                                    }
                                }
                                // price string starts with the currency symbol; show the per-month amount
                                try {
                                    // For example, "$59.88" with a lowest term of 12 months splits
                                    // into "$" and "59.88", then shows "Subscribe For $ 4.99".
                                    String currency = lowestPrice.charAt(0) + "";
                                    String amount = lowestPrice.substring(1);
                                    // Trims whitespace between the symbol and the number, and
                                    // trailing whitespace.
                                    amount = amount.replaceAll("^\\s+|\\s+$", "");
                                    // Removes thousands separators so parseDouble accepts values
                                    // like "1,199.88".
                                    amount = amount.replace(",", "");
                                    double price = Double.parseDouble(amount);
                                    tvButton.setText("Subscribe For " + currency + " " + String.format("%.2f", (price / App.user.getLowestSubsciptionMonth())));

                                } catch (Exception e) {
                                    // Any parse failure falls back to the issue's own price text.
                                    tvButton.setText("Subscribe For " + issue.getPrice());
                                }
                            } else {
                                // Subscribed users see this for an unpurchased latest issue, while
                                // the click still goes to SubscriptionActivity.
                                tvButton.setText("View Subscription");
                            }
                        }
                    } else {
                        if (issue.isPurchased()) {
                            tvButton.setText("View");
                        } else {
                            tvButton.setText("Buy For " + issue.getPrice());
                        }
                    }
                }

            }
        });
        // Tapping the front cover opens it directly, whatever its purchase state.
        coverflow_view.setOnTopViewClickListener(new CoverFlowView.OnTopViewClickListener() {
            @Override
            public void onClick(int position, View itemView) {
                Intent intent = new Intent(mActivity, SelectedItemActivity.class);
                intent.putExtra(K.mObject, position);
                startActivity(intent);
                FormManager.animateStart(mActivity);
            }
        });
    }

    @Override
    public void OnCancelListener(int code) {
        switch (code) {
            // Code 15 closes the screen only when no issues were loaded; code 16 runs onResponse
            // to show them.
            case 15:
                if (App.user.getIssueList().size() <= 0) {
                    finish();
                }
                break;
            case 16:
                onResponse();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        FormManager.animateExit(mActivity);
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // The token is submitted for the issue stored in the field, which is the front cover when
        // the purchase completes.
        API.callAPI(mActivity, new API.submitPurchaseIssueToken(issue.getIssueID(), details.purchaseToken, bp), false);
    }

    @Override
    public void onPurchaseHistoryRestored() {
    }

    @Override
    public void onDestroy() {
        // The billing connection is released before the activity is destroyed; it is null in
        // emulator mode or when billing was unavailable.
        if (bp != null)
            bp.release();
        super.onDestroy();
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {

    }

    @Override
    public void onBillingInitialized() {
        if (bp != null && bp.isInitialized()) {
            String payload = "";
            List<String> ownedSubscriptions = bp.listOwnedSubscriptions();
            // Joins owned subscription IDs with commas, so ["a", "b"] becomes "a,b" once the
            // trailing comma is removed; owning none sends an empty string.
            for (String productId : ownedSubscriptions) {
                payload += productId + ",";
            }
            if (FormManager.isNotNullOrEmpty(payload)) {
                payload = payload.substring(0, payload.length() - 1);
            } else {
                payload = "";
            }
            API.sendSubscriptionStatus(mActivity, payload, bp);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

}
