/*
 * Shows the subscription plans held in DataHolder and takes payment for the one the user taps. A
 * tap stores the plan as a "duration:price" string in DataHolder, then a dialog offers PayPal,
 * MPower or Google Wallet, and the later steps read that string back and split it on ':'. A PayPal
 * result returns through onActivityResult. An approved payment goes to addPayment, which saves it
 * in preferences and sends it to the server with this fragment as the listener. The server's
 * success arrives as code 11 in onSuccess, and onPaymentAdded then marks the user subscribed and
 * leaves the screen.
 */
package com.bravivik.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.bravivik.R;
import com.bravivik.activity.HomeActivity;
import com.bravivik.activity.SubscriptionDataActivity;
import com.bravivik.adapter.SubscriptionAdapter;
import com.bravivik.api.AddPaymentDataApi;
import com.bravivik.dataholder.DataHolder;
import com.bravivik.interfaces.ResponseListener;
import com.bravivik.utils.OnItemClickListener;
import com.bravivik.utils.Utils;

import org.json.JSONObject;

import java.math.BigDecimal;

public class SubscriptionData extends Fragment implements ResponseListener , OnItemClickListener.OnItemClickCallback {
    /**
     * Sent with the PayPal intent and checked in onActivityResult, so that only results of this
     * request are handled there.
     */
    private static final int REQUEST_CODE_PAYMENT = 1;

