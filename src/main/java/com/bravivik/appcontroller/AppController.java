/*
 * At process start, initializes the Facebook SDK, then creates the DataHolder singleton before any
 * screen runs.
 */
package com.bravivik.appcontroller;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.bravivik.dataholder.DataHolder;

public class AppController extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FacebookSdk.sdkInitialize(getApplicationContext());

        DataHolder.getInstance();
    }
}
