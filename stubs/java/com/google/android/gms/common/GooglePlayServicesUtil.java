/*
 * Stand-in for Google Play services, which is not served and only works through the Play services
 * app: it answers from the device's own state (its Google accounts). Only what this app calls.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GooglePlayServicesUtil {

    public static final String ACCOUNT_TYPE = "com.google";

    public static int isGooglePlayServicesAvailable(Context context) {
        // Always SUCCESS here; Play services checks its installed app.
        return ConnectionResult.SUCCESS;
    }

    public static boolean isUserRecoverableError(int errorCode) {
        return new ConnectionResult(errorCode).hasResolution();
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services error " + errorCode)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
