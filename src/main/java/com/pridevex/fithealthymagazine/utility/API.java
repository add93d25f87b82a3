/*
 * Runs each web-service call as an AsyncTask. A subclass constructor collects form fields with
 * param, and callAPI attaches the activity and a progress dialog and starts the task.
 * doInBackground POSTs the fields and parses the reply, and onPostExecute, on the main thread,
 * shows errors or hands the JSON to onSuccess. Results are stored on the shared App.user, and
 * screens react by cast calls or listener codes. On success, the purchase-record and receipt calls
 * end by reloading the issue list.
 */
package com.pridevex.fithealthymagazine.utility;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.pridevex.fithealthymagazine.R;
import com.pridevex.fithealthymagazine.activity.FilterResultActivity;
import com.pridevex.fithealthymagazine.activity.HomePageActivity;
import com.pridevex.fithealthymagazine.activity.LoginActivity;
import com.pridevex.fithealthymagazine.activity.NotificationActivity;
import com.pridevex.fithealthymagazine.activity.SelectedItemActivity;
import com.pridevex.fithealthymagazine.application.App;
import com.pridevex.fithealthymagazine.dataModels.ActiveUser;
import com.pridevex.fithealthymagazine.dataModels.MyIssue;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * @Description : The calls of the magazine's web service: a form-encoded POST each, JSON back.
 */
public class API {

    /**
     * codes: 14 notification setting failed, 15 issue list failed, 16 issue list loaded
     */
    public interface APICancelListener {
        /**
         * Called on the main thread, and only when the calling activity implements this interface;
         * otherwise the code is dropped.
         */
        void OnCancelListener(int code);
    }

    /**
     * The activity and dialog must be set before start, because onPreExecute shows the dialog and
     * onPostExecute needs the activity. isCancelable only decides whether the user can dismiss the
     * dialog; it does not stop the request.
     */
    public static void callAPI(Activity mActivity, Call call, boolean isCancelable) {
        call.mActivity = mActivity;
        call.mpDialog = FormManager.initProgress(mActivity);
        call.mpDialog.setCancelable(isCancelable);
        call.start();
    }

    /**
     * As an AsyncTask, an instance can be executed only once, so each request needs a new object,
     * as the chained IssueList calls create.
     */
    public static abstract class Call extends AsyncTask<Void, Void, JSONObject> {
        Activity mActivity;
        ProgressDialog mpDialog;
        private String url;
        private Uri.Builder params = new Uri.Builder();

        Call(String url) {
            this.url = url;
        }

        /**
         * Values go through String.valueOf, so a boolean is sent as true or false and an int in
         * decimal. Fields keep the order of the calls, and returning this lets the constructors
         * chain them.
         */
        Call param(String key, Object value) {
            params.appendQueryParameter(key, String.valueOf(value));
            return this;
        }

        /**
         * Subclasses override this when no HTTP request is wanted; the default runs the AsyncTask.
         */
        void start() {
            execute();
        }

