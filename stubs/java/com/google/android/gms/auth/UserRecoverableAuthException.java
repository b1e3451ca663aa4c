/*
 * Stand-in for Google Play services, which is not served and only works through the Play services
 * app: it answers from the device's own state (its Google accounts). Only what this app calls.
 */
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {

    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
