/*
 * Robolectric tests for the Internal Help Desk screens reached from the home activity's drawer:
 * the ticket list with five status tabs, a ticket's message thread, the reply activity and the
 * new-ticket form. Each helper reads the currently shown fragment. openHelpDesk opens the screen,
 * and awaitTabs polls until InHelpDesk has all five tabs. tab selects a tab and takes its list
 * from the pager adapter's fragment, tickets reads the row labels, and openTicket uses those
 * labels to find a row and open its thread. Tests share BoardTest's `home` activity and move
 * between screens with home.onBackPressed, relying on the back stack returning to the ticket list.
 */
package com.evdebex;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evdebex.Activity.HelpDeskResponse;
import com.evdebex.Adapter.ViewPagerAdapter;
import com.evdebex.Fragment.InternalHelpdesk.AddHelpDesk;
import com.evdebex.Fragment.InternalHelpdesk.HelpDeskView;
import com.evdebex.Fragment.InternalHelpdesk.InHelpDesk;
import com.evdebex.Other_class.appClass;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HelpDeskTest extends BoardTest {

    /** Opens Internal Help Desk from the drawer and waits for its five tabs. */
    private View openHelpDesk() throws Exception {
        // The activity is created only on the first call; a later call reuses it and reopens the
        // list through the drawer, which yields a fresh screen (see the assertNotSame at 107).
        if (home == null) {
            openHome();
        }
        drawer(R.id.nav_helpdesk);
        return awaitTabs();
    }

    private View awaitTabs() throws Exception {
        // The tab titles come from the loaded tickets, so a count of five marks a finished load
        // rather than just the fragment appearing.
        await(() -> shown() instanceof InHelpDesk && tabs(shown().getView()).getTabCount() == 5);
        return shown().getView();
    }

    private static TabLayout tabs(View screen) {
        return screen.findViewById(R.id.tabLayoutMyAccount);
    }

    private static List<String> titles(View screen) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < tabs(screen).getTabCount(); i++) {
            titles.add(tabs(screen).getTabAt(i).getText().toString());
        }
        return titles;
    }

    /** Selects tab i and returns its list of tickets. */
    private static ListView tab(View screen, int i) {
        tabs(screen).getTabAt(i).select();
        // Idling lets the pager create and lay out the selected page; without it, the page
        // fragment's view can still be missing when it is read on the next lines.
        shadowOf(getMainLooper()).idle();
        ViewPager pager = screen.findViewById(R.id.pagerMyAccount);
        // getItem(i) yields the fragment behind page i, and the ticket list lives in that
        // fragment's view, not in the screen passed in.
        return ((ViewPagerAdapter) pager.getAdapter()).getItem(i).getView().findViewById(R.id.list_view_inside_nav_home);
    }

    /** The ticket numbers a tab's list shows. */
    private static List<String> tickets(ListView list) {
        List<String> shown = new ArrayList<String>();
        // getChildCount counts laid-out rows, not adapter items, so only rows actually on screen
        // are read.
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(text(list.getChildAt(i), R.id.ItemFPSN));
        }
        return shown;
    }

    /** Taps the details link of the row for this ticket and waits for the thread. */
    private View openTicket(View screen, int tab, String code) throws Exception {
        ListView list = tab(screen, tab);
        // The row is found by its full label; if the code is not listed, indexOf gives -1,
        // getChildAt(-1) returns null and the click throws.
        list.getChildAt(tickets(list).indexOf("TICKET # : " + code)).findViewById(R.id.textView).performClick();
        shadowOf(getMainLooper()).idle();
        // The wait also checks the ticket id on the thread so a thread left over from an earlier
        // ticket is not mistaken for this one.
        await(() -> shown() instanceof HelpDeskView && text(shown().getView(), R.id.TextTID).equals(code));
        return shown().getView();
    }

    @Test
    public void ticketListShowsEachStatusTabAndReloadsWhenOpenedAgain() throws Exception {
        View screen = openHelpDesk();
        // Each title joins a status abbreviation with its ticket count; the first tab's count of 2
        // matches the two rows checked at 94.
        List<String> expected = Arrays.asList("PEND (2)", "AW.R (1)", "INVG (1)", "DUB (1)", "OK (1)");
        assertEquals(expected, titles(screen));
        ListView pending = tab(screen, 0);
        assertEquals(Arrays.asList("TICKET # : HD0001", "TICKET # : HD0002"), tickets(pending));
        View row = pending.getChildAt(0);
        // The expected date text keeps a trailing space, so the comparison is exact, not trimmed.
        assertEquals("Date : 2018-10-03 ", text(row, R.id.ItemDate));
        assertEquals("Time : 09:15:22", text(row, R.id.ItemTime));
        assertEquals("SCHOOL CODE : SCH001", text(row, R.id.ItemSc));
        assertEquals("USER : staff1", text(row, R.id.ItemUSER));
        assertEquals("SUBJECT : Photo upload fails", text(row, R.id.ItemSUBJECT));
        // others[i - 1] is the single ticket expected on tab i: tab 1 holds HD0003, and so on up
        // to tab 4 with HD0006.
        String[] others = {"TICKET # : HD0003", "TICKET # : HD0004", "TICKET # : HD0005", "TICKET # : HD0006"};
        for (int i = 1; i < 5; i++) {
            assertEquals(Arrays.asList(others[i - 1]), tickets(tab(screen, i)));
        }

        // Reopening from the drawer must build a new list screen with the same titles and
        // contents, showing the list is reloaded rather than reused.
        View again = openHelpDesk();
        assertNotSame(screen, again);
        assertEquals(expected, titles(again));
        for (int i = 1; i < 5; i++) {
            assertEquals(Arrays.asList(others[i - 1]), tickets(tab(again, i)));
        }
        // The first tab is checked last here, so selecting it after the other tabs still shows
        // both pending tickets.
        assertEquals(Arrays.asList("TICKET # : HD0001", "TICKET # : HD0002"), tickets(tab(again, 0)));
    }

    @Test
    public void aFailedTicketLoadClosesTheSpinnerAndSaysSo() throws Exception {
        openHome();
        // The value refuseKey returns is written back to the static appClass.KEY at 121, so later
        // tests do not inherit the key used for the failed load.
        String key = refuseKey();
        drawer(R.id.nav_helpdesk);
        awaitGenericError();
        appClass.KEY = key;
    }

    @Test
    public void ticketThreadShowsHeaderAndEveryMessage() throws Exception {
        // HD0003 sits on tab 1, the awaiting-response tab, which is why the status reads Awaiting
        // Response.
        View thread = openTicket(openHelpDesk(), 1, "HD0003");
        assertEquals("Board Help Desk", text(thread, R.id.TextRECIPIENT));
        assertEquals("SCH001 - Central Junior Secondary School", text(thread, R.id.TextSCHOOL));
        assertEquals("2018-2019", text(thread, R.id.TextAYEAR));
        assertEquals("Awaiting Response", text(thread, R.id.TextStatus));
        assertEquals("Duplicate FPSN", text(thread, R.id.TextSubject));
        ListView messages = thread.findViewById(R.id.list_view_inside_nav_home);
        assertEquals(2, messages.getChildCount());
        assertEquals("staff1", text(messages.getChildAt(0), R.id.Itemcomm_by));
        assertEquals("Date: 2018-09-20 08:40:05", text(messages.getChildAt(0), R.id.Itemcomm_date));
        assertEquals("desk1", text(messages.getChildAt(1), R.id.Itemcomm_by));
        // An open ticket shows the response link; the completed ticket at 166 hides it.
        assertEquals(View.VISIBLE, thread.findViewById(R.id.TextResponse).getVisibility());
    }

    private HelpDeskResponse openResponse(View thread) throws Exception {
        thread.findViewById(R.id.TextResponse).performClick();
        // The link only records a started intent on home; the test builds HelpDeskResponse from
        // that intent itself, because Robolectric launches nothing on its own.
        Intent started = awaitStarted(home);
        return Robolectric.buildActivity(HelpDeskResponse.class, started).setup().get();
    }

    @Test
    public void replyIsStoredAndShownAndCompletedTicketHasNoResponse() throws Exception {
        View screen = openHelpDesk();
        View thread = openTicket(screen, 1, "HD0003");
        HelpDeskResponse reply = openResponse(thread);
        assertEquals("Ticket : HD0003", ((TextView) reply.findViewById(R.id.TextTID)).getText().toString());
        type(reply, R.id.EditMessage, "Ada Obi and Ada Obiora");
        click(reply, R.id.btnSubmit);
        await(reply::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(reply).getResultCode());
        assertEquals("Response sent", ShadowToast.getTextOfLatestToast());
        // Handing RESULT_OK back to home is what triggers the thread to reload; the wait that
        // follows expects 3 messages, the original 2 plus the reply.
        shadowOf(home).receiveResult(reply.getIntent(), Activity.RESULT_OK, null);
        final ListView messages = thread.findViewById(R.id.list_view_inside_nav_home);
        await(() -> messages.getAdapter().getCount() == 3);
        // The adapter count rises before the new row is laid out, so the looper is idled before
        // reading child 2.
        shadowOf(getMainLooper()).idle();
        assertEquals("staff1", text(messages.getChildAt(2), R.id.Itemcomm_by));

        home.onBackPressed();
        // Tab 4 is the OK tab holding HD0006, a completed ticket.
        View completed = openTicket(awaitTabs(), 4, "HD0006");
        assertEquals("Completed", text(completed, R.id.TextStatus));
        assertEquals(View.GONE, completed.findViewById(R.id.TextResponse).getVisibility());
    }

    @Test
    public void newTicketIsStoredAsPendingInTheOneTicketList() throws Exception {
        View tickets = openHelpDesk();
        // The back-stack depth is recorded before opening the form; the check at 187 shows that
        // submitting returns to the list without leaving an extra entry.
        int stacked = home.getSupportFragmentManager().getBackStackEntryCount();
        tickets.findViewById(R.id.flotAct).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(shown() instanceof AddHelpDesk);
        View form = shown().getView();
        ((EditText) form.findViewById(R.id.EditSubject)).setText("Camera will not open");
        ((EditText) form.findViewById(R.id.EditMessage)).setText("The camera screen stays black.");
        form.findViewById(R.id.btnSubmit).performClick();
        View list = awaitTabs();
        // The ticket number is assigned on creation, so the toast is matched by pattern rather
        // than by value.
        assertTrue(ShadowToast.getTextOfLatestToast().matches("Ticket HD\\d+ created"));
        // The pending count goes from 2 to 3, and the new ticket is appended as the last row,
        // index 2.
        assertEquals("PEND (3)", titles(list).get(0));
        ListView pending = tab(list, 0);
        assertEquals(3, pending.getChildCount());
        assertEquals("SUBJECT : Camera will not open", text(pending.getChildAt(2), R.id.ItemSUBJECT));
        assertEquals("USER : staff1", text(pending.getChildAt(2), R.id.ItemUSER));
        assertEquals(stacked, home.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void emptyReplyAndEmptyTicketAreRefused() throws Exception {
        View screen = openHelpDesk();
        HelpDeskResponse reply = openResponse(openTicket(screen, 0, "HD0001"));
        click(reply, R.id.btnSubmit);
        assertEquals("Please Enter Your Response!!!", ShadowToast.getTextOfLatestToast());
        // A refused reply leaves the activity open for another try.
        assertTrue(!reply.isFinishing());

        home.onBackPressed();
        awaitTabs().findViewById(R.id.flotAct).performClick();
        shadowOf(getMainLooper()).idle();
        View form = shown().getView();
        form.findViewById(R.id.btnSubmit).performClick();
        // Subject is validated before message: an empty form reports the subject, and only after a
        // subject is set is the missing message reported.
        assertEquals("Please Enter Subject!!!", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.EditSubject)).setText("Camera will not open");
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Enter Message!!!", ShadowToast.getTextOfLatestToast());
        assertTrue(shown() instanceof AddHelpDesk);
    }
}
