package com.evdebex;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evdebex.Activity.Home_Online;
import com.evdebex.Activity.Login;
import com.evdebex.Other_class.appClass;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import board.BoardServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

    /** The home screen openHome() opened. */
    protected Home_Online home;

    @Before
    public void startBoard() throws Exception {
        BoardServer.ensureRunning();
        setDevice(DEVICE);
    }

    protected static void setDevice(String token) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, token);
    }

    protected static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, true) : null);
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

    protected static void awaitToast(String text) throws Exception {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until the progress dialog shown last is gone. */
    protected static void awaitDialogGone() throws Exception {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof ProgressDialog);
        await(() -> !d.isShowing());
    }

    /** The key a sign-in gives, swapped for one the board refuses, so the next requests fail. */
    protected static String refuseKey() {
        String key = appClass.KEY;
        appClass.KEY = "a-key-the-board-no-longer-accepts";
        return key;
    }

    /** Waits for the generic error, with no progress dialog left showing, and closes it. */
    protected static void awaitGenericError() throws Exception {
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof ProgressDialog && d.isShowing());
        }
        answer("Something went wrong", AlertDialog.BUTTON_POSITIVE);
    }

    /** Waits for the activity to start another one and returns that intent. */
    protected static Intent awaitStarted(final Activity activity) throws Exception {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Starts the launcher and returns the screen it opens. */
    protected static Intent launch() throws Exception {
        return awaitStarted(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    protected static void tap(View v) {
        assertTrue(v.performClick());
        shadowOf(getMainLooper()).idle();
    }

    protected static void tap(View root, int id) {
        tap(root.findViewById(id));
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String message(Dialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /** Presses the button of the latest alert dialog, which shows this message. */
    protected static void answer(String message, int button) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, message(d));
        d.getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Submits the sign-in screen as staff1 with this password; returns that screen. */
    protected static Login signInWith(String password) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.EditUserId, "staff1");
        type(login, R.id.EditPassword, password);
        click(login, R.id.BtnLogin);
        return login;
    }

    /** Signs staff1 in through the sign-in screen, as a user does; returns the screen it opened. */
    protected static Intent signIn() throws Exception {
        return awaitStarted(signInWith("secret1"));
    }

    /** Signs in and opens home, waiting for the current year it loads. */
    protected ActivityController<Home_Online> openHome() throws Exception {
        appClass.CURRENT_ACCYEAR = "";
        ActivityController<Home_Online> controller = Robolectric.buildActivity(Home_Online.class, signIn()).setup();
        home = controller.get();
        await(() -> !appClass.CURRENT_ACCYEAR.isEmpty());
        return controller;
    }

    protected void drawer(int item) {
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(item));
        shadowOf(getMainLooper()).idle();
    }

    /** The fragment the activity shows. */
    protected static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag("visible_fragment");
    }

    protected Fragment shown() {
        return shown(home);
    }
}
