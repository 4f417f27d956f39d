/*
 * Keeps at most one progress dialog in a static field, replacing it on each show and clearing it
 * on each dismiss, and also shows plain OK alerts.
 */
package com.evdebex.Other_class;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;

/**
 * The app's one progress dialog and its message alerts.
 */
public class Aleart_Dailog {

    private static ProgressDialog progressDialog;

    public static void Progressbar_Show(Context context) {
        ProgressbarTitle_Show(context, "Please wait...");
    }

    public static void Progressbar_Dismiss(Context context) {
        ProgressbarTitle_Dismiss(context);
    }

    public static void ProgressbarTitle_Show(Context context, String msg) {
        // Any dialog still showing is closed first, so a second show never leaves an older dialog
        // stranded on screen.
        ProgressbarTitle_Dismiss(context);
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(false);
        if (context instanceof Activity) {
            // The owner is recorded so that dismiss can tell when that activity is finishing or
            // destroyed.
            progressDialog.setOwnerActivity((Activity) context);
        }
        progressDialog.show();
    }

    /** Does nothing when no dialog shows or its activity is gone. */
    public static void ProgressbarTitle_Dismiss(Context context) {
        if (progressDialog != null) {
            Activity owner = progressDialog.getOwnerActivity();
            boolean gone = owner != null && (owner.isFinishing() || owner.isDestroyed());
            if (progressDialog.isShowing() && !gone) {
                progressDialog.dismiss();
            }
            // The field is cleared even when the dismiss was skipped, so the next show starts
            // fresh.
            progressDialog = null;
        }
    }

    public static void AlertDialog_Message(String msg, Context context) {
        // With a null listener, the OK button only closes the alert.
        new AlertDialog.Builder(context).setMessage(msg).setPositiveButton("OK", null).show();
    }
}
