/*
 * Robolectric tests for student photo flows in the online home activity and in Home_Offline:
 * photographing a class arm's students, i-Search by EPSN, pending uploads and completed uploads.
 * The static helpers play the activities the app starts for results. startedForResult waits for a
 * result request, pick runs the class or arm picker and taps a row, and takePhoto runs
 * Upload_Image with a fake camera shot and saves. Each forwards the answer to the host and idles
 * the main looper so the host handles it. Offline flows first load an arm online through openArm,
 * and only then do goOffline and setOnline(false).
 */
package com.evdebex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.evdebex.Activity.Home_Offline;
import com.evdebex.Activity.Home_Online;
import com.evdebex.Activity.Select_Record;
import com.evdebex.Activity.Select_RecordArm;
import com.evdebex.Activity.Upload_Image;
import com.evdebex.Fragment.F_Prfoile_Update;
import com.evdebex.Fragment.TackPicture;
import com.evdebex.Fragment.View_Offline_Data;
import com.evdebex.Fragment.View_Offline_Save_Data;
import com.evdebex.Model.Model_Student;
import com.evdebex.Other_class.SessionManager;
import com.evdebex.Other_class.appClass;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

import board.BoardServer;
import me.ydcool.lib.qrmodule.activity.QrScannerActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Student photos: take pictures online and offline, i-Search online and offline, pending and
 * completed uploads, against the stand-in server.
 */
public class PhotoTest extends BoardTest {

    /** The last picture the camera gave Upload_Image. */
    private static Bitmap shot;

    @Before
    public void resetStatics() {
        // These fields are static and survive from one test to the next in the same JVM, so each
        // test resets them first.
        appClass.REFRESH_RESULT = false;
        appClass.rows_item.clear();
        // What the launcher's device check sets for this device; signIn() starts at the sign-in screen.
        appClass.get_return_id = "501";
        // Every test starts online; the offline tests switch off only after loading data online.
        setOnline(true);
    }

    /** The rows a list shows, laid out. */
    private static View row(View root, int listId, int i) {
        ListView list = root.findViewById(listId);
        // The idle lays rows out first; getChildAt returns null if i is past the rows on screen.
        shadowOf(getMainLooper()).idle();
        return list.getChildAt(i);
    }

