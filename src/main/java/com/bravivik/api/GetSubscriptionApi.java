/*
 * Loads subscription prices from the server and turns them into a fixed list of four Subscription
 * entries for 30, 90, 180 and 365 days. prepareApiRequest sends a GET through RetrofitClient with
 * this object as the callback. On a success status, onTaskComplete reads the days object, stores
 * the list in the DataHolder singleton and reports code 10 to the ResponseListener. A non-success
 * status passes the server's response text to onError.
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
import com.bravivik.model.Subscription;
import com.bravivik.retrofit.ErrorHandling;
import com.bravivik.retrofit.RetrofitClient;
import com.bravivik.utils.Utils;

import java.util.ArrayList;

import retrofit.RetrofitError;

public class GetSubscriptionApi<T> implements TaskCompleteListener<T> {

    private Context context;
    private ResponseListener listener;

    public GetSubscriptionApi(ResponseListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onFailure(RetrofitError error) {
        // Network errors are converted to a message by ErrorHandling and passed on.
        listener.onError(ErrorHandling.getError(error));
    }

    @Override
    public void onTaskComplete(T result) {

        try {
            // Gson turns the result back into JSON so it can be read as a JsonObject whatever T
            // is; a non-object result fails the cast and goes to the catch.
            String jsonString = new Gson().toJson(result);

            JsonObject jsonObject = (JsonObject) new JsonParser().parse(jsonString);

            if (jsonObject.isJsonNull() == false) {

                String status = jsonObject.get("status").getAsString().trim();
                if (status.equalsIgnoreCase("1") || status.equalsIgnoreCase("1.0")) {

                    ArrayList<Subscription> subscriptionArrayList = new ArrayList<>();

                    Subscription subscription;

                    // The four durations are fixed in code, not read from the keys of days, so
                    // each of "30", "90", "180" and "365" must be present; a missing one makes get
                    // return null, the next call throws, and the catch reports the generic error
                    // without storing a partial list.
                    JsonObject days = jsonObject.get("days").getAsJsonObject();
                    subscription = new Subscription();

                    subscription.setDuration("30");

                    // Prices are kept as trimmed text, so a JSON value 9.99 is stored as "9.99".
                    subscription.setPrice(days.get("30").getAsString().trim());

                    subscriptionArrayList.add(subscription);

                    subscription = new Subscription();

                    subscription.setDuration("90");

                    subscription.setPrice(days.get("90").getAsString().trim());

                    subscriptionArrayList.add(subscription);


                    subscription = new Subscription();

                    subscription.setDuration("180");

                    subscription.setPrice(days.get("180").getAsString().trim());

                    subscriptionArrayList.add(subscription);


                    subscription = new Subscription();

                    subscription.setDuration("365");

                    subscription.setPrice(days.get("365").getAsString().trim());

                    subscriptionArrayList.add(subscription);

                    // The new list replaces whatever the holder had, and only after all four
                    // entries were parsed.
                    DataHolder.getInstance().setSubscriptionArrayList(subscriptionArrayList);


                    listener.onSuccess(10);
                } else {
                    listener.onError(jsonObject.get("response").getAsString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError(context.getString(R.string.error_no_response));
        }
    }

    public void prepareApiRequest() {

        try {
            if (Utils.checkInternetConnection(context)) {

                RetrofitClient client = new RetrofitClient(context, this);
                client.getRequest("/api_getsubcriptions.php", true);
            } else {
                // Without a connection no request is sent and the listener is never called.
                Utils.showToast(context, context.getString(R.string.error_internet));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
