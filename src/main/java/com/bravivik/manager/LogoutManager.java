/*
 * Sends a logout request through LogoutApi. Success is forwarded to the listener as code 5. An
 * error is not passed to the listener; instead the sign-in screen is opened.
 */
package com.bravivik.manager;

import android.content.Context;
import android.content.Intent;

import com.bravivik.activity.SignInActivity;
import com.bravivik.api.LogoutApi;
import com.bravivik.interfaces.ResponseListener;

public class LogoutManager {
    private Context context;
    private ResponseListener responseListener;

    public LogoutManager(Context context, ResponseListener responseListener) {
        this.context = context;
        this.responseListener = responseListener;
    }

    public void createApiRequest(String email) {
        LogoutApi apiManager = new LogoutApi(this, context);
        apiManager.prepareApiRequest(email);
    }

    public void onError(String msg) {
        Intent signInAgain = new Intent(context, SignInActivity.class);
        // NEW_TASK lets a Context that is not an Activity start the screen, and CLEAR_TASK empties
        // the task so Back cannot return to screens from before the logout.
        signInAgain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(signInAgain);

    }

    public void onSuccess() {
        responseListener.onSuccess(5);
    }
}
