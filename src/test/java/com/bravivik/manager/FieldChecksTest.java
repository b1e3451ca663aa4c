/*
 * Calls createApiRequest on the sign-in, forget-password, sign-up and profile managers with one
 * bad field at a time. It checks that each of the thirteen calls reports one error message through
 * the listener, in call order.
 */
package com.bravivik.manager;

import static org.junit.Assert.assertEquals;

import com.bravivik.AppTest;
import com.bravivik.R;
import com.bravivik.interfaces.ResponseListener;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class FieldChecksTest extends AppTest {

    /**
     * Only errors are recorded; successes are ignored.
     */
    private final List<String> errors = new ArrayList<>();
    private final ResponseListener listener = new ResponseListener() {
        @Override
        public void onError(String errorMessage) {
            errors.add(errorMessage);
        }

        @Override
        public void onSuccess(int requestCode) {
        }
    };

    private String text(int id) {
        return app.getString(id);
    }

    @Test
    public void managersRefuseBadFieldsBeforeAnyRequest() {
        SignInManager signIn = new SignInManager(app, listener);
        // An empty email, an email with nothing after @, then an empty password.
        signIn.createApiRequest("", PASSWORD, false);
        signIn.createApiRequest("ann@", PASSWORD, false);
        signIn.createApiRequest(EMAIL, "", false);
        // An email without @ is refused as invalid here too.
        new ForgetPasswordManager(app, listener).createApiRequest("ann");
        SignUpManger signUp = new SignUpManger(app, listener);
        // Arguments are email, user name, password and confirmation; 12345 is refused with
        // enter_password.
        signUp.createApiRequest(EMAIL, "", PASSWORD, PASSWORD);
        signUp.createApiRequest("", "Ann", PASSWORD, PASSWORD);
        signUp.createApiRequest(EMAIL, "Ann", "12345", "12345");
        signUp.createApiRequest(EMAIL, "Ann", PASSWORD, "secret2");
        // The five-argument overload rejects an email without @ as well.
        signUp.createApiRequest("ann", "Ann", "fb", "42", "token");
        // The profile checks compare the old password with the one stored under this key.
        prefs().edit().putString("password", PASSWORD).apply();
        UpdateProfileManager profile = new UpdateProfileManager(app, listener);
        // An empty old password, a five-letter new one, an old one that does not match, then
        // mismatched new passwords.
        profile.createApiRequest("", "newpass1", "newpass1");
        profile.createApiRequest(PASSWORD, "short", "short");
        profile.createApiRequest("other1", "newpass1", "newpass1");
        profile.createApiRequest(PASSWORD, "newpass1", "newpass2");
        assertEquals(List.of(text(R.string.enter_email), text(R.string.enter_valid_email), text(R.string.enter_password),
                text(R.string.enter_valid_email), text(R.string.enter_user_name), text(R.string.enter_email),
                text(R.string.enter_password), text(R.string.confrim_password_error), text(R.string.enter_valid_email),
                text(R.string.enter_old_password), text(R.string.enter_new_password), text(R.string.error_old_password),
                text(R.string.confrim_password_error)), errors);
    }
}
