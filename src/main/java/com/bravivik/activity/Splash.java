/*
 * Shows the launch screen, makes sure a device token is requested, then either signs in with the
 * saved email and password or, after one second, opens the sign-in screen. With saved credentials
 * it chains requests through onSuccess: id 1 requests subscription status, id 12 requests the
 * latest bets, and id 3 opens HomeActivity. Any error shows a toast and falls back to the sign-in
 * screen.
 */
package com.bravivik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.bravivik.R;
import com.bravivik.api.SubscriptionStatusApi;
import com.bravivik.dataholder.DataHolder;
import com.bravivik.devicetoken.GenerateDeviceToken;
import com.bravivik.interfaces.ResponseListener;
import com.bravivik.manager.LatestBetManager;
import com.bravivik.manager.SignInManager;
import com.bravivik.utils.Utils;

public class Splash extends AppCompatActivity implements ResponseListener {

    /**
     * Auto login
     */
    private void autoLogin() {

        String email = DataHolder.getInstance().getPreferences(this).getString("email", "");
        String password = DataHolder.getInstance().getPreferences(this).getString("password", "");

        // Passes false as the third argument, where the sign-in button in SignInActivity passes
        // true.
        new SignInManager(this, this).createApiRequest(email, password, false);
    }

    /**
     * Generate of user device token
     */
    private String generateDeviceToken() {

        String deviceToken = DataHolder.getInstance().getPreferences(this).getString("devicetoken", "");

        // Only an empty stored token starts GenerateDeviceToken with this activity as context.
        if (deviceToken.isEmpty()) {
            new GenerateDeviceToken(this);
            return null;
        } else {
            return deviceToken;
        }
    }

    /**
     * Check is user already logged in or not by checking the password field in shared preferences
     *
     * @return true if password is already there else returns false
     */
    private boolean isAutoLoginAvailable() {
        // The password is non-empty only when remember-me was ticked at sign-in, and logout in
        // HomeActivity blanks it.
        String password = DataHolder.getInstance().getPreferences(this).getString("password", "");
        return !password.isEmpty();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        generateDeviceToken();

        /**
         * Check for password is available or not if available then call # autoLogin() else not
         */
        if (isAutoLoginAvailable()) {
            autoLogin();
        } else {
            // The one-second delay keeps the splash visible, and finish() takes it off the back
            // stack.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(Splash.this, SignInActivity.class);
                    startActivity(intent);
                    finish();
                }
            }, 1000);
        }
    }

    @Override
    public void onError(String message) {
        Utils.showToast(this, message);
        // Any error, including a failed auto-login, opens the sign-in screen and closes the
        // splash.
        startActivity(new Intent(this, SignInActivity.class));
        finish();
    }

    @Override
    public void onSuccess(int id) {

        switch (id) {

            case 1:
                // Subscription status is requested with false here, while SignInActivity passes
                // true.
                new SubscriptionStatusApi<>(this, this).prepareApiRequest(false);
                break;

            case 3:
                Intent intent = new Intent(this, HomeActivity.class);
                startActivity(intent);
                finish();
                break;

            case 12:
                new LatestBetManager(this, this).createApiRequest("0", false);
                break;
        }
    }
}
