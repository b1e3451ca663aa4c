/*
 * Shows the home list of bet tips and routes the user onward from it. The adapter is bound to
 * DataHolder's free-tip list object itself, so later in-place refills appear without a new
 * adapter. An empty list at view creation schedules a delayed dialog: a no-match dialog for
 * subscribers, or a subscribe prompt otherwise. The more-bets tap and the dialog buttons start
 * requests with this fragment as listener. onSuccess then switches on the returned apiId to open
 * another screen, finish a stored payment, or expand the list to every tip of every bet.
 */
package com.bravivik.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravivik.R;
import com.bravivik.activity.HomeActivity;
import com.bravivik.adapter.HomeAdapter;
import com.bravivik.api.AddPaymentDataApi;
import com.bravivik.api.GetSubscriptionApi;
import com.bravivik.api.SubscriptionStatusApi;
import com.bravivik.dataholder.DataHolder;
import com.bravivik.interfaces.ResponseListener;
import com.bravivik.manager.LatestBetManager;
import com.bravivik.manager.OldBetManager;
import com.bravivik.model.BetTips;
import com.bravivik.model.Bets;
import com.bravivik.utils.Utils;

import java.util.ArrayList;

/**
 * Implements both listener interfaces itself, so the same instance receives view clicks and every
 * API callback started from this screen.
 */
