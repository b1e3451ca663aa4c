/*
 * Simple holder for one plan's duration and price, both kept as strings and shown unchanged by
 * SubscriptionAdapter.
 */
package com.bravivik.model;

public class Subscription {
    private String duration;

    private String price;

    public String getDuration() {
        return duration;
    }

    public String getPrice() {
        return price;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