    /**
     * One static configuration is attached to every PayPal payment intent; it selects the
     * production environment and accepts card payments.
     */
    private static PayPalConfiguration paypalConfig = new PayPalConfiguration().environment(PayPalConfiguration.ENVIRONMENT_PRODUCTION)
            .acceptCreditCards(true)
            .clientId("YOUR_PAYPAL_CLIENT_ID");

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this call the fragment's onCreateOptionsMenu is never invoked, and the menu
        // items would keep the state the previous screen gave them.
        this.setHasOptionsMenu(true);
        // The host must be a HomeActivity, because the cast to that type fails on any other
        // activity.
        getActivity().setTitle(getString(R.string.subscription));
        ((HomeActivity) getActivity()).setBackButtonVisibility(true);
        return inflater.inflate(R.layout.fragment_subcription_data, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_subscription);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            // The adapter gets this fragment as its click callback, so a row tap reaches
            // onItemClicked with that row's position in the same list.
            SubscriptionAdapter subscriptionAdapter = new SubscriptionAdapter(DataHolder.getInstance().getSubscriptionArrayList(), this);
            recyclerView.setAdapter(subscriptionAdapter);
        } catch (Exception e) {
            // If setup fails the stack trace is printed, and the screen is left without a working
            // list instead of crashing.
            e.printStackTrace();
        }
    }

    /**
     * Builds the USD payment with the description "days " plus the day count, so day "30" gives
     * "days 30". new BigDecimal throws NumberFormatException if the price is not numeric.
     */
    private PayPalPayment getThingToBuy(String paymentIntent, String amount, String day) {

        return new PayPalPayment(new BigDecimal(amount), "USD", "days " + day,
                paymentIntent);
    }

    private void launchPayPalPayment() {
        // Relies on onItemClicked having stored the plan first: "30:9.99" yields days "30" and
        // amount "9.99". A value without ':' throws at index 1.
        String daysAndAmount = DataHolder.getInstance().getTimeAmount();
        String days = daysAndAmount.split(":")[0];
        String amount = daysAndAmount.split(":")[1];
        PayPalPayment thingToBuy = getThingToBuy(PayPalPayment.PAYMENT_INTENT_SALE, amount, days);
        Intent intent = new Intent(getActivity(), PaymentActivity.class);
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, paypalConfig);
        intent.putExtra(PaymentActivity.EXTRA_PAYMENT, thingToBuy);

        // PayPal reports back through onActivityResult with REQUEST_CODE_PAYMENT.
        startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }

    private void showPaymentModeDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext())
                .setTitle("Statbet Tips")
                .setMessage("Please select your payment mode...!!!")
                .setPositiveButton("PayPal", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        launchPayPalPayment();
                    }
                })
                .setNegativeButton("MPower", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ((HomeActivity) getActivity()).startFragmentTransaction(new MPowerPayment(), "payment_view", R.id.container);
                    }
                }).setNeutralButton("Google Wallet", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intentToSubActivity = new Intent(getActivity(),SubscriptionDataActivity.class);
                        // The extra is the package prefix joined to the days part, so "30:9.99"
                        // sends "com.bravivik.30".
                        intentToSubActivity.putExtra("days", "com.bravivik."+ DataHolder.getInstance().getTimeAmount().split(":")[0]);
                        startActivity(intentToSubActivity);

                    }
                });
        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for any other request code are ignored here, and super is not called for them.
        if (requestCode == REQUEST_CODE_PAYMENT) {


            if (resultCode == Activity.RESULT_OK) {
                super.onActivityResult(requestCode, resultCode, data);
                PaymentConfirmation confirm =
                        data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
                if (confirm != null) {
                    try {
                        String paymentId = confirm.toJSONObject()
                                .getJSONObject("response")
                                .getString("id");


                        JSONObject payObj = confirm.getPayment().toJSONObject();
                        String paymentClientObj = payObj.toString();
                        // Only a proof-of-payment state equal to "approved", ignoring case, is
                        // reported to the server, using the proof's payment id as the transaction
                        // id.
                        String payment_state = confirm.getProofOfPayment().getState();
                        final String transactionId = confirm.getProofOfPayment()
                                .getPaymentId();
                        if (payment_state.equalsIgnoreCase("approved")) {
                            System.out.println("payment is approved now hitting the web service");
                            // Passing this fragment as the listener routes the server's answer to
                            // onError or to onSuccess with code 11.
                            addPayment(getActivity(), this, transactionId, "PAYPAL");

                        } else {
                            // Any other payment state only shows a toast, and nothing is saved or
                            // sent.
                            onError("Error in payment");
                        }

                    } catch (Exception e) {
                        // A JSON or lookup failure while reading the confirmation is only printed,
                        // so no toast and no server call follow.
                        e.printStackTrace();
                    }
                } else {
                    System.out.println("confirm is null");
                }

            } else if (resultCode == Activity.RESULT_CANCELED) {
                System.out.println("The user canceled.");
            } else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
                System.out.println(
                        "An invalid Payment or PayPalConfiguration was submitted.");
            }
        }
    }

    @Override
    public void onError(String msg) {
        Utils.showToast(getActivity(), msg);
    }

    @Override
    public void onSuccess(int requestCode) {
        // Only code 11, the payment being recorded, leads to any action.
        switch (requestCode) {

            case 11:
                onPaymentAdded(getActivity());
                break;
        }
    }

    /**
     * Keeps the paid plan as the pending payment in preferences and reports it to the server; the
     * listener gets 11 once it is recorded, and Home's More Bets sends a payment left pending again
     */
    public static void addPayment(Activity activity, ResponseListener listener, String transactionId, String paymentType) {
        String daysAndAmount = DataHolder.getInstance().getTimeAmount();
        // The three values are written with the keys "transactionid", "daysAmount" and
        // "paymenttype", using apply, which saves them in the background.
        DataHolder.getInstance().getPreferences(activity).edit().putString("transactionid", transactionId)
                .putString("daysAmount", daysAndAmount).putString("paymenttype", paymentType).apply();
        // The same stored string is split again, so the request gets days and amount as two
        // separate values.
        new AddPaymentDataApi<>(activity, listener).prepareApiRequest(daysAndAmount.split(":")[0],
                daysAndAmount.split(":")[1], transactionId, paymentType);
    }

    /**
     * The payment is recorded: the user is subscribed and leaves the payment screen
     */
    public static void onPaymentAdded(Activity activity) {
        Utils.showToast(activity, "Payment is successful");
        // The flag is stored under the key "subcribed" with the value "Yes".
        DataHolder.getInstance().getPreferences(activity).edit().putString("subcribed", "Yes").apply();
        activity.onBackPressed();
    }

    @Override
    public void onItemClicked(View v, int position) {
        // Stores the tapped plan as duration, ':' and price, so duration 30 and price 9.99 become
        // "30:9.99" for the payment steps to split.
        DataHolder.getInstance().setTimeAmount(DataHolder.getInstance().getSubscriptionArrayList().get(position).getDuration() + ":" + DataHolder.getInstance().getSubscriptionArrayList().get(position).getPrice());
        showPaymentModeDialog();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Refresh is hidden on this screen, and the profile, home, old bets and about items are
        // shown.
        menu.findItem(R.id.action_refresh).setVisible(false);
        menu.findItem(R.id.action_my_profile).setVisible(true);
        menu.findItem(R.id.action_home).setVisible(true);
        menu.findItem(R.id.action_old_bets).setVisible(true);
        menu.findItem(R.id.action_about_us).setVisible(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // If the DataHolder singleton is gone, none of the plan or payment data can be read, so
        // the app is restarted.
        if (DataHolder.getInstance() == null) {
            Utils.restartApp(getActivity());
        }
    }
}
