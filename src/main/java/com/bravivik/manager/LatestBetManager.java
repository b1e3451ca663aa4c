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

    public void createApiRequest(String Accesstoken, final boolean fromNotification) {
        LatestBetApi apiManager = new LatestBetApi(this, context);
        apiManager.prepareApiRequest(Accesstoken, fromNotification);
    }

    public void onError(String msg) {
        responseListener.onError(msg);
    }

    public void onSuccess() {
        responseListener.onSuccess(3);
    }
}
