/*
 * Checks SelectedItemActivity, the issue detail screen, opened at a position in the issue list. It
 * covers what the screen shows for an issue, where its price, subscribe and share buttons lead,
 * and the dialogs for unpaid issues and a missing email. Other tests reuse the helpers detail,
 * bought, dialog and press through static imports. bought reports a finished Play purchase
 * straight to a screen's billing handler.
 */
package com.pridevex.fithealthymagazine;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.*;
import android.support.v4.view.ViewPager;
import android.widget.*;

import com.anjlab.android.iab.v3.*;
import com.pridevex.fithealthymagazine.activity.*;
import com.pridevex.fithealthymagazine.application.App;
import com.pridevex.fithealthymagazine.utility.K;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class IssueDetailTest extends Scenario {

    static SelectedItemActivity detail(int pos) {
        // The int extra is the issue's position in the list; the screen is set up and its posted
        // work is run before it is returned.
        SelectedItemActivity d = Robolectric.buildActivity(SelectedItemActivity.class, new Intent().putExtra(K.mObject, pos)).setup().get();
        idle();
        return d;
    }

    /** plays the billing library's part: Play completed the purchase of this product */
    static void bought(BillingProcessor.IBillingHandler screen, String id, String token) {
        // Builds the purchase JSON the billing library reads, with the given product id and
        // purchase token, then idles so the handler's follow-up calls finish.
        screen.onProductPurchased(id, new TransactionDetails(new PurchaseInfo(
                "{\"productId\":\"" + id + "\",\"purchaseToken\":\"" + token + "\",\"orderId\":\"o1\",\"purchaseTime\":1}", "")));
        idle();
    }

    @Test
    public void detailShowsTheIssueItsPreviewsAndShares() {
        signUp();
        SelectedItemActivity d = detail(1);
        BitmapDrawable cover = (BitmapDrawable) ((ImageView) d.findViewById(R.id.ivCover)).getDrawable();
        // The cover image is decoded to a bitmap 60 pixels wide.
        assertEquals(60, cover.getBitmap().getWidth());
        assertEquals(Color.parseColor("#6A1B9A"), ((ColorDrawable) d.findViewById(R.id.rlBack).getBackground()).getColor());
        assertEquals(Color.WHITE, ((TextView) d.findViewById(R.id.tvPrice)).getCurrentTextColor());
        assertEquals("Buy $ 4.99", text(d, R.id.tvPrice));
        assertTrue(shadowOf((android.webkit.WebView) d.findViewById(R.id.wvDescription)).getLastLoadData().data.contains("<b>nutrition</b>"));
        Gallery strip = d.findViewById(R.id.hlPreview);
        assertEquals(2, strip.getCount());
        // Position 1 is issue 103; the URL of its second preview image sits at strip index 1.
        assertTrue(((String) strip.getItemAtPosition(1)).endsWith("media/preview/103-2.png"));
        strip.performItemClick(null, 1, 1);
        // peek leaves the intent queued, so next can still take it and build the preview screen.
        Intent preview = shadowOf(app).peekNextStartedActivity();
        assertEquals(App.user.getIssueList().get(1).getImageList(), preview.getSerializableExtra(K.mObject));
        // The pager opens on the tapped preview, index 1.
        assertEquals(1, ((ViewPager) next(ImagePreviewActivity.class).findViewById(R.id.vpPreview)).getCurrentItem());
        click(d, R.id.ibShare);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share chooser wraps a text intent whose text is the magazine's share link.
        assertEquals("https://example.com/fithealthy", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    static String dialog() {
        // Title of the most recent AlertDialog.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    static void press(int button) {
        // Clicks a button of the most recent AlertDialog, such as BUTTON_POSITIVE, then runs
        // whatever the click posts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void anUnpaidIssueLeadsToPlansOrPlayAndTransactionsNeedAnEmail() {
        signUp();
        SelectedItemActivity d = detail(0);
        click(d, R.id.tvPrice);
        // Position 0, an issue not yet bought, offers the subscription plans before Play.
        assertEquals("Subscribe & Save", dialog());
        press(AlertDialog.BUTTON_POSITIVE);
        next(SubscriptionActivity.class);
        click(d, R.id.tvPrice);
        press(AlertDialog.BUTTON_NEGATIVE);
        // The negative button only closes the dialog; the detail screen stays open.
        assertFalse(d.isFinishing());
        click(d, R.id.btSubscribe);
        next(SubscriptionActivity.class);
        SelectedItemActivity past = detail(2);
        click(past, R.id.btSubscribe);
        // For the past issue at position 2, the subscribe button shows a warning instead of the
        // plans.
        assertEquals("Warning", dialog());
        // With an empty email, tapping the price brings up a prompt to update the profile.
        App.user.put(K.EmailID, "");
        click(past, R.id.tvPrice);
        assertEquals("Update Your Profile", dialog());
        // An empty magazine object has no share link, so sharing only shows a toast.
        App.user.setMagazine(new JSONObject());
        click(past, R.id.ibShare);
        assertEquals("No any share link found", toast());
    }
}
