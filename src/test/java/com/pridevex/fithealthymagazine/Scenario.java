/*
 * Sets up what every test here shares: a fresh device before each test and a reader of the latest
 * toast. Its view helpers click and then drain the main looper so posted work runs. It can build
 * the activity the app started last. A sign-up through InitialSetupActivity returns the home
 * screen. Most tests call signUp first and reach each screen through next, in the order the app
 * starts them.
 */
package com.pridevex.fithealthymagazine;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.pridevex.fithealthymagazine.activity.HomePageActivity;
import com.pridevex.fithealthymagazine.activity.InitialSetupActivity;
import com.pridevex.fithealthymagazine.dataModels.ActiveUser;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The device and a reader signed up through the app, shared by the tests. */
@RunWith(RobolectricTestRunner.class)
public abstract class Scenario {

    /**
     * The email the signUp reader registers with; tests use it to find the reader's server record.
     */
    protected static final String EMAIL = "reader@example.com";
    protected Application app;

    @Before
    public void startDevice() {
        Device.setUp();
        app = RuntimeEnvironment.getApplication();
        // APP_STATE is static, so it is set back to 0 here; PurchaseTest expects 0 at the start,
        // and a purchase sets it to 1.
        ActiveUser.APP_STATE = 0;
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs the work the click posted before the test reads the screen.
        idle();
    }

    protected static void idle() {
        // Runs all tasks currently due on the main looper; delayed tasks need the clock moved
        // forward, as PurchaseTest does with idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** the activity the app started last, built as the device would */
    protected <T extends Activity> T next(Class<T> type) {
        // Takes the next started intent off the queue, so two calls see two different starts; when
        // nothing was started it returns null and the next line throws.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Builds the activity from that same intent so its extras reach onCreate, then runs it
        // through setup.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected HomePageActivity signUp() {
        InitialSetupActivity setup = Robolectric.buildActivity(InitialSetupActivity.class).setup().get();
        type(setup, R.id.etname, "Ann Reader");
        type(setup, R.id.etEmail, EMAIL);
        type(setup, R.id.etPassword, "secret");
        // Submitting the setup form with a name, email and password starts HomePageActivity.
        click(setup, R.id.tvButton);
        HomePageActivity home = next(HomePageActivity.class);
        // Lets the home screen finish its loading before the test uses it.
        idle();
        return home;
    }
}
