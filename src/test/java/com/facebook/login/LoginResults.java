package com.facebook.login;

import android.content.Intent;

import com.facebook.AccessToken;

/** Builds the result that FacebookActivity hands back for a login request (no public call does). */
public class LoginResults {

    public static Intent loggedIn(Intent loginRequest, AccessToken token) {
        // The bundle and key names must match the ones the SDK's login fragment uses, or the
        // request is not found.
        LoginClient.Request request = loginRequest.getBundleExtra("com.facebook.LoginFragment:Request")
                .getParcelable("request");
        return new Intent().putExtra("com.facebook.LoginFragment:Result", LoginClient.Result.createTokenResult(request, token));
    }
}
