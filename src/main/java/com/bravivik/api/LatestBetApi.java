/*
 * Fetches one page of latest bets and turns it into Bets and BetTips models for display.
 * prepareApiRequest remembers the requested page and posts it. onTaskComplete builds one Bets
 * object per response entry, flags the first and last tip of each bet for the title and the stake,
 * and multiplies the tip odds into a total. Results go into DataHolder's bets list and free-tips
 * list: page "0" replaces their contents and other pages append. pageNo is shared by both calls,
 * so a new request on the same instance before a reply arrives changes how that reply is merged.
 */
package com.bravivik.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bravivik.R;
import com.bravivik.dataholder.DataHolder;
import com.bravivik.interfaces.TaskCompleteListener;
import com.bravivik.manager.LatestBetManager;
import com.bravivik.model.BetTips;
import com.bravivik.model.Bets;
import com.bravivik.retrofit.ErrorHandling;
import com.bravivik.retrofit.RetrofitClient;
import com.bravivik.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit.RetrofitError;

public class LatestBetApi<T> implements TaskCompleteListener<T> {

    private Context context;
    private LatestBetManager manager;
    /**
     * Page of the last request; it stays empty until prepareApiRequest runs, and an empty value
     * never triggers clearing.
     */
    private String pageNo = "";

    public LatestBetApi(LatestBetManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }


    @Override
    public void onFailure(RetrofitError error) {
        System.out.println("---->>onFailure<<----");

        manager.onError(ErrorHandling.getError(error));
    }

