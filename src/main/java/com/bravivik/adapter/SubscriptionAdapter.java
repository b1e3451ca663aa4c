/*
 * RecyclerView adapter that lists subscription plans from row_subscription, showing each plan's
 * duration in days and its price in USD. Each bind attaches a fresh OnItemClickListener that holds
 * the bound position. A tap then reports that position to the callback given at construction.
 */
package com.bravivik.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravivik.R;
import com.bravivik.model.Subscription;
import com.bravivik.utils.OnItemClickListener;

import java.util.ArrayList;

/**
 * One row a subscription plan; a tapped row is handed to the callback with its position.
 */
public class SubscriptionAdapter extends RecyclerView.Adapter<SubscriptionAdapter.ViewHolder> {

    private ArrayList<Subscription> subscriptionArrayList;
    private OnItemClickListener.OnItemClickCallback onItemClickCallback;

    public SubscriptionAdapter(ArrayList<Subscription> subscriptionArrayList,
                               OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        this.subscriptionArrayList = subscriptionArrayList;
        this.onItemClickCallback = onItemClickCallback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_subscription, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Subscription subscription = subscriptionArrayList.get(position);
        // Duration and price are strings and are printed as given; for example, "30" and "9.99"
        // show as "30 days" and "USD 9.99".
        holder.txt_days.setText(subscription.getDuration() + " days");
        holder.txt_price.setText("USD " + subscription.getPrice());
        // A new listener on each bind keeps the position right when a recycled row is rebound to
        // another plan. The position is fixed at bind time, so rows must be rebound if the list
        // changes order.
        holder.itemView.setOnClickListener(new OnItemClickListener(position, onItemClickCallback));
    }

    @Override
    public int getItemCount() {
        // Unlike HomeAdapter there is no null check, so the list must be non-null before the
        // adapter is attached.
        return subscriptionArrayList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_days, txt_price;

        ViewHolder(View view) {
            super(view);
            txt_days = (TextView) view.findViewById(R.id.txt_days);
            txt_price = (TextView) view.findViewById(R.id.txt_price);
        }
    }
}
