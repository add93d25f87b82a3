/*
 * Drives HomePageActivity after a sign-up. It checks the main button's label for the cover
 * selected in the cover flow, and that the icons open their screens. It also checks that an issue
 * id passed in the start intent opens the notifications list, but only when that list can load.
 */
package com.pridevex.fithealthymagazine;

import android.app.Activity;
import android.content.Intent;
import com.pridevex.fithealthymagazine.activity.*;
import com.pridevex.fithealthymagazine.customViews.my_coros_2.CoverFlowView;
import com.pridevex.fithealthymagazine.utility.*;
import org.junit.Test;
import org.robolectric.Robolectric;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends Scenario {

    /**
     * Selects a cover, runs the work the selection posts, then reads the main button label for
     * that cover.
     */
    private static String top(HomePageActivity home, int position) {
        ((CoverFlowView) home.findViewById(R.id.coverflow_view)).setSelection(position);
        idle();
        return text(home, R.id.tvButton);
    }

    @Test
    public void buttonSaysBuyForAPastIssueAndViewWhenBoughtOrSubscribed() {
        HomePageActivity home = signUp();
        assertEquals("Buy For $ 4.99", top(home, 1));
        // Position 1 is issue 103; completing its purchase turns the label from a price to View.
        IssueDetailTest.bought(home, "issue_103", "t1");
        assertEquals("View", top(home, 1));
        click(home, R.id.tvButton);
        // The button passes the selected position to the detail screen as an int extra.
        assertEquals(1, next(SelectedItemActivity.class).getIntent().getIntExtra(K.mObject, 0));
        // Records a 12-month subscription through the app's own API call; after that the newest
        // cover, position 0, also reads View.
        API.callAPI(home, new API.submitSubscriptionToken("sub_12_months", "t2"), false);
        idle();
        assertEquals("View", top(home, 0));
        // "View Subscription" needs IsSubscribe without the latest bought: the stand-in never answers so
    }

    @Test
    public void iconsOpenTheirScreens() {
        HomePageActivity home = signUp();
        int[] ids = {R.id.ibFilter, R.id.ibNotification, R.id.ibSettings, R.id.ibOnDevice};
        Class<?>[] screens = {FilterActivity.class, NotificationActivity.class, SettingsActivity.class, OnDeviceActivity.class};
        for (int i = 0; i < ids.length; i++) {
            click(home, ids[i]);
            // next asserts that the started activity is this screen's class; asSubclass gives the
            // Class the bound that next needs.
            next(screens[i].asSubclass(Activity.class));
        }
    }

    @Test
    public void aNotificationStartOpensTheNotificationsOnceTheListLoads() {
        signUp();
        notified();
        next(NotificationActivity.class);
        // The first start opened the notifications once and queued nothing else.
        assertNull(shadowOf(app).getNextStartedActivity());
        host.Device.webService.reset(); // the list cannot load
        notified();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private void notified() {
        // A HomePageActivity started with issue id 104 in K.mObject, as a notification start would
        // be.
        Robolectric.buildActivity(HomePageActivity.class, new Intent(app, HomePageActivity.class).putExtra(K.mObject, "104")).setup();
        idle();
    }
}
