package com.bravivik.activity;

import static org.junit.Assert.assertFalse;

import com.bravivik.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashTest extends AppTest {

    @Test
    public void withoutRememberedPasswordOpensSignInAndStoresDeviceToken() {
        Robolectric.buildActivity(Splash.class).setup();
        waitFor(() -> !prefs().getString("devicetoken", "").isEmpty());
        idleFor(1000);
        next(SignInActivity.class);
    }

    @Test
    public void withRememberedPasswordSignsInByItself() throws Exception {
        user(false);
        prefs().edit().putString("email", EMAIL).putString("password", PASSWORD).apply();
        Robolectric.buildActivity(Splash.class).setup();
        next(HomeActivity.class);
        assertFalse(prefs().getString("subcribed", "").isEmpty());
    }
}
