/*
 * A read-only wrapper over one subscription plan's JSON; a missing key gives "" or false.
 */
package com.pridevex.fithealthymagazine.dataModels;

import com.pridevex.fithealthymagazine.utility.K;

import org.json.JSONObject;

public class MySubscription {

    private JSONObject subscription;

    public MySubscription(JSONObject subscription) {
        this.subscription = subscription;
    }

    public String getAndroidProductID() {
        // SubscriptionActivity.clickedOnSubscribe passes this id on to the purchase request.
        return subscription.optString(K.AndroidProductID);
    }

    public String getPrice() {
        return subscription.optString(K.Price);
    }

    public String getAndroidDescription() {
        return subscription.optString(K.AndroidDescription);
    }

    public String getValue() {
        // Returned as text, even if the JSON holds a number.
        return subscription.optString(K.Value);
    }

    public String getSubscriptionTypeName() {
        return subscription.optString(K.SubscriptionTypeName);
    }

    public boolean isSubscribe() {
        return subscription.optBoolean(K.IsSubscribe);
    }
}
