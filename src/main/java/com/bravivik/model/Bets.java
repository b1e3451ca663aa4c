/*
 * Holds one bet group: a title, an id, a "free" value kept as a string, a stake and the list of
 * BetTips it contains, all set and read through plain accessors with no checks.
 */
package com.bravivik.model;

import java.util.ArrayList;

public class Bets {
    private String title;

    private String id;

    private String free;

    private float stake;


    /**
     * Stored by reference and returned as the same object, so a caller that edits the list changes
     * this Bets too; it stays null until set.
     */
    private ArrayList<BetTips> betTipsArrayList;

    public ArrayList<BetTips> getBetTipsArrayList() {
        return betTipsArrayList;
    }

    public String getFree() {
        return free;
    }

    public String getId() {
        return id;
    }

    public float getStake() {
        return stake;
    }

    public String getTitle() {
        return title;
    }

    public void setBetTipsArrayList(ArrayList<BetTips> betTipsArrayList) {
        this.betTipsArrayList = betTipsArrayList;
    }

    public void setFree(String free) {
        this.free = free;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStake(float stake) {
        this.stake = stake;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
