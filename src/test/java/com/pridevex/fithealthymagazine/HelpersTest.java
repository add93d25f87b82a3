/*
 * Checks the app's shared helpers against a LoginActivity built for each test: email validation
 * and the toast naming each refusal, the empty-field check and its focus move, deleting the files
 * in the TMO download folder, applying a typeface, and the permission check-and-request call.
 */
package com.pridevex.fithealthymagazine;

import android.Manifest;
import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.pridevex.fithealthymagazine.activity.LoginActivity;
import com.pridevex.fithealthymagazine.utility.*;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class HelpersTest extends Scenario {

    /**
     * Built when JUnit constructs the test instance, which happens once per test method and before
     * startDevice runs; tests use it as the Context and as the host of the login form.
     */
    Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

    @Test
    public void emailRulesRefuseWithTheirReason() {
        // Each input breaks one email rule and is paired with the toast that must name that rule;
        // "a.b@c" has both '@' and '.' yet is still refused.
        String[][] cases = {{"a b@c.de", "Email must not contain any whitespace"}, {"ab.de", "Email must contain '@'"},
                {"a@b@c.de", "Email must not contain two '@'"}, {"a@bc", "Email must contain a '.'"},
                {"a.b@c", "Not a valid Email"}};
        for (String[] c : cases) {
            assertFalse(c[0], FormManager.isValidEmail(app, c[0]));
            idle();
            // The actual toast text is also the failure message, so a mismatch shows which reason
            // appeared.
            assertEquals(toast(), c[1], toast());
        }
        assertTrue(FormManager.isValidEmail(app, "ann@example.com"));
        idle();
        // A valid address shows no new toast, so the latest toast is still the refusal from the
        // last case.
        assertEquals("Not a valid Email", toast());
    }

    @Test
    public void emptyFieldIsRefusedAndFocused() {
        EditText email = login.findViewById(R.id.etEmail), password = login.findViewById(R.id.etPassword);
        email.setText("ann@example.com");
        // Email is filled but the password is empty, so the check fails, shows a toast and moves
        // focus to the password field.
        assertFalse(FormManager.isEditTextNotEmpty(login, email, password));
        assertEquals("Empty field not allowed.", toast());
        assertTrue(password.isFocused());
    }

    @Test
    public void tmpDownloadsAreDeleted() throws Exception {
        File tmp = new File(app.getFilesDir(), "TMO");
        tmp.mkdirs();
        new File(tmp, "104.pdf").createNewFile();
        new File(tmp, "103.pdf").createNewFile();
        DownloadManager.deleteTmpDownloadFiles(login);
        // Polls up to 100 times at 10 ms, about one second in all, and stops as soon as the folder
        // is empty.
        for (int i = 0; i < 100 && tmp.list().length > 0; i++) Thread.sleep(10);
        assertEquals(0, tmp.list().length);
    }

    @Test
    public void fontAndPermissions() {
        TextView tv = new TextView(login);
        TF.setTextTF(login, TF.PN_Bold, tv);
        assertEquals(TF.PN_Bold, shadowOf(tv.getTypeface()).getFontDescription().getFamilyName());
        String cam = Manifest.permission.CAMERA;
        // Without the grant the helper returns false and issues a runtime request, which the
        // shadow records.
        assertFalse(PermissionUtils.checkAndRequestPermissions(login, cam));
        assertEquals(cam, shadowOf(login).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(cam);
        assertTrue(PermissionUtils.checkAndRequestPermissions(login, cam));
    }
}
