package com.evdebex.Other_class;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the alarm Home_Online sets for one hour after its last resume, and then ends the login
 * session the way logout does.
 */
public class MyBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        new SessionManager(context).logoutUser();
    }
}
