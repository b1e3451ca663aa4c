/*
 * Fetches the about-us text from the server and hands the outcome to a ResponseListener.
 * prepareApiRequest checks connectivity and sends a GET through RetrofitClient, passing this
 * object as the callback. RetrofitClient later calls onTaskComplete or onFailure. On a success
 * status, onTaskComplete stores response.content in the DataHolder singleton and reports code 13.
 * Any other status sends the server's response text to onError.
 */
package com.bravivik.api;

import android.content.Context;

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

public class AboutUsApi<T> implements TaskCompleteListener<T> {

    private Context context;
    private ResponseListener listener;

    public AboutUsApi(ResponseListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }


    @Override
    public void onFailure(RetrofitError error) {
        System.out.println("---->>onFailure<<----");
        listener.onError(ErrorHandling.getError(error));
    }

    @Override
    public void onTaskComplete(T result) {
        System.out.println("---->>onTaskComplete<<----");

        try {
            // The result is turned back into JSON with Gson so it can be read as a generic
            // JsonObject whatever T is; a result that is not a JSON object fails the cast and
            // lands in the catch below.
            String jsonString = new Gson().toJson(result);

            JsonObject jsonObject = (JsonObject) new JsonParser().parse(jsonString);

            if (jsonObject.isJsonNull() == false) {

                String status = jsonObject.get("status").getAsString().trim();
                // Both "1" and "1.0" count as success, so a numeric status that comes back as a
                // double still passes.
                if (status.equalsIgnoreCase("1") || status.equalsIgnoreCase("1.0")) {

                    String content = jsonObject.get("response").getAsJsonObject().get("content").getAsString();

                    DataHolder.getInstance().setAboutUs(content);

                    // 13 is the code this class reports; GetSubscriptionApi reports 10 and
                    // AddPaymentDataApi 11 through the same listener type.
                    listener.onSuccess(13);
                } else {
                    listener.onError(jsonObject.get("response").getAsString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A missing key or a value of the wrong JSON type ends here with a generic resource
            // message.
            listener.onError(context.getString(R.string.error_no_response));
        }

    }

    public void prepareApiRequest() {
        try {
            if (Utils.checkInternetConnection(context)) {

                RetrofitClient client = new RetrofitClient(context, this);
                client.getRequest("/api_aboutus.php", true);
            } else {
                // Without a connection no request is sent and the listener is never called; the
                // user only sees a toast.
                Utils.showToast(context, context.getString(R.string.error_internet));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
