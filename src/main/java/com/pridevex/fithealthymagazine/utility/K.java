/*
 * Shared string keys and fixed values used when building requests, reading responses and passing
 * data between screens, plus two navigation helpers. Most keys equal their own field names, while
 * PlatformAns and MagazineIDAns hold values sent rather than keys. openPdf starts the PDF viewer
 * on a file stored under the app's files directory, and gotoProfile asks the user to open the
 * profile screen. getGcmId reads back a stored value through SharedPreferenceUtil under the mGcmId
 * key.
 */
package com.pridevex.fithealthymagazine.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.artifex.mupdflib.MuPDFActivity;
import com.pridevex.fithealthymagazine.activity.ProfileActivity;

import java.io.File;

public class K {
    /**
     * The key includes a trailing space, so code that reads it back must use this constant rather
     * than retyping the literal; mObject is the same.
     */
    public static final String APP_MODE = "APP_MODE ";
    public static final String DOWNLOAD_COMPLETE_INTENT_FILTER = "DOWNLOAD_COMPLETE_INTENT_FILTER";

    /**
     * These fields are not final, so any code can reassign a key, and every reader then sees the
     * changed value.
     */
    public static String ACTIVE_USER = "ACTIVE_USER";
    public static String mGcmId = "mGcmId";
    public static String mObject = "mObject ";
    public static String mObject2 = "mObject2";
    public static String Platform = "Platform";
    public static String PlatformAns = "ANDROID";
    public static String Password = "Password";
    public static String GCMID = "GCMID";
    public static String Email = "Email";
    public static String MagazineID = "MagazineID";
    public static String status = "status";
    public static String message = "message";
    public static String Name = "Name";
    public static String EmailID = "EmailID";
    public static String Country = "Country";
    public static String UserID = "UserID";
    public static String IsNotificationOn = "IsNotificationOn";
    public static String SubscriptionList = "SubscriptionList";
    public static String TagList = "TagList";
    public static String YearList = "YearList";
    public static String MonthList = "MonthList";
    public static String IssueList = "IssueList";
    public static String MagazineImagePath = "MagazineImagePath";
    public static String Copyright = "Copyright";
    public static String MagazineName = "MagazineName";
    public static String BGColor = "BGColor";
    public static String FontColor = "FontColor";
    public static String Remark = "Remark";
    public static String IsSubscribe = "IsSubscribe";
    public static String AndroidSharelink = "AndroidSharelink";
    public static String LowestSubsciptionMonth = "LowestSubsciptionMonth";
    public static String LowestSubsciptionAndroidProductID = "LowestSubsciptionAndroidProductID";
    public static String FacebookID = "FacebookID";
    public static String Type = "Type";
    public static String Year = "Year";
    public static String Month = "Month";
    public static String TagIDGroup = "TagIDGroup";
    public static String List = "List";
    public static String PurchaseToken = "PurchaseToken";
    public static String  IssueID= "IssueID";
    public static String  SubscriptionID= "SubscriptionID";
    public static String  SubscriptionEndOn= "SubscriptionEndOn";
    public static String JsonReceipt ="JsonReceipt";
    public static String FIRST_RUN = "FIRST_RUN";
    public static String MagazineIDAns = "1";
    public static String IssueName = "IssueName";
    public static String Price = "Price";
    public static String AndroidProductID = "AndroidProductID";
    public static String DefaultIssueImagePath = "DefaultIssueImagePath";
    public static String ImageList = "ImageList";
    public static String PDFFilePath = "PDFFilePath";
    public static String IsPurchased = "IsPurchased";
    public static String IsLatest = "IsLatest";
    public static String AndroidDescription = "AndroidDescription";
    public static String Value = "Value";
    public static String SubscriptionTypeName = "SubscriptionTypeName";
    public static String TagID = "TagID";
    public static String TagName = "TagName";
    public static String NotificationText = "NotificationText";
    public static String OfferText = "OfferText";
    public static String RedirectID = "RedirectID";
    public static String IsExpired = "IsExpired";
    public static String IssueDetail = "IssueDetail";
    public static String getGcmId() {
        // Passes "" as the default, for the case where nothing is stored under the mGcmId key yet.
        return SharedPreferenceUtil.getString(mGcmId, "");
    }


    /**
     * The integer both names the file and travels as the K.mObject extra; for 42 the viewer opens
     * "<files dir>/42.pdf".
     */
    public static void openPdf(Activity mActivity, int fileName) {
        Uri uri = Uri.parse(mActivity.getFilesDir().getAbsolutePath() + File.separator + fileName + ".pdf");
        Intent intent = new Intent(mActivity, MuPDFActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        intent.putExtra(K.mObject, fileName);
        mActivity.startActivity(intent);
    }

    /**
     * Only the "Update" button navigates to ProfileActivity; "Cancel" just closes the dialog.
     */
    public static void gotoProfile(final Context mActivity) {
        new AlertDialog.Builder(mActivity)
                .setTitle("Update Your Profile")
                .setMessage("Please update your profile in order to make any transaction.")
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(mActivity, ProfileActivity.class);
                        mActivity.startActivity(intent);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert).show();

    }
}
