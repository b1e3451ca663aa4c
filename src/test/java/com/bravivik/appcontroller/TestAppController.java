package com.bravivik.appcontroller;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric's application for the tests: the Facebook SDK binds Google's advertising-id service,
 * which Robolectric answers with a null binder that blocks it for good; refuse that bind.
 */
public class TestAppController extends AppController {

    @Override
    public void onCreate() {
        // Declared before super.onCreate so the bind is already refused when the app starts up.
        shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        super.onCreate();
    }
}
