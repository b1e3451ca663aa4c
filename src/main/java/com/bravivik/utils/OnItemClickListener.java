package com.bravivik.utils;

import android.view.View;

/**
 * Click listener of one list row: hands the row's position to the callback
 */
public class OnItemClickListener implements View.OnClickListener {

    /**
     * Fixed at bind time; a rebind creates a new listener.
     */
    private int position;
    private OnItemClickCallback onItemClickCallback;

    public OnItemClickListener(int position, OnItemClickCallback onItemClickCallback) {
        this.position = position;
        this.onItemClickCallback = onItemClickCallback;
    }

    @Override
    public void onClick(View view) {
        onItemClickCallback.onItemClicked(view, position);
    }

    public interface OnItemClickCallback {
        void onItemClicked(View view, int position);
    }
}
