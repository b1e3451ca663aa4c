/*
 * Tells the server to log out the user identified by an email address and reports the result to a
 * LogoutManager. prepareApiRequest posts the email through RetrofitClient with this object as the
 * callback. When status is "1" or "1.0", onTaskComplete calls manager.onSuccess; otherwise it
 * passes the server's response text to manager.onError. Network failures go through ErrorHandling,
 * and any parse error becomes a generic resource message.
 */
package com.bravivik.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bravivik.R;
import com.bravivik.interfaces.TaskCompleteListener;
import com.bravivik.manager.LogoutManager;
import com.bravivik.retrofit.ErrorHandling;
import com.bravivik.retrofit.RetrofitClient;
import com.bravivik.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import retrofit.RetrofitError;

public class LogoutApi<T> implements TaskCompleteListener<T> {

    private Context context;
    private LogoutManager manager;

    public LogoutApi(LogoutManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void onFailure(RetrofitError error) {
        System.out.println("---->>onFailure<<----");
        manager.onError(ErrorHandling.getError(error));
    }

    @Override
    public void onTaskComplete(T result) {
        System.out.println("---->>onTaskComplete<<----");

        try {
            // Gson turns the result back into JSON so it can be read as a JsonObject whatever T
            // is; a non-object result fails the cast and goes to the catch.
            String jsonString = new Gson().toJson(result);

            JsonObject jsonObject = (JsonObject) new JsonParser().parse(jsonString);

            if (jsonObject.isJsonNull() == false) {

                String status = jsonObject.get("status").getAsString().trim();
                if (status.equalsIgnoreCase("1") || status.equalsIgnoreCase("1.0")) {

                    manager.onSuccess();

                } else {
                    // response must be a plain string here; an object or a missing key makes
                    // getAsString throw, and the catch reports the generic message.
                    manager.onError(jsonObject.get("response").getAsString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The message comes from string resources, so context must still be usable when the
            // reply arrives.
            manager.onError(context.getString(R.string.error_no_response));
        }

    }

    public void prepareApiRequest(String email) {
        try {
            if (Utils.checkInternetConnection(context)) {

                RetrofitClient client = new RetrofitClient(context, this);

                Map<String, String> mapParam = new HashMap<>();
                mapParam.put("email", email);

                client.postRequest(mapParam, "/api_logout.php", true);
            } else {
                // Without a connection no request is sent and the manager gets neither callback;
                // the user only sees a toast.
                Utils.showToast(context, context.getString(R.string.error_internet));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
