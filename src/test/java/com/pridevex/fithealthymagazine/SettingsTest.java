/*
 * Checks SettingsActivity after a sign-up: the notification switch and its server call, and
 * restoring the switch when the service refuses. It also covers the rows that open other screens
 * or Play, log-out, and the text on the About screen.
 */
package com.pridevex.fithealthymagazine;

import android.app.Activity;
import android.content.Intent;
import android.widget.Switch;
import com.pridevex.fithealthymagazine.activity.*;
import com.pridevex.fithealthymagazine.application.App;
import com.pridevex.fithealthymagazine.dataModels.ActiveUser;
import org.junit.Test;
import org.robolectric.Robolectric;
import host.Device;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends Scenario {

    private SettingsActivity settings() {
        // Signs up first so that App.user and the server record exist when the screen is built.
        signUp();
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @Test
    public void notificationSwitchReachesTheServer() throws Exception {
        SettingsActivity s = settings();
        // A new reader starts with notifications on.
        assertTrue(((Switch) s.findViewById(R.id.sb_ios)).isChecked());
        click(s, R.id.sb_ios);
        // The toggle is sent to the service and also stored on App.user.
        assertFalse(Device.webService.user(EMAIL).getBoolean("IsNotificationOn"));
        assertFalse(App.user.isNotificationOn());
    }

    @Test
    public void switchIsRestoredWhenTheServiceRefuses() {
        SettingsActivity s = settings();
        // After reset the service answers the toggle with Unknown user, and the switch goes back
        // on.
        Device.webService.reset();
        click(s, R.id.sb_ios);
        assertEquals("Unknown user", toast());
        assertTrue(((Switch) s.findViewById(R.id.sb_ios)).isChecked());
    }

    @Test
    public void rowsOpenTheirScreensAndLogOutSignsOut() throws Exception {
        SettingsActivity s = settings();
        int[] ids = {R.id.llProfileDetails, R.id.llOnDevice, R.id.llSubscription};
        Class<?>[] screens = {ProfileActivity.class, OnDeviceActivity.class, SubscriptionActivity.class};
        for (int i = 0; i < ids.length; i++) {
            click(s, ids[i]);
            // next asserts that each row started the listed screen.
            next(screens[i].asSubclass(Activity.class));
        }
        click(s, R.id.llMorePublisher);
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // The more-publisher row opens a view intent on play.google.com.
        assertEquals("play.google.com", web.getData().getHost());
        click(s, R.id.tvButton);
        next(LoginActivity.class);
        // Logging out marks the reader as signed out on the server and clears the stored user id,
        // as the restored ActiveUser shows.
        assertFalse(Device.webService.user(EMAIL).getBoolean("SignedIn"));
        assertEquals("", ActiveUser.restore().getUserId());
    }

    @Test
    public void aboutUsShowsTheMagazineNameAndCopyright() {
        click(settings(), R.id.llAboutUs);
        AboutUsActivity a = next(AboutUsActivity.class);
        assertEquals("Fit Healthy Magazine", text(a, R.id.tvMagazineName));
        assertEquals("Copyright 2026 Fit Healthy Magazine. All rights reserved.", text(a, R.id.tvCopyright));
    }
}
