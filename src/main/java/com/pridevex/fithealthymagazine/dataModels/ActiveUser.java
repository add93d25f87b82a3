/*
 * Holds two JSON objects: user, saved as text under K.ACTIVE_USER, and magazine, kept only in
 * memory. restore reads the stored text, put edits user in place, and nothing is written until
 * save. setMagazine replaces magazine and rebuilds the issue, subscription, tag and year lists
 * from its arrays, and setNotificationsList does the same for notifications. The getters use the
 * JSON opt methods, so a missing key yields "", 0 or false rather than an exception.
 */
package com.pridevex.fithealthymagazine.dataModels;

import com.pridevex.fithealthymagazine.utility.K;
import com.pridevex.fithealthymagazine.utility.SharedPreferenceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * @Description : The logged-in user (kept under K.ACTIVE_USER) and the magazine data loaded for that user.
 */
public class ActiveUser {

    // not 0: the issue list changed and Home has to redraw
    public static int APP_STATE = 0;

    private JSONObject user;
    /**
     * The empty default lets the magazine getters run before setMagazine is ever called.
     */
    private JSONObject magazine = new JSONObject();
    private ArrayList<MyIssue> issueList = new ArrayList<>();
    private ArrayList<MySubscription> subscriptionList = new ArrayList<>();
    private ArrayList<MyTag> tagList = new ArrayList<>();
    private ArrayList<MyYear> yearList = new ArrayList<>();
    private ArrayList<NotificationModel> notificationsList = new ArrayList<>();

    public ActiveUser(JSONObject user) {
        this.user = user;
    }

    public static ActiveUser restore() {
        try {
            // A missing key falls back to "{}", an empty user; stored text that fails to parse is
            // caught below and also gives an empty user.
            return new ActiveUser(new JSONObject(SharedPreferenceUtil.getString(K.ACTIVE_USER, "{}")));
        } catch (JSONException e) {
            return new ActiveUser(new JSONObject());
        }
    }

    /**
     * Returns this so edits can be chained before save(); a JSONException, such as for a
     * non-finite number, is printed and the value is not stored.
     */
    public ActiveUser put(String key, Object value) {
        try {
            user.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Only the user object is written; the magazine and its lists are not saved.
     */
    public void save() {
        SharedPreferenceUtil.putValue(K.ACTIVE_USER, user.toString());
        SharedPreferenceUtil.save();
    }

    public void setMagazine(JSONObject magazine) {
        this.magazine = magazine;
        // All four lists are cleared before refilling, so a new magazine replaces the old data
        // instead of adding to it; the notifications list is left as it is.
        issueList.clear();
        subscriptionList.clear();
        tagList.clear();
        yearList.clear();
        JSONArray issues = magazine.optJSONArray(K.IssueList);
        // A key that is missing or not an array gives null from optJSONArray, so that list stays
        // empty; for example, an issues array of 3 gives an issueList of 3 even when the other
        // keys are absent.
        for (int i = 0; issues != null && i < issues.length(); i++) {
            issueList.add(new MyIssue(issues.optJSONObject(i)));
        }
        JSONArray subscriptions = magazine.optJSONArray(K.SubscriptionList);
        for (int i = 0; subscriptions != null && i < subscriptions.length(); i++) {
            subscriptionList.add(new MySubscription(subscriptions.optJSONObject(i)));
        }
        JSONArray tags = magazine.optJSONArray(K.TagList);
        for (int i = 0; tags != null && i < tags.length(); i++) {
            tagList.add(new MyTag(tags.optJSONObject(i)));
        }
        JSONArray years = magazine.optJSONArray(K.YearList);
        for (int i = 0; years != null && i < years.length(); i++) {
            yearList.add(new MyYear(years.optJSONObject(i)));
        }
    }

    public void setNotificationsList(JSONArray notifications) {
        notificationsList.clear();
        // A null array just leaves the list cleared.
        for (int i = 0; notifications != null && i < notifications.length(); i++) {
            notificationsList.add(new NotificationModel(notifications.optJSONObject(i)));
        }
    }

    public String getUserId() {
        return user.optString(K.UserID);
    }

    public String getName() {
        return user.optString(K.Name);
    }

    public String getEmailId() {
        return user.optString(K.EmailID);
    }

    public String getPassword() {
        return user.optString(K.Password);
    }

    public boolean isNotificationOn() {
        // False when the key is missing.
        return user.optBoolean(K.IsNotificationOn);
    }

    public boolean isSubscribe() {
        // Read from the magazine object, not the user.
        return magazine.optBoolean(K.IsSubscribe);
    }

    public String getMagazineName() {
        return magazine.optString(K.MagazineName);
    }

    public String getMagazineImagePath() {
        return magazine.optString(K.MagazineImagePath);
    }

    public String getCopyright() {
        return magazine.optString(K.Copyright);
    }

    public String getAndroidSharelink() {
        return magazine.optString(K.AndroidSharelink);
    }

    public int getLowestSubsciptionMonth() {
        // Gives 0 when the key is missing.
        return magazine.optInt(K.LowestSubsciptionMonth);
    }

    public String getLowestSubsciptionProductID() {
        return magazine.optString(K.LowestSubsciptionAndroidProductID);
    }

    public ArrayList<MyIssue> getIssueList() {
        // The list object is the same one on every call, because setMagazine clears and refills it
        // in place, so adapters holding it see new data after a redraw.
        return issueList;
    }

    public ArrayList<MySubscription> getSubscriptionList() {
        return subscriptionList;
    }

    public ArrayList<MyTag> getTagList() {
        return tagList;
    }

    public ArrayList<MyYear> getYearList() {
        return yearList;
    }

    public ArrayList<NotificationModel> getNotificationsList() {
        return notificationsList;
    }
}
