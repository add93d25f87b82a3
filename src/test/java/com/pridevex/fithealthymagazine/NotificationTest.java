/*
 * Checks the list in NotificationActivity. It covers the text of each kind of row, the grey
 * background of an expired row, and what tapping each row does. In each test all rows come from
 * one screen, opened once from the home screen's notification icon.
 */
package com.pridevex.fithealthymagazine;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pridevex.fithealthymagazine.activity.*;

import org.junit.Test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class NotificationTest extends Scenario {

    /**
     * Set by the first row call and reused by later calls in the same test.
     */
    NotificationActivity screen;

    View row(int i) {
        if (screen == null) {
            click(signUp(), R.id.ibNotification);
            screen = next(NotificationActivity.class);
            idle();
        }
        ListView lv = screen.findViewById(R.id.lvNotification);
        // Builds a new row view from the adapter for position i, so the rows are not the ones on
        // screen and each call returns a fresh view.
        return lv.getAdapter().getView(i, null, lv);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void tap(View row) {
        // The click listener sits on llNotification inside the row, not on the row root.
        row.findViewById(R.id.llNotification).performClick();
        idle();
    }

    @Test
    public void listShowsTheNotificationsAndTheIssueOneOpensIt() {
        View issue = row(0), offer = row(1);
        assertEquals("The December 2026 issue is out", text(issue, R.id.tvNotificationText));
        assertEquals("Subscribe and save", text(offer, R.id.tvNotificationText));
        assertEquals("12 months for $ 49.99", text(offer, R.id.tvOfferText));
        tap(issue);
        // Scenario.text reads a TextView from an Activity, unlike this class's text, which reads
        // from a row.
        assertEquals("December 2026", Scenario.text(next(SelectedItemActivity.class), R.id.tvIssuReleseDate));
        click(screen, R.id.ivback);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void expiredIsGreyAndRefusedOfferOpensPlansPlainGoesBack() {
        View expired = row(2);
        // Expired rows are light grey, 0xFFF5F5F5, while the offer row stays white.
        assertEquals(0xFFF5F5F5, ((ColorDrawable) expired.findViewById(R.id.rootNotification).getBackground()).getColor());
        assertEquals(0xFFFFFFFF, ((ColorDrawable) row(1).findViewById(R.id.rootNotification).getBackground()).getColor());
        tap(expired);
        assertEquals("Notification has expired", toast());
        // An expired notification only shows a toast and opens nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        tap(row(1));
        assertEquals(SubscriptionActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(screen.isFinishing());
        // Row 3 is a plain notification, and tapping it closes the list.
        tap(row(3));
        assertTrue(screen.isFinishing());
    }
}
