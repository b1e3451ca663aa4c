/*
 * Bridges Retrofit's async Callback to the app's TaskCompleteListener. A non-cancelable progress
 * dialog can be shown when the object is built, and both outcomes hide it before the result or
 * error is passed on. This lets the listener run with the dialog already out of the way.
 */
package com.bravivik.retrofit;

import android.app.ProgressDialog;
import android.content.Context;

import com.bravivik.interfaces.TaskCompleteListener;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Callback for retrofit
 */
class CallBackClass<T> implements Callback<T> {

    /**
     * Stays null when showDialog is false, which is why both callbacks check for null before
     * touching it.
     */
    private ProgressDialog progressDialog;
    private TaskCompleteListener<T> listener;

    CallBackClass(TaskCompleteListener<T> listener, boolean showDialog, Context context) {

        if (showDialog) {
            progressDialog = new ProgressDialog(context, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);// This is to give theme style
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Please wait...");
            progressDialog.show();
        }
        this.listener = listener;
    }

    @Override
    public void failure(RetrofitError error) {

        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.hide();
            }
        }
        // The raw RetrofitError is passed on unchanged, and no message is worked out here.
        listener.onFailure(error);
    }

    @Override
    public void success(T t, Response response) {

        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.hide();
            }
        }
        // Only the converted body goes to the listener; the HTTP Response with its headers and
        // status is dropped.
        listener.onTaskComplete(t);
    }
}
