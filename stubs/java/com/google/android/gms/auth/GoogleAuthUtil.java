/*
 * Stand-in for Google Play services, which is not served and only works through the Play services
 * app: it answers from the device's own state (its Google accounts). Only what this app calls.
 */
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.IOException;

public class GoogleAuthUtil {

    /** The auth token that the device's AccountManager holds for this account and scope. */
    public static String getToken(Context context, String accountName, String scope)
            throws IOException, GoogleAuthException {
        Account account = new Account(accountName, GooglePlayServicesUtil.ACCOUNT_TYPE);
        // Returns only cached tokens; Play services fetches new ones.
        String token = AccountManager.get(context).peekAuthToken(account, scope);
        if (token == null) {
            throw new GoogleAuthException("No token for " + accountName + " and " + scope);
        }
        return token;
    }
}
