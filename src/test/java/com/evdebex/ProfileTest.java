/*
 * Robolectric tests of the signed-in app's profile and switch-school screens, which are reached
 * from the drawer. They check the user's details and photo, uploading a camera photo, changing the
 * password and switching to another school in the group. Each test signs in first, then drives
 * views by id. Replies come back asynchronously, so the tests wait on a toast, an alert dialog, a
 * drawable or a shown fragment. The helpers clear the shadow toast and dialog before acting, so
 * the alert helper reads only the answer to the current action. appClass.KEY is swapped to force a
 * refused upload and is then put back.
 */
package com.evdebex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.TransitionDrawable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.evdebex.Activity.Login;
import com.evdebex.Activity.Upload_Profile_Image;
import com.evdebex.Fragment.F_Prfoile_Update;
import com.evdebex.Fragment.SwitchSchool;
import com.evdebex.Fragment.TackPicture;
import com.evdebex.Other_class.SessionManager;
import com.evdebex.Other_class.appClass;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import board.BoardServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The assertions rely on the base test's fixture data: user Ada Obi, password secret1, approval
 * code 501 and schools SCH001 and SCH002.
 */
public class ProfileTest extends BoardTest {

    /** Signs staff1 in, opens the drawer item and returns the fragment it shows. */
    private Fragment open(int item) throws Exception {
        openHome();
        drawer(item);
        return shown();
    }

    private static String alert() {
        // Only a support AlertDialog that is still showing counts as an answer, so a dismissed
        // dialog or a progress dialog makes alert return null.
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof android.support.v7.app.AlertDialog && d.isShowing()
                ? message(d) : null;
    }

    private static String login(String pass) throws Exception {
        Login login = signInWith(pass);
        // A finishing Login activity means the sign-in was accepted; an alert means it was
        // refused. Waiting for either ends on both outcomes.
        await(() -> login.isFinishing() || alert() != null);
        // Both outcomes come back as one string, so a test compares "signed in" against the
        // refusal text with the same assertEquals.
        return login.isFinishing() ? "signed in" : alert();
    }

    /** Types the three password fields, presses Update and waits for the form's or the server's answer. */
    private static void changePass(Fragment f, String old, String pass, String confirm) throws Exception {
        ((EditText) f.getView().findViewById(R.id.EditOld)).setText(old);
        ((EditText) f.getView().findViewById(R.id.EditNewPass)).setText(pass);
        ((EditText) f.getView().findViewById(R.id.EditcPass)).setText(confirm);
        // Clearing the shadows first makes the wait below react only to this click; a toast or
        // dialog left from an earlier attempt would end it at once.
        ShadowToast.reset();
        ShadowDialog.reset();
        // performClick returns true only when a click listener is set, so this also checks that
        // the button is wired.
        assertTrue(f.getView().findViewById(R.id.btnUpdate).performClick());
        // The form's own checks answer with a toast, while the server's reply comes as an alert,
        // so the wait accepts either.
        await(() -> ShadowToast.getLatestToast() != null || alert() != null);
    }

    @Test
    public void profileShowsPhotoNameEmailAndApprovalCode() throws Exception {
        appClass.get_return_id = "";
        launch();
        Fragment profile = open(R.id.nav_profile);
        assertTrue(profile instanceof F_Prfoile_Update);
        assertEquals("Ada Obi", text(profile.getView(), R.id.TextUserName));
        assertEquals("ada.obi@board.example", text(profile.getView(), R.id.TextUserEmail));
        assertEquals("Device Approval Code: 501", text(profile.getView(), R.id.TextUserApprovalCode));
        ImageView photo = profile.getView().findViewById(R.id.ImageForUpload);
        // The photo is loaded asynchronously, so its drawable is awaited rather than asserted
        // straight away.
        await(() -> photo.getDrawable() != null);
    }

