package com.bravivik.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.bravivik.R;
import com.bravivik.fragments.SubscriptionData;
import com.bravivik.interfaces.ResponseListener;
import com.bravivik.utils.Utils;

import billing.GooglePlayBilling;

/**
 * Google Wallet: buys the chosen plan as the Google Play in-app product named by the "days" extra
 * and reports the purchase to the server.
 */
public class SubscriptionDataActivity extends AppCompatActivity implements ResponseListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null order id means the purchase did not complete.
        String orderId = GooglePlayBilling.purchase(getIntent().getStringExtra("days"));
        if (orderId == null) {
            onError(getString(R.string.payment_not_completed));
        } else {
            SubscriptionData.addPayment(this, this, orderId, "GOOGLE WALLET");
        }
    }

    @Override
    public void onError(String message) {
        // Every failure ends the screen, so the user returns to where the plan was chosen.
        Utils.showToast(this, message);
        finish();
    }

    @Override
    public void onSuccess(int requestCode) {
        // Only 11, the payment being recorded, moves on.
        if (requestCode == 11) {
            SubscriptionData.onPaymentAdded(this);
        }
    }
}
