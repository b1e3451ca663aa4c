/*
 * Fetches one page of past bets from the server and flattens every bet's tips into display rows
 * kept in the shared DataHolder list. prepareApiRequest records the page number and posts it.
 * RetrofitClient then calls back onTaskComplete with the parsed model or onFailure with the
 * network error. onTaskComplete rebuilds each bet's rows, computes combined odds and the bet
 * outcome, then replaces or appends the stored list before notifying OldBetManager. Because the
 * page number is read back in the callback, prepareApiRequest must run before any response is
 * handled.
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
import com.bravivik.manager.OldBetManager;
import com.bravivik.model.BetTips;
import com.bravivik.model.Bets;
import com.bravivik.retrofit.ErrorHandling;
import com.bravivik.retrofit.RetrofitClient;
import com.bravivik.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit.RetrofitError;

public class OldBetApi<T> implements TaskCompleteListener<T> {
    private Context context;
    private OldBetManager manager;
    /**
     * Page of the latest request; onTaskComplete compares it with "0" to decide whether the stored
     * list is cleared before appending.
     */
    private String pageNo = "";

    public OldBetApi(OldBetManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    /**
     * Network and HTTP failures never reach onTaskComplete; they are turned into a message by
     * ErrorHandling and passed straight to the manager.
     */
    @Override
    public void onFailure(RetrofitError e) {
        System.out.println("---->>onFailure<<----");
        manager.onError(ErrorHandling.getError(e));
    }

    /**
     * Every failure inside this block, such as a missing field, a non-object root or non-numeric
     * odds, lands in the outer catch, so the manager receives the generic no-response message and
     * the stored list is left untouched.
     */
    @Override
    public void onTaskComplete(T model) {
        System.out.println("---->>onTaskComplete<<----");

        try {
            Gson gson = new Gson();
            // The typed model is serialized back to JSON and reparsed so fields can be read by
            // name without depending on the model class.
            String jsonElement = gson.toJson(model);
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = (JsonObject) parser.parse(jsonElement);

            if (!jsonObject.isJsonNull()) {

                String status = jsonObject.get("status").getAsString().trim();
                // Both "1" and "1.0" count as success, so a numeric status written with a decimal
                // still passes.
                if (status.equalsIgnoreCase("1") || status.equalsIgnoreCase("1.0")) {

                    String stake;
                    ArrayList<Bets> betsList = new ArrayList<>();
                    // One flat list of rows for all bets in order, not grouped per bet; this is
                    // what ends up in DataHolder.
                    ArrayList<BetTips> listItems = new ArrayList<>();
                    JsonArray response = jsonObject.get("response").getAsJsonArray();

                    for (int i = 0; i < response.size(); i++) {

                        Bets bets = new Bets();
                        JsonObject jObj = response.get(i).getAsJsonObject();

                        bets.setId(jObj.get("ID").getAsString().trim());
                        String title = jObj.get("title").getAsString().trim();
                        bets.setTitle(title);
                        bets.setFree(jObj.get("free").getAsString().trim());

                        //**********Stake***********
                        stake = jObj.get("stake").getAsString().trim();
                        // Stake falls back to 1 when empty or unparseable: "2.5" gives 2.5, while
                        // "" or "abc" gives 1.
                        float stakeValue = 1;
                        try {
                            stakeValue = stake.isEmpty() ? 1 : Float.parseFloat(stake);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            stakeValue = 1;
                        }
                        bets.setStake(stakeValue);
                        //**********Stake***********

                        JsonArray tips = jObj.get("tips").getAsJsonArray();
                        ArrayList<BetTips> betTipsList = new ArrayList<>();
                        // Both are per bet: winCount counts tips marked Win, and totalOdds is a
                        // running product that starts at 1 so the first multiplication leaves the
                        // first odds unchanged.
                        int winCount = 0;
                        double totalOdds = 1.0;
                        for (int j = 0; j < tips.size(); j++) {
                            String simpleDateStr;
                            BetTips betTips = new BetTips();

                            JsonObject object = tips.get(j).getAsJsonObject();
                            JsonObject matchObject = object.get("match").getAsJsonObject();
                            betTips.setTeam(matchObject.get("title").getAsString().trim());
                            String startTime = matchObject.get("starttime").getAsString().trim();

                            // Expects "YYYY-MM-DD,hh:mm:ss" and shows "MM -DD" then a newline then
                            // "hh:mm"; a value with no comma, or one missing a part after
                            // splitting, shows an empty time.
                            if (startTime.length() > 0 && startTime.contains(",")) {
                                try {
                                    String[] split = startTime.split(",");
                                    String[] ymdStrings = split[0].split("-");
                                    String[] hmsStrings = split[1].split(":");

                                    simpleDateStr = ymdStrings[1] + " -" + ymdStrings[2] + "\n" + hmsStrings[0] + ":" + hmsStrings[1];
                                } catch (ArrayIndexOutOfBoundsException e) {
                                    e.printStackTrace();
                                    simpleDateStr = "";
                                }

                            } else {
                                simpleDateStr = "";
                            }
                            betTips.setStartTime(simpleDateStr);
                            betTips.setCountry(matchObject.get("country").getAsString().trim());
                            betTips.setOdds(object.get("odds").getAsString().trim());
                            // "Win" is counted toward the bet result, "No Result" is displayed as
                            // "-", and any other text is shown unchanged.
                            String resultCheck = object.get("result").getAsString().trim();
                            if (resultCheck.equalsIgnoreCase("Win")) {
                                winCount++;
                                betTips.setResult(resultCheck);
                            } else if (resultCheck.equalsIgnoreCase("No Result")) {
                                betTips.setResult("-");
                            } else betTips.setResult(resultCheck);
                            betTips.setTipDetail(object.get("tipdetail").getAsString().trim());
                            betTipsList.add(betTips);
                            // Odds are multiplied after the row is added, so the last row sees the
                            // product of all tips: 1.50 and 2.00 give "3.00".
                            totalOdds = totalOdds * Double.parseDouble(object.get("odds").getAsString().trim());

                            // A single-tip bet puts title, bet number, total odds and stake on its
                            // one row but sets no bet result. A longer bet splits these between
                            // its first row (title, number) and its last row (odds, stake,
                            // result).
                            if (tips.size() == 1) {
                                betTips.setIsShowBetNo(true);
                                betTips.setTitle(title);
                                betTips.setTotalOdds(String.format("%.2f", totalOdds));
                                betTips.setIsShowStake(true);
                                betTips.setStake(stakeValue);
                            } else {
                                if (j == 0) {
                                    betTips.setIsShowBetNo(true);
                                    betTips.setTitle(title);
                                } else if (j == tips.size() - 1) {
                                    betTips.setTotalOdds(String.format("%.2f", totalOdds));
                                    betTips.setIsShowStake(true);
                                    betTips.setStake(stakeValue);
                                    // Win only when every tip won; 2 wins out of 3, or any "No
                                    // Result" tip, gives "Lost".
                                    if (winCount == tips.size()) {
                                        betTips.setBetResult("Win");
                                    } else betTips.setBetResult("Lost");
                                }
                            }
                            listItems.add(betTips);
                        }
                        bets.setBetTipsArrayList(betTipsList);
                        betsList.add(bets);
                    }
                    // The first load stores this page's rows directly. After that, page "0" clears
                    // the stored list first and any other page appends, so an empty response on
                    // page "0" empties it.
                    if (DataHolder.getInstance().getOldBetTipsList() == null) {
                        DataHolder.getInstance().setOldBetTipsList(listItems);
                    } else {
                        if (pageNo.equalsIgnoreCase("0")) {
                            DataHolder.getInstance().getOldBetTipsList().clear();
                        }
                        DataHolder.getInstance().getOldBetTipsList().addAll(listItems);
                    }
                    manager.onSuccess();
                } else manager.onError(jsonObject.get("response").getAsString());
            }

        } catch (Exception e) {
            e.printStackTrace();
            manager.onError(context.getString(R.string.error_no_response));
        }
    }

    /**
     * Without a connection the user sees a toast and the manager is never called; exceptions here
     * are only printed.
     */
    public void prepareApiRequest(String page, boolean showProgress) {
        try {

            pageNo = page;
            if (Utils.checkInternetConnection(context)) {
                RetrofitClient<T> retrofitClient = new RetrofitClient<>(context, this);

                Map<String, String> params = new HashMap<>();
                params.put("page", page);

                retrofitClient.postRequest(params, "/api_oldMatch.php", showProgress);
            } else
                Utils.showToast(context, context.getString(R.string.error_internet));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
