/*
 * Decides where the app starts. With a network it shows the progress dialog and checks the device
 * in the background. A signed-in session with status 3 goes straight to the online home, and any
 * other reply is left to the inherited handling. Offline, a signed-in session opens the offline
 * home; otherwise a connection message is shown.
 */
package com.evdebex;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.evdebex.Activity.Home_Offline;
import com.evdebex.Activity.Home_Online;
import com.evdebex.Activity.Wait_Approval;
import com.evdebex.Other_class.Aleart_Dailog;
import com.evdebex.Other_class.ConnectionDetector;
import com.evdebex.Other_class.SessionManager;
import com.evdebex.Other_class.appClass;

/**
 * The launcher. It asks the server for this device's status, as the approval screen does, and opens
 * registration, the approval wait, sign-in, or the home screen of a signed-in session.
 */
public class MainActivity extends Wait_Approval {

    private SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new SessionManager(this);
        // Set before any branch, so these statics hold this device's values whichever screen opens
        // next.
        appClass.DEVICE_MODEL = Build.MODEL;
        appClass.DEVICE_IMEI = String.valueOf(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        if (new ConnectionDetector(this).isConnectedToInternet()) {
            Aleart_Dailog.Progressbar_Show(this);
            new Background_LaunchCheck().execute("");
        } else if (session.isLoggedIn()) {
            startActivity(new Intent(this, Home_Offline.class));
            // finish() removes the launcher, so back from home does not return to it.
            finish();
        } else {
            Aleart_Dailog.AlertDialog_Message(getString(R.string.plz_check_in), this);
        }
    }

    public class Background_LaunchCheck extends Background_CheckDeviceStatus {

        public Background_LaunchCheck() {
            super(MainActivity.this);
        }

        @Override
        protected void handleResult(String result) {
            // Only the signed-in, status "3" case is handled here; every other reply, including
            // any reply for a signed-out user, goes to Background_CheckDeviceStatus.handleResult.
            if (session.isLoggedIn() && "3".equals(ReadJson_DeviceStauts(result))) {
                Aleart_Dailog.Progressbar_Dismiss(MainActivity.this);
                startActivity(new Intent(MainActivity.this, Home_Online.class));
                finish();
            } else {
                super.handleResult(result);
            }
        }
    }
}
