/*
 * Robolectric tests of the finalise, generate-result and cumulative-report screens, all opened
 * from the drawer. open signs in only when no home activity exists yet, so one test can visit
 * several screens in one session. It then waits for the screen's loading dialog to close. pick
 * chooses spinner entries by their text. row and tab idle the main looper briefly before reading
 * views, because lists and pager pages lay out asynchronously. Finalise results appear as one tab
 * per class, each fetched through the pager's ViewPagerAdapter. appClass.FINALISE_DATA is cleared
 * before a search and awaited to show that a reply arrived.
 */
package com.evdebex;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Spinner;

import com.evdebex.Activity.Home_Online;
import com.evdebex.Adapter.ViewPagerAdapter;
import com.evdebex.Fragment.GeneralSearch.Finalise;
import com.evdebex.Fragment.GeneralSearch.GenCumulative;
import com.evdebex.Fragment.GeneralSearch.GenerateResult;
import com.evdebex.Other_class.appClass;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Finalising subjects, generating term results and the cumulative report, from the drawer. */
public class ResultsTest extends BoardTest {

    /** Signs in, opens the drawer item and waits until the screen's loading dialog has closed. */
    private View open(int item, Class<? extends Fragment> screen) throws Exception {
        // Reusing the signed-in home activity lets missingChoicesAreRefused open three screens one
        // after another.
        if (home == null) {
            openHome();
        }
        drawer(item);
        // isInstance is false for null, so the wait continues while no fragment is shown yet.
        await(() -> screen.isInstance(shown()) && !ShadowDialog.getLatestDialog().isShowing());
        return shown().getView();
    }

    private static void pick(View screen, int spinner, String text) {
        Spinner sp = screen.findViewById(spinner);
        // Every matching entry gets selected, so with duplicates the last one wins. The assert
        // fails if the text is absent.
        for (int i = 0; i < sp.getCount(); i++) {
            if (text.equals(sp.getItemAtPosition(i).toString())) {
                sp.setSelection(i);
            }
        }
        assertEquals(text, sp.getSelectedItem().toString());
        // The short idle gives the spinner's selection listener time to run before the next step.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void show(View screen) {
        tap(screen, R.id.BtnSarch);
    }

    /** The shown row of a list, once laid out. */
    private static View row(ListView list, int position) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        // getChildAt counts only laid-out rows, so the position is shifted by the first visible
        // one; a row scrolled out of view gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The list of the Finalise tab at position (0 JSS1, 1 JSS2, 2 JSS3), after showing that tab. */
    private static ListView tab(View screen, int position) {
        ViewPager pager = screen.findViewById(R.id.pagerMyAccount);
        // Showing the tab first makes the pager create that page's fragment view before its list
        // is looked up.
        pager.setCurrentItem(position);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        return ((ViewPagerAdapter) pager.getAdapter()).getItem(position).getView().findViewById(R.id.list_view_inside_nav_home);
    }

    private View searchFinalise(String term) throws Exception {
        View screen = open(R.id.nav_finalise, Finalise.class);
        pick(screen, R.id.spAyear, "2018-2019");
        pick(screen, R.id.spTerm, term);
        show(screen);
        // The tab layout becomes visible once results arrive, and the closed dialog shows that
        // loading has ended.
        await(() -> screen.findViewById(R.id.tabLayoutMyAccount).getVisibility() == View.VISIBLE
                && !ShadowDialog.getLatestDialog().isShowing());
        return screen;
    }

    @Test
    public void finaliseListsEachClassAndASecondSearchRenewsEveryTab() throws Exception {
        View screen = searchFinalise("Term1");
        View english = row(tab(screen, 0), 0), maths = row(tab(screen, 0), 1);
        assertEquals("101 English Language", text(english, R.id.ItemTitle));
        // Term1, JSS1 tab: English has T=7 and UP=7, while Mathematics has PEN=1 and can still be
        // finalised.
        assertEquals("T=7", text(english, R.id.TextT));
        assertEquals("UP=7", text(english, R.id.TextUp));
        assertEquals("PEN=1", text(maths, R.id.TextPEN));
        assertEquals(View.VISIBLE, maths.findViewById(R.id.TextFin).getVisibility());
        assertEquals("202 Mathematics", text(row(tab(screen, 1), 1), R.id.ItemTitle));
        assertEquals("UP=1", text(row(tab(screen, 2), 2), R.id.TextUp));

        pick(screen, R.id.spTerm, "Term2");
        show(screen);
        // After the Term2 search, JSS1 has three rows and English shows T=4.
        await(() -> tab(screen, 0).getCount() == 3 && "T=4".equals(text(row(tab(screen, 0), 0), R.id.TextT)));
        assertEquals(View.GONE, row(tab(screen, 0), 1).findViewById(R.id.TextFin).getVisibility());
        // Empty JSS2 and JSS3 tabs show that every tab was rebuilt rather than keeping its Term1
        // rows.
        assertEquals(0, tab(screen, 1).getCount());
        assertEquals(0, tab(screen, 2).getCount());
    }

    @Test
    public void finaliseOutlivesATurnOfTheDeviceWhileItLoads() throws Exception {
        ActivityController<Home_Online> ctl = openHome();
        View screen = open(R.id.nav_finalise, Finalise.class);
        pick(screen, R.id.spAyear, "2018-2019");
        pick(screen, R.id.spTerm, "Term1");
        // Clearing the field means the wait below is met only by the reply to this search, which
        // arrives after the recreate.
        appClass.FINALISE_DATA = null;
        show(screen);
        // The activity is recreated while the request is still pending; the test passes if the
        // late reply is handled without a failure.
        ctl.recreate();
        // The reply finds its screen gone and builds no tabs for it.
        await(() -> appClass.FINALISE_DATA != null);
    }

