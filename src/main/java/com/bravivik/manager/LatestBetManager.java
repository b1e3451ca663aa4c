/*
 * Starts a LatestBetApi request for one page of bets, with no input checks. The page number and
 * the progress flag are passed through unchanged. The API calls back into this object, which
 * forwards errors and reports success as code 3.
 */
package com.bravivik.manager;

import android.content.Context;

import com.bravivik.api.LatestBetApi;
import com.bravivik.interfaces.ResponseListener;

public class LatestBetManager {
    private Context context;
    private ResponseListener responseListener;

    public LatestBetManager(Context context, ResponseListener responseListener) {
        this.context = context;
        this.responseListener = responseListener;
    }

    public void createApiRequest(String pageNo, final boolean showProgress) {
        LatestBetApi apiManager = new LatestBetApi(this, context);
        apiManager.prepareApiRequest(pageNo, showProgress);
    }

    public void onError(String msg) {
        responseListener.onError(msg);
    }

    public void onSuccess() {
        responseListener.onSuccess(3);
    }
}
