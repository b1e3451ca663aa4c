/*
 * Signs a user in with username, password and the stored device token, and on success saves the
 * returned first name in preferences. prepareApiRequest posts the form through RetrofitClient. The
 * result comes back to onTaskComplete or onFailure, which report to SignInManager.
 */
package com.bravivik.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bravivik.R;
import com.bravivik.dataholder.DataHolder;
import com.bravivik.interfaces.TaskCompleteListener;
import com.bravivik.manager.SignInManager;
import com.bravivik.retrofit.ErrorHandling;
import com.bravivik.retrofit.RetrofitClient;
import com.bravivik.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import retrofit.RetrofitError;

public class SignInApi<T>  implements TaskCompleteListener<T> {
    private SignInManager manager;
    private Context context;
    public SignInApi(SignInManager manager,Context context)
    {
        this.manager=manager;
        this.context=context;
    }

    @Override
    public void onFailure(RetrofitError e) {
        System.out.println("---->>onFailure<<----");
        manager.onError(ErrorHandling.getError(e));
    }

    /**
     * A success status stores the first name and calls onSuccess. Any other status passes the
     * server's "response" text to onError. Any parsing exception becomes the generic no-response
     * error.
     */
    @Override
    public void onTaskComplete(T model) {
        System.out.println("---->>onTaskComplete<<----");
        try
        {
            Gson gson= new Gson();
            String jsonElement=gson.toJson(model);
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = (JsonObject)parser.parse(jsonElement);
            if(!jsonObject.isJsonNull())
            {
                String status=jsonObject.get("status").getAsString().trim();
                if(status.equalsIgnoreCase("1") || status.equalsIgnoreCase("1.0"))
                {
                    SharedPreferences  pref = DataHolder.getInstance().getPreferences(context);
                    // Saved under the key "name", the same key UserInfoApi later overwrites with
                    // the full name.
                    pref.edit().putString("name", jsonObject.get("firstname").getAsString().trim()).apply();
                    manager.onSuccess();
                }
                else
                    manager.onError(jsonObject.get("response").getAsString());
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            manager.onError(context.getString(R.string.error_no_response));
        }
    }

    /**
     * Unlike some sibling calls, a missing connection is reported through manager.onError rather
     * than a toast, so the caller always gets a callback in that case.
     */
    public void prepareApiRequest(String username,String password,boolean showProgress)
    {
        try
        {
            if(Utils.checkInternetConnection(context))
            {
                RetrofitClient<T> retrofitClient=new RetrofitClient<>(context, this);
                Map<String,String> params=new HashMap<>();
                SharedPreferences  prefs=DataHolder.getInstance().getPreferences(context);
                // If no device token has been stored yet, the literal "nodevicetoken" is sent
                // instead.
                String devicetoken= prefs.getString("devicetoken", "nodevicetoken");
                params.put("username",username);
                params.put("password",password);
                params.put("devicetoken",devicetoken);
                params.put("devicetype", "a");
                retrofitClient.postRequest(params, "/api_login.php",showProgress);
            }
            else
                manager.onError(context.getString(R.string.error_internet));
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

}
