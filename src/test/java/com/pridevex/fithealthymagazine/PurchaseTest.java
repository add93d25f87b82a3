/*
 * Checks purchases and subscriptions against the reader's record on the web service. Tapping to
 * buy records nothing until Play reports a completed purchase, and a completed one is stored with
 * its token. It also checks how the plans screen lists, buys and blocks plans.
 * IssueDetailTest.bought stands in for Play by calling the screen's billing handler directly.
 */
package com.pridevex.fithealthymagazine;

import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.pridevex.fithealthymagazine.activity.*;
import com.pridevex.fithealthymagazine.application.App;
import com.pridevex.fithealthymagazine.dataModels.ActiveUser;
import com.pridevex.fithealthymagazine.utility.K;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

import java.time.Duration;

import host.Device;

import static com.pridevex.fithealthymagazine.IssueDetailTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PurchaseTest extends Scenario {

    /**
     * The reader's record as the web service holds it, read fresh on each call.
     */
    static JSONObject server() {
        return Device.webService.user(EMAIL);
    }

    @Test
    public void buyingAPastIssueGoesThroughPlayAndACompletedPurchaseIsRecorded() throws Exception {
        signUp();
        SelectedItemActivity d = detail(1);
        click(d, R.id.tvPrice);
        // Tapping the price hands off to Play: the screen stays open and nothing is recorded yet.
        assertFalse(d.isFinishing());
        assertEquals(0, server().getJSONObject("Purchases").length());
        assertEquals("Buy $ 4.99", text(d, R.id.tvPrice));
        // APP_STATE is static and is reset to 0 before each test.
        assertEquals(0, ActiveUser.APP_STATE);
        bought(d, "issue_103", "tok1");
        // The purchase is stored under the issue id 103, taken from product issue_103, with the
        // token as its value.
        assertEquals("tok1", server().getJSONObject("Purchases").getString("103"));
        assertEquals("Download", text(d, R.id.btSubscribe));
        // A completed purchase moves APP_STATE from 0 to 1.
        assertEquals(1, ActiveUser.APP_STATE);
    }

    @Test
    public void anOwnedSubscriptionReceiptGrantsNothing() throws Exception {
        // A subscription receipt already owned on Play before the sign-up.
        Device.playStore.own("sub_6_months", "subs", "t");
        HomePageActivity home = signUp();
        assertFalse(server().has("Subscription"));
        assertFalse(App.user.isSubscribe() || App.user.getIssueList().get(0).isPurchased());
        // The home button still offers a subscription.
        assertEquals("Subscribe For $ 4.17", text(home, R.id.tvButton));
    }

    @Test
    public void onAnEmulatorBuyingSaysBillingIsUnavailable() throws Exception {
        // Sets the build fingerprint that ShadowBuild reports to one that looks like an emulator.
        ShadowBuild.setFingerprint("generic/sdk/emu");
        HomePageActivity home = signUp();
        // Advances the main looper clock by 300 ms, running tasks posted with delays up to then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ((Gallery) home.findViewById(R.id.coverflow_view)).setSelection(1);
        idle();
        click(home, R.id.tvButton);
        // The purchase is refused with a toast, and the server still has no purchases.
        assertEquals("In-app billing service is unavailable.", toast());
        assertEquals(0, server().getJSONObject("Purchases").length());
    }

    static String row(SubscriptionActivity s, int i) {
        // getChildAt reads on-screen rows, so the list must be laid out; index i follows the plan
        // order.
        View r = ((ListView) s.findViewById(R.id.lvSubscription)).getChildAt(i);
        String t = "";
        // Joins the five field texts, each followed by '|'; for the first plan this gives
        // '6|Months|$ 29.99|6 months of every new issue|Subscribe|'.
        for (int id : new int[]{R.id.tvTime, R.id.tvMonthYear, R.id.tvMoney, R.id.tvDescription, R.id.btSubscribe})
            t += ((TextView) r.findViewById(id)).getText() + "|";
        return t;
    }

    static void tap(SubscriptionActivity s, int i) {
        ((ListView) s.findViewById(R.id.lvSubscription)).getChildAt(i).findViewById(R.id.btSubscribe).performClick();
        idle();
    }

    @Test
    public void plansAreListedAndACompletedSubscriptionIsRecorded() throws Exception {
        signUp();
        SubscriptionActivity s = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        idle();
        assertEquals("6|Months|$ 29.99|6 months of every new issue|Subscribe|", row(s, 0));
        assertEquals("12|Months|$ 49.99|12 months of every new issue|Subscribe|", row(s, 1));
        tap(s, 0);
        // Tapping Subscribe alone records nothing on the server.
        assertFalse(server().has("Subscription"));
        bought(s, "sub_6_months", "tok1");
        assertEquals("sub_6_months", server().getString("Subscription"));
        assertEquals("tok1", server().getString("SubscriptionToken"));
        // The owned plan's button changes to Unsubscribe.
        assertTrue(row(s, 0).endsWith("|Unsubscribe|"));
    }

    @Test
    public void subscribeAsksForAnEmailAndASubscriberMustUnsubscribeOnPlay() {
        signUp();
        SubscriptionActivity s = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        idle();
        // With no email, the subscribe tap shows the update-profile prompt.
        App.user.put(K.EmailID, "");
        tap(s, 1);
        assertEquals("Update Your Profile", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        App.user.put(K.EmailID, EMAIL);
        bought(s, "sub_12_months", "tok1");
        // While the 12-month plan is owned, tapping the 6-month plan brings up a message asking to
        // unsubscribe first.
        tap(s, 0);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("unsubscribe first"));
        tap(s, 1);
        // Tapping the owned plan opens the Play account page instead.
        assertEquals("https://play.google.com/store/account", shadowOf(app).getNextStartedActivity().getDataString());
    }
}
