/*
 * Lists subscription plans and buys one through Google Play billing with the anjlab
 * BillingProcessor. onCreate builds bp with the license key from R.string.IN_APP_LICENSE_KEY and
 * shows the plans through SubscriptionListAdapter, which calls back clickedOnSubscribe. A tap
 * sends API.PurchaseMagazineGoogleCall with the plan's Android product id and bp. When billing
 * reports the purchase, onProductPurchased sends the product id and purchase token in
 * API.submitSubscriptionToken. Cancel code 16 refills and redraws the list, and bp lives from
 * onCreate until it is released in onDestroy.
 */
package com.pridevex.fithealthymagazine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.pridevex.fithealthymagazine.R;
import com.pridevex.fithealthymagazine.adapter.SubscriptionListAdapter;
import com.pridevex.fithealthymagazine.application.App;
import com.pridevex.fithealthymagazine.dataModels.MySubscription;
import com.pridevex.fithealthymagazine.utility.API;
import com.pridevex.fithealthymagazine.utility.FormManager;
import com.pridevex.fithealthymagazine.utility.TF;
import com.google.android.gms.analytics.GoogleAnalytics;

public class SubscriptionActivity extends AppCompatActivity implements API.APICancelListener, View.OnClickListener,
        BillingProcessor.IBillingHandler, SubscriptionListAdapter.SubscribeInterface {

    Activity mActivity;
    SubscriptionListAdapter adapter;
    /**
     * Shared by the purchase request, onActivityResult and onDestroy; it is created in onCreate
     * before any of these can run.
     */
    BillingProcessor bp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
        mActivity = this;
        bp = new BillingProcessor(mActivity, getResources().getString(R.string.IN_APP_LICENSE_KEY), this);

        TF.setTextTF(mActivity, "proximanova_semibold.otf", findViewById(R.id.tvTitle));
        findViewById(R.id.ivback).setOnClickListener(this);

        // this is passed twice: once as the Activity, once as the SubscribeInterface that receives
        // the subscribe taps.
        adapter = new SubscriptionListAdapter(mActivity, this);
        ((ListView) findViewById(R.id.lvSubscription)).setAdapter(adapter);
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
    public void clickedOnSubscribe(MySubscription obj) {
        API.callAPI(mActivity, new API.PurchaseMagazineGoogleCall(obj.getAndroidProductID(), false, bp), false);
    }

    @Override
    public void OnCancelListener(int code) {
        // Only code 16 does anything; any other code is ignored.
        switch (code) {
            case 16:
                // The data is refilled before notifyDataSetChanged, so the list redraws from the
                // new data.
                adapter.refillData();
                adapter.notifyDataSetChanged();
                break;
        }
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing flow's result arrives here; bp gets the first look, and super handles the
        // result only when bp returns false because the result is not its own.
        if (!bp.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // The purchase token comes from the TransactionDetails that the billing library passes in.
        API.callAPI(mActivity, new API.submitSubscriptionToken(productId, details.purchaseToken), false);
    }

    @Override
    public void onPurchaseHistoryRestored() {
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
    }

    @Override
    public void onBillingInitialized() {
    }

    @Override
    public void onDestroy() {
        if (bp != null) {
            // Released before super.onDestroy(), so the billing connection opened when bp was
            // built does not outlive the activity.
            bp.release();
        }
        super.onDestroy();
    }
}
