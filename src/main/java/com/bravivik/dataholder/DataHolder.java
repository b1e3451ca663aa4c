/*
 * Holds data that screens share for the life of the process in one lazily created instance, and
 * opens the app's private preferences file. Loaders store lists and text through the setters, and
 * screens read them back via getInstance(). The setters keep the passed object itself, so a caller
 * that edits a list it got here changes what every other reader sees.
 */
package com.bravivik.dataholder;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravivik.activity.HomeActivity;
import com.bravivik.model.BetTips;
import com.bravivik.model.Bets;
import com.bravivik.model.Subscription;

import java.util.ArrayList;

public class DataHolder {

    /**
     * Null until the first getInstance() call, which AppController makes at startup.
     */
    private static DataHolder dataHolder;
    private ArrayList<Subscription> subscriptionArrayList;
    private ArrayList<BetTips> freeBetTipsList;
    private ArrayList<BetTips> oldBetTipsList;
    private ArrayList<Bets> betsArrayList;
    private HomeActivity homeActivity;
    private String aboutUs;
    private String timeAmount;

    private DataHolder() {

    }

    /**
     * Returns the one instance and creates it on first use, so the result is never null.
     */
    public static DataHolder getInstance() {
        if (dataHolder == null)
            dataHolder = new DataHolder();
        return dataHolder;
    }

    /**
     * Uses the same file name on every call, so keys written elsewhere, such as "devicetoken" or
     * "transactionid", share one store.
     */
    public SharedPreferences getPreferences(Context mContext) {
        return mContext.getSharedPreferences("statbet_prefrences", Context.MODE_PRIVATE);
    }

    /**
     * Each getter returns null until its matching setter has run.
     */
    public ArrayList<Subscription> getSubscriptionArrayList() {
        return subscriptionArrayList;
    }

    public void setSubscriptionArrayList(ArrayList<Subscription> subscriptionArrayList) {
        this.subscriptionArrayList = subscriptionArrayList;
    }

    public ArrayList<BetTips> getFreeBetTipsList() {
        return freeBetTipsList;
    }

    public void setFreeBetTipsList(ArrayList<BetTips> freeBetTipsList) {
        this.freeBetTipsList = freeBetTipsList;
    }

    public ArrayList<Bets> getBetsArrayList() {
        return betsArrayList;
    }

    public void setBetsArrayList(ArrayList<Bets> betsArrayList) {
        this.betsArrayList = betsArrayList;
    }

    public HomeActivity getHomeActivity() {
        return homeActivity;
    }

    public void setHomeActivity(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    public String getAboutUs() {
        return aboutUs;
    }

    public void setAboutUs(String aboutUs) {
        this.aboutUs = aboutUs;
    }

    public ArrayList<BetTips> getOldBetTipsList() {
        return oldBetTipsList;
    }

    public void setOldBetTipsList(ArrayList<BetTips> oldBetTipsList) {
        this.oldBetTipsList = oldBetTipsList;
    }

    public String getTimeAmount() {
        return timeAmount;
    }

    public void setTimeAmount(String timeAmount) {
        this.timeAmount = timeAmount;
    }
}
