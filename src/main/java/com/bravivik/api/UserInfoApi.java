/*
 * Loads the signed-in user's profile with a GET request and caches the nickname, photo and name in
 * shared preferences. It then tells the ResponseListener with a fixed success code. Without a
 * connection only a toast is shown and no callback is made.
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

public class UserInfoApi<T> implements TaskCompleteListener<T> {
    private ResponseListener listener;
    private Context context;
    public UserInfoApi(ResponseListener listener,Context context)
    {
        this.listener=listener;
        this.context=context;
    }
    @Override
    public void onFailure(RetrofitError e) {
        System.out.println("---->>onFailure<<----");
        listener.onError(ErrorHandling.getError(e));
    }

    /**
     * All three fields must be present on success. If one is missing, the exception skips apply(),
     * nothing is saved and the listener receives the no-response error.
     */
    @Override
    public void onTaskComplete(T model) {
        try {
            System.out.println("---->>onTaskComplete<<----");
            Gson gson = new Gson();
            String jsonElement = gson.toJson(model);
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = (JsonObject) parser.parse(jsonElement);
            if (!jsonObject.isJsonNull()) {
                String status = jsonObject.get("status").getAsString().trim();
                if (status.equalsIgnoreCase("1") || status.equalsIgnoreCase("1.0")) {
                    SharedPreferences.Editor pref = DataHolder.getInstance().getPreferences(context).edit();
                    pref.putString("nickname", jsonObject.get("nickname").getAsString().trim());
                    // The server's "profilePic" value is stored under the key
                    // "userphoto_image_file".
                    pref.putString("userphoto_image_file", jsonObject.get("profilePic").getAsString().trim());
                    pref.putString("name", jsonObject.get("name").getAsString().trim());
                    pref.apply();
                    listener.onSuccess(6);
                }
                else
                    listener.onError(jsonObject.get("response").getAsString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError(context.getString(R.string.error_no_response));
        }
    }

    /**
     * Always shows the progress indicator; any exception while building the request is only
     * printed.
     */
    public void prepareApiRequest()
    {
        try
        {
            if(Utils.checkInternetConnection(context))
            {
                RetrofitClient<T> retrofitClient=new RetrofitClient<>(context, this);
                retrofitClient.getRequest("/api_getUserinfo.php",true);
            }
            else
                Utils.showToast(context,context.getString(R.string.error_internet));
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

}
