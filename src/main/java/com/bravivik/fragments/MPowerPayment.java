/*
 * Fragment, hosted in HomeActivity, that shows the plan chosen earlier and pays for it through
 * MPowerCheckout when the pay button is tapped. A null token means the payment was not completed
 * and is shown as a toast. Otherwise the token goes to SubscriptionData.addPayment tagged MPOWER,
 * and success with code 11 moves on to SubscriptionData.onPaymentAdded.
 */
package com.bravivik.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravivik.R;
import com.bravivik.activity.HomeActivity;
import com.bravivik.dataholder.DataHolder;
import com.bravivik.interfaces.ResponseListener;
import com.bravivik.utils.Utils;

import billing.MPowerCheckout;

/**
 * Pays the chosen plan (DataHolder's "days:amount") through MPower's checkout
 */
public class MPowerPayment extends Fragment implements View.OnClickListener, ResponseListener {

    private String days, amount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needed for onCreateOptionsMenu to be called, so this screen can adjust the shared menu.
        setHasOptionsMenu(true);
        getActivity().setTitle(getString(R.string.mpower));
        ((HomeActivity) getActivity()).setBackButtonVisibility(true);
        return inflater.inflate(R.layout.fragment_mpower_payment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The stored value must contain a colon. For example, "30:9.99" gives days "30" and amount
        // "9.99"; without a colon, index 1 does not exist and this line throws.
        String[] daysAmount = DataHolder.getInstance().getTimeAmount().split(":");
        days = daysAmount[0];
        amount = daysAmount[1];
        ((TextView) view.findViewById(R.id.txt_days)).setText(days + " days");
        ((TextView) view.findViewById(R.id.txt_amount)).setText("USD " + amount);
        view.findViewById(R.id.btn_pay).setOnClickListener(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Refresh is hidden, but the navigation items stay visible so the user can leave the
        // payment screen.
        menu.findItem(R.id.action_refresh).setVisible(false);
        menu.findItem(R.id.action_my_profile).setVisible(true);
        menu.findItem(R.id.action_home).setVisible(true);
        menu.findItem(R.id.action_old_bets).setVisible(true);
        menu.findItem(R.id.action_about_us).setVisible(true);
    }

    @Override
    public void onClick(View v) {
        // The description sent is "days " followed by the count, for example "days 30", together
        // with the amount string as stored.
        String token = MPowerCheckout.checkout("days " + days, amount);
        if (token == null) {
            onError(getString(R.string.payment_not_completed));
        } else {
            SubscriptionData.addPayment(getActivity(), this, token, "MPOWER");
        }
    }

    @Override
    public void onError(String msg) {
        Utils.showToast(getActivity(), msg);
    }

    @Override
    public void onSuccess(int requestCode) {
        // Any other code is ignored.
        if (requestCode == 11) {
            SubscriptionData.onPaymentAdded(getActivity());
        }
    }
}