    @Override
    public void onTaskComplete(T result) {
        System.out.println("---->>onTaskComplete<<----");

        try {
            // Gson turns the result back into JSON so it can be read as a JsonObject whatever T
            // is; a non-object result fails the cast and goes to the catch.
            String jsonString = new Gson().toJson(result);

            JsonObject jsonObject = (JsonObject) new JsonParser().parse(jsonString);

            if (jsonObject.isJsonNull() == false) {

                String status = jsonObject.get("status").getAsString().trim();
                if (status.equalsIgnoreCase("1") || status.equalsIgnoreCase("1.0")) {

                    Bets bets;
                    ArrayList<Bets> betsArrayList = new ArrayList<>();
                    ArrayList<BetTips> bettipsFreeList = new ArrayList<>();
                    ArrayList<BetTips> bettipsHistoryList = new ArrayList<>();


                    JsonArray response = jsonObject.get("response").getAsJsonArray();
                    for (int i = 0; i < response.size(); i++) {
                        JsonObject betObject = response.get(i).getAsJsonObject();
                        bets = new Bets();


                        bets.setId(betObject.get("ID").getAsString().trim());

                        String title = betObject.get("title").getAsString().trim();

                        bets.setTitle(title);

                        // free is kept as text; only the exact value "1" puts this bet's tips into
                        // the free list.
                        String free = betObject.get("free").getAsString().trim();


                        bets.setFree(free);


                        String stake = betObject.get("stake").getAsString().trim();
                        // Stake falls back to 1.0 when empty or not a number, so "abc" gives 1.0
                        // and "2.5" gives 2.5.
                        float stakeValue = 1.0f;

                        try {
                            if (!stake.isEmpty()) {
                                stakeValue = Float.parseFloat(stake);

                            }
                        } catch (NumberFormatException e) {
                            stakeValue = 1.0f;
                            e.printStackTrace();
                        }
                        bets.setStake(stakeValue);

                        JsonArray tips = betObject.get("tips").getAsJsonArray();

                        BetTips betTips;

                        // This list holds only this bet's tips; bettipsHistoryList and
                        // bettipsFreeList gather tips across all bets on the page and share the
                        // same BetTips objects.
                        ArrayList<BetTips> betTipsArrayList = new ArrayList<>();

                        // The product of this bet's tip odds, starting at 1 as the neutral value
                        // for multiplication.
                        double total_odds = 1.0;

                        for (int j = 0; j < tips.size(); j++) {

                            betTips = new BetTips();

                            JsonObject tipObject = tips.get(j).getAsJsonObject();
                            JsonObject jObjectMatch = tipObject.get("match").getAsJsonObject();

                            betTips.setTeam(jObjectMatch.get("title").getAsString().trim());


                            String startTime = jObjectMatch.get("starttime").getAsString().trim();

                            String startDate = "";

                            // "date,time" is reduced to the month and day of the date and hours:minutes of the time
                            if (startTime.length() > 0 && startTime.contains(",")) {

                                try {
                                    String date[] = startTime.split(",");
                                    String tDate[] = date[0].split("-");
                                    String tTime[] = date[1].split(":");

                                    // An input shaped like "yyyy-MM-dd,HH:mm:ss" gives "MM -dd", a
                                    // line break, then "HH:mm"; if a part is missing after
                                    // splitting, the exception leaves startDate empty.
                                    startDate = tDate[1] + " -" + tDate[2] + "\n" + tTime[0] + ":" + tTime[1];
                                } catch (ArrayIndexOutOfBoundsException e) {
                                    e.printStackTrace();

                                }

                            }

                            betTips.setStartTime(startDate);

                            betTips.setCountry(jObjectMatch.get("country").getAsString().trim());

                            betTips.setOdds(tipObject.get("odds").getAsString().trim());

                            betTips.setTipDetail(tipObject.get("tipdetail").getAsString().trim());


                            betTipsArrayList.add(betTips);

                            // Odds are parsed as a double here; a non-numeric value throws
                            // NumberFormatException, which is not caught locally and sends the
                            // whole page to the generic error.
                            total_odds = total_odds * Double.parseDouble(tipObject.get("odds").getAsString().trim());

                            // A single-tip bet carries both the title flag and the total odds and
                            // stake on that one tip. With several tips, the first gets the title
                            // and the last gets the totals, while middle tips get neither.
                            if (tips.size() == 1) {

                                betTips.setIsShowBetNo(true);

                                betTips.setTitle(title);

                                betTips.setTotalOdds(String.format("%.3f", total_odds));

                                betTips.setIsShowStake(true);

                                betTips.setStake(stakeValue);
                            } else if (j == 0) {

                                betTips.setIsShowBetNo(true);

                                betTips.setTitle(title);

                            } else if (j == tips.size() - 1) {
                                // By the last tip, total_odds holds the product of every tip, so
                                // odds 1.50, 2.00 and 1.20 give 3.6, formatted to three decimals
                                // as 3.600.
                                betTips.setTotalOdds(String.format("%.3f", total_odds));
                                betTips.setStake(stakeValue);
                                betTips.setIsShowStake(true);
                            }

                            betTips.setScore(tipObject.get("score").getAsString().trim());

                            // Every tip goes into the history list, though that list is not stored
                            // in DataHolder by this method.
                            bettipsHistoryList.add(betTips);

                            if (free.equals("1")) {

                                bettipsFreeList.add(betTips);
                            }


                        }


                        bets.setBetTipsArrayList(betTipsArrayList);

                        betsArrayList.add(bets);
                    }

                    //* For Free Tips *//
                    if (DataHolder.getInstance().getFreeBetTipsList() == null) {

                        // On the first load, the newly built list becomes the holder's list as it
                        // is.
                        DataHolder.getInstance().setFreeBetTipsList(bettipsFreeList);

                    } else {

                        // Page "0" clears the existing list before appending, so a refresh
                        // replaces it; any other page is appended after the items already held.
                        if (pageNo.equalsIgnoreCase("0")) {
                            DataHolder.getInstance().getFreeBetTipsList().clear();
                        }
                        DataHolder.getInstance().getFreeBetTipsList().addAll(bettipsFreeList);

                    }

                    if (DataHolder.getInstance().getBetsArrayList() == null) {
                        // The bets list follows the same rule as the free tips: set on first load,
                        // cleared on page "0", otherwise appended.
                        DataHolder.getInstance().setBetsArrayList(betsArrayList);
                    } else {
                        if (pageNo.equalsIgnoreCase("0")) {
                            DataHolder.getInstance().getBetsArrayList().clear();
                        }
                        DataHolder.getInstance().getBetsArrayList().addAll(betsArrayList);
                    }

                    // The manager is notified only after both shared lists are updated.
                    manager.onSuccess();
                } else {
                    manager.onError(jsonObject.get("response").getAsString());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            manager.onError(context.getString(R.string.error_no_response));
        }


    }

    public void prepareApiRequest(String pageNo, boolean isProgressShow) {
        try {
            // Stored before the connectivity check, so the reply handler knows whether to clear or
            // append.
            this.pageNo = pageNo;

            if (Utils.checkInternetConnection(context)) {

                RetrofitClient client = new RetrofitClient(context, this);

                Map<String, String> mapParam = new HashMap<>();
                mapParam.put("page", pageNo);

                // isProgressShow is passed through to RetrofitClient unchanged, where the other
                // API classes always pass true.
                client.postRequest(mapParam, "/api_latestMatch.php", isProgressShow);
            } else {
                // With no connection nothing is posted and the manager gets no callback; pageNo
                // still holds the new value.
                Utils.showToast(context, context.getString(R.string.error_internet));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
