/*
 * Wraps one private preferences file that holds both the login session and free string settings.
 * createLoginSession writes the flag and profile in one edit, isLoggedIn and getUserDetails read
 * them back, and logoutUser clears the file and sends the user to sign-in. Keys written through
 * setPreferences live in the same file, so logout wipes them along with the session.
 */
package com.evdebex.Other_class;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.evdebex.Activity.Login;

import java.util.HashMap;

/**
 * Keeps the signed-in staff member and the app's settings (api key and pass, chosen school) in
 * shared preferences.
 */
public class SessionManager {

    private static final String PREF_NAME = "EvDebexSession";
    private static final String IS_LOGIN = "IsLoggedIn";
    private static final String KEY_ID = "user_id";
    private static final String KEY_ADMIN_ID = "user_admin_id";
    private static final String KEY_NAME = "user_name";
    private static final String KEY_EMAIL = "user_email";
    private static final String KEY_PIC = "user_pic";
    private static final String KEY_PHONE = "user_phone";
    private static final String KEY_S_CODE = "user_s_code";
    private static final String KEY_D_CODE = "user_d_code";

    private Context context;
    private SharedPreferences pref;

    public SessionManager(Context context) {
        this.context = context;
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** Returns "" for a key that was never set. */
    public String getPreferences(Context context, String key) {
        // Reads the same file as pref through the given context, so values written here and
        // through pref are shared.
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public void setPreferences(Context context, String key, String value) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public void createLoginSession(String id, String adminId, String name, String email, String pic,
                                   String phone, String schoolCode, String deviceCode) {
        // apply() updates memory at once and writes to disk in the background, so isLoggedIn sees
        // the new state immediately.
        pref.edit().putBoolean(IS_LOGIN, true).putString(KEY_ID, id).putString(KEY_ADMIN_ID, adminId)
                .putString(KEY_NAME, name).putString(KEY_EMAIL, email).putString(KEY_PIC, pic)
                .putString(KEY_PHONE, phone).putString(KEY_S_CODE, schoolCode).putString(KEY_D_CODE, deviceCode)
                .apply();
    }

    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<String, String>();
        // The admin id is not among these keys, so the map leaves it out; a key that was never
        // written reads as an empty string.
        for (String key : new String[]{KEY_ID, KEY_NAME, KEY_EMAIL, KEY_PIC, KEY_PHONE, KEY_S_CODE, KEY_D_CODE}) {
            user.put(key, pref.getString(key, ""));
        }
        return user;
    }

    public boolean isLoggedIn() {
        return pref.getBoolean(IS_LOGIN, false);
    }

    /** Ends the session and opens the sign-in screen. */
    public void logoutUser() {
        pref.edit().clear().apply();
        // The key and pass held in appClass statics are blanked too, so nothing from the old
        // session stays in memory.
        appClass.KEY = "";
        appClass.PASS = "";
        Intent i = new Intent(context, Login.class);
        // NEW_TASK lets this start from a non-activity context such as a broadcast receiver;
        // CLEAR_TASK drops the existing back stack, so back cannot return to a signed-in screen.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(i);
    }
}
