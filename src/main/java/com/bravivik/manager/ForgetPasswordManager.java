/*
 * Handles a forgotten-password request: it validates the email address, then passes it to
 * ForgetPasswordApi. The API reports back through this object's onError and onSuccess, which
 * forward to the screen's listener, with success given as code 7.
 */
package com.bravivik.manager;

import android.content.Context;
import android.util.Patterns;

import com.bravivik.R;
import com.bravivik.api.ForgetPasswordApi;
import com.bravivik.interfaces.ResponseListener;

public class ForgetPasswordManager {
    private Context context;
    private ResponseListener responseListener;

    public ForgetPasswordManager(Context context, ResponseListener responseListener) {
        this.context = context;
        this.responseListener = responseListener;
    }

    private boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The empty check runs before the pattern check, so an empty field gets the "enter email"
     * message rather than the invalid-email one; either failure reaches the listener and returns
     * false.
     */
    private boolean validFields(String email) {
        if (email.isEmpty()) {
            onError(context.getString(R.string.enter_email));
        } else if (!isValidEmail(email)) {
            onError(context.getString(R.string.enter_valid_email));
        } else {
            return true;
        }
        return false;
    }

    public void createApiRequest(String email) {
        // If validation fails, no request is made, and the listener has already received the
        // error.
        if (validFields(email)) {
            ForgetPasswordApi apiManager = new ForgetPasswordApi(this, context);
            apiManager.prepareApiRequest(email);
        }
    }

    public void onError(String msg) {
        responseListener.onError(msg);
    }

    public void onSuccess() {
        responseListener.onSuccess(7);
    }
}
