/*
 * RecyclerView adapter that inflates row_tip for each BetTips entry and fills its text fields from
 * the entry. Each bind sets the visibility of every optional field, so a recycled row never keeps
 * the state of the tip it showed before. HistoryAdapter builds on this by calling super first and
 * then turning on its own fields.
 */
package com.bravivik.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravivik.R;
import com.bravivik.model.BetTips;

import java.util.ArrayList;

/**
 * One row a tip; the adapter keeps the list it is given, so a notifyDataSetChanged shows what was
 * loaded into it.
 */
public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.ViewHolder> {

    /**
     * Protected so HistoryAdapter can read the entry at a position. The list may be null, and then
     * it shows as zero rows.
     */
    protected ArrayList<BetTips> betTipsArrayList;

    public HomeAdapter(ArrayList<BetTips> betTipsArrayList) {
        this.betTipsArrayList = betTipsArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_tip, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BetTips betTips = betTipsArrayList.get(position);
        // Visibility is set both ways on every bind because views are recycled; without the
        // VISIBLE branch, a row hidden once would stay hidden for the next tip bound to it.
        holder.txt_title.setVisibility(betTips.isShowBetNo() ? View.VISIBLE : View.GONE);
        holder.txt_title.setText(betTips.getTitle());
        holder.txt_team.setText(betTips.getTeam());
        holder.txt_country.setText(betTips.getCountry());
        holder.txt_start_time.setText(betTips.getStartTime());
        holder.txt_odds.setText("Odds: " + betTips.getOdds());
        holder.txt_tip_detail.setText(betTips.getTipDetail());
        holder.txt_score.setText("Score: " + betTips.getScore());
        // Total odds and stake both depend on isShowStake, so they always appear or hide together.
        holder.txt_total_odds.setVisibility(betTips.isShowStake() ? View.VISIBLE : View.GONE);
        holder.txt_total_odds.setText("Total odds: " + betTips.getTotalOdds());
        holder.txt_stake.setVisibility(betTips.isShowStake() ? View.VISIBLE : View.GONE);
        holder.txt_stake.setText("Stake: " + betTips.getStake());
        // The two result fields are always hidden here; HistoryAdapter shows them again after
        // calling super.
        holder.txt_result.setVisibility(View.GONE);
        holder.txt_bet_result.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any tips are loaded,
        // and onBindViewHolder is then never called.
        return betTipsArrayList == null ? 0 : betTipsArrayList.size();
    }

    /**
     * Finds the eleven TextViews once per inflated row, so binding does not search the view tree
     * each time.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_title, txt_team, txt_country, txt_start_time, txt_odds, txt_tip_detail, txt_score,
                txt_result, txt_total_odds, txt_stake, txt_bet_result;

        ViewHolder(View view) {
            super(view);
            txt_title = (TextView) view.findViewById(R.id.txt_title);
            txt_team = (TextView) view.findViewById(R.id.txt_team);
            txt_country = (TextView) view.findViewById(R.id.txt_country);
            txt_start_time = (TextView) view.findViewById(R.id.txt_start_time);
            txt_odds = (TextView) view.findViewById(R.id.txt_odds);
            txt_tip_detail = (TextView) view.findViewById(R.id.txt_tip_detail);
            txt_score = (TextView) view.findViewById(R.id.txt_score);
            txt_result = (TextView) view.findViewById(R.id.txt_result);
            txt_total_odds = (TextView) view.findViewById(R.id.txt_total_odds);
            txt_stake = (TextView) view.findViewById(R.id.txt_stake);
            txt_bet_result = (TextView) view.findViewById(R.id.txt_bet_result);
        }
    }
}
