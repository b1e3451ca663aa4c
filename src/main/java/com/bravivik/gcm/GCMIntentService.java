/*
 * Turns incoming GCM messages into a single notification. The "payload" extra is parsed as JSON,
 * and its "android" member holds a second JSON string from which "title" and "alert" are read.
 * Only regular messages whose alert could be read post a notification. Tapping it opens
 * HomeActivity when DataHolder holds one, and Splash when it does not. Every intent ends by
 * releasing the wake lock that the broadcast receiver took.
 */
package com.bravivik.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.bravivik.R;
import com.bravivik.activity.HomeActivity;
import com.bravivik.activity.Splash;
import com.bravivik.dataholder.DataHolder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a notification for incoming GCM payloads.
 */
public final class GCMIntentService extends IntentService {


    /**
     * A fixed id makes each new notification replace the previous one, so at most one is shown at
     * a time.
     */
    public static final int notifyID = 90009944;
    /**
     * These fields belong to the service instance, so their values carry over between intents that
     * the same instance handles.
     */
    String alert = "";
    String title;

    public GCMIntentService() {
        super("GcmIntentService");
    }

    private void sendNotification(String title, String msg) {
        if (msg.contains("\\")) {
            // The regex "\\\\" matches a single backslash, so every backslash is removed and
            // "It\'s" becomes "It's".
            msg = msg.replaceAll("\\\\", "");
        }
        Intent intent;
        // With no live HomeActivity the app is started through Splash; otherwise the existing
        // HomeActivity is brought to the front, with the task cleared above it and flagged as
        // opened from a notification.
        if (DataHolder.getInstance().getHomeActivity() == null) {
            intent = new Intent(this, Splash.class);
        } else {
            intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("isFromNotification", true);
        }

        // Request code 0 with FLAG_ONE_SHOT means the pending intent can be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setContentTitle("Statbet Tips").setContentText(msg).setSmallIcon(R.drawable.ic_notification);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mBuilder.setContentIntent(pendingIntent);
        // Lights, sound and vibration use the device defaults, and auto-cancel removes the
        // notification when it is tapped.
        mBuilder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        mBuilder.setAutoCancel(true);
        mNotificationManager.notify(notifyID, mBuilder.build());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        String payLoad = extras.getString("payload");
        // Intents without extras or without a "payload" string skip all parsing and notification
        // and go straight to the wake-lock release.
        if (!extras.isEmpty() && payLoad != null) {
            System.out.println("payload " + payLoad);
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(payLoad);
                // The "android" value is read as a string and parsed a second time, which requires
                // it to be JSON text.
                String android = jsonObject.getString("android");
                JSONObject androidObject = new JSONObject(android);
                title = androidObject.getString("title");
                alert = androidObject.getString("alert");
            } catch (JSONException e) {
                e.printStackTrace();
                // nothing to show, and no text left from an earlier message
                alert = null;
            }

            /*
             * Only regular messages with a readable payload produce a notification;
             * send errors and deleted-message notices are ignored.
             */
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {

            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {

            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType) && alert != null) {
                sendNotification(title, alert);
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }
}
