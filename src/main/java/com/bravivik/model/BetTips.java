/*
 * Holds one tip inside a bet: descriptive match text, a float stake and two display flags, each
 * read and written through a plain getter and setter. Nothing is validated or defaulted, so
 * strings stay null, the stake stays 0 and both flags stay false until a setter runs. Bets keeps a
 * list of these.
 */
package com.bravivik.model;

public class BetTips {
    private String title;

    private String country;

    private String startTime;

    private String team;

    private String result;

    private String tipDetail;

    /**
     * Score and odds are kept as raw strings, so no numeric parsing or rounding happens here, and
     * any arithmetic on them is left to the caller.
     */
    private String score;
    private String odds;

    private String betResult;

    /**
     * Kept as its own string beside odds; no method here derives one from the other.
     */
    private String totalOdds;


    /**
     * This per-tip stake is separate from the stake on Bets, and nothing here keeps the two in
     * step.
     */
    private float stake;

    /**
     * Both flags are read through isShowBetNo and isShowStake and written through setIsShowBetNo
     * and setIsShowStake.
     */
    private boolean isShowBetNo;

    private boolean isShowStake;

    public String getBetResult() {
        return betResult;
    }

    public String getCountry() {
        return country;
    }

    public String getOdds() {
        return odds;
    }

    public String getResult() {
        return result;
    }

    public String getScore() {
        return score;
    }

    public float getStake() {
        return stake;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getTeam() {
        return team;
    }

    public String getTipDetail() {
        return tipDetail;
    }

    public String getTitle() {
        return title;
    }

    public String getTotalOdds() {
        return totalOdds;
    }

    public boolean isShowBetNo() {
        return isShowBetNo;
    }

    public boolean isShowStake() {
        return isShowStake;
    }

    public void setBetResult(String betResult) {
        this.betResult = betResult;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setIsShowBetNo(boolean showBetNo) {
        isShowBetNo = showBetNo;
    }

    public void setIsShowStake(boolean showStake) {
        isShowStake = showStake;
    }

    public void setOdds(String odds) {
        this.odds = odds;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setStake(float stake) {
        this.stake = stake;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    public void setTipDetail(String tipDetail) {
        this.tipDetail = tipDetail;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalOdds(String totalOdds) {
        this.totalOdds = totalOdds;
    }
}
