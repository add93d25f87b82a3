/*
 * Wraps one tag's JSON object and reads its ID and name, giving 0 or an empty string when a key is
 * missing.
 */
package com.pridevex.fithealthymagazine.dataModels;

import com.pridevex.fithealthymagazine.utility.K;

import org.json.JSONObject;

public class MyTag {

    private JSONObject tag;

    public MyTag(JSONObject tag) {
        this.tag = tag;
    }

    public int getTagID() {
        return tag.optInt(K.TagID);
    }

    public String getTagName() {
        return tag.optString(K.TagName);
    }
}
