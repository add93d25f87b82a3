/*
 * Static helpers used by screens for form checks, user feedback, dialogs, device queries and file
 * handling. Validators such as isEditTextNotEmpty, isValidEmail and isValidPhone report a failure
 * through showTost before returning false, so callers only branch on the boolean. Progress dialogs
 * are built by initProgress and then shown or hidden through dialogShow and dialogDismiss, which
 * move the call onto the UI thread. No state is kept between calls; each method works only on the
 * arguments it is given.
 */
package com.pridevex.fithealthymagazine.utility;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.pridevex.fithealthymagazine.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class FormManager {


    /**
     * Checks fields in the given order and stops at the first one whose text is exactly empty,
     * focusing it and showing a toast; text of only spaces counts as filled. An empty argument
     * list returns true.
     */
    public static boolean isEditTextNotEmpty(Context c, EditText... editText) {
        for (EditText anEditText : editText) {
            if (anEditText.getText().toString().equals("")) {
                anEditText.requestFocus();
                showTost(c, "Empty field not allowed.");
                return false;
            }
        }
        return true;
    }

    public static void animateExit(Activity mActivity) {
        mActivity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public static void animateStart(Activity mActivity) {
        mActivity.overridePendingTransition(R.anim.activity_push_up_in, R.anim.push_up_out);
    }

    /**
     * Runs the checks in a fixed order and toasts only the first failure: whitespace, missing '@',
     * more than one '@', no '.', then the platform email pattern.
     */
    public static boolean isValidEmail(Context c, String email) {
        boolean result = true;
        if (!email.contains(" ")) {
            if (email.contains("@")) {
                if (((email.length() - email.replaceAll("@", "").length()) == 1)) {
                    if (email.lastIndexOf('.') != -1) {
                        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                            result = false;
                            showTost(c, "Not a valid Email");
                        }
                    } else {
                        result = false;
                        showTost(c, "Email must contain a '.'");
                    }
                } else {
                    result = false;
                    showTost(c, "Email must not contain two '@'");
                }
            } else {
                result = false;
                showTost(c, "Email must contain '@'");
            }
        } else {
            result = false;
            showTost(c, "Email must not contain any whitespace");
        }
        return result;
    }

    public static boolean isValidPhone(Context c, String phone) {
        boolean result = true;
        // The whole string must match the platform phone pattern, not just contain a number.
        if (!android.util.Patterns.PHONE.matcher(phone).matches()) {
            result = false;
            showTost(c, "Not a valid phone number");
        }
        return result;
    }

    /**
     * The chosen request code comes back to the caller's onActivityResult: PICK_FROM_CAMERA for a
     * capture and PICK_FROM_FILE for a gallery pick, so the caller must handle both.
     */
    public static void showImagePicker(final Activity mActivity, final int PICK_FROM_CAMERA, final int PICK_FROM_FILE) {
        final String[] items = {"Take Photo", "Choose Existing", "Cancel"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, android.R.layout.select_dialog_item, items);
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("Select Image");
        builder.setAdapter(adapter,
                new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog, int item
                    ) {
                        // Item 0 is "Take Photo", 1 is "Choose Existing"; "Cancel" has no branch,
                        // so picking it only closes the list.
                        if (item == 0) {
                            Intent intent = new Intent(
                                    MediaStore.ACTION_IMAGE_CAPTURE);
                            mActivity.startActivityForResult(intent,
                                    PICK_FROM_CAMERA);
                            dialog.cancel();
                        } else if (item == 1) {
                            Intent intent = new Intent();
                            intent.setType("image/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            mActivity.startActivityForResult(
                                    Intent.createChooser(intent,
                                            "Complete action using"), PICK_FROM_FILE);
                        }
                    }
                });
        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Reads the file path column of the first matching row; returns null when the query yields no
     * rows.
     */
    public static String getRealPathFromURI(Context c, Uri contentUri) {
        String res = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = c.getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            res = cursor.getString(column_index);
        }
        cursor.close();
        return res;
    }

    public static Bitmap getImageFromBytes(byte[] bytes) {
        return (BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
    }

    /**
     * Joins the tags of checked boxes with commas; with the tags "a" and "c" checked the loop
     * builds "a,c," and the final cut leaves "a,c". Nothing checked gives "".
     */
    public static String getSelectedString(CheckBox... checkBoxes) {
        String tags = "";
        for (CheckBox c : checkBoxes) {
            if (c.isChecked())
                tags = tags + c.getTag() + ",";
        }
        if (tags.length() > 0)
            tags = tags.substring(0, tags.lastIndexOf(','));
        return tags;
    }

    /**
     * Trims before checking, so "  " is treated as empty here, unlike isNotNullOrEmpty.
     */
    public static boolean isNotEmpty(String value) {
        if (value != null && value.trim().length() != 0) {
            return true;
        }
        return false;
    }

    public static boolean isNullOrEmpty(String value) {
        return !isNotEmpty(value);
    }

    /**
     * Does not trim: "  " counts as not empty, while isNotEmpty would reject it.
     */
    public static boolean isNotNullOrEmpty(String string) {
        if (string != null && string.length() > 0) {
            return true;
        }
        return false;
    }

    @SuppressLint("NewApi")
    public static void showTost(final Object mActivity, final String message) {
        // The Activity test must come before the Context test because every Activity is also a
        // Context.
        if (mActivity instanceof Activity) {
            ((Activity) mActivity).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText((Activity) mActivity, message, Toast.LENGTH_LONG).show();
                }
            });
        } else if (mActivity instanceof Context) {
            // A no-argument Handler posts to the looper of the calling thread, so this branch
            // needs a thread that has one.
            new Handler().post(new Runnable() {
                public void run() {
                    Toast.makeText((Context) mActivity, message,
                            Toast.LENGTH_LONG).show();
                }
            });
        }

    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected, not merely
        // connecting.
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    public static boolean checkPlayServices(Activity mActivity) {
        final int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mActivity.getBaseContext());
        // Any status other than SUCCESS, including ones the user could fix by updating, counts as
        // unavailable.
        return status == ConnectionResult.SUCCESS;
    }

    @SuppressLint("NewApi")
    public static void showAlert(Activity mActivity, final String mTitle,
                                 final String mMessage, boolean isCancelable,
                                 final String posButtonTitle, final String negButtonTitle,
                                 DialogInterface.OnClickListener posButtonClickListener,
                                 DialogInterface.OnClickListener negButtonClickListener) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
        alertDialogBuilder.setTitle(mTitle);
        alertDialogBuilder.setCancelable(isCancelable);
        alertDialogBuilder.setMessage(mMessage);
        // A null title leaves that button out entirely, so a dialog can have one, two or no
        // buttons.
        if (posButtonTitle != null) {
            alertDialogBuilder.setPositiveButton(posButtonTitle, posButtonClickListener);
        }
        if (negButtonTitle != null) {
            alertDialogBuilder.setNegativeButton(negButtonTitle, negButtonClickListener);
        }
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Returns a spinner dialog that is not yet shown and ignores taps outside it; pass it to
     * dialogShow and dialogDismiss.
     */
    public static ProgressDialog initProgress(Object mActivity) {
        ProgressDialog mpDialog = null;
        if (mActivity instanceof Activity)
            mpDialog = new ProgressDialog((Activity) mActivity);
        else if (mActivity instanceof Context)
            mpDialog = new ProgressDialog((Context) mActivity);
        mpDialog.setMessage("Please wait a moment.");
        mpDialog.setCanceledOnTouchOutside(false);
        mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        return mpDialog;

    }

    public static void dialogShow(Activity mActivity, final ProgressDialog mpDialog) {
        // The showing state is checked on the calling thread and the show is posted to the UI
        // thread, so a second call before the first runs can post another show.
        if (mpDialog != null && !mpDialog.isShowing()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mpDialog.show();
                }
            });
        }
    }

    public static void dialogDismiss(Activity mActivity, final ProgressDialog mpDialog) {
        if (mpDialog != null && mpDialog.isShowing()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mpDialog.dismiss();
                }
            });
        }
    }

    /**
     * Tries three sources in turn and keeps the first non-empty display name: the SIM country,
     * then the network country, then the configured locale's country.
     */
    public static String getUserCountry(Context context) {
        String CountryName = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String simCountry = tm.getSimCountryIso();
        if (simCountry != null) {
            // A two-letter ISO code such as "fr" becomes a country name shown in the default
            // locale; an empty code gives "" and falls through to the next source.
            Locale loc = new Locale("", simCountry);
            CountryName = loc.getDisplayCountry();
        }

        if (CountryName.equals("")) {
            // The network country is skipped on CDMA phones, which then go straight to the locale
            // fallback.
            if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null) {
                    Locale loc = new Locale("", networkCountry);
                    CountryName = loc.getDisplayCountry();
                }
            }
        }
        if (CountryName.equals("")) {
            CountryName = context.getResources().getConfiguration().locale.getDisplayCountry();
        }
        return CountryName;
    }

    @SuppressWarnings("deprecation")
    public static int getColor(Activity mActivity, int resourceId) {
        // From Android M the color is resolved through ContextCompat; older versions use the
        // deprecated Resources call.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                ContextCompat.getColor(mActivity, resourceId) : mActivity.getResources().getColor(resourceId);
    }

    public static void sendWebIntent(Activity mActivity, String website) {
        // The website argument is expected without a scheme; the string resource prefix is
        // prepended both for the check and for the opened Uri.
        if (URLUtil.isValidUrl(mActivity.getResources().getString(R.string.website_prefix) + website)) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(mActivity.getResources().getString(R.string.website_prefix) + website));
            mActivity.startActivity(i);
        } else {
            Toast.makeText(mActivity, "Not a valid web address", Toast.LENGTH_SHORT).show();
        }
    }

    public static void sendEmailIntent(Activity mActivity, String email) {
        mActivity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SENDTO, Uri
                .fromParts("mailto", email, null)), "Send email..."));
    }

    /**
     * The context must be an Activity because of the cast; with nothing focused a detached View is
     * used, whose window token is null.
     */
    public static void hideKeyBoardFromView(Context mContext) {
        InputMethodManager inputMethodManager = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = ((Activity) mContext).getCurrentFocus();
        if (view == null)
            view = new View(mContext);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Copies in chunks of 1 MiB until read returns zero or less; on any failure the partly written
     * destination is removed and the exception is passed on.
     */
    static public void copyFile(File source, File dest) throws IOException {
        if (!dest.exists())
            dest.createNewFile();
        InputStream inStream = null;
        OutputStream outStream = null;

        try {
            inStream = new FileInputStream(source);
            outStream = new FileOutputStream(dest);
            byte[] buf = new byte[1024 * 1024];
            int len;
            while ((len = inStream.read(buf)) > 0) {
                outStream.write(buf, 0, len);
            }
        } catch (Exception ex) {
            Log.e("Error FormManager:",ex.getMessage());
            dest.delete();
            throw ex;
        } finally {
            // Each stream is closed in its own try so a failing close of the input still lets the
            // output be closed; close errors are only printed.
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Deletes depth-first because a directory must be empty before it can be removed; the result
     * reflects only the top entry, not its children.
     */
    public static boolean delete(File resource) {
        if (resource.isDirectory()) {
            File[] childFiles = resource.listFiles();
            for (File child : childFiles) {
                delete(child);
            }
        }
        return resource.delete();
    }

    /**
     * Cuts at the last dot only, so "a.tar.gz" becomes "a.tar"; a name without a dot is returned
     * unchanged and null stays null.
     */
    public static String stripExtension(String str) {
        if (str == null)
            return null;
        int pos = str.lastIndexOf(".");
        if (pos != -1) {
            str = str.substring(0, pos);
        }

        return str;
    }

    /**
     * Returns the string "true" when at least one account of type "com.google" exists and null
     * otherwise; no account name is returned.
     */
    public static String getPrimaryAccount(Activity mActivity) {
        String isAuth = null;
        AccountManager accountManager = AccountManager.get(mActivity);
        Account[] accounts = accountManager.getAccountsByType("com.google");
        boolean possibleEmail = (accounts != null && accounts.length > 0);
        if (possibleEmail) {
            isAuth = "" + possibleEmail;
        } else {
            isAuth = null;
        }
        return isAuth;
    }

}
