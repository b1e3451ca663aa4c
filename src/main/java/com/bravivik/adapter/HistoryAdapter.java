package com.bravivik.adapter;

import android.view.View;

import com.bravivik.model.BetTips;

import java.util.ArrayList;

/**
 * Rows of old bets: as on Home, but with the tip's result in place of the score, and the bet's
 * result (Win/Lost) where it is set.
 */
public class HistoryAdapter extends HomeAdapter {

    public HistoryAdapter(ArrayList<BetTips> betTipsArrayList) {
        super(betTipsArrayList);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The base binding runs first; the lines below then override its score and result
        // visibility.
        super.onBindViewHolder(holder, position);
        BetTips betTips = betTipsArrayList.get(position);
        holder.txt_score.setVisibility(View.GONE);
        holder.txt_result.setVisibility(View.VISIBLE);
        holder.txt_result.setText("Result: " + betTips.getResult());
        // With no bet result, the base binding's GONE stands.
        if (betTips.getBetResult() != null) {
            holder.txt_bet_result.setVisibility(View.VISIBLE);
            holder.txt_bet_result.setText(betTips.getBetResult());
        }
    }
}
