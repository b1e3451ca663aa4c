/*
 * Sends profile changes through UpdateProfileApi in two ways. A profile edit passes name,
 * nickname, password and photo path straight through without checks. A password change is
 * validated first and sends only the new password, with empty strings for the other three fields.
 * The API reports back here, and success is forwarded as code 8.
 */
package com.bravivik.manager;

import android.content.Context;

import com.bravivik.R;
import com.bravivik.api.UpdateProfileApi;
import com.bravivik.dataholder.DataHolder;
import com.bravivik.interfaces.ResponseListener;
import com.bravivik.utils.Utils;

public class UpdateProfileManager {
    private Context context;
    private ResponseListener responseListener;

    public UpdateProfileManager(Context context, ResponseListener responseListener) {
        this.context = context;
        this.responseListener = responseListener;
    }

    public void createApiRequest(String name, String nickname, String password, String photoPath) {
        UpdateProfileApi updateProfile = new UpdateProfileApi(context, this);
        updateProfile.prepareApiRequest(name, nickname, password, photoPath);
    }

    /**
     * The checks run in order: old password present, new password of at least 6 characters, old
     * password equal to the one stored in preferences under "password", and the new password equal
     * to its confirmation. Only the first failure is reported.
     */
    private boolean validFields(String oldPassword, String password, String confirmPassword) {

        if (oldPassword.isEmpty()) {
            onError(context.getString(R.string.enter_old_password));
        } else if (password.length() <= 5) {
            onError(context.getString(R.string.enter_new_password));
        } else if (!oldPassword.equals(DataHolder.getInstance().getPreferences(context).getString("password", ""))) {
            onError(context.getString(R.string.error_old_password));
        } else if (!password.equals(confirmPassword)) {
            onError(context.getString(R.string.confrim_password_error));
        } else
            return true;
        return false;
    }

    public void createApiRequest(String oldPassword, String password, String confirmPassword) {
        if (validFields(oldPassword, password, confirmPassword)) {
            Utils.hideKeyboard(context);
            UpdateProfileApi updateProfile = new UpdateProfileApi(context, this);
            // Name, nickname and photo path are sent as empty strings, so only the password value
            // comes from this path.
            updateProfile.prepareApiRequest("", "", password, "");
        }
    }

    public void onError(String msg) {
        responseListener.onError(msg);
    }

    public void onSuccess() {
        responseListener.onSuccess(8);
    }
}
