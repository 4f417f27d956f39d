package com.evdebex;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import board.BoardServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * Base of the app's tests: the stand-in server runs with its seed data, and the device is one the
 * seed knows as approved.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class BoardTest {

    protected static final String DEVICE = "approved-device";

    @Before
    public void startBoard() throws Exception {
        BoardServer.ensureRunning();
        setDevice(DEVICE);
    }

    protected static void setDevice(String token) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, token);
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(getMainLooper()).idle();
    }

    /** Waits for the activity to start another one and returns that intent. */
    protected static Intent awaitStarted(final Activity activity) throws Exception {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        assertTrue(v.performClick());
        shadowOf(getMainLooper()).idle();
    }

    /** Signs staff1 in through the sign-in screen, as a user does; returns the screen it opened. */
    protected static Intent signIn() throws Exception {
        com.evdebex.Activity.Login login = Robolectric.buildActivity(com.evdebex.Activity.Login.class).setup().get();
        type(login, R.id.EditUserId, "staff1");
        type(login, R.id.EditPassword, "secret1");
        click(login, R.id.BtnLogin);
        return awaitStarted(login);
    }
}
