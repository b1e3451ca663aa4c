/*
 * Stand-in for Google Play services, which is not served and only works through the Play services
 * app: it answers from the device's own state (its Google accounts). Only what this app calls.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    private String registrationId;

    public static GoogleCloudMessaging getInstance(Context context) {
        // New instance per call, unlike Play services' single shared one.
        return new GoogleCloudMessaging();
    }

    /** A registration id for this install, made once and kept by the instance. */
    public synchronized String register(String... senderIds) throws IOException {
        if (registrationId == null) {
            registrationId = UUID.randomUUID().toString();
        }
        return registrationId;
    }

    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type == null ? MESSAGE_TYPE_MESSAGE : type;
    }
}
