package com.bravivik.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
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

public class AboutUs extends Fragment implements View.OnClickListener, ResponseListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_about_us, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            TextView txt_about_us = (TextView) view.findViewById(R.id.txt_about_us);
            // Throws if the about text was never set in DataHolder; the catch then leaves the view
            // blank and skips the title and back button updates below.
            txt_about_us.setText(Html.fromHtml(DataHolder.getInstance().getAboutUs()));
            getActivity().setTitle(getString(R.string.about_us));
            ((HomeActivity) getActivity()).setBackButtonVisibility(true);
        } catch (Exception e) {
            e.printStackTrace();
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
        // The other fragments set these same items, so each screen must set all five explicitly or
        // leftover visibility from the previous screen stays.
        super.onCreateOptionsMenu(menu, inflater);
        // Refresh and About Us are hidden here because this screen already shows About Us.
        menu.findItem(R.id.action_refresh).setVisible(false);
        menu.findItem(R.id.action_my_profile).setVisible(true);
        menu.findItem(R.id.action_home).setVisible(true);
        menu.findItem(R.id.action_old_bets).setVisible(true);
        menu.findItem(R.id.action_about_us).setVisible(false);
    }

    /**
     * on click listener for all the click event
     *
     * @param v reference to view
     */
    @Override
    public void onClick(View v) {
        try {
            // No clickable views are wired up yet; only the default branch exists.
            switch (v.getId()) {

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
}
