/*
 * Static helpers shared by the screens: a short toast, a connectivity check, hiding the soft
 * keyboard, and restarting the app from Splash.
 */
package com.bravivik.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.bravivik.activity.Splash;

public class Utils {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean checkInternetConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null and counts as offline, as does a network that exists but is
        // not connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void hideKeyboard(Context context) {
        // The context must be an Activity or this cast throws. When no view has focus there is no
        // keyboard to hide.
        View view = ((Activity) context).getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Starts the app again from Splash as a new task, clearing the old one
     */
    public static void restartApp(Context context) {
        Intent intent = new Intent(context, Splash.class);
        // CLEAR_TASK takes effect only together with NEW_TASK; combined, they remove every
        // activity of the old task, so Back cannot return to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
