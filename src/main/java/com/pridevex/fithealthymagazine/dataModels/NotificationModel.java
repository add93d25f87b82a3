/*
 * Read-only view over one notification's JSON object, each getter reading one key with the
 * org.json opt defaults of 0, false or an empty string when the key is absent.
 */
package com.pridevex.fithealthymagazine.dataModels;

import com.pridevex.fithealthymagazine.utility.K;

import org.json.JSONObject;

public class NotificationModel {

    private JSONObject notification;

    public NotificationModel(JSONObject notification) {
        this.notification = notification;
    }

    public String getNotificationText() {
        return notification.optString(K.NotificationText);
    }

    public String getOfferText() {
        return notification.optString(K.OfferText);
    }

    public int getRedirectID() {
        return notification.optInt(K.RedirectID);
    }

    public boolean isExpired() {
        return notification.optBoolean(K.IsExpired);
    }

    /**
     * Builds a new MyIssue on each call from the nested object; when that key is missing,
     * optJSONObject yields null and MyIssue receives null.
     */
    public MyIssue getIssueDetail() {
        return new MyIssue(notification.optJSONObject(K.IssueDetail));
    }
}
