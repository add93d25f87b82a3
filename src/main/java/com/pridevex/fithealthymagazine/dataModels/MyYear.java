/*
 * Wraps one year entry's JSON object; getYear reads the value as a string, which is empty when the
 * key is missing.
 */
package com.pridevex.fithealthymagazine.dataModels;

import com.pridevex.fithealthymagazine.utility.K;

import org.json.JSONObject;

public class MyYear {

    private JSONObject year;

    public MyYear(JSONObject year) {
        this.year = year;
    }

    public String getYear() {
        return year.optString(K.Year);
    }
}
