/*
 * Registers a user, either with email and password or through a social sign-in, and reports the
 * outcome to SignUpManger. The two prepareApiRequest overloads build different forms for different
 * endpoints. Both share the same onTaskComplete and onFailure handling and always show a progress
 * indicator.
 */
package com.bravivik.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bravivik.R;
import com.bravivik.dataholder.DataHolder;
import com.bravivik.interfaces.TaskCompleteListener;
import com.bravivik.manager.SignUpManger;
import com.bravivik.retrofit.ErrorHandling;
import com.bravivik.retrofit.RetrofitClient;
import com.bravivik.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import retrofit.RetrofitError;

public class SignUpApi<T> implements TaskCompleteListener<T> {
    private Context context;
    private SignUpManger manager;

    public SignUpApi(Context context, SignUpManger manager) {
        this.context = context;
        this.manager = manager;
    }

    @Override
    public void onFailure(RetrofitError e) {
        System.out.println("---->>onFailure<<----" + e.getMessage());
        manager.onError(ErrorHandling.getError(e));
    }

    /**
     * The parsed body is checked for a success status. On success an optional server message is
     * shown and the manager is told; otherwise the "response" text becomes the error.
     */
    @Override
    public void onTaskComplete(T model) {

        try {
            Gson gson = new Gson();
            String jsonElement = gson.toJson(model);
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = (JsonObject) parser.parse(jsonElement);
            if (!jsonObject.isJsonNull()) {
                String status = jsonObject.get("status").getAsString().trim();
                if (status.equalsIgnoreCase("1") || status.equalsIgnoreCase("1.0")) {
                    // "message" is optional: when absent, success is reported without a toast.
                    if (jsonObject.get("message") != null) {
                        Utils.showToast(context, jsonObject.get("message").getAsString().trim());
                    }
                    // A fixed code is passed so the manager can tell this success apart from
                    // others it handles.
                    manager.onSuccess(9);
                } else manager.onError(jsonObject.get("response").getAsString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            manager.onError(context.getString(R.string.error_no_response));
        }
    }

    /**
     * Email and password sign-up; a missing device token is sent as "nodevicetoken". Without a
     * connection only a toast is shown and the manager gets no callback.
     */
    public void prepareApiRequest(String email, String username, String password) {
        try {
            if (Utils.checkInternetConnection(context)) {
                RetrofitClient<T> retrofitClient = new RetrofitClient<>(context, this);
                Map<String, String> params = new HashMap<>();
                params.put("email", email);
                params.put("name", username);
                params.put("password", password);
                params.put("devicetype", "a");
                params.put("signupType", "si");
                String devicetoken = DataHolder.getInstance().getPreferences(context).getString("devicetoken", "nodevicetoken");
                params.put("devicetoken", devicetoken);
                retrofitClient.postRequest(params, "/api_register.php", true);
            } else Utils.showToast(context, context.getString(R.string.error_internet));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Social sign-up: the caller supplies the sign-up type, the social id and the token, and no
     * password is sent.
     */
    public void prepareApiRequest(String email, String username, String type, String socialId, String token) {
        try {
            if (Utils.checkInternetConnection(context)) {
                RetrofitClient<T> retrofitClient = new RetrofitClient<>(context, this);
                Map<String, String> params = new HashMap<>();
                params.put("email", email);
                params.put("name", username);
                params.put("devicetype", "a");
                params.put("signupType", type);
                params.put("social_id", socialId);
                params.put("token", token);
                // Here a missing device token is sent as an empty string, unlike the
                // "nodevicetoken" fallback of the other overload.
                String devicetoken = DataHolder.getInstance().getPreferences(context).getString("devicetoken", "");
                params.put("devicetoken", devicetoken);
                retrofitClient.postRequest(params, "/api_sociallogin.php", true);
            } else Utils.showToast(context, context.getString(R.string.error_internet));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
