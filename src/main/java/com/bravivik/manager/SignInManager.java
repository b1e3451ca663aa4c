/*
 * Validates sign-in input and then starts SignInApi. Its checks run in order: email not empty,
 * email matching Android's address pattern, and password not empty. The first failure is sent to
 * the listener and stops the request. The API reports back here, and success is forwarded as code
 * 1.
 */
package com.bravivik.manager;

import android.content.Context;
import android.util.Patterns;

import com.bravivik.R;
import com.bravivik.api.SignInApi;
import com.bravivik.interfaces.ResponseListener;
import com.bravivik.utils.Utils;

public class SignInManager {
    private Context context;
    private ResponseListener responseListener;

    public SignInManager(Context context, ResponseListener responseListener) {
        this.context = context;
        this.responseListener = responseListener;
    }

    private boolean isValidEmail(String email) {
        return (Patterns.EMAIL_ADDRESS.matcher(email).matches());
    }

    /**
     * Only the first failing check reports an error, so an empty email together with an empty
     * password gives only the "enter email" message.
     */
    private boolean validFields(String emailAddress, String passWord) {

        if (emailAddress.length() == 0) {
            onError(context.getString(R.string.enter_email));
        } else if (!isValidEmail(emailAddress)) {
            onError(context.getString(R.string.enter_valid_email));
        } else if (passWord.length() == 0) {
            onError(context.getString(R.string.enter_password));
        } else {
            return true;
        }
        return false;
    }

    public void createApiRequest(String emailAddress, String passWord, boolean showProgress) {
        if (validFields(emailAddress, passWord)) {
            // The keyboard is hidden only after validation passes, so it stays open while the user
            // corrects a field.
            Utils.hideKeyboard(context);
            SignInApi apiManager = new SignInApi(this, context);
            apiManager.prepareApiRequest(emailAddress, passWord, showProgress);
        }
    }

    public void onError(String msg) {
        responseListener.onError(msg);
    }

    public void onSuccess() {
        responseListener.onSuccess(1);
    }
}
