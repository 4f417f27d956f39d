/*
 * Drives the signed-in shell under Robolectric against the board server: the drawer header and
 * items, the bottom tabs and context menu, the exit and logout dialogs, the idle alarm, and the
 * move between the online and offline home screens when connectivity changes. Each test begins
 * with openHome from BoardTest, which signs staff1 in and waits for the current year to load. The
 * helpers walk the view tree to press a Snackbar action, and read a screen's private handler and
 * runnable by reflection to tell whether its connection check is still queued.
 */
package com.evdebex;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdebex.Activity.Home_Offline;
import com.evdebex.Activity.Home_Online;
import com.evdebex.Activity.Login;
import com.evdebex.Fragment.F_Prfoile_Update;
import com.evdebex.Fragment.GeneralSearch.AddMissingPayment;
import com.evdebex.Fragment.GeneralSearch.BankLodgment;
import com.evdebex.Fragment.GeneralSearch.ChangeArm;
import com.evdebex.Fragment.GeneralSearch.ChangeClassArm;
import com.evdebex.Fragment.GeneralSearch.Finalise;
import com.evdebex.Fragment.GeneralSearch.Fix_one_oneYear;
import com.evdebex.Fragment.GeneralSearch.GenCumulative;
import com.evdebex.Fragment.GeneralSearch.GenerateResult;
import com.evdebex.Fragment.GeneralSearch.GeneralSearch;
import com.evdebex.Fragment.GeneralSearch.MissingFPSN;
import com.evdebex.Fragment.GeneralSearch.ResultActivation;
import com.evdebex.Fragment.ISearch;
import com.evdebex.Fragment.ISearchOffline;
import com.evdebex.Fragment.InternalHelpdesk.InHelpDesk;
import com.evdebex.Fragment.SwitchSchool;
import com.evdebex.Fragment.TackPicture;
import com.evdebex.Fragment.TackPicture_Offline;
import com.evdebex.Fragment.View_Offline_Data;
import com.evdebex.Fragment.View_Offline_Save_Data;
import com.evdebex.Other_class.SessionManager;
import com.yalantis.contextmenu.lib.ContextMenuDialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShellTest extends BoardTest {

    /**
     * Presses the action of the first Snackbar under root after checking its label. It then drains
     * the main looper so that whatever the action starts has happened before the next assertion.
     * It fails with "no snackbar" when none is shown.
     */
    private static void clickSnackbarAction(View root, String action) {
        Snackbar.SnackbarLayout bar = find(root, Snackbar.SnackbarLayout.class);
        assertNotNull("no snackbar", bar);
        TextView button = bar.findViewById(android.support.design.R.id.snackbar_action);
        assertEquals(action, button.getText().toString());
        button.performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Depth-first search that checks a view before its children, in child order. It returns v when
     * v matches, otherwise the first match found in the subtrees, otherwise null. Example: if a
     * match sits deep under child 0 and another is child 2, the one under child 0 is returned.
     */
    private static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void drawerHeaderAndEveryItemOpenTheirScreens() throws Exception {
        openHome();
        // openHome leaves TackPicture as the first fragment shown.
        assertTrue(shown() instanceof TackPicture);
        View header = ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0);
        // The header must carry the name and email that the board returns for staff1.
        assertEquals("Ada Obi", text(header, R.id.TextName));
        assertEquals("ada.obi@board.example", text(header, R.id.TextEmail));
        // Each row pairs a drawer item id with the fragment class it must show. Each step starts
        // from the screen the previous row left.
        Object[][] items = {{R.id.nav_tack_pic, TackPicture.class}, {R.id.nav_tack_pic_offline, TackPicture_Offline.class},
                {R.id.nav_pending, View_Offline_Data.class}, {R.id.nav_offline_data, View_Offline_Save_Data.class},
                {R.id.nav_i_search, ISearch.class}, {R.id.nav_profile, F_Prfoile_Update.class},
                {R.id.nav_genral_search, GeneralSearch.class}, {R.id.nav_class_arm, ChangeArm.class},
                {R.id.nav_assign_class, ChangeClassArm.class}, {R.id.nav_result_activation, ResultActivation.class},
                {R.id.nav_miss_payment, AddMissingPayment.class}, {R.id.nav_fix_year, Fix_one_oneYear.class},
                {R.id.nav_miss_fpsn, MissingFPSN.class}, {R.id.nav_helpdesk, InHelpDesk.class},
                {R.id.nav_banking, BankLodgment.class}, {R.id.nav_finalise, Finalise.class},
                {R.id.nav_gen_result, GenerateResult.class}, {R.id.nav_gen_cumulative, GenCumulative.class},
                {R.id.nav_switch_sch, SwitchSchool.class}};
        for (Object[] item : items) {
            // The drawer helper calls onNavigationItemSelected directly, so the drawer is never
            // opened on screen.
            drawer((Integer) item[0]);
            // The screen's progress dialog keeps a user from the drawer until its data is in.
            await(() -> ((Class<?>) item[1]).isInstance(shown()) && !(ShadowDialog.getLatestDialog() instanceof
                    android.app.ProgressDialog && ShadowDialog.getLatestDialog().isShowing()));
        }
    }

    @Test
    public void bottomTabsAndContextMenuOpenTheirScreens() throws Exception {
        openHome();
        // The bottom tabs swap fragments in place, so no waiting is needed.
        click(home, R.id.navigation_search);
        assertTrue(shown() instanceof ISearch);
        click(home, R.id.navigation_ATools);
        assertTrue(shown() instanceof SwitchSchool);
        shadowOf(home).clickMenuItem(R.id.action_three_dot);
        shadowOf(getMainLooper()).idle();
        // The context menu is a DialogFragment found by the library's tag. Its child at index 1 is
        // the item that must open F_Prfoile_Update.
        DialogFragment menu = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(ContextMenuDialogFragment.TAG);
        ((ViewGroup) menu.getView()).getChildAt(1).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(shown() instanceof F_Prfoile_Update);
        // The offline tab starts Home_Offline as a new activity instead of swapping a fragment.
        click(home, R.id.navigation_offline);
        assertEquals(Home_Offline.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutAsksThenReturnsToSignIn() throws Exception {
        openHome();
        drawer(R.id.nav_Exit);
        // Answering exit with the negative button must leave home running.
        answer("Want to exit?", AlertDialog.BUTTON_NEGATIVE);
        assertFalse(home.isFinishing());
        drawer(R.id.nav_Logout);
        // Confirming logout must start Login and clear the login flag kept by SessionManager.
        answer("Want to Logout?", AlertDialog.BUTTON_POSITIVE);
        assertEquals(Login.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(new SessionManager(home).isLoggedIn());
    }

    @Test
    public void idleAlarmEndsTheSession() throws Exception {
        openHome();
        AlarmManager alarms = (AlarmManager) home.getSystemService(Context.ALARM_SERVICE);
        // The alarm is read from the shadow AlarmManager, so no real time has to pass.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        long inAnHour = System.currentTimeMillis() + 3600 * 1000L;
        // inAnHour is taken after openHome, so the alarm set while home opened is slightly
        // earlier. The one-minute tolerance covers that gap; for example, a trigger 3,590,000 ms
        // after now still passes.
        assertTrue(Math.abs(alarm.getTriggerAtMs() - inAnHour) < 60000);
        // Sending the PendingIntent stands in for the alarm firing, and the receiver then logs
        // out. Login is started from the application context, so the next started activity is read
        // from the application's shadow.
        alarm.operation.send();
        shadowOf(getMainLooper()).idle();
        assertFalse(new SessionManager(home).isLoggedIn());
        assertEquals(Login.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Whether the screen's five-second connection check is still posted. */
    private static boolean polling(Activity screen) throws Exception {
        // getDeclaredField sees only fields declared on the exact runtime class, so each screen
        // checked here must declare "handler" and "runnable" itself.
        Field handler = screen.getClass().getDeclaredField("handler"), runnable = screen.getClass().getDeclaredField("runnable");
        handler.setAccessible(true);
        runnable.setAccessible(true);
        return ((Handler) handler.get(screen)).hasCallbacks((Runnable) runnable.get(screen));
    }

    @Test
    public void connectionLostGoesOfflineAndBackOnline() throws Exception {
        ActivityController<Home_Online> onlineCtl = openHome();
        // After the connection is dropped, idling five seconds lets the check run once and show
        // the Go Offline snackbar in LayCoor.
        setOnline(false);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        clickSnackbarAction(home.findViewById(R.id.LayCoor), "Go Offline");
        Intent offline = shadowOf(home).getNextStartedActivity();
        assertEquals(Home_Offline.class.getName(), offline.getComponent().getClassName());
        // Starting Home_Offline does not stop the check on the online screen. Only destroying that
        // screen must remove it.
        assertTrue(polling(home));
        onlineCtl.pause().stop().destroy();
        assertFalse(polling(home));

        // The offline home is built from the exact intent the online screen started.
        ActivityController<Home_Offline> offlineCtl = Robolectric.buildActivity(Home_Offline.class, offline).setup();
        Home_Offline off = offlineCtl.get();
        assertTrue(off.getSupportFragmentManager().findFragmentById(R.id.content) instanceof TackPicture_Offline);
        // The first offline fragment must be on the back stack as its only entry.
        assertEquals(1, off.getSupportFragmentManager().getBackStackEntryCount());
        click(off, R.id.ImageSearch);
        assertTrue(off.getSupportFragmentManager().findFragmentById(R.id.content) instanceof ISearchOffline);
        click(off, R.id.navigation_pending);
        assertTrue(off.getSupportFragmentManager().findFragmentById(R.id.content) instanceof View_Offline_Data);
        click(off, R.id.navigation_Completed);
        assertTrue(off.getSupportFragmentManager().findFragmentById(R.id.content) instanceof View_Offline_Save_Data);
        // Once the connection is back, the same five-second wait shows Go Online in the offline
        // screen's layout.
        setOnline(true);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        clickSnackbarAction(off.findViewById(R.id.benefit_coordinator_layout), "Go Online");
        assertEquals(Home_Online.class.getName(), shadowOf(off).getNextStartedActivity().getComponent().getClassName());
        offlineCtl.pause().stop().destroy();
        // Destroying the offline screen must also remove its queued check.
        assertFalse(polling(off));
    }
}