        @Override
        protected void onPreExecute() {
            FormManager.dialogShow(mActivity, mpDialog);
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {
            try {
                // Any exception on the way is logged with the address and turns into null, which
                // onPostExecute reports as a network error. This covers no connection, an error
                // status that makes getInputStream throw, and a body that is not JSON.
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(params.build().getEncodedQuery().getBytes("UTF-8"));
                out.close();
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                StringBuilder response = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine drops the line breaks, which JSON does not need between tokens.
                    response.append(line);
                }
                reader.close();
                return new JSONObject(response.toString());
            } catch (Exception e) {
                Log.e("API", url, e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            FormManager.dialogDismiss(mActivity, mpDialog);
            if (json == null) {
                FormManager.showTost(mActivity, mActivity.getString(R.string.network_error_message));
                onFailure();
            } else if (json.optInt(K.status) != 1) {
                FormManager.showTost(mActivity, json.optString(K.message));
                onFailure();
            } else {
                onSuccess(json);
            }
        }

        /**
         * Runs only for a reply whose status is 1.
         */
        abstract void onSuccess(JSONObject json);

        /**
         * Does nothing by default; overrides use it to send a failure code to the listener.
         */
        void onFailure() {
        }

        void notifyListener(int code) {
            if (mActivity instanceof APICancelListener) {
                ((APICancelListener) mActivity).OnCancelListener(code);
            }
        }
    }

    /**
     * The response JSON, with the typed password added, becomes the stored user. It is saved
     * before the home screen starts, and then the current activity finishes.
     */
    static void signIn(Activity mActivity, JSONObject json, String password) {
        App.user = new ActiveUser(json).put(K.Password, password);
        App.user.save();
        Intent i = new Intent(mActivity, HomePageActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mActivity.startActivity(i);
        mActivity.finish();
    }

    public static class Login extends Call {
        /**
         * Kept because signIn stores it with the user after success.
         */
        private String password;

        public Login(String email, String password) {
            super(Urls.Login);
            this.password = password;
            param(K.Email, email).param(K.Password, password).param(K.Platform, K.PlatformAns)
                    .param(K.GCMID, K.getGcmId()).param(K.MagazineID, K.MagazineIDAns);
        }

        @Override
        void onSuccess(JSONObject json) {
            signIn(mActivity, json, password);
        }
    }

    public static class Signup extends Call {
        /**
         * Same flow as Login with the registration fields; the password is kept for signIn.
         */
        private String password;

        public Signup(String name, String email, String password, String country) {
            super(Urls.Signup);
            this.password = password;
            param(K.Name, name).param(K.EmailID, email).param(K.Password, password).param(K.Country, country)
                    .param(K.Platform, K.PlatformAns).param(K.GCMID, K.getGcmId()).param(K.MagazineID, K.MagazineIDAns);
        }

        @Override
        void onSuccess(JSONObject json) {
            signIn(mActivity, json, password);
        }
    }

    public static class ForgotPassword extends Call {
        public ForgotPassword(String email) {
            super(Urls.Forgotpassword);
            param(K.Email, email);
        }

        @Override
        void onSuccess(JSONObject json) {
            // The server's message is the only feedback, on success as on failure; no screen
            // changes.
            FormManager.showTost(mActivity, json.optString(K.message));
        }
    }

    public static class Logout extends Call {
        public Logout() {
            super(Urls.UserSignout);
            // App.user is read at construction, so a user must be loaded when a Logout is created.
            param(K.UserID, App.user.getUserId());
        }

        @Override
        void onSuccess(JSONObject json) {
            // An empty JSON object replaces the user and is saved, which clears the stored
            // session; the flags empty the back stack so Back cannot return to signed-in screens.
            App.user = new ActiveUser(new JSONObject());
            App.user.save();
            Intent i = new Intent(mActivity, LoginActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mActivity.startActivity(i);
            mActivity.finish();
        }
    }

    public static class UpdateProfile extends Call {
        private String name, email, password;

        public UpdateProfile(String name, String email, String password) {
            super(Urls.UserProfileUpdate);
            this.name = name;
            this.email = email;
            this.password = password;
            // The new values are also kept in fields so that the local profile changes only after
            // the server accepts them.
            param(K.UserID, App.user.getUserId()).param(K.Name, name).param(K.EmailID, email).param(K.Password, password);
        }

        @Override
        void onSuccess(JSONObject json) {
            // Saved locally and confirmed with the server's message, then the profile screen
            // closes with the exit animation.
            App.user.put(K.Name, name).put(K.EmailID, email).put(K.Password, password).save();
            FormManager.showTost(mActivity, json.optString(K.message));
            mActivity.finish();
            FormManager.animateExit(mActivity);
        }
    }

    public static class UpdateNotification extends Call {
        private boolean isNotificationOn;

        public UpdateNotification(boolean isNotificationOn) {
            super(Urls.UserNotificationSetting);
            this.isNotificationOn = isNotificationOn;
            // Local state stays unchanged until the reply: success stores the new flag, and
            // failure reports code 14 to the listener instead.
            param(K.UserID, App.user.getUserId()).param(K.IsNotificationOn, isNotificationOn);
        }

        @Override
        void onSuccess(JSONObject json) {
            App.user.put(K.IsNotificationOn, isNotificationOn).save();
        }

        @Override
        void onFailure() {
            notifyListener(14);
        }
    }

    public static class NotificationList extends Call {
        public NotificationList() {
            super(Urls.UserNotificationList);
            param(K.UserID, App.user.getUserId()).param(K.MagazineID, K.MagazineIDAns);
        }

        @Override
        void onSuccess(JSONObject json) {
            // The cast requires this call to start from a NotificationActivity; the list is stored
            // on the user before onResponse is called.
            App.user.setNotificationsList(json.optJSONArray(K.List));
            ((NotificationActivity) mActivity).onResponse();
        }
    }

    public static class IssueList extends Call {
        public IssueList() {
            super(Urls.MagazineIssueList);
            param(K.UserID, App.user.getUserId()).param(K.MagazineID, K.MagazineIDAns);
        }

        @Override
        void onSuccess(JSONObject json) {
            // The whole reply is stored on the user and APP_STATE is set to 1. A
            // SelectedItemActivity is refreshed directly, and a listening activity gets code 16,
            // or code 15 on failure.
            App.user.setMagazine(json);
            ActiveUser.APP_STATE = 1;
            if (mActivity instanceof SelectedItemActivity) {
                ((SelectedItemActivity) mActivity).onResponse();
            }
            notifyListener(16);
        }

        @Override
        void onFailure() {
            notifyListener(15);
        }
    }

    public static class getIssueByFilter extends Call {
        public getIssueByFilter(String type, String year, String month, String tagIds) {
            super(Urls.MagazineIssueListbyFilter);
            param(K.UserID, App.user.getUserId()).param(K.MagazineID, K.MagazineIDAns).param(K.Type, type)
                    .param(K.Year, year).param(K.Month, month).param(K.TagIDGroup, tagIds);
        }

        @Override
        void onSuccess(JSONObject json) {
            // Maps each issue ID in the reply to its index in the cached issue list, in reply
            // order: cached IDs 101, 102, 103 and a reply of 103, 101 give positions 2, 0. IDs
            // that are not cached are dropped, a missing list gives no positions, and an ID
            // repeated in the cached list adds each of its indexes.
            JSONArray list = json.optJSONArray(K.List);
            ArrayList<MyIssue> issues = App.user.getIssueList();
            ArrayList<Integer> positions = new ArrayList<>();
            for (int i = 0; list != null && i < list.length(); i++) {
                for (int p = 0; p < issues.size(); p++) {
                    if (issues.get(p).getIssueID() == list.optJSONObject(i).optInt(K.IssueID)) {
                        positions.add(p);
                    }
                }
            }
            // With no match, a toast shows and the user stays on the filter screen; otherwise the
            // positions go to the result screen as a serializable ArrayList extra.
            if (positions.isEmpty()) {
                FormManager.showTost(mActivity, "No issue matches this filter.");
            } else {
                Intent i = new Intent(mActivity, FilterResultActivity.class);
                i.putExtra(K.mObject, positions);
                mActivity.startActivity(i);
                FormManager.animateStart(mActivity);
            }
        }
    }

    /**
     * starts the Play purchase (an issue) or subscription; what Play completes comes back to the screen's onProductPurchased
     */
    public static class PurchaseMagazineGoogleCall extends Call {
        private String productId;
        private boolean isPurchase;
        private BillingProcessor bp;

        public PurchaseMagazineGoogleCall(String productId, boolean isPurchase, BillingProcessor bp) {
            // There is no address because start is replaced: this object never runs an HTTP
            // request, the dialog that callAPI creates is never shown, and onSuccess never runs.
            super(null);
            this.productId = productId;
            this.isPurchase = isPurchase;
            this.bp = bp;
        }

        @Override
        void start() {
            // A missing or uninitialised BillingProcessor only shows a toast; isPurchase chooses a
            // one-time purchase over a subscription for the same productId.
            if (bp == null || !bp.isInitialized()) {
                FormManager.showTost(mActivity, "In-app billing service is unavailable.");
            } else if (isPurchase) {
                bp.purchase(mActivity, productId);
            } else {
                bp.subscribe(mActivity, productId);
            }
        }

        @Override
        void onSuccess(JSONObject json) {
        }
    }

    /**
     * a completed Play purchase sent to the service; then the lists reload
     */
    static abstract class PurchaseRecord extends Call {
        /**
         * Subclasses supply only the address and fields and share this success path.
         */
        PurchaseRecord(String url) {
            super(url);
        }

        @Override
        void onSuccess(JSONObject json) {
            FormManager.showTost(mActivity, json.optString(K.message));
            // The reload is not cancellable, so the user cannot dismiss its dialog.
            callAPI(mActivity, new IssueList(), false);
        }
    }

    public static class submitPurchaseIssueToken extends PurchaseRecord {
        public submitPurchaseIssueToken(int issueId, String token, BillingProcessor bp) {
            super(Urls.PurchaseIssue);
            param(K.UserID, App.user.getUserId()).param(K.IssueID, issueId).param(K.PurchaseToken, token);
        }
    }

    public static class submitSubscriptionToken extends PurchaseRecord {
        public submitSubscriptionToken(String productId, String token) {
            super(Urls.SubscribeMagazine);
            // The product ID is sent as the subscription ID, together with the Play purchase
            // token.
            param(K.UserID, App.user.getUserId()).param(K.SubscriptionID, productId).param(K.PurchaseToken, token);
        }
    }

    /**
     * sends the Play receipts of the owned subscriptions, then loads the issue list
     */
    public static void sendSubscriptionStatus(Activity mActivity, String ownedSubscriptionIds, BillingProcessor bp) {
        // Each comma-separated ID that has transaction details adds its raw Play response data to
        // the array; IDs without details are skipped. A null or empty list still sends []. For a,b
        // where only a is known, the receipts hold only a's data, while both IDs are sent.
        JSONArray receipts = new JSONArray();
        if (FormManager.isNotNullOrEmpty(ownedSubscriptionIds)) {
            for (String productId : ownedSubscriptionIds.split(",")) {
                TransactionDetails details = bp.getSubscriptionTransactionDetails(productId);
                if (details != null) {
                    receipts.put(details.purchaseInfo.responseData);
                }
            }
        }
        callAPI(mActivity, new ReceiptData(ownedSubscriptionIds, receipts.toString()), false);
    }

    static class ReceiptData extends Call {
        ReceiptData(String ownedSubscriptionIds, String receipts) {
            super(Urls.ReadAndroidReceiptData);
            param(K.UserID, App.user.getUserId()).param(K.SubscriptionID, ownedSubscriptionIds).param(K.JsonReceipt, receipts);
        }

        @Override
        void onSuccess(JSONObject json) {
            // A successful receipt check reloads the issue list; a failure reports code 15, the
            // same code as a failed issue list.
            callAPI(mActivity, new IssueList(), false);
        }

        @Override
        void onFailure() {
            notifyListener(15);
        }
    }
}
