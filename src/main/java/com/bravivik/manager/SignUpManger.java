/*
 * Validates sign-up input for two paths and then starts SignUpApi. A social sign-up sends the
 * email, user name, account type, social id and token. A form sign-up sends the email, user name
 * and password after checking them against the confirmation. Unlike the other managers, onSuccess
 * forwards whatever code the API passes in, so the screen must tell the outcomes apart by that
 * code.
 */
package com.bravivik.manager;

import android.content.Context;
import android.util.Patterns;

import com.bravivik.R;
import com.bravivik.api.SignUpApi;
import com.bravivik.interfaces.ResponseListener;
import com.bravivik.utils.Utils;

public class SignUpManger {

    private Context context;
    private ResponseListener responseListener;

    public SignUpManger(Context context, ResponseListener responseListener) {
        this.context = context;
        this.responseListener = responseListener;
    }

    private boolean isValidEmail(String email) {
        return (Patterns.EMAIL_ADDRESS.matcher(email).matches());
    }

    /**
     * Social path: it checks only that the user name is not empty and that the email matches the
     * pattern. An empty email fails the pattern and gets the invalid-email message.
     */
    private boolean validFields(String emailAddress, String userName) {

        if (userName.length() == 0) {
            onError(context.getString(R.string.enter_user_name));
        } else if (!isValidEmail(emailAddress)) {
            onError(context.getString(R.string.enter_valid_email));
        } else {
            return true;
        }
        return false;

    }

    /**
     * Form path: it checks user name, email presence, email pattern, password length and
     * confirmation, in that order, and reports only the first failure.
     */
    private boolean validFields(String email, String userName, String password, String confirmPassword) {

        if (userName.length() == 0) {
            onError(context.getString(R.string.enter_user_name));
        } else if (email.length() == 0) {
            onError(context.getString(R.string.enter_email));
        } else if (!isValidEmail(email)) {
            onError(context.getString(R.string.enter_valid_email));
        } else if (password.length() <= 5) {
            onError(context.getString(R.string.enter_password));
        } else if (!password.equals(confirmPassword)) {
            onError(context.getString(R.string.confrim_password_error));
        } else
            return true;
        return false;
    }

    public void createApiRequest(String emailAddress, String userName, String type, String socialId, final String token) {
        if (validFields(emailAddress, userName)) {
            // Only the social path hides the keyboard before sending.
            Utils.hideKeyboard(context);
            SignUpApi apiManager = new SignUpApi(context, this);
            apiManager.prepareApiRequest(emailAddress, userName, type, socialId, token);
        }
    }

    public void createApiRequest(String emailAddress, String userName, String password, String confirmPassword) {
        if (validFields(emailAddress, userName, password, confirmPassword)) {
            SignUpApi apiManager = new SignUpApi(context, this);
            apiManager.prepareApiRequest(emailAddress, userName, password);
        }
    }

    public void onError(String msg) {
        responseListener.onError(msg);
    }

    /**
     * The code from SignUpApi is passed on unchanged.
     */
    public void onSuccess(int response) {

        responseListener.onSuccess(response);
    }
}
