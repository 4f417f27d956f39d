/*
 * Robolectric tests of the record tools in the drawer. They cover general search, changing a class
 * arm, drop-out, opening a record's notice and letter, assigning a class, result activation,
 * fixing the academic year and giving a missing FPSN. open stores the shown fragment's view in
 * root, and type, tap, pick and search all look views up under that root, so open (or a direct
 * assignment of root) must come first. Because replies are asynchronous, steps wait on a toast, a
 * row count, a replaced list adapter, a closed dialog or a result text. Tests that make the server
 * refuse use refuseKey and then put the saved appClass.KEY back.
 */
package com.evdebex;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.webkit.WebView;

import com.evdebex.Activity.PDF_Activity;
import com.evdebex.Fragment.GeneralSearch.model_GS;
import com.evdebex.Other_class.appClass;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class RecordToolsTest extends BoardTest {

    /** Entries of the search-type dialog. */
    private static final int REF = 0, FPSN = 1, SURNAME = 2, FATHER_PHONE = 4, MOTHER_PHONE = 5;

    /**
     * root is null until open runs or a test assigns it.
     */
    private View root;

    /** Signs in and opens the drawer item; root is then the screen's view. */
    private void open(int item) throws Exception {
        openHome();
        drawer(item);
        // Waiting until the fragment's view is attached means root is taken from a view already on
        // screen, not one still being created.
        await(() -> shown() != null && shown().getView() != null && shown().getView().isAttachedToWindow());
        root = shown().getView();
    }

    private void type(int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    private void tap(int id) {
        tap(root, id);
    }

    /** Picks entry which of the dialog the view opens. */
    private void pick(int opener, int which) {
        tap(opener);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position and id are both passed as which. The dialog is then dismissed and the looper
        // idled, so the choice is handled before the next step.
        dialog.getListView().performItemClick(null, which, which);
        dialog.dismiss();
        shadowOf(getMainLooper()).idle();
    }

    private ListView list() {
        return root.findViewById(R.id.list_view_inside_nav_home);
    }

    /** Searches by the dialog's entry type and waits for rows (or the no-record view). */
    private void search(int type, String text) throws Exception {
        pick(R.id.TextSearchType, type);
        type(R.id.EditSarch, text);
        tap(R.id.BtnSarch);
        // A search ends either with rows or with the NoRecord view, so a search with no matches
        // does not hang.
        await(() -> list().getChildCount() > 0 || root.findViewById(R.id.NoRecord).getVisibility() == View.VISIBLE);
    }

    private View row(int i) {
        return list().getChildAt(i);
    }

    /** Taps a row's control and waits until the search has listed its rows again. */
    private void tapAndAwaitRows(View control, String toast) throws Exception {
        // The refreshed search installs a new adapter, so comparing identity with the old one
        // tells the new rows apart from the rows already listed.
        final Object before = list().getAdapter();
        tap(control);
        awaitToast(toast);
        await(() -> list().getAdapter() != before && list().getChildCount() > 0);
    }

    private Spinner arm(int row) {
        return row(row).findViewById(R.id.TextArm);
    }

    /** Searches offline, which shows the no-internet layout, then taps that layout once online. */
    private void searchOfflineThenRetry(String text) {
        type(R.id.EditSarch, text);
        setOnline(false);
        tap(R.id.BtnSarch);
        // With the network off the search shows LayoutNoInternet instead of running; tapping that
        // layout once back online runs the search again.
        assertEquals(View.VISIBLE, root.findViewById(R.id.LayoutNoInternet).getVisibility());
        setOnline(true);
        tap(R.id.LayoutNoInternet);
    }

    private String dialogMessage() {
        return message(ShadowDialog.getLatestDialog());
    }

    @Test
    public void generalSearchNeedsTypeAndTextAndSaysWhenNothingMatches() throws Exception {
        open(R.id.nav_genral_search);
        type(R.id.EditSarch, "okafor");
        tap(R.id.BtnSarch);
        // Searching with no type chosen is refused before any request is sent.
        assertEquals("Please select search parameter from the drop down on the left", dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        pick(R.id.TextSearchType, SURNAME);
        type(R.id.EditSarch, "");
        tap(R.id.BtnSarch);
        // An empty search text is refused with this message even for a surname search.
        assertEquals("Please Enter Or SCAN FPSN", dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        search(SURNAME, "Nobody");
        assertEquals(View.VISIBLE, root.findViewById(R.id.NoRecord).getVisibility());
        assertEquals(0, list().getChildCount());
    }

    /**
     * The assertions show that each row has its own arm spinner: row 0 offers two arms with B
     * selected, while row 1 offers one.
     */
    @Test
    public void generalSearchListsTheSchoolsRecordsWithTheirOwnArms() throws Exception {
        open(R.id.nav_genral_search);
        search(SURNAME, "okafor");
        assertEquals(2, list().getChildCount());
        assertEquals("FPSN: FP1002", text(row(0), R.id.ItemFPSN));
        assertEquals("JSS1", text(row(0), R.id.TextClass));
        assertEquals(2, arm(0).getCount());
        assertEquals("B", arm(0).getSelectedItem());
        assertEquals("JSS2", text(row(1), R.id.TextClass));
        assertEquals(1, arm(1).getCount());

        Intent scan = new Intent().putExtra("result", "08051110002");
        // A scan result under request code 200 fills EditSarch, and that text is then used for the
        // father's-phone search, which lists APP1001 and APP1004.
        shown().onActivityResult(200, Activity.RESULT_OK, scan);
        search(FATHER_PHONE, text(root, R.id.EditSarch));
        assertEquals(2, list().getChildCount());
        assertEquals("App Ref: APP1001", text(row(0), R.id.ItemAppRef));
        assertEquals("App Ref: APP1004", text(row(1), R.id.ItemAppRef));
    }

    @Test
    public void changeArmSendsTheArmItsOwnRowShowsAndSearchesAgain() throws Exception {
        open(R.id.nav_genral_search);
        search(MOTHER_PHONE, "08051110003");
        // Position 1 of row 0's spinner is arm B. The always-true wait only gives queued work on
        // the main thread a turn before the tap.
        arm(0).setSelection(1);
        await(() -> true);
        tapAndAwaitRows(row(0).findViewById(R.id.TextChangeArm), "FP1001 moved to JSS1 B");
        // After the refresh row 0 shows B and row 1 still shows A, so the arm sent was row 0's
        // own.
        assertEquals("B", arm(0).getSelectedItem());
        assertEquals("A", arm(1).getSelectedItem());
        // Resetting the toast lets awaitToast see the second move, which is answered with the same
        // text as the first.
        ShadowToast.reset();
        tapAndAwaitRows(row(0).findViewById(R.id.TextChangeArm), "FP1001 moved to JSS1 B");
    }

    @Test
    public void dropOutMarksTheStudent() throws Exception {
        open(R.id.nav_genral_search);
        search(REF, "APP1003");
        tap(row(0).findViewById(R.id.TextDropOut));
        awaitToast("FP1003 dropped out");
        tap(R.id.BtnSarch);
        // Pressing BtnSarch again repeats the search, and the first adapter item's status then
        // reads "Dropped out".
        await(() -> list().getChildCount() > 0);
        assertEquals("Dropped out", ((model_GS) list().getAdapter().getItem(0)).getApp_status());
    }

    @Test
    public void noticeAndLetterOpenTheRecordsDocuments() throws Exception {
        open(R.id.nav_genral_search);
        search(FPSN, "FP1001");
        // icons and files are paired by index: the notice button opens the noa file and the letter
        // button the letter file, each in PDF_Activity's WebView.
        int[] icons = {R.id.TextNoa, R.id.TextLatter};
        String[] files = {"noa-APP1001.pdf", "letter-APP1001.pdf"};
        for (int i = 0; i < icons.length; i++) {
            tap(row(0).findViewById(icons[i]));
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(PDF_Activity.class.getName(), started.getComponent().getClassName());
            PDF_Activity pdf = Robolectric.buildActivity(PDF_Activity.class, started).setup().get();
            assertEquals("https://www.photoportal.example/files/" + files[i],
                    shadowOf((WebView) pdf.findViewById(R.id.webView)).getLastLoadedUrl());
        }
    }

    @Test
    public void changeClassArmScreenSearchesChangesArmAndDropsOut() throws Exception {
        open(R.id.nav_class_arm);
        search(SURNAME, "adeyemi");
        assertEquals(2, list().getChildCount());
        assertEquals("A", arm(0).getSelectedItem());
        arm(0).setSelection(1);
        await(() -> true);
        tapAndAwaitRows(row(0).findViewById(R.id.TextChangeArm), "FP1001 moved to JSS1 B");
        assertEquals("B", arm(0).getSelectedItem());
        ShadowToast.reset();
        tapAndAwaitRows(row(0).findViewById(R.id.TextChangeArm), "FP1001 moved to JSS1 B");
        tap(row(0).findViewById(R.id.TextDropOut));
        awaitToast("FP1001 dropped out");
    }

    @Test
    public void changeArmAndDropOutOutliveAFailedReply() throws Exception {
        open(R.id.nav_class_arm);
        search(SURNAME, "adeyemi");
        // With the key refused, both actions must close their progress dialogs and leave both rows
        // in the list.
        String key = refuseKey();
        tap(row(0).findViewById(R.id.TextChangeArm));
        awaitDialogGone();
        tap(row(0).findViewById(R.id.TextDropOut));
        awaitDialogGone();
        assertEquals(2, list().getChildCount());
        appClass.KEY = key;
    }

    @Test
    public void assignClassOutlivesFailedRepliesAndItsRetryRepeatsTheSearch() throws Exception {
        openHome();
        // Refusing before opening the screen makes its own loading request fail, and root is set
        // directly because open's wait is skipped.
        String key = refuseKey();
        drawer(R.id.nav_assign_class);
        root = shown().getView();
        awaitDialogGone();
        appClass.KEY = key;
        searchOfflineThenRetry("APP1003");
        // This screen writes "App Ref : " with a space before the colon, unlike the search rows.
        await(() -> text(root, R.id.ItemAppRef).equals("App Ref : APP1003"));
        assertEquals(View.GONE, root.findViewById(R.id.LayoutNoInternet).getVisibility());
        refuseKey();
        // A refused assign leaves the shown class at JSS2.
        tap(R.id.TextAssignClass);
        awaitDialogGone();
        assertEquals("JSS2", text(root, R.id.TextClass));
        appClass.KEY = key;
    }

    @Test
    public void assignClassMovesTheRecordToTheChosenClassAndArm() throws Exception {
        open(R.id.nav_assign_class);
        type(R.id.EditSarch, "APP1003");
        tap(R.id.BtnSarch);
        await(() -> root.findViewById(R.id.RelMain).getVisibility() == View.VISIBLE
                && text(root, R.id.ItemAppRef).equals("App Ref : APP1003"));
        assertEquals("JSS2", text(root, R.id.TextClass));
        assertEquals("A", text(root, R.id.TextArm));
        // Class entry 0 is JSS1 and arm position 1 is B, as the toast "APP1003 assigned to JSS1 B"
        // confirms.
        pick(R.id.TextSelectClass, 0);
        Spinner arms = root.findViewById(R.id.spArm);
        assertEquals(2, arms.getCount());
        arms.setSelection(1);
        await(() -> true);
        tap(R.id.TextAssignClass);
        awaitToast("APP1003 assigned to JSS1 B");
        await(() -> text(root, R.id.TextClass).equals("JSS1"));
        assertEquals("B", text(root, R.id.TextArm));
    }

    @Test
    public void resultActivationActivatesOnce() throws Exception {
        open(R.id.nav_result_activation);
        tap(R.id.BtnSarch);
        // The checks run in order: the EPSN first, then the academic year.
        assertEquals("EPSN Required", ShadowToast.getTextOfLatestToast());
        shown().onActivityResult(200, Activity.RESULT_OK, new Intent().putExtra("result", "APP1001"));
        tap(R.id.BtnSarch);
        assertEquals("Academic Year Required", ShadowToast.getTextOfLatestToast());
        ((Spinner) root.findViewById(R.id.spAyear)).setSelection(3);
        await(() -> true);
        tap(R.id.BtnSarch);
        awaitToast("Result of APP1001 activated for 2018-2019");
        // A successful activation clears the search field, so the repeat types the code in again.
        assertEquals("", text(root, R.id.EditSarch));
        type(R.id.EditSarch, "APP1001");
        tap(R.id.BtnSarch);
        // The repeat is refused with the date of the first activation; only the prefix is
        // compared, since the date part varies.
        await(() -> ShadowToast.getTextOfLatestToast().startsWith("Result of APP1001 for 2018-2019 was already activated on "));
    }

    @Test
    public void fixYearSetsMissingYearsOnceOnOpening() throws Exception {
        open(R.id.nav_fix_year);
        // The fix runs as the screen opens, with no tap; two records lacked a year.
        await(() -> text(root, R.id.text).equals("Academic year set to 2018-2019 on 2 record(s)"));
    }

    @Test
    public void missingFpsnGivesTheNextOneOrSaysWhy() throws Exception {
        open(R.id.nav_miss_fpsn);
        // Each case pairs an application code with the exact textResult it must produce: one
        // success and one unknown code.
        String[][] cases = {{"APP1004", "FPSN FP3002 given to APP1004"},
                {"APP9999", "No application with code APP9999"}};
        for (final String[] c : cases) {
            type(R.id.EditSarch, c[0]);
            tap(R.id.BtnSarch);
            await(() -> text(root, R.id.textResult).equals(c[1]));
        }
        // A retry after going offline must still produce the same message for an unknown code and
        // hide the no-internet layout.
        searchOfflineThenRetry("APP9998");
        await(() -> text(root, R.id.textResult).equals("No application with code APP9998"));
        assertEquals(View.GONE, root.findViewById(R.id.LayoutNoInternet).getVisibility());
    }
}
