/*
 * Asks the server for the user's subscription state with a GET request and caches it in shared
 * preferences. The callback then tells the ResponseListener with a fixed success code. Without a
 * connection only a toast is shown and the listener gets no callback.
 */
package com.bravivik.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bravivik.R;
import com.bravivik.dataholder.DataHolder;
import com.bravivik.interfaces.ResponseListener;
import com.bravivik.interfaces.TaskCompleteListener;
import com.bravivik.retrofit.ErrorHandling;
import com.bravivik.retrofit.RetrofitClient;
import com.bravivik.utils.Utils;

import retrofit.RetrofitError;

public class SubscriptionStatusApi<T> implements TaskCompleteListener<T> {
    private ResponseListener listener;
    private Context context;

    public SubscriptionStatusApi(ResponseListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onFailure(RetrofitError e) {
        System.out.println("---->>onFailure<<----");
        listener.onError(ErrorHandling.getError(e));
    }

    /**
     * On success, "response" must be an object holding all four fields. A missing field throws
     * before apply(), so no partial values are saved and the listener gets the no-response error
     * instead.
     */
    @Override
    public void onTaskComplete(T model) {
        System.out.println("---->>onTaskComplete<<----");
        try {
            Gson gson = new Gson();
            String jsonElement = gson.toJson(model);
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = (JsonObject) parser.parse(jsonElement);
            if (!jsonObject.isJsonNull()) {
                String status = jsonObject.get("status").getAsString().trim();
                if (status.equalsIgnoreCase("1") || status.equalsIgnoreCase("1.0")) {
                    SharedPreferences.Editor pref = DataHolder.getInstance().getPreferences(context).edit();
                    // On success "response" is read as an object. On failure the else branch reads
                    // the same field as a plain error string.
                    JsonObject response = jsonObject.get("response").getAsJsonObject();
                    pref.putString("subcribed", response.get("subcribed").getAsString().trim());
                    pref.putString("startdate", response.get("startdate").getAsString().trim());
                    pref.putString("enddate", response.get("enddate").getAsString().trim());
                    pref.putString("amount", response.get("amount").getAsString().trim());
                    pref.apply();
                    listener.onSuccess(12);
                } else listener.onError(jsonObject.get("response").getAsString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError(context.getString(R.string.error_no_response));
        }
    }

    /**
     * A GET with no parameters; the server identifies the user without anything sent from here.
     */
    public void prepareApiRequest(boolean showProgress) {

        try {
            if (Utils.checkInternetConnection(context)) {
                RetrofitClient<T> retrofitClient = new RetrofitClient<>(context, this);
                retrofitClient.getRequest("/api_issubcribed.php", showProgress);
            } else Utils.showToast(context, context.getString(R.string.error_internet));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
