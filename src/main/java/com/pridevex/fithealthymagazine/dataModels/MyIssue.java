/*
 * A read-only view over one issue's JSON. Each getter reads its key on every call, so it reflects
 * the object as it is at that moment, and a missing key gives "", 0 or false. getImageList builds
 * a new list of strings on each call from the array under K.ImageList.
 */
package com.pridevex.fithealthymagazine.dataModels;

import com.pridevex.fithealthymagazine.utility.K;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class MyIssue {

    private JSONObject issue;

    public MyIssue(JSONObject issue) {
        this.issue = issue;
    }

    public int getIssueID() {
        // optInt also parses a numeric string, so "12" gives 12; anything else gives 0.
        return issue.optInt(K.IssueID);
    }

    public String getIssueName() {
        return issue.optString(K.IssueName);
    }

    public String getPrice() {
        return issue.optString(K.Price);
    }

    public String getAndroidProductID() {
        return issue.optString(K.AndroidProductID);
    }

    public String getBGColor() {
        return issue.optString(K.BGColor);
    }

    public String getFontColor() {
        return issue.optString(K.FontColor);
    }

    public String getRemark() {
        return issue.optString(K.Remark);
    }

    public String getDefaultIssueImagePath() {
        return issue.optString(K.DefaultIssueImagePath);
    }

    public String getPDFFilePath() {
        return issue.optString(K.PDFFilePath);
    }

    public ArrayList<String> getImageList() {
        // A new list on every call: changing it does not touch the issue's JSON.
        ArrayList<String> images = new ArrayList<>();
        JSONArray list = issue.optJSONArray(K.ImageList);
        // A missing array gives an empty list; optString turns entries that are not strings into
        // text, so a number 5 becomes "5".
        for (int i = 0; list != null && i < list.length(); i++) {
            images.add(list.optString(i));
        }
        return images;
    }

    public boolean isPurchased() {
        return issue.optBoolean(K.IsPurchased);
    }

    public boolean isLatest() {
        return issue.optBoolean(K.IsLatest);
    }
}
