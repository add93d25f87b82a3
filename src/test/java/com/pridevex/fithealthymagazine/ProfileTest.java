/*
 * Checks ProfileActivity after a sign-up. Saving a new name and password sends them to the web
 * service and App.user and closes the screen. The email field can be edited only while the stored
 * email is empty, and an invalid address entered there is not saved.
 */
package com.pridevex.fithealthymagazine;

import com.pridevex.fithealthymagazine.activity.ProfileActivity;
import com.pridevex.fithealthymagazine.application.App;
import com.pridevex.fithealthymagazine.utility.K;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import host.Device;
import static org.junit.Assert.*;

public class ProfileTest extends Scenario {

    /**
     * Builds a new profile screen whose fields reflect App.user as it is at that moment.
     */
    private ProfileActivity profile() {
        return Robolectric.buildActivity(ProfileActivity.class).setup().get();
    }

    @Test
    public void nameAndPasswordUpdateReachTheServerAndTheUser() throws Exception {
        signUp();
        ProfileActivity p = profile();
        type(p, R.id.etname, "Ann B");
        type(p, R.id.etPassword, "pw2");
        click(p, R.id.tvButton);
        JSONObject u = Device.webService.user(EMAIL);
        assertEquals("Ann B", u.getString("Name"));
        assertEquals("pw2", u.getString("Password"));
        assertEquals("Ann B", App.user.getName());
        assertEquals("pw2", App.user.getPassword());
        assertTrue(p.isFinishing());
    }

    @Test
    public void emailIsEditableOnlyWhileEmptyAndMustBeValid() {
        signUp();
        assertFalse(profile().findViewById(R.id.etEmail).isEnabled());
        App.user.put(K.EmailID, "");
        // A new screen is built because the first one was set up while the email was still stored.
        ProfileActivity p = profile();
        assertTrue(p.findViewById(R.id.etEmail).isEnabled());
        type(p, R.id.etEmail, "ann@@example.com");
        click(p, R.id.tvButton);
        // A doubled '@' fails validation, so no account with that email reaches the service and
        // the screen stays open.
        assertNull(Device.webService.user("ann@@example.com"));
        assertFalse(p.isFinishing());
        type(p, R.id.etEmail, "ann@example.org");
        click(p, R.id.tvButton);
        assertNotNull(Device.webService.user("ann@example.org"));
        assertEquals("ann@example.org", App.user.getEmailId());
    }
}
