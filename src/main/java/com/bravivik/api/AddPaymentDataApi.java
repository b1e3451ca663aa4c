/*
 * Sends a completed payment (days, amount, transaction id, payment type) to the server as a POST
 * and reports the outcome to a ResponseListener. prepareApiRequest builds the form map and passes
 * this object to RetrofitClient as the callback, and onTaskComplete or onFailure runs when the
 * call ends. On a success status the saved payment keys are removed from the DataHolder
 * preferences and code 11 is reported.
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

import java.util.HashMap;
import java.util.Map;

import retrofit.RetrofitError;

public class AddPaymentDataApi<T> implements TaskCompleteListener<T> {

    private Context context;
    private ResponseListener listener;

    public AddPaymentDataApi(Context context, ResponseListener listener) {
        this.context = context;
        this.listener = listener;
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
            // The result is turned back into JSON with Gson so it can be read as a JsonObject
            // whatever T is; a result that is not a JSON object fails the cast and goes to the
            // catch.
            String jsonString = new Gson().toJson(result);

            JsonObject jsonObject = (JsonObject) new JsonParser().parse(jsonString);

            if (jsonObject.isJsonNull() == false) {

                String status = jsonObject.get("status").getAsString().trim();
                if (status.equalsIgnoreCase("1") || status.equalsIgnoreCase("1.0")) {

                    // The three preference keys are removed only after the server confirms with
                    // status "1" or "1.0"; on an error status, a parse error or a network failure
                    // they are left in place.
                    DataHolder.getInstance().getPreferences(context).edit().remove("transactionid").apply();
                    DataHolder.getInstance().getPreferences(context).edit().remove("daysAmount").apply();
                    DataHolder.getInstance().getPreferences(context).edit().remove("paymenttype").apply();


                    listener.onSuccess(11);

                } else {
                    // The server must send a plain string under response here; an object or a
                    // missing key makes getAsString throw, and the catch reports the fixed message
                    // instead.
                    listener.onError(jsonObject.get("response").getAsString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A parse failure is reported as an unconfirmed payment rather than with the generic
            // no-response text the other API classes use.
            listener.onError("Your payment is not confirmed on server");
        }
    }

    /**
     * transacionId is sent under the key "transactionid", the same name as the preference key
     * cleared on success.
     */
    public void prepareApiRequest(String days, String amount, String transacionId, String paymentType) {

        try {
            if (Utils.checkInternetConnection(context)) {

                RetrofitClient client = new RetrofitClient(context, this);

                Map<String, String> mapParam = new HashMap<>();
                mapParam.put("days", days);
                mapParam.put("amount", amount);
                mapParam.put("transactionid", transacionId);
                mapParam.put("paymenttype", paymentType);
                client.postRequest(mapParam, "/addPayment.php", true);
            } else {
                // With no connection nothing is posted and the listener is not notified, so the
                // stored payment keys stay.
                Utils.showToast(context, context.getString(R.string.error_internet));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