    private static int rows(View root, int listId) {
        ListView list = root.findViewById(listId);
        // Counts adapter items, and 0 while no adapter is set, so it can be polled in await before
        // a list has loaded.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** The activity the host started for a result, once it has (plain starts are passed over). */
    private static ShadowActivity.IntentForResult startedForResult(Activity host) throws Exception {
        await(() -> {
            ShadowActivity.IntentForResult next = shadowOf(host).peekNextStartedActivityForResult();
            // Robolectric records a plain startActivity with requestCode -1; such entries are
            // discarded so the wait reaches a real for-result start.
            if (next != null && next.requestCode < 0) {
                shadowOf(host).getNextStartedActivityForResult();
            }
            return next != null && next.requestCode >= 0;
        });
        return shadowOf(host).getNextStartedActivityForResult();
    }

    /** Opens the picker the host started, taps the row with this text, and hands its answer back. */
    private static View pick(Activity host, String row) throws Exception {
        ShadowActivity.IntentForResult started = startedForResult(host);
        // The picker class is chosen from the intent's component: Select_RecordArm when named,
        // Select_Record otherwise.
        Class<? extends Activity> type = started.intent.getComponent().getClassName().equals(Select_RecordArm.class.getName())
                ? Select_RecordArm.class : Select_Record.class;
        Activity picker = Robolectric.buildActivity(type, started.intent).setup().get();
        ListView list = picker.findViewById(R.id.List_item);
        shadowOf(getMainLooper()).idle();
        View found = null;
        // The loop keeps the last row whose text matches; with no match, the assertion below fails
        // with the row's text.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.ItmeText).equals(row)) {
                found = list.getChildAt(i);
            }
        }
        assertNotNull("no row " + row, found);
        tap(found, R.id.MenuLay);
        assertTrue(picker.isFinishing());
        // The picker's result code and intent are handed back by hand, as a real activity stack
        // would do.
        shadowOf(host).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(getMainLooper()).idle();
        return found;
    }

    /** Upload_Image as the host started it: a picture from the camera, then Save; its answer goes back to the host. */
    private static void takePhoto(Activity host) throws Exception {
        ShadowActivity.IntentForResult started = startedForResult(host);
        assertEquals(Upload_Image.class.getName(), started.intent.getComponent().getClassName());
        Upload_Image upload = Robolectric.buildActivity(Upload_Image.class, started.intent).setup().get();
        click(upload, R.id.btnTakePhoto);
        ShadowActivity.IntentForResult camera = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The bitmap is kept in a static so takePicturesOnline can later compare the uploaded
        // bytes with it.
        shot = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.BLUE);
        shadowOf(upload).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", shot));
        click(upload, R.id.btnSave);
        // Save finishes the activity asynchronously, so the result code is read only once it is
        // finishing.
        await(upload::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(upload).getResultIntent());
        shadowOf(getMainLooper()).idle();
    }

    /** Whether Glide has put a loaded picture (not its error placeholder) into the view. */
    private static boolean showsPhoto(ImageView v) {
        Drawable d = v.getDrawable();
        // Glide may wrap the image in a crossfade TransitionDrawable whose last layer is the new
        // picture; getCurrent then unwraps any state drawable before the type check.
        if (d instanceof TransitionDrawable) {
            d = ((TransitionDrawable) d).getDrawable(((TransitionDrawable) d).getNumberOfLayers() - 1);
        }
        return d != null && d.getCurrent() instanceof GlideBitmapDrawable;
    }

    /** TackPicture from the drawer: class, then arm, so that the arm's students are listed and cached. */
    private TackPicture openArm(String className, String arm) throws Exception {
        drawer(R.id.nav_tack_pic);
        // The cast assumes the drawer item shows TackPicture; any other fragment throws here.
        TackPicture screen = (TackPicture) shown();
        tap(screen.getView(), R.id.RelClass);
        pick(home, className);
        assertEquals(className, text(screen.getView(), R.id.TextClass));
        tap(screen.getView(), R.id.RelClassTerm);
        pick(home, arm);
        // Choosing the arm starts the student load; a non-zero row count marks it done.
        await(() -> rows(screen.getView(), R.id.List_complain) > 0);
        return screen;
    }

    private Home_Offline goOffline() throws Exception {
        click(home, R.id.navigation_offline);
        // The offline button only records a started intent; Home_Offline is built from it, while
        // home stays alive.
        return Robolectric.buildActivity(Home_Offline.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** TackPicture_Offline: class and arm from the cache. */
    private static View offlineArm(Home_Offline off, String className, String arm) throws Exception {
        View screen = shown(off).getView();
        tap(screen, R.id.RelClass);
        pick(off, className);
        tap(screen, R.id.RelClassTerm);
        pick(off, arm);
        return screen;
    }

    /** Offline, the students in these rows of the cached arm JSS1 11-A are photographed: pending uploads. */
    private Home_Offline offlineWithPending(int... students) throws Exception {
        openHome();
        openArm("JSS1", "11-A");
        Home_Offline off = goOffline();
        // Connectivity is dropped only after the arm is cached and Home_Offline is built from the
        // online home.
        setOnline(false);
        View screen = offlineArm(off, "JSS1", "11-A");
        // The indices may repeat: offlineWithPending(1, 1) photographs the same student twice.
        for (int i : students) {
            tap(row(screen, R.id.List_complain, i), R.id.card_view);
            takePhoto(off);
            assertEquals("Saved in Pending Upload List", ShadowToast.getTextOfLatestToast());
        }
        return off;
    }

    @Test
    public void takePicturesOnline() throws Exception {
        // The controller is kept so home can be paused and resumed at 622 after the photo is
        // taken.
        ActivityController<Home_Online> homeCtl = openHome();
        TackPicture screen = openArm("JSS1", "11-A");
        assertEquals(3, rows(screen.getView(), R.id.List_complain));
        View first = row(screen.getView(), R.id.List_complain, 0);
        assertEquals("First Name : Chidi", text(first, R.id.TextFname));
        assertEquals("Surname: Okafor", text(first, R.id.TextSurname));
        assertEquals("EPSN : EP18001", text(first, R.id.TextFpsn));
        assertEquals(View.GONE, first.findViewById(R.id.TextDcode).getVisibility());
        tap(screen.getView(), R.id.RelClassTerm);
        // pick returns the tapped row, whose label shows cache state: 11-A was downloaded by
        // openArm, 12-B not yet.
        assertEquals("Downloaded for offline", text(pick(home, "11-A"), R.id.ItmeAllDownoload));
        tap(screen.getView(), R.id.RelClassTerm);
        assertEquals("Download for offline", text(pick(home, "12-B"), R.id.ItmeAllDownoload));
        // Picking 12-B reloads the list, so the test waits until row 0 holds 12-B's first student
        // instead of 11-A's.
        await(() -> row(screen.getView(), R.id.List_complain, 0) != null
                && text(row(screen.getView(), R.id.List_complain, 0), R.id.TextFname).equals("First Name : Emeka"));

        tap(row(screen.getView(), R.id.List_complain, 1), R.id.card_view);
        takePhoto(home);
        // After this pause and resume, the test waits for row 1 to show a loaded Glide picture.
        homeCtl.pause().resume();
        await(() -> row(screen.getView(), R.id.List_complain, 1) != null
                && showsPhoto((ImageView) row(screen.getView(), R.id.List_complain, 1).findViewById(R.id.Image_s)));
        String url = ((Model_Student) ((ListView) screen.getView().findViewById(R.id.List_complain)).getAdapter().getItem(1)).getApp_img();
        // getStringImage yields Base64 text; decoding it and comparing with the bytes served at
        // the student's image URL shows the server stored exactly the app's encoding of the shot.
        assertArrayEquals(Base64.decode(F_Prfoile_Update.getStringImage(shot), Base64.DEFAULT), BoardServer.readAll(new URL(url).openStream()));
    }

    @Test
    public void aSchoolWithoutClassesSaysSo() throws Exception {
        openHome();
        // The school chosen is SCH002, which has no classes.
        new SessionManager(home).setPreferences(home, "SCHOOL_CODE", "SCH002");
        drawer(R.id.nav_tack_pic);
        tap(shown().getView(), R.id.RelClass);
        awaitToast("No Class Found For this School");
    }

    @Test
    public void takePicturesOfflineKeepsOnePendingUploadAStudent() throws Exception {
        // Two photos of the same student (row 1) leave a single pending entry, checked at 647.
        Home_Offline off = offlineWithPending(1, 1);
        View screen = shown(off).getView();
        assertEquals(3, rows(screen, R.id.List_complain));
        assertEquals("First Name : Amina", text(row(screen, R.id.List_complain, 1), R.id.TextFname));
        click(off, R.id.navigation_pending);
        View pending = shown(off).getView();
        assertEquals(1, rows(pending, R.id.List_student));
        assertEquals("EPSN : EP18002", text(row(pending, R.id.List_student, 0), R.id.TextFpsn));
    }

    @Test
    public void iSearchOnline() throws Exception {
        openHome();
        drawer(R.id.nav_i_search);
        View screen = shown().getView();
        // Submitting with an empty EPSN field is refused before any search.
        tap(screen, R.id.btnSubmit);
        assertEquals("Please Enter EPSN Number First!!!", ShadowToast.getTextOfLatestToast());
        tap(screen, R.id.ImageScan);
        ShadowActivity.IntentForResult scan = startedForResult(home);
        assertEquals(QrScannerActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scanner's answer is carried in the "result" extra and fills the EPSN field.
        shadowOf(home).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "EP18002"));
        assertEquals("EP18002", text(screen, R.id.EditFPSN));
        tap(screen, R.id.btnSubmit);
        await(() -> screen.findViewById(R.id.card_view).getVisibility() == View.VISIBLE);
        assertEquals("First Name : Amina", text(screen, R.id.TextFname));
        assertEquals("Surname: Bello", text(screen, R.id.TextSurname));
        assertEquals("Device Code : 501", text(screen, R.id.TextDcode));
        // The found student has no picture yet; after takePhoto, the same view must show one.
        assertFalse(showsPhoto((ImageView) screen.findViewById(R.id.Image_s)));
        tap(screen, R.id.Image_camera);
        takePhoto(home);
        await(() -> showsPhoto((ImageView) screen.findViewById(R.id.Image_s)));
    }

    @Test
    public void iSearchOnlineFindsNoUnknownEpsn() throws Exception {
        openHome();
        drawer(R.id.nav_i_search);
        View screen = shown().getView();
        type(home, R.id.EditFPSN, "EP99999");
        tap(screen, R.id.btnSubmit);
        awaitDialogGone();
        // For an unknown EPSN the load ends, and the student card stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.card_view).getVisibility());
    }

    @Test
    public void iSearchOffline() throws Exception {
        openHome();
        openArm("JSS1", "11-A");
        // Search here reads the cache filled by openArm for JSS1 11-A: EP18004 is not in it and
        // EP18003 is.
        Home_Offline off = goOffline();
        click(off, R.id.navigation_search);
        View screen = shown(off).getView();
        type(off, R.id.EditFPSN, "EP18004");
        tap(screen, R.id.btnSubmit);
        assertEquals("No Record Found!!!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.card_view).getVisibility());
        type(off, R.id.EditFPSN, "EP18003");
        tap(screen, R.id.btnSubmit);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.card_view).getVisibility());
        assertEquals("First Name : Tunde", text(screen, R.id.TextFname));
        assertEquals("Surname: Adeyemi", text(screen, R.id.TextSurname));
        tap(screen, R.id.Image_camera);
        takePhoto(off);
        await(() -> showsPhoto((ImageView) screen.findViewById(R.id.Image_s)));
    }

    @Test
    public void pendingUploadsDeleteUploadOneAndSyncAll() throws Exception {
        Home_Offline off = offlineWithPending(0, 1, 2);
        click(off, R.id.navigation_pending);
        View screen = shown(off).getView();
        assertEquals(3, rows(screen, R.id.List_student));
        View first = row(screen, R.id.List_student, 0);
        assertEquals("First Name : Chidi", text(first, R.id.TextFname));
        assertEquals("SCH001-Central Junior Secondary School", text(first, R.id.TextSchool));
        // A pending photo is a local BitmapDrawable, unlike the Glide drawable loaded for a
        // completed upload at 789.
        assertTrue(((ImageView) first.findViewById(R.id.Image_p)).getDrawable() instanceof BitmapDrawable);
        tap(first, R.id.Image_uPLOAD);
        // While offline, both a single upload and sync-all are refused with the same connection
        // dialog.
        answer("Please check your internet connection", AlertDialog.BUTTON_POSITIVE);
        tap(screen, R.id.BtnSyn);
        answer("Please check your internet connection", AlertDialog.BUTTON_POSITIVE);

        tap(row(screen, R.id.List_student, 2), R.id.Image_delete);
        // Declining the removal keeps all 3 rows; accepting at 725 drops row 2.
        answer("You Want to remove ?", AlertDialog.BUTTON_NEGATIVE);
        assertEquals(3, rows(screen, R.id.List_student));
        tap(row(screen, R.id.List_student, 2), R.id.Image_delete);
        answer("You Want to remove ?", AlertDialog.BUTTON_POSITIVE);
        assertEquals(2, rows(screen, R.id.List_student));

        setOnline(true);
        tap(row(screen, R.id.List_student, 0), R.id.Image_uPLOAD);
        answer("You Want to Save on Server ?", AlertDialog.BUTTON_POSITIVE);
        // One upload removes that row, leaving the other student, checked at 732.
        await(() -> rows(screen, R.id.List_student) == 1);
        assertEquals("EPSN : EP18002", text(row(screen, R.id.List_student, 0), R.id.TextFpsn));
        tap(screen, R.id.BtnSyn);
        // Sync-all then empties the list, and the empty-list text appears.
        await(() -> rows(screen, R.id.List_student) == 0);
        assertEquals("No Record Found!!!", text(screen, R.id.TextNoRecord));
    }

    @Test
    public void afterSyncAllOneUploadUploadsOneRowAndAFailureClosesTheSpinner() throws Exception {
        Home_Offline off = offlineWithPending(0);
        click(off, R.id.navigation_pending);
        View_Offline_Data pending = (View_Offline_Data) shown(off);
        setOnline(true);
        tap(pending.getView(), R.id.BtnSyn);
        // The first sync-all empties the pending list before more photos are taken.
        await(() -> rows(pending.getView(), R.id.List_student) == 0);

        setOnline(false);
        click(off, R.id.navigation_home);
        View screen = offlineArm(off, "JSS1", "11-A");
        for (int i : new int[]{1, 2}) {
            tap(row(screen, R.id.List_complain, i), R.id.card_view);
            takePhoto(off);
        }
        // Back returns to the same pending fragment instance, which now lists the two new photos.
        off.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertSame(pending, shown(off));
        assertEquals(2, rows(pending.getView(), R.id.List_student));
        setOnline(true);
        tap(row(pending.getView(), R.id.List_student, 0), R.id.Image_uPLOAD);
        answer("You Want to Save on Server ?", AlertDialog.BUTTON_POSITIVE);
        await(() -> rows(pending.getView(), R.id.List_student) == 1);
        // The sleep and idle let any late background work land, so the count of 1 shows that one
        // upload removed only one row.
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, rows(pending.getView(), R.id.List_student));

        // With a key the server refuses, both the single upload and sync-all close their spinners
        // and leave the row in place.
        appClass.KEY = "a-key-the-board-no-longer-accepts";
        tap(row(pending.getView(), R.id.List_student, 0), R.id.Image_uPLOAD);
        answer("You Want to Save on Server ?", AlertDialog.BUTTON_POSITIVE);
        awaitDialogGone();
        tap(pending.getView(), R.id.BtnSyn);
        awaitDialogGone();
        assertEquals(1, rows(pending.getView(), R.id.List_student));
    }

    @Test
    public void completedUploadsListAndDelete() throws Exception {
        Home_Offline off = offlineWithPending(0);
        click(off, R.id.navigation_pending);
        setOnline(true);
        tap(shown(off).getView(), R.id.BtnSyn);
        // Sync-all moves the one pending photo to the completed list.
        await(() -> rows(shown(off).getView(), R.id.List_student) == 0);
        click(off, R.id.navigation_Completed);
        View screen = shown(off).getView();
        assertTrue(shown(off) instanceof View_Offline_Save_Data);
        assertEquals(1, rows(screen, R.id.List_student));
        View first = row(screen, R.id.List_student, 0);
        assertEquals("First Name : Chidi", text(first, R.id.TextFname));
        // Completed rows hide the upload button, which only pending rows offer.
        assertEquals(View.GONE, first.findViewById(R.id.Image_uPLOAD).getVisibility());
        await(() -> showsPhoto((ImageView) row(screen, R.id.List_student, 0).findViewById(R.id.Image_p)));
        tap(first, R.id.Image_delete);
        answer("You Want to remove ?", AlertDialog.BUTTON_POSITIVE);
        // Accepting the removal empties the completed list and shows the no-record text.
        assertEquals(0, rows(screen, R.id.List_student));
        assertEquals("No Record Found!!!", text(screen, R.id.TextNoRecord));
    }
}