    @Test
    public void newPhotoReachesTheServerTheSessionAndTheDrawer() throws Exception {
        Fragment profile = open(R.id.nav_profile);
        ImageView header = ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.imageView_profile);
        await(() -> header.getDrawable() != null);
        // A plain drawable here, and a TransitionDrawable at the end, shows that the header really
        // reloaded from the new URL.
        assertFalse(header.getDrawable() instanceof TransitionDrawable);
        Bitmap shot = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.BLUE);

        // The camera, then the upload; a refused upload first closes its progress dialog.
        String key = appClass.KEY;
        // With this key the server refuses the upload, so user_pic in the session stays empty.
        appClass.KEY = "revoked";
        takePhoto(profile, shot);
        awaitDialogGone();
        assertEquals("", new SessionManager(home).getUserDetails().get("user_pic"));

        // Restoring the saved key lets the second upload go through.
        appClass.KEY = key;
        takePhoto(profile, shot);
        await(() -> alert() != null);
        assertEquals(home.getString(R.string.success_update), alert());
        String url = new SessionManager(home).getUserDetails().get("user_pic");
        assertTrue(url, url.startsWith("https://www.photoportal.example/files/"));
        // Fetching the stored URL proves that the server kept a non-empty file, not just that a
        // URL was saved.
        HttpURLConnection served = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, served.getResponseCode());
        assertTrue(BoardServer.readAll(served.getInputStream()).length > 0);
        // Glide cross-fades to the picture it loaded from the new URL.
        await(() -> header.getDrawable() instanceof TransitionDrawable
                && ((TransitionDrawable) header.getDrawable()).getDrawable(1) instanceof GlideDrawable);
    }

    /**
     * Tapping TextSelectImage must start Upload_Profile_Image for a result. That activity starts
     * its own capture intent, which gets RESULT_OK with the bitmap under "data" and makes the
     * activity finish. Its result code is then passed back to the home screen for the pick
     * request, and the looper is idled so the upload starts. The camera must finish before its
     * result code is read.
     */
    private void takePhoto(Fragment profile, Bitmap shot) throws Exception {
        assertTrue(profile.getView().findViewById(R.id.TextSelectImage).performClick());
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Upload_Profile_Image.class.getName(), pick.getComponent().getClassName());
        Upload_Profile_Image camera = Robolectric.buildActivity(Upload_Profile_Image.class, pick).setup().get();
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", shot));
        assertTrue(camera.isFinishing());
        // Only the camera activity's result code is forwarded here; the data Intent is null.
        shadowOf(home).receiveResult(pick, shadowOf(camera).getResultCode(), null);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void changedPasswordIsTheOneTheNextLoginNeeds() throws Exception {
        Fragment profile = open(R.id.nav_profile);
        // Tapping TextPassword shows the change-password card; the form is hidden until then.
        assertTrue(profile.getView().findViewById(R.id.TextPassword).performClick());
        assertEquals(View.VISIBLE, profile.getView().findViewById(R.id.CardView_ChangePass).getVisibility());
        changePass(profile, "secret1", "newpass9", "newpass9");
        assertEquals("Password updated Successfully", alert());
        // A successful change hides the form again and shows CardView_Pass.
        assertEquals(View.GONE, profile.getView().findViewById(R.id.CardView_ChangePass).getVisibility());
        assertEquals(View.VISIBLE, profile.getView().findViewById(R.id.CardView_Pass).getVisibility());
        // The old password must now be refused and the new one accepted, in that order, within the
        // same session.
        assertEquals("Wrong user ID or password", login("secret1"));
        assertEquals("signed in", login("newpass9"));
    }

    @Test
    public void passwordFormChecksAndWrongOldPassword() throws Exception {
        Fragment profile = open(R.id.nav_profile);
        assertTrue(profile.getView().findViewById(R.id.TextPassword).performClick());
        // An empty old password and an empty new password both give the error_pass toast without
        // reaching the server.
        changePass(profile, "", "newpass9", "newpass9");
        assertEquals(home.getString(R.string.error_pass), ShadowToast.getTextOfLatestToast());
        changePass(profile, "secret1", "", "");
        assertEquals(home.getString(R.string.error_pass), ShadowToast.getTextOfLatestToast());
        // New password and confirmation differ ("newpass9" and "newpass8"), so the form answers
        // with error_pass_not_match.
        changePass(profile, "secret1", "newpass9", "newpass8");
        assertEquals(home.getString(R.string.error_pass_not_match), ShadowToast.getTextOfLatestToast());
        // Only a wrong old password reaches the server; its refusal comes as an alert, and the
        // final login proves that secret1 still works.
        changePass(profile, "wrong", "newpass9", "newpass9");
        assertEquals("Old password not match", alert());
        assertEquals("signed in", login("secret1"));
    }

    @Test
    public void switchSchoolListsTheGroupAndOpensTheCheckedSchool() throws Exception {
        Fragment switcher = open(R.id.nav_switch_sch);
        assertTrue(switcher instanceof SwitchSchool);
        ListView list = switcher.getView().findViewById(R.id.List_complain);
        // The group has two schools, so two rows are awaited before reading them.
        await(() -> list.getChildCount() == 2);
        assertEquals("SCH001-Central Junior Secondary School", text(list.getChildAt(0), R.id.ItmeText));
        assertEquals("SCH002-Hillside Junior Secondary School", text(list.getChildAt(1), R.id.ItmeText));

        ((CheckBox) list.getChildAt(1).findViewById(R.id.checkSchool)).setChecked(true);
        // Checking the box alone triggers the switch; no button is pressed before the TackPicture
        // screen appears.
        await(() -> shown() instanceof TackPicture);
        assertEquals("Switched to Hillside Junior Secondary School", ShadowToast.getTextOfLatestToast());
        SessionManager prefs = new SessionManager(home);
        // The session keeps the full "code-name" label, the school id "2" and the code, and
        // appClass.UBEB takes the code too.
        assertEquals("SCH002-Hillside Junior Secondary School", prefs.getPreferences(home, "SCHOOL"));
        assertEquals("2", prefs.getPreferences(home, "SCHOOL_ID"));
        assertEquals("SCH002", prefs.getPreferences(home, "SCHOOL_CODE"));
        assertEquals("SCH002", appClass.UBEB);
        assertEquals("SCH002-Hillside Junior Secondary School", text(shown().getView(), R.id.SchoolName));
        // At most one back-stack entry remains after the switch.
        assertFalse(home.getSupportFragmentManager().getBackStackEntryCount() > 1);
    }
}
