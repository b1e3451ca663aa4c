/*
 * Starts an OldBetApi request for one page of bets, with no input checks. The page number and the
 * progress flag are passed through unchanged. Errors are forwarded to the listener, and success is
 * reported as code 4.
 */
package com.bravivik.manager;

import android.content.Context;

import com.bravivik.api.OldBetApi;
import com.bravivik.interfaces.ResponseListener;

public class OldBetManager {
    private Context context;
    private ResponseListener responseListener;

    public OldBetManager(Context context, ResponseListener responseListener) {
        this.context = context;
        this.responseListener = responseListener;
    }

    public void createApiRequest(String pageNo, final boolean showProgress) {
        OldBetApi apiManager = new OldBetApi(this, context);
        apiManager.prepareApiRequest(pageNo, showProgress);
    }


    public void onError(String msg) {
        responseListener.onError(msg);
    }

    public void onSuccess() {
        responseListener.onSuccess(4);
    }
}
