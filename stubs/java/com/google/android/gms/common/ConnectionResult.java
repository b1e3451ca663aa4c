/*
 * Stand-in for Google Play services, which is not served and only works through the Play services
 * app: it answers from the device's own state (its Google accounts). Only what this app calls.
 */
package com.google.android.gms.common;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public class ConnectionResult {

    public static final int SUCCESS = 0;
    public static final int SIGN_IN_REQUIRED = 4;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** Signing in is resolved by choosing a Google account on the device. */
    public boolean hasResolution() {
        return errorCode == SIGN_IN_REQUIRED;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (!hasResolution()) {
            throw new IntentSender.SendIntentException("No resolution for error " + errorCode);
        }
        Intent chooser = AccountManager.newChooseAccountIntent(null, null,
                new String[]{GooglePlayServicesUtil.ACCOUNT_TYPE}, false, null, null, null, null);
        activity.startActivityForResult(chooser, requestCode);
    }
}
