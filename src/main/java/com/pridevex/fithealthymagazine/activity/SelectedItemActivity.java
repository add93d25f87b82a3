/*
 * Shows one magazine issue, taken either from the user's issue list or from a notification. It
 * colours the screen from that issue's settings and lets the user buy the issue, subscribe,
 * download its PDF or open it. onResume calls checkMaganizeStatus, which sets maganizeStatus and
 * lays out the buttons; onClick then reads that status to decide what btSubscribe does. Purchases
 * go through BillingProcessor, and onProductPurchased sends the purchase token to the server.
 * Download progress is polled on a background thread, which posts UI updates through handler while
 * InActivity stays true.
 */
package com.pridevex.fithealthymagazine.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.pridevex.fithealthymagazine.R;
import com.pridevex.fithealthymagazine.adapter.HorizontalImageAdapter;
import com.pridevex.fithealthymagazine.application.App;
import com.pridevex.fithealthymagazine.customViews.HorizontalListViewAdapterView;
import com.pridevex.fithealthymagazine.dataModels.MyIssue;
import com.pridevex.fithealthymagazine.image_processor.ImageLoader;
import com.pridevex.fithealthymagazine.utility.API;
import com.pridevex.fithealthymagazine.utility.DownloadManager;
import com.pridevex.fithealthymagazine.utility.FormManager;
import com.pridevex.fithealthymagazine.utility.K;
import com.pridevex.fithealthymagazine.utility.TF;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.io.File;

public class SelectedItemActivity extends AppCompatActivity implements API.APICancelListener, View.OnClickListener, BillingProcessor.IBillingHandler {

