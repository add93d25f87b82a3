/*
 * Robolectric scenarios for the account screens, checked against the web service reached through
 * Device. Signing up must reach the home page with the service's issues and a subscribe price, and
 * login must succeed only with the stored password. Unknown and already registered emails must be
 * refused with a toast and no new screen.
 */
package com.pridevex.fithealthymagazine;

import android.widget.Button;

import com.pridevex.fithealthymagazine.activity.*;
import com.pridevex.fithealthymagazine.application.App;
import com.pridevex.fithealthymagazine.customViews.my_coros_2.CoverFlowView;

import org.junit.Test;
import org.robolectric.Robolectric;

import host.Device;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends Scenario {

    @Test
    public void firstRunSignsUpAndReachesHomeWithTheIssues() throws Exception {
        HomePageActivity home = signUp();
        // The service's own record confirms the sign-up, independent of the app's state.
        assertTrue(Device.webService.user(EMAIL).getBoolean("SignedIn"));
        CoverFlowView coverflow = home.findViewById(R.id.coverflow_view);
        // The cover flow holds four issues and starts at position 0.
        assertEquals(4, coverflow.getAdapter().getCount());
        assertEquals(0, coverflow.getSelectedItemPosition());
        // the newest issue, not bought, no subscription: the lowest plan's price per month
        assertEquals("Subscribe For $ 4.17", ((Button) home.findViewById(R.id.tvButton)).getText().toString());
        // The stored user ID must be the one the service assigned.
        assertEquals(App.user.getUserId(), Device.webService.user(EMAIL).getString("UserID"));
    }

    @Test
    public void logsInWithTheRightPasswordOnly() {
        signUp();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etEmail, EMAIL);
        type(login, R.id.etPassword, "wrong");
        click(login, R.id.tvButton);
        // A wrong password leaves the login screen in place: the toast carries the refusal and no
        // activity starts.
        assertEquals("Invalid email or password", toast());
        assertNull(shadowOf(app).getNextStartedActivity());
        // Retyping only the password on the same screen must then reach the home page.
        type(login, R.id.etPassword, "secret");
        click(login, R.id.tvButton);
        next(HomePageActivity.class);
    }

    @Test
    public void unknownEmailAndTakenEmailAreRefused() {
        signUp();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etEmail, "nobody@example.com");
        // Forgot password on an unregistered address is refused with a toast.
        click(login, R.id.tvForgotPassword);
        assertEquals("Email not registered", toast());
        InitialSetupActivity setup = Robolectric.buildActivity(InitialSetupActivity.class).setup().get();
        type(setup, R.id.etname, "Bo");
        type(setup, R.id.etEmail, EMAIL);
        type(setup, R.id.etPassword, "pw");
        click(setup, R.id.tvButton);
        // Signing up again with the address that signUp already used is refused and starts
        // nothing.
        assertEquals("Email already registered", toast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
