/*
 * Fakes a push message as an ordered broadcast carrying a JSON payload and expects it to start
 * GCMIntentService. The test runs that service's onHandleIntent directly and reads back the
 * notification posted under notifyID. In a fresh app the notification opens Splash; after a
 * HomeActivity has been built and left running, it opens HomeActivity.
 */
package com.bravivik.gcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.bravivik.AppTest;
import com.bravivik.activity.HomeActivity;
import com.bravivik.activity.Splash;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushTest extends AppTest {

    private Notification push() {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.bravivik")
                .putExtra("payload", "{\"android\":{\"title\":\"Tips\",\"alert\":\"New tips for today\"}}");
        // The broadcast is delivered while idling, and its receiver must start GCMIntentService
        // with it.
        app.sendOrderedBroadcast(message, null);
        idleFor(0);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), service.getComponent().getClassName());
        // Calling onHandleIntent on the test thread posts the notification at once, without
        // waiting for the service's worker.
        Robolectric.setupService(GCMIntentService.class).onHandleIntent(service);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(notifications).getNotification(GCMIntentService.notifyID);
    }

    @Test
    public void messageShowsANotificationOpeningSplashOrHome() {
        Notification notification = push();
        assertEquals("New tips for today", shadowOf(notification).getContentText().toString());
        assertEquals(Splash.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // A HomeActivity left resumed changes where the next notification leads.
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertEquals(HomeActivity.class.getName(),
                shadowOf(push().contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
