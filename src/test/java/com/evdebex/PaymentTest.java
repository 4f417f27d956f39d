/*
 * Robolectric tests for missing-payment recording, the payment history tabs, full-screen slip
 * viewing and the bank statement. record opens the form and fills it through fillForm, which
 * answers the camera's capture intent with a small bitmap. It then submits and waits until the
 * history fragment's pager has an adapter. tab selects a history tab and flattens each row into a
 * pipe-joined string, so one assertion covers a whole row. statement opens the banking screen and
 * waits for its list adapter. Views are looked up on home's whole hierarchy, so they belong to
 * whichever fragment is shown at the time.
 */
package com.evdebex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evdebex.Activity.FullscreenImage;
import com.evdebex.Fragment.GeneralSearch.AddMissingPayment;
import com.evdebex.Fragment.GeneralSearch.Banking_Details;
import com.evdebex.Fragment.GeneralSearch.Miss_PayHistoryHome;
import com.evdebex.Other_class.appClass;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PaymentTest extends BoardTest {

    private void open(int item) throws Exception {
        openHome();
        drawer(item);
    }

    /**
     * Looks the id up across home's whole view tree, so it reads whichever shown view carries that
     * id.
     */
    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** Fills the missing-payment form and answers the camera with a slip photo. */
    private void fillForm() {
        // The academic year is not typed here; the form prefills it, as record checks at 275.
        type(home, R.id.EditDate, "2018-11-05");
        type(home, R.id.EditAmount, "22500");
        type(home, R.id.EditBank, "Access Bank");
        type(home, R.id.EditTeller, "TLR-80411");
        click(home, R.id.btnTakePhoto);
        // Taking the started intent also removes it from the queue, and its action confirms the
        // photo button asked for an image capture.
        Intent camera = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera's result is faked as a 64 by 48 single-colour bitmap under the "data" extra,
        // the key where an image-capture thumbnail is returned.
        Bitmap slip = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        slip.eraseColor(Color.rgb(255, 243, 224));
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", slip));
        shadowOf(getMainLooper()).idle();
    }

    /** Records a missing payment from the drawer and waits for the history it opens. */
    private void record() throws Exception {
        open(R.id.nav_miss_payment);
        assertEquals("2018-2019", text(R.id.EditAyear));
        fillForm();
        click(home, R.id.btnSubmit);
        // A non-null pager adapter means the history tabs have been built, not merely that the
        // fragment is showing.
        await(() -> shown() instanceof Miss_PayHistoryHome && ((ViewPager) home.findViewById(R.id.pagerMyAccount)).getAdapter() != null);
    }

    /** The rows a history tab shows, each as its text lines joined with "|". */
    private List<String> tab(int position) throws Exception {
        ((TabLayout) home.findViewById(R.id.tabLayoutMyAccount)).getTabAt(position).select();
        // idleFor also runs tasks posted with a delay of up to 100 ms, which a plain idle would
        // leave queued.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        ListView list = page(position).findViewById(R.id.list_view_inside_nav_home);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            StringBuilder b = new StringBuilder();
            // The id order fixes the field order in each string; every field, the last included,
            // is followed by '|', which is why the expected strings end with it.
            for (int id : new int[]{R.id.Itemmiss_date, R.id.Itemmiss_time, R.id.Itemmiss_ayear, R.id.Itemmiss_ubeb,
                    R.id.Itemmiss_amount, R.id.Itemmiss_bank, R.id.Itemmiss_teller_no}) {
                b.append(((TextView) row.findViewById(id)).getText()).append('|');
            }
            rows.add(b.toString());
        }
        return rows;
    }

    private View page(int position) {
        ViewPager pager = home.findViewById(R.id.pagerMyAccount);
        // The page's view comes from the adapter's fragment for that position, not from home, so
        // ids shared between pages do not clash.
        return ((com.evdebex.Adapter.ViewPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    @Test
    public void recordsAMissingPaymentAndListsTheSchoolsPaymentsByStatus() throws Exception {
        record();
        assertEquals("Missing payment recorded; it is pending until the board confirms it", ShadowToast.getTextOfLatestToast());
        TabLayout tabs = home.findViewById(R.id.tabLayoutMyAccount);
        assertEquals("Pending ", tabs.getTabAt(0).getText().toString());
        assertEquals("Completed ", tabs.getTabAt(1).getText().toString());
        assertEquals("Rejected ", tabs.getTabAt(2).getText().toString());
        List<String> pending = tab(0);
        assertEquals(1, pending.size());
        // The time is set when recording, so it is matched as digits; passing the row as the
        // message shows the actual text on failure.
        assertTrue(pending.get(0), pending.get(0).matches("Date  : 2018-11-05\\|Time : \\d\\d:\\d\\d:\\d\\d\\|A-Year : 2018-2019\\|"
                + "UBEB : SCH001\\|Amount : 22500\\|Bank : Access Bank\\|Teller No : TLR-80411\\|"));
        // List.toString wraps the single row in square brackets, giving a one-row list of the
        // completed tab.
        assertEquals("[Date  : 2018-09-14|Time : 10:22:05|A-Year : 2018-2019|UBEB : SCH001|Amount : 15000|Bank : First Bank|Teller No : TLR-55012|]",
                tab(1).toString());
        assertEquals("[Date  : 2018-10-03|Time : 14:05:41|A-Year : 2018-2019|UBEB : SCH001|Amount : 7500|Bank : Union Bank|Teller No : TLR-60877|]",
                tab(2).toString());
    }

    @Test
    public void aFailedHistoryLoadClosesTheSpinnerAndSaysSo() throws Exception {
        open(R.id.nav_miss_payment);
        // The refused key is set only after the form opens, so the failure hits the history load;
        // the original key is restored at 328 for later tests.
        String key = refuseKey();
        click(home, R.id.btnHistory);
        awaitGenericError();
        appClass.KEY = key;
    }

    @Test
    public void aSlipOpensInFull() throws Exception {
        record();
        // Called only to select and lay out the pending tab; its rows are not needed.
        tab(0);
        // findViewById returns the first match in the page, i.e. the slip image of the first
        // pending row.
        page(0).findViewById(R.id.imgFile).performClick();
        Intent full = shadowOf(home).getNextStartedActivity();
        assertEquals(FullscreenImage.class.getName(), full.getComponent().getClassName());
        final ImageView image = Robolectric.buildActivity(FullscreenImage.class, full).setup().get().findViewById(R.id.ImageFull);
        // FullscreenImage fills its image asynchronously, so the test waits for a drawable instead
        // of checking at once.
        await(() -> image.getDrawable() != null);
    }

    @Test
    public void missingFieldsAreRefused() throws Exception {
        open(R.id.nav_miss_payment);
        // The year is prefilled, so it must be cleared to reach its check; the checks run in order
        // year, then teller number, then slip photo.
        type(home, R.id.EditAyear, "");
        click(home, R.id.btnSubmit);
        assertEquals("Please Enter Academic Year!!!", ShadowToast.getTextOfLatestToast());
        type(home, R.id.EditAyear, "2018-2019");
        type(home, R.id.EditDate, "2018-11-05");
        type(home, R.id.EditAmount, "22500");
        type(home, R.id.EditBank, "Access Bank");
        click(home, R.id.btnSubmit);
        assertEquals("Please Enter Teller No!!!", ShadowToast.getTextOfLatestToast());
        type(home, R.id.EditTeller, "TLR-80411");
        click(home, R.id.btnSubmit);
        assertEquals("Please Take Photo of Slip!!!", ShadowToast.getTextOfLatestToast());
        assertTrue(shown() instanceof AddMissingPayment);
    }

    /** Opens the bank statement, which loads the current year by itself. */
    private ListView statement() throws Exception {
        open(R.id.nav_banking);
        // The spinner preselects the current academic year, and 365 waits for the list that this
        // selection loads.
        assertEquals("2018-2019", ((Spinner) home.findViewById(R.id.spAyear)).getSelectedItem().toString());
        final ListView list = home.findViewById(R.id.list_view_inside_nav_home);
        await(() -> list.getAdapter() != null);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        return list;
    }

    @Test
    public void bankStatementShowsTheYearsLodgementsAndTotals() throws Exception {
        ListView list = statement();
        // Deposits 45000 + 30000; one result activated in 2018-2019 at 1500 each.
        assertEquals("Deposit ₦75000", text(R.id.TextColl));
        // Balance is deposits less activations: 75000 - 1500 = 73500.
        assertEquals("Bal ₦73500", text(R.id.TextBal));
        assertEquals("Activated ₦1500", text(R.id.TextActiv));
        assertEquals(2, list.getChildCount());
        View first = list.getChildAt(0);
        assertEquals("Date: 2018-09-20", text(first, R.id.ItemDate));
        assertEquals("Bank: First Bank", text(first, R.id.ItemBank));
        assertEquals("Amount: ₦45000", text(first, R.id.ItemAmount));
        assertEquals("Amount: ₦30000", text(list.getChildAt(1), R.id.ItemAmount));

        // A drag to the end of the list loads more; the statement still shows each lodgement once.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // awaitDialogGone waits for the load-more request to finish before counting.
        awaitDialogGone();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        // getCount reads adapter items, so a repeated lodgement would show here even if off
        // screen; it stays at 2.
        assertEquals(2, list.getCount());
        assertEquals("Deposit ₦75000", text(R.id.TextColl));
    }

    @Test
    public void aLodgementOpensItsDetails() throws Exception {
        ListView list = statement();
        // Row 1 is the second lodgement, whose details are checked below.
        list.getChildAt(1).findViewById(R.id.ItemView).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(shown() instanceof Banking_Details);
        assertEquals("Result activation fees, second term", text(R.id.textDesc));
        assertEquals("Union Bank", text(R.id.TextBnak));
        assertEquals("2018-2019", text(R.id.textYear));
        assertEquals("2019-01-15", text(R.id.TextTranDate));
        assertEquals("₦30000", text(R.id.TextAmount));
        assertEquals("REF- Code PC-19-0115-02", text(R.id.Textpcode));
    }

    @Test
    public void noYearAsksForOne() throws Exception {
        openHome();
        // A current year that the spinner does not offer leaves it on its placeholder entry, so
        // the screen does not load by itself.
        appClass.CURRENT_ACCYEAR = "2030-2031";
        drawer(R.id.nav_banking);
        assertEquals("-Select Year-", ((Spinner) home.findViewById(R.id.spAyear)).getSelectedItem().toString());
        click(home, R.id.button);
        assertEquals("Select AYear First..", ShadowToast.getTextOfLatestToast());
        // The list stays empty because the button refused to load without a year.
        assertEquals(0, ((ListView) home.findViewById(R.id.list_view_inside_nav_home)).getCount());
    }
}