public class Home extends Fragment implements View.OnClickListener, ResponseListener {
    /**
     * Kept as a field so that onSuccess case 12 can hide it after the list has been expanded.
     */
    private TextView txt_more_bets;
    /**
     * Replaced in onViewCreated by DataHolder's list, so from then on any edit here also changes
     * the shared free-tip list.
     */
    private ArrayList<BetTips> tipsArrayList = new ArrayList<>();
    private HomeAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // Title and back-button state are set before the layout is inflated; Home hides the back
        // button, while History and About Us show it.
        getActivity().setTitle(getString(R.string.home));
        ((HomeActivity) getActivity()).setBackButtonVisibility(false);
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            txt_more_bets = (TextView) view.findViewById(R.id.txt_more_bets);
            RecyclerView rv_tips = (RecyclerView) view.findViewById(R.id.rv_tips);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rv_tips.setLayoutManager(linearLayoutManager);
            // Takes DataHolder's list by reference; it is null if no free list was stored yet, a
            // case the check below allows for.
            tipsArrayList = DataHolder.getInstance().getFreeBetTipsList();
            adapter = new HomeAdapter(tipsArrayList);
            rv_tips.setAdapter(adapter);
            // Read once here, so the choice of dialog follows the subscription state at view
            // creation, not at the moment the dialog appears.
            boolean isUserSubscribed = ((HomeActivity) getActivity()).isUserSubscribed();
            // A null list falls through to the else branch and leaves more-bets visible; only an
            // empty list hides it. For example, zero free tips for a subscriber hides the button
            // and shows the no-match dialog 1500 ms later.
            if (tipsArrayList != null && tipsArrayList.size() == 0) {
                txt_more_bets.setVisibility(View.GONE);
                if (isUserSubscribed) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // the screen may have been closed meanwhile
                            if (isAdded()) {
                                showNoMatchDialog();
                            }
                        }
                    }, 1500);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // the screen may have been closed meanwhile
                            if (isAdded()) {
                                showSubscribeDialog();
                            }
                        }
                    }, 1500);
                }
            } else {
                txt_more_bets.setVisibility(View.VISIBLE);
            }
            // The listener is set in both branches, but it can only fire while the text is
            // visible.
            txt_more_bets.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (DataHolder.getInstance() == null) {
            Utils.restartApp(getActivity());
        }
    }

    /**
     * creating options menu on the action bar
     *
     * @param menu     reference to menu
     * @param inflater reference to menu inflater
     */

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Hides the item that would reopen this screen and shows refresh, which History and About
        // Us hide.
        menu.findItem(R.id.action_refresh).setVisible(true);
        menu.findItem(R.id.action_my_profile).setVisible(true);
        menu.findItem(R.id.action_home).setVisible(false);
        menu.findItem(R.id.action_old_bets).setVisible(true);
        menu.findItem(R.id.action_about_us).setVisible(true);
    }

    /**
     * on click listener for all the click event
     *
     * @param v reference to view
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.txt_more_bets:
                    // The empty default means that no pending payment is stored under this key.
                    String transactionId = DataHolder.getInstance().getPreferences(getActivity()).getString("transactionid", "");
                    if (!transactionId.isEmpty()) {
                        // pending payment is stored as "days:amount"
                        String[] daysAmount = DataHolder.getInstance().getPreferences(getActivity()).getString("daysAmount", "").split(":");
                        // For a stored "30:9.99", days is "30" and amount is "9.99". A value
                        // without a colon makes index 1 throw, which the catch below only prints,
                        // so no request is sent.
                        String days = daysAmount[0];
                        String amount = daysAmount[1];
                        // Resends the stored purchase with the fixed payment type "GOOGLE WALLET";
                        // the stored keys are removed only in onSuccess case 11.
                        new AddPaymentDataApi<>(getActivity(), this).prepareApiRequest(days, amount, transactionId, "GOOGLE WALLET");
                    } else {
                        // With no pending payment, asks for the subscription state; the reply
                        // comes back to onSuccess or onError of this fragment.
                        new SubscriptionStatusApi<Home>(this, getActivity()).prepareApiRequest(true);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * this function will be called when success response will be received from API
     *
     * @param apiId id that helps  us to identify the response
     */
    @Override
    public void onSuccess(int apiId) {

        // The ids are numbers shared with the request classes, and any id not listed here is
        // ignored.
        switch (apiId) {

            // Case 4 replaces this screen with History, which builds its list from DataHolder's
            // old-tip list, so that list must be filled before this id arrives.
            case 4:
                ((HomeActivity) getActivity()).startFragmentTransaction(new History(), "history", R.id.container);
                break;

            case 10:
                ((HomeActivity) getActivity()).startFragmentTransaction(new SubscriptionData(), "subscription_data", R.id.container);
                break;

            case 11:
                // Each key is removed in its own edit and applied. Once all three are gone, the
                // next more-bets tap takes the status-check path instead of resending the payment.
                DataHolder.getInstance().getPreferences(getActivity()).edit().remove("transactionid").apply();
                DataHolder.getInstance().getPreferences(getActivity()).edit().remove("daysAmount").apply();
                DataHolder.getInstance().getPreferences(getActivity()).edit().remove("paymenttype").apply();
                // Then re-queries the subscription status, the same request the more-bets tap
                // makes when nothing is pending.
                new SubscriptionStatusApi<Home>(this, getActivity()).prepareApiRequest(true);
                break;

            case 3:
                // Case 3 refills the list only for subscribers; for anyone else the list keeps its
                // current rows.
                if (((HomeActivity) getActivity()).isUserSubscribed()) {
                    addAllData();
                    adapter.notifyDataSetChanged();
                }

                break;

            case 12:
                // Case 12 expands the list and hides more-bets, since every tip is then on screen;
                // non-subscribers get the subscribe prompt instead.
                if (((HomeActivity) getActivity()).isUserSubscribed()) {
                    addAllData();
                    txt_more_bets.setVisibility(View.GONE);
                } else {
                    showSubscribeDialog();
                }
                break;

            default:
                break;
        }
    }

    /**
     * this function will be called when error response will be received from API
     *
     * @param errorMsg msg string to describe the error
     */
    @Override
    public void onError(String errorMsg) {
        // Errors from every request started here end in a single toast, with no retry.
        Utils.showToast(getActivity(), errorMsg);
    }

    /**
     * this function will show dialog to tell user to subscribe or not after asking user
     */

    private void showSubscribeDialog() {
        // click listener for the positive and negative button of the alert dialog
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {

                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        // Home.this is needed because a plain this here would be the dialog click
                        // listener, not the fragment that must receive the response.
                        new GetSubscriptionApi<Home>(Home.this, getActivity()).prepareApiRequest();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;

                    default:
                        break;
                }
            }
        };
        AlertDialog dialog = new AlertDialog.Builder(getActivity(),
                AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).create();
        dialog.setTitle("Statbet Tips");
        dialog.setMessage("You are not a subscribe user, Do you want to subscribe now?");
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Subscribe Now", dialogClickListener);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Later", dialogClickListener);
        dialog.show();
    }

    /**
     * this function will show dialog to tell the user there is no free bet playing currently
     */

    private void showNoMatchDialog() {
        // click listener for the neutral, positive and negative button of the alert dialog
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {

                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        // Requests old bets from page "0"; History, opened through case 4, later
                        // asks for page 2 onward, since its counter starts at 1.
                        new OldBetManager(getActivity(), Home.this).createApiRequest("0", true);
                        break;

                    case DialogInterface.BUTTON_NEUTRAL:
                        dialog.dismiss();
                        // The Vip button loads the latest bets from "0", with false as the second
                        // argument, unlike the old-bets request.
                        new LatestBetManager(getActivity(), Home.this).createApiRequest("0", false);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;

                    default:
                        break;
                }
            }
        };
        AlertDialog dialog = new AlertDialog.Builder(getActivity(),
                AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).create();
        dialog.setTitle("Statbet Tips");
        dialog.setMessage("Currently no free bet is playing, Do you want to see old bets?");
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", dialogClickListener);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", dialogClickListener);
        // The three buttons map to the three cases above: OK loads old bets, Vip loads the latest
        // bets, and Cancel only closes the dialog.
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Vip", dialogClickListener);
        dialog.show();
    }

    /**
     * this function will add all the betTip data in one arrayList to show in the recycler view
     */

    private void addAllData() {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        // Clears and refills in place instead of assigning a new list, because the adapter holds
        // this same object; this also rewrites DataHolder's free-tip list. For two Bets with 3 and
        // 2 tips, the result is those 5 tips in bet order.
        tipsArrayList.clear();
        for (Bets bets : DataHolder.getInstance().getBetsArrayList()) {
            tipsArrayList.addAll(bets.getBetTipsArrayList());
        }
        // Redraws the rows from the refilled list; case 12 relies on this call because it does not
        // notify the adapter itself.
        adapter.notifyDataSetChanged();
        progressDialog.dismiss();
    }

}
