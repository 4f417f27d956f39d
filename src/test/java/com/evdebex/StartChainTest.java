/*
 * Follows the app from the launcher to home. It covers how MainActivity routes by connection,
 * device status and session, the registration, wait and approval chain, the session data a sign-in
 * stores, and the server's reply to a wrong password.
 */
package com.evdebex;

import android.content.Intent;
import android.widget.Button;

import com.evdebex.Activity.Home_Offline;
import com.evdebex.Activity.Home_Online;
import com.evdebex.Activity.Login;
import com.evdebex.Activity.Registraton;
import com.evdebex.Activity.Wait_Approval;
import com.evdebex.Other_class.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import board.BoardServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartChainTest extends BoardTest {

    @Test
    public void launchRoutesByDeviceStatus() throws Exception {
        // With no network, setup alone shows the connection dialog, with no waiting, and no screen
        // starts.
        setOnline(false);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("Please check your internet connection", message(ShadowDialog.getLatestDialog()));
        setOnline(true);
        // An unknown device goes to registration, while an approved device with no session goes to
        // sign-in.
        setDevice("new-device");
        assertEquals(Registraton.class.getName(), launch().getComponent().getClassName());
        setDevice(DEVICE);
        assertEquals(Login.class.getName(), launch().getComponent().getClassName());
        // The sign-in stores a session, so the next launch goes to home, or to the offline home
        // when there is no network.
        signIn();
        assertEquals(Home_Online.class.getName(), launch().getComponent().getClassName());
        setOnline(false);
        assertEquals(Home_Offline.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void registrationLeadsToWaitScreenAndApprovalToLogin() throws Exception {
        setDevice("new-device");
        Registraton reg = Robolectric.buildActivity(Registraton.class, launch()).setup().get();
        type(reg, R.id.EditStaffId, "staff2");
        type(reg, R.id.EditName, "Bayo Eze");
        click(reg, R.id.BtnRegister);
        // With email and phone empty, the form is refused by a toast before any request is sent.
        assertEquals("Fill in every field", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.EditEmail, "bayo.eze@board.example");
        type(reg, R.id.EditPhone, "08030000002");
        click(reg, R.id.BtnRegister);
        Intent next = awaitStarted(reg);
        assertEquals(Wait_Approval.class.getName(), next.getComponent().getClassName());

        Wait_Approval wait = Robolectric.buildActivity(Wait_Approval.class, next).setup().get();
        String shown = ((Button) wait.findViewById(R.id.btn)).getText().toString();
        // The wait screen shows the numeric request ID the board assigned.
        assertTrue(shown, shown.matches("Your Request ID Is :\\d+"));
        click(wait, R.id.refresh);
        // While the request is pending, refresh opens the wait screen again.
        assertEquals(Wait_Approval.class.getName(), awaitStarted(wait).getComponent().getClassName());

        // After the board approves new-device, a fresh wait screen built without the earlier
        // intent leads to sign-in. No progress dialog may be left showing.
        BoardServer.admin("approve", "device=new-device");
        wait = Robolectric.buildActivity(Wait_Approval.class).setup().get();
        click(wait, R.id.refresh);
        assertEquals(Login.class.getName(), awaitStarted(wait).getComponent().getClassName());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loginStoresSessionAndKeys() throws Exception {
        assertEquals(Home_Online.class.getName(), signIn().getComponent().getClassName());
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        assertTrue(session.isLoggedIn());
        assertEquals("Ada Obi", session.getUserDetails().get("user_name"));
        assertEquals("SCH001", session.getPreferences(RuntimeEnvironment.getApplication(), "SCHOOL_CODE"));
        assertEquals("SCH001-Central Junior Secondary School", session.getPreferences(RuntimeEnvironment.getApplication(), "SCHOOL"));
        // Only non-emptiness is checked, because the key's value comes from the board.
        assertFalse(session.getPreferences(RuntimeEnvironment.getApplication(), "KEY").isEmpty());
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        Login login = signInWith("wrong");
        // The check requires the appcompat AlertDialog, because the progress dialog shown during
        // the request is the latest dialog until the reply arrives.
        await(() -> ShadowDialog.getLatestDialog() != null && shadowOf(ShadowDialog.getLatestDialog()) != null
                && ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        assertEquals("Wrong user ID or password", message(ShadowDialog.getLatestDialog()));
        // A refused sign-in must leave no session behind.
        assertFalse(new SessionManager(login).isLoggedIn());
    }
}
