/*
 * Updates the user's name, nickname and password, optionally with a profile image, and reports the
 * outcome to UpdateProfileManager. prepareApiRequest chooses a multipart upload or a plain form
 * post. RetrofitClient then calls onTaskComplete or onFailure.
 */
package com.bravivik.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bravivik.R;
import com.bravivik.interfaces.TaskCompleteListener;
import com.bravivik.manager.UpdateProfileManager;
import com.bravivik.retrofit.ErrorHandling;
import com.bravivik.retrofit.RetrofitClient;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.mime.TypedFile;

public class UpdateProfileApi<T> implements TaskCompleteListener<T> {

    Context context;
    UpdateProfileManager manager;
    public UpdateProfileApi(Context context,UpdateProfileManager manager)
    {
        this.context=context;
        this.manager=manager;
    }
    @Override
    public void onFailure(RetrofitError e) {
        System.out.println("---->>onFailure<<----");
        manager.onError(ErrorHandling.getError(e));
    }

    /**
     * Success is a status of "1" or "1.0". Any other status reports the server's "response" text,
     * and any exception reports the generic no-response message.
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
                    manager.onSuccess();
                }
                else
                    manager.onError(jsonObject.get("response").getAsString());
            }
            else
                manager.onError(jsonObject.get("response").getAsString());
        }
        catch(Exception e)
        {
            e.printStackTrace();
            manager.onError(context.getString(R.string.error_no_response));
        }
    }

    /**
     * No connectivity check is made here, so an offline call goes straight to RetrofitClient. A
     * null path throws and is only printed, so the manager is not called.
     */
    public void prepareApiRequest(String name,String nickname,String password,String path)
    {
        try
        {
            RetrofitClient<T> retrofitClient=new RetrofitClient<>(context, this);
            Map<String,String> params=new HashMap<>();
            params.put("nickname", nickname);
            params.put("name", name);
            params.put("password", password);
            // An empty path sends the fields alone. Otherwise the file at that path is attached as
            // multipart form data to the same endpoint.
            if(!path.isEmpty())
            {
                TypedFile typedFile = new TypedFile("multipart/form-data", new File(path));
                retrofitClient.multiPartRequest(params, typedFile, "/api_updateProfile.php", true);
            }
            else
                retrofitClient.postRequest(params, "/api_updateProfile.php",true);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
