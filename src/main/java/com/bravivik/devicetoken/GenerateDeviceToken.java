package com.bravivik.devicetoken;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.bravivik.activity.Splash;
import com.bravivik.dataholder.DataHolder;
import com.bravivik.utils.Utils;

import java.io.IOException;

/**
 * This class is getting device token from GCM Server
 *
 */

public class GenerateDeviceToken {

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private Context context;
    private GoogleCloudMessaging gcmObj;
    /**
     * Static, so a token obtained once is kept for the life of the process and later instances
     * skip registration.
     */
    private static String regId = "";
    private Splash splashActivity;

    /**
     * Expects the Splash activity because the Play services error dialog has to be shown from an
     * activity.
     */
    public GenerateDeviceToken(Splash context) {
        this.context = context;
        this.splashActivity = context;

        // Registration is only attempted when Play services report success; otherwise no token is
        // requested.
        if (checkPlayServices()) {
            // initializing the variable gcmObj with google cloud messaging object
            gcmObj = GoogleCloudMessaging.getInstance(this.context);
            // if the value of regId is empty, means registration is not generated yet
            if (regId.isEmpty()) {
                // calling this function to generate device token
                registerInBackground();
            }
        }
    }

    /**
     * Function for checking Play Service of android
     *
     * @return boolean
     */
    private boolean checkPlayServices() {

        // Checking Google play service is available or not
        int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);

        // When Play services are available
        if (result == ConnectionResult.SUCCESS) {
            System.out.println("This device supports Play services, App will work normally");
            return true;
        } else if (GooglePlayServicesUtil.isUserRecoverableError(result)) {
            // Show the error dialog for a recoverable error
            GooglePlayServicesUtil.getErrorDialog(result, splashActivity,
                    PLAY_SERVICES_RESOLUTION_REQUEST).show();
        } else {

            // Display message that the device doesn't Support Play services
            System.out.println("This device doesn't support Play services, App will not work normally");
            Utils.showToast(context, "This device doesn't support Play services, App will not work normally");
        }
        // Reached for both recoverable and unrecoverable errors; the recoverable case only shows
        // the dialog and registration is not retried here.
        return false;
    }

    /**
     * getting the registration ID from GCM against the Sender ID in the background
     * and storing it in the preferences.
     */

    private void registerInBackground() {
        // register() blocks on the network, so it runs off the main thread; onPostExecute runs
        // back on the main thread.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... voids) {
                String msg;
                try {
                    // Covers the case where gcmObj was not set before the task started.
                    if (gcmObj == null) {
                        gcmObj = GoogleCloudMessaging.getInstance(context);
                    }
                    // GCM sender id
                    regId = gcmObj.register("YOUR_GCM_SENDER_ID");
                    // getting registered device id
                    msg = regId;
                } catch (IOException ex) {
                    // On failure msg carries the error text while regId keeps its previous value,
                    // so onPostExecute tests regId rather than msg.
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                System.out.println("device token" + msg);
                // if the value of regId is not empty, the device token is generated successfully
                if (!TextUtils.isEmpty(regId)) {
                    // The token is only stored on success; on failure the preference keeps
                    // whatever value it had before.
                    SharedPreferences.Editor editor = DataHolder.getInstance().getPreferences(context).edit();
                    editor.putString("devicetoken", regId);
                    editor.apply();
                } else {
                    Utils.showToast(context, "Please enable the Google play services from Settings, App will not work normally");
                    System.out.println("Reg ID Creation Failed.\n\nEither you haven't enabled Internet or GCM server is busy right now. Make sure you enabled Internet and try registering again after some time.");
                }
            }
        }.execute(null, null, null);
    }
}
