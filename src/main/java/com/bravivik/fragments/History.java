package com.bravivik.fragments;

import android.app.AlertDialog;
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
import com.bravivik.adapter.HistoryAdapter;
import com.bravivik.dataholder.DataHolder;
import com.bravivik.interfaces.ResponseListener;
import com.bravivik.manager.OldBetManager;
import com.bravivik.model.BetTips;
import com.bravivik.utils.Utils;

import java.util.ArrayList;

public class History extends Fragment implements View.OnClickListener, ResponseListener {
    /**
     * Static, so the page number survives leaving the screen and coming back to it; a new screen
     * follows a fresh load of page "0" and counts from 1 again.
     */
    private static int pageNo = 1;
    private HistoryAdapter adapter;

    public History() {
        pageNo = 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        getActivity().setTitle(getString(R.string.history));
        ((HomeActivity) getActivity()).setBackButtonVisibility(true);
        return inflater.inflate(R.layout.fragment_history, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            TextView txt_more_bets = (TextView) view.findViewById(R.id.txt_more_bets);
            RecyclerView rv_tips = (RecyclerView) view.findViewById(R.id.rv_tips);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rv_tips.setLayoutManager(linearLayoutManager);
            // Throws if the old-bets list was never loaded; the catch then leaves the list without
            // an adapter and the button without a listener.
            ArrayList<BetTips> betTipsArrayList = DataHolder.getInstance().getOldBetTipsList();
            adapter = new HistoryAdapter(betTipsArrayList);
            rv_tips.setAdapter(adapter);
            if (betTipsArrayList.size() == 0) {
                // Delayed by one second so the dialog opens after the fragment is on screen.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // the screen may have been closed meanwhile
                        if (isAdded()) {
                            showNoMatchDialog();
                        }
                    }
                }, 1000);
            }
            txt_more_bets.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // getInstance() always returns an object, so this test is never true.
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
        menu.findItem(R.id.action_refresh).setVisible(false);
        menu.findItem(R.id.action_my_profile).setVisible(true);
        menu.findItem(R.id.action_home).setVisible(true);
        // Old Bets is hidden because this screen is the old-bets list itself.
        menu.findItem(R.id.action_old_bets).setVisible(false);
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
                    // The counter is advanced once the page has arrived, so a failed request asks for
                    // the same page on the next tap.
                    new OldBetManager(getActivity(), this).createApiRequest(String.valueOf(pageNo + 1), true);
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
        switch (apiId) {
            // Response id 4 means old bets were loaded; the adapter shares the DataHolder list, so
            // a refresh is enough to show them.
            case 4:
                pageNo++;
                adapter.notifyDataSetChanged();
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
        Utils.showToast(getActivity(), errorMsg);
    }

    /**
     * this function will show dialog to tell the user there is no old bet available
     */

    private void showNoMatchDialog() {
        // click listener for the positive button of the alert dialog
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {

                    case DialogInterface.BUTTON_POSITIVE:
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
        dialog.setMessage("No old bet is available");
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", dialogClickListener);
        dialog.show();
    }
}
