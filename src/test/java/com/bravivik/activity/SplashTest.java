/*
 * Starts Splash under different stored credentials and network states and checks which screen it
 * opens. Without a remembered password it opens sign-in, and after a successful automatic sign-in
 * it opens Home. After a failed automatic sign-in, or with no network, it opens sign-in again.
 */
package com.bravivik.activity;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.bravivik.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashTest extends AppTest {

    @Test
    public void withoutRememberedPasswordOpensSignInAndStoresDeviceToken() {
        Robolectric.buildActivity(Splash.class).setup();
        waitFor(() -> !prefs().getString("devicetoken", "").isEmpty());
        // The next screen is checked only after idling 1000 ms, once the device token has been
        // stored.
        idleFor(1000);
        next(SignInActivity.class);
    }

    @Test
    public void withRememberedPasswordSignsInByItself() throws Exception {
        user(false);
        prefs().edit().putString("email", EMAIL).putString("password", PASSWORD).apply();
        Robolectric.buildActivity(Splash.class).setup();
        next(HomeActivity.class);
        // The automatic sign-in also leaves a non-empty subcribed value behind.
        assertFalse(prefs().getString("subcribed", "").isEmpty());
    }

    @Test
    public void failedAutoLoginOpensSignIn() throws Exception {
        user(false);
        prefs().edit().putString("email", EMAIL).putString("password", "changed").apply();
        Robolectric.buildActivity(Splash.class).setup();
        waitForToast("Invalid email or password");
        next(SignInActivity.class);

        // Without an active network, Splash opens sign-in as well.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        Robolectric.buildActivity(Splash.class).setup();
        next(SignInActivity.class);
    }
}