    private ImageView ivCover;
    private TextView tvPrice, tvPreviewTitle, tvIssuReleseDate, tvProgress;
    private WebView wvDescription;
    private HorizontalListViewAdapterView hlPreview;
    Activity mActivity;
    ImageLoader il;
    HorizontalImageAdapter adapter;
    /**
     * 0 means not purchased, 1 means purchased but the PDF is not in the app's files directory,
     * and 2 means the PDF is there; only checkMaganizeStatus assigns it, and the btSubscribe
     * branch of onClick reads it.
     */
    int maganizeStatus;
    MyIssue item;
    /**
     * Set true in onCreate and onResume and false in onPause, onStop, onBackPressed and onDestroy;
     * the polling loop in progress() ends as soon as it reads false.
     */
    boolean InActivity = false;
    FrameLayout rlBack;
    RelativeLayout rlProgressbar;
    /**
     * Built with the activity on the main thread, so Runnables posted from the polling thread
     * touch the views on the UI thread.
     */
    Handler handler = new Handler();
    private ProgressBar customProgressBar;
    /**
     * Issue ID plus ".pdf", for example ID 42 gives "42.pdf"; it names the file under
     * getFilesDir() and is matched against DownloadManager.getFileName() to tell whether the
     * running download belongs to this issue.
     */
    String fileName;
    private Button btSubscribe;
    /**
     * Created in onCreate with this activity as the billing callback and released in onDestroy.
     */
    BillingProcessor bp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_item);
        mActivity = this;
        InActivity = true;
        bp = new BillingProcessor(mActivity, getResources().getString(R.string.IN_APP_LICENSE_KEY), this);
        // When the intent carries K.mObject2, the issue is the notification at that index;
        // otherwise it is the issue-list entry at index K.mObject, defaulting to 0. onResponse
        // repeats this same lookup.
        if (!getIntent().getExtras().containsKey(K.mObject2)) {
            item = App.user.getIssueList().get(getIntent().getIntExtra(K.mObject, 0));
        } else {
            item = App.user.getNotificationsList().get(getIntent().getIntExtra(K.mObject2, 0)).getIssueDetail();
        }
        // setStatusBarColor only exists from API 21, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(item.getBGColor()));
        }
        fileName = item.getIssueID() + ".pdf";
        il = new ImageLoader(mActivity);

        rlBack = findViewById(R.id.rlBack);

        ivCover = findViewById(R.id.ivCover);
        tvPrice = findViewById(R.id.tvPrice);
        wvDescription = findViewById(R.id.wvDescription);
        tvPreviewTitle = findViewById(R.id.tvPreviewTitle);
        customProgressBar = findViewById(R.id.custom_progress_bar);
        tvProgress = findViewById(R.id.tv_progress);
        tvIssuReleseDate = findViewById(R.id.tvIssuReleseDate);
        hlPreview = findViewById(R.id.hlPreview);
        rlProgressbar = findViewById(R.id.rlProgressbar);
        btSubscribe = findViewById(R.id.btSubscribe);
        adapter = new HorizontalImageAdapter(mActivity, item);
        hlPreview.setAdapter(adapter);


        TF.setTextTF(mActivity, "proximanova_regular.otf", tvPrice);
        TF.setTextTF(mActivity, "proximanova_semibold.otf", tvPreviewTitle);
        TF.setTextTF(mActivity, "proximanova_regular.otf", tvIssuReleseDate);
        TF.setTextTF(mActivity, "proximanova_semibold.otf", tvProgress);

        tvPrice.setTextColor(Color.parseColor(item.getFontColor()));
        il.DisplayImage(item.getDefaultIssueImagePath(), ivCover);
        // This plain price is only a placeholder, because checkMaganizeStatus in onResume either
        // prefixes it with "Buy " or hides the view.
        tvPrice.setText("" + item.getPrice());
        // The remark is treated as HTML, so any markup it contains is rendered in the WebView.
        wvDescription.loadData(item.getRemark(), "text/html", "UTF-8");
        tvIssuReleseDate.setText(item.getIssueName());
        // The progress block stays hidden until checkMaganizeStatus finds that this issue's
        // download is running.
        rlProgressbar.setVisibility(View.GONE);
        rlProgressbar.setEnabled(false);

        rlBack.setBackgroundColor(Color.parseColor(item.getBGColor()));
        tvIssuReleseDate.setTextColor(Color.parseColor(item.getFontColor()));
        tvPrice.setTextColor(Color.parseColor(item.getFontColor()));

        tvPrice.setOnClickListener(this);
        btSubscribe.setOnClickListener(this);
        findViewById(R.id.ibBack).setOnClickListener(this);
        findViewById(R.id.ibShare).setOnClickListener(this);
        tvPrice.setOnClickListener(this);
        // Tapping a preview opens the full image list in ImagePreviewActivity, starting at the
        // tapped position.
        hlPreview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), ImagePreviewActivity.class);
                intent.putExtra(K.mObject, item.getImageList());
                intent.putExtra(K.mObject2, position);
                mActivity.startActivity(intent);
                FormManager.animateStart(mActivity);
            }
        });


    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.getInstance().trackScreenView(getLocalClassName());
        // Coming back to the screen re-enables polling before the status check, so a download
        // still running restarts the progress loop.
        InActivity = true;
        checkMaganizeStatus();
    }


    @Override
    protected void onPause() {
        super.onPause();
        InActivity = false;
    }

    /**
     * Rebuilds the button and progress layout from three things: the item's purchased flag, the
     * global DownloadManager state and whether the PDF exists. It is called on resume, right after
     * a download starts, when polling ends, and from onResponse.
     */
    public void checkMaganizeStatus() {
        if (!item.isPurchased()) {
            maganizeStatus = 0;

            // Both branches show the same price text; only the subscribe button label depends on
            // whether the user already has a subscription.
            if (App.user.isSubscribe()) {
                btSubscribe.setText("View Subscription");
                tvPrice.setText("Buy " + item.getPrice());
            } else {
                btSubscribe.setText("Subscribe");
                tvPrice.setText("Buy " + item.getPrice());
            }


        } else {
            // For a purchased issue the price button is hidden and disabled, and the centre
            // layout's margins are set to 5, 5, 5, 15 pixels to close up the space it left.
            tvPrice.setVisibility(View.GONE);
            LinearLayout llcenter = findViewById(R.id.llCenter);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llcenter.getLayoutParams();
            layoutParams.setMargins(5,5,5,15);
            llcenter.setLayoutParams(layoutParams);
            tvPrice.setEnabled(false);
            boolean isOurAndRunning = false;
            // isOurAndRunning is true only when a download is active and its file name equals this
            // issue's fileName; another issue's download leaves this screen showing Download or
            // View.
            if (DownloadManager.isAnyRunning()) {
                if (DownloadManager.getFileName().equals(fileName)) {
                    isOurAndRunning = true;
                }
            }
            if (isOurAndRunning) {
                btSubscribe.setVisibility(View.GONE);
                btSubscribe.setEnabled(false);
                rlProgressbar.setEnabled(true);
                rlProgressbar.setVisibility(View.VISIBLE);
                customProgressBar.setProgress(0);
                tvProgress.setText("0%");
                progress();
            } else {
                // Whether the file exists is the only test that separates state 2 (View) from
                // state 1 (Download).
                File f = new File(getFilesDir() + "/" + fileName);
                if (f.exists()) {
                    rlProgressbar.setVisibility(View.GONE);
                    rlProgressbar.setEnabled(false);
                    customProgressBar.setProgress(0);
                    tvProgress.setText("0%");
                    btSubscribe.setEnabled(true);
                    btSubscribe.setVisibility(View.VISIBLE);
                    btSubscribe.setBackgroundResource(R.drawable.bt_bg_view);
                    btSubscribe.setText("View");
                    maganizeStatus = 2;
                } else {
                    maganizeStatus = 1;
                    btSubscribe.setText("Download");
                }
            }

        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        InActivity = false;
        FormManager.animateExit(mActivity);
    }

    @Override
    protected void onStop() {
        super.onStop();
        InActivity = false;
    }

    @Override
    public void OnCancelListener(int code) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibBack:
                finish();
                FormManager.animateExit(mActivity);
                break;
            case R.id.tvPrice:
                // A user with an empty email is sent to the profile screen before any purchase can
                // start.
                if (App.user.getEmailId().equals("")) {
                    K.gotoProfile(mActivity);
                } else {
                    // For the latest issue the user is first offered a subscription, and "No" goes
                    // on to buy the single issue; for older issues the purchase starts straight
                    // away.
                    if (item.isLatest()) {
                        new AlertDialog.Builder(mActivity)
                                .setTitle("Subscribe & Save")
                                .setMessage("Wait! This issue is  part of  money saving Subscription! Would you like to see what a subscription can offer you? Yes to save money, No to buy just this issue.")
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        Intent intent = new Intent(getApplicationContext(), SubscriptionActivity.class);
                                        startActivity(intent);
                                        FormManager.animateStart(mActivity);
                                    }

                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // If billing has not initialized, the purchase is not
                                        // attempted and the screen is closed instead.
                                        if (bp.isInitialized()) {
                                            API.callAPI(mActivity, new API.PurchaseMagazineGoogleCall(item.getAndroidProductID(), true, bp), false);
                                        } else {
                                            onBackPressed();
                                        }
                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                    } else {
                        if (bp.isInitialized()) {
                            API.callAPI(mActivity, new API.PurchaseMagazineGoogleCall(item.getAndroidProductID(), true, bp), false);
                        } else {
                            // In emulator mode the purchase call is made even though billing has
                            // not initialized.
                            if (App.isEmulatorModeOn()) {
                                API.callAPI(mActivity, new API.PurchaseMagazineGoogleCall(item.getAndroidProductID(), true, bp), false);
                            } else {
                                onBackPressed();
                            }
                        }
                    }
                }
                break;
            case R.id.ibShare:
                String url = App.user.getAndroidSharelink();
                // Sharing only happens when the user has a non-empty share link; otherwise a toast
                // is shown.
                if (FormManager.isNotNullOrEmpty(url)) {
                    Intent share = new Intent(android.content.Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(android.content.Intent.EXTRA_SUBJECT, "Title Of The Post");
                    share.putExtra(android.content.Intent.EXTRA_TEXT, App.user.getAndroidSharelink());
                    startActivity(Intent.createChooser(share, "Share via"));
                } else {
                    Toast.makeText(mActivity, "No any share link found", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btSubscribe: {
                switch (maganizeStatus) {
                    case 0:
                        // In state 0, the latest issue leads to the subscription screen, while a
                        // past issue gets subscribeAlert, which explains that past issues are not
                        // covered by a subscription.
                        if (item.isLatest()) {
                            Intent intent = new Intent(getApplicationContext(), SubscriptionActivity.class);
                            startActivity(intent);
                            FormManager.animateStart(mActivity);
                        } else {
                            subscribeAlert();
                        }
                        break;
                    case 1:
                        if (FormManager.isOnline(mActivity)) {
                            // Re-checking right after the download starts means that if
                            // DownloadManager reports this file as running, the progress block
                            // replaces the button and polling begins.
                            DownloadManager.DownloadFile(mActivity, item.getPDFFilePath(), fileName);
                            checkMaganizeStatus();
                        } else {
                            FormManager.showTost(mActivity, "Please! turn on data connectivity.");
                        }
                        break;
                    case 2:
                        // The PDF is opened by issue ID rather than by fileName.
                        K.openPdf(mActivity, item.getIssueID());
                        break;
                }
            }
            break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing processor gets the result first; only a result it does not handle reaches
        // the default handling.
        if (!bp.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    private void subscribeAlert() {

        new AlertDialog.Builder(mActivity)
                .setTitle("Warning")
                .setMessage("Wait! This PAST issue is not a part of Subscription. Would you like to see what a subscriptions can offer you ? Yes to view Subscriptions")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        Intent intent = new Intent(getApplicationContext(), SubscriptionActivity.class);
                        startActivity(intent);
                        FormManager.animateStart(mActivity);
                    }

                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();

    }

    /**
     * Starts a thread that reads DownloadManager progress every 200 ms and posts it to the bar and
     * label. The loop stops when InActivity turns false, progress reaches 100, or no download is
     * running. One second later it shows 100% and calls checkMaganizeStatus, so an existing file
     * turns the button into View.
     */
    public void progress() {
        new Thread(new Runnable() {
            public void run() {
                while (InActivity && DownloadManager.getProgress() != 100 && DownloadManager.isAnyRunning()) {
                    handler.post(new Runnable() {
                        public void run() {
                            customProgressBar.setProgress(DownloadManager.getProgress());
                            // The label reads back the bar's own value, so the text always matches
                            // what the bar shows.
                            tvProgress.setText(customProgressBar.getProgress() + "%");
                        }
                    });
                    try {
                        Thread.sleep(200);
                        Thread.interrupted();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Log.e("progress", "" + DownloadManager.getProgress());
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvProgress.setText("100%");
                        checkMaganizeStatus();
                    }
                }, 1000);
            }
        }).start();
    }

    /**
     * Reads the item again from App.user using the same intent extras as onCreate, then refreshes
     * the layout, so a changed purchased flag shows up in the buttons.
     */
    public void onResponse() {
        if (!getIntent().getExtras().containsKey(K.mObject2)) {
            item = App.user.getIssueList().get(getIntent().getIntExtra(K.mObject, 0));
        } else {
            item = App.user.getNotificationsList().get(getIntent().getIntExtra(K.mObject2, 0)).getIssueDetail();
        }
        checkMaganizeStatus();
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // The issue ID and the purchase token from the billing library are sent to the server
        // through submitPurchaseIssueToken.
        API.callAPI(mActivity, new API.submitPurchaseIssueToken(item.getIssueID(), details.purchaseToken, bp), false);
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

    /**
     * Releasing bp here pairs with its creation in onCreate, and clearing InActivity ends any
     * polling loop still running.
     */
    @Override
    public void onDestroy() {
        if (bp != null) {
            bp.release();
        }
        InActivity = false;
        super.onDestroy();
    }
}
