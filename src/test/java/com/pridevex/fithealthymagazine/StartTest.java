/*
 * Checks how SplashScreenActivity routes and its offline dialog. The first start stores the
 * Firebase token and opens setup, and a later start opens login. After a sign-up and an
 * application restart it opens home. With no network it shows a dialog whose Exit closes the
 * splash and whose Retry continues once the network is back.
 */
package com.pridevex.fithealthymagazine;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import com.google.firebase.iid.FirebaseInstanceId;
import com.pridevex.fithealthymagazine.activity.*;
import com.pridevex.fithealthymagazine.utility.K;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;
import host.Device;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends Scenario {

    private static SplashScreenActivity start() {
        // Each call builds a new splash screen and runs it through setup.
        return Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
    }

    @Test
    public void storesTheTokenAndOpensSetupThenLoginThenHomeForAStoredUser() throws Exception {
        start();
        next(InitialSetupActivity.class);
        // The stored GCM id is the Firebase instance token.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), K.getGcmId());
        start();
        next(LoginActivity.class);
        signUp();
        // Sign-up sends the stored token to the server as GCMID.
        assertEquals(K.getGcmId(), Device.webService.user(EMAIL).getString("GCMID"));
        app.onCreate(); // a restart restores App.user from the preferences
        start();
        next(HomePageActivity.class);
    }

    @Test
    public void offlineOffersRetryAndExit() {
        ConnectivityManager c = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored before Retry.
        NetworkInfo online = c.getActiveNetworkInfo();
        ShadowConnectivityManager cm = shadowOf(c);
        // A null active network puts the device offline.
        cm.setActiveNetworkInfo(null);
        SplashScreenActivity splash = start();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Network Error", shadowOf(d).getTitle());
        assertEquals("Exit", d.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        // The splash waits on the dialog and closes only on Exit.
        assertFalse(splash.isFinishing());
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(splash.isFinishing());
        start();
        d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Retry", d.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        // The network comes back before Retry, so the start continues to setup.
        cm.setActiveNetworkInfo(online);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        next(InitialSetupActivity.class);
    }
}