    @Test
    public void finalisingASubjectLocksIt() throws Exception {
        View screen = searchFinalise("Term1");
        View locked = row(tab(screen, 1), 0);
        assertEquals("201 English Language", text(locked, R.id.ItemTitle));
        // JSS2 English is already final, so it shows no finalise button.
        assertEquals(View.GONE, locked.findViewById(R.id.TextFin).getVisibility());

        // Finalising JSS1 Mathematics hides only that row's button, and the row order stays the
        // same.
        assertTrue(row(tab(screen, 0), 1).findViewById(R.id.TextFin).performClick());
        await(() -> "Finalize done successfully".equals(ShadowToast.getTextOfLatestToast())
                && row(tab(screen, 0), 1).findViewById(R.id.TextFin).getVisibility() == View.GONE);
        assertEquals("102 Mathematics", text(row(tab(screen, 0), 1), R.id.ItemTitle));
        // Row 2 keeps its button, so only the tapped subject was locked.
        assertEquals(View.VISIBLE, row(tab(screen, 0), 2).findViewById(R.id.TextFin).getVisibility());
    }

    @Test
    public void generateResultsForAnArm() throws Exception {
        View screen = open(R.id.nav_gen_result, GenerateResult.class);
        pick(screen, R.id.spAyear, "2018-2019");
        pick(screen, R.id.spTerm, "Term1");
        pick(screen, R.id.spClass, "JSS1");
        pick(screen, R.id.spArm, "A");
        show(screen);
        ListView list = screen.findViewById(R.id.list_view_inside_nav_home);
        await(() -> list.getCount() == 1 && !ShadowDialog.getLatestDialog().isShowing());
        View arm = row(list, 0);
        // For JSS1 A in Term1, three of four results are generated and one has scores pending; the
        // row shows 11, JSS1, 3 and 4.
        assertEquals("SERVER PROCESSING : 3 of 4 term results generated for JSS1 A, 1 with scores pending",
                text(arm, R.id.ItemTitle));
        assertEquals("11", text(arm, R.id.TextArm));
        assertEquals("JSS1", text(arm, R.id.TextClass));
        assertEquals("3", text(arm, R.id.TextCompleted));
        assertEquals("4", text(arm, R.id.TextCount));

        // Scrolled to the end, the list asks for more; nothing more comes and the row stays.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, list.getCount());
        assertEquals(View.GONE, screen.findViewById(R.id.NoRecord).getVisibility());
    }

    @Test
    public void cumulativeReportCountsTheYear() throws Exception {
        View screen = open(R.id.nav_gen_cumulative, GenCumulative.class);
        pick(screen, R.id.spAyear, "2018-2019");
        pick(screen, R.id.spClass, "JSS1");
        pick(screen, R.id.spArm, "A");
        show(screen);
        ListView list = screen.findViewById(R.id.list_view_inside_nav_home);
        await(() -> list.getCount() > 0 && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, list.getCount());
        View arm = row(list, 0);
        assertEquals("JSS1", text(arm, R.id.TextClass));
        assertEquals("A", text(arm, R.id.TextTitle));
        // For 2018-2019 JSS1 A, there are 4 results in total: 2 promoted, 1 repeating and 1 with
        // no term, plus 3 for the end-of-year count.
        assertEquals("4", text(arm, R.id.TextTotRes));
        assertEquals("2", text(arm, R.id.TextPro));
        assertEquals("1", text(arm, R.id.TextRepeat));
        assertEquals("1", text(arm, R.id.TextNoTerm));
        assertEquals("3", text(arm, R.id.TextEoyc));

        // Scrolled to the end, the list asks again; the sheet still shows its arm once.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        await(() -> list.getCount() == 1 && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void missingChoicesAreRefused() throws Exception {
        View finalise = open(R.id.nav_finalise, Finalise.class);
        show(finalise);
        // Finalise checks the year first and then the term, and a refused search builds no pager
        // adapter.
        assertEquals("Opps! Select Year First ", ShadowToast.getTextOfLatestToast());
        pick(finalise, R.id.spAyear, "2018-2019");
        show(finalise);
        assertEquals("Opps! Select Term First ", ShadowToast.getTextOfLatestToast());
        assertNull(((ViewPager) finalise.findViewById(R.id.pagerMyAccount)).getAdapter());

        View generate = open(R.id.nav_gen_result, GenerateResult.class);
        show(generate);
        // Generate checks year, then term, then class, each with its own toast and no request
        // sent.
        assertEquals("Opps! Select Year First ", ShadowToast.getTextOfLatestToast());
        pick(generate, R.id.spAyear, "2017-2018");
        show(generate);
        assertEquals("Opps! Select Term First ", ShadowToast.getTextOfLatestToast());
        pick(generate, R.id.spTerm, "Term1");
        show(generate);
        assertEquals("Opps! Select Class First ", ShadowToast.getTextOfLatestToast());
        // A year with no scores uploaded: nothing is generated.
        pick(generate, R.id.spClass, "JSS1");
        show(generate);
        // 2017-2018 has no scores uploaded, so the search ends with the NoRecord view.
        await(() -> generate.findViewById(R.id.NoRecord).getVisibility() == View.VISIBLE);

        View cumulative = open(R.id.nav_gen_cumulative, GenCumulative.class);
        show(cumulative);
        // The cumulative report has no term, so after the year it asks for the class.
        assertEquals("Opps! Select Year First ", ShadowToast.getTextOfLatestToast());
        pick(cumulative, R.id.spAyear, "2018-2019");
        show(cumulative);
        assertEquals("Opps! Select Class First ", ShadowToast.getTextOfLatestToast());
    }
}
