/*
 * Feeds hand-written replies straight into the onTaskComplete of LatestBetApi, OldBetApi and
 * SubscriptionStatusApi, with no network. It then checks the rows they build in the DataHolder
 * singleton and what reaches the ResponseListener. tip, bet and bets build single-quoted text, and
 * reply turns it into the nested maps and lists Gson makes for Object.class. page sets an api's
 * private pageNo by reflection before each reply: page 0 replaces the stored rows and page 2
 * appends to them. ErrorHandling's message for each HTTP status is checked too.
 */
package com.bravivik.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bravivik.AppTest;
import com.bravivik.R;
import com.bravivik.dataholder.DataHolder;
import com.bravivik.interfaces.ResponseListener;
import com.bravivik.manager.LatestBetManager;
import com.bravivik.manager.OldBetManager;
import com.bravivik.model.BetTips;
import com.bravivik.retrofit.ErrorHandling;
import com.google.gson.Gson;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/** How the *Api classes read the server's replies. */
public class RepliesTest extends AppTest {

    /**
     * Each listener call is recorded as text in call order, so a test can compare the whole
     * sequence at once.
     */
    private final List<String> heard = new ArrayList<>();
    private final ResponseListener listener = new ResponseListener() {
        @Override
        public void onError(String errorMessage) {
            heard.add("error: " + errorMessage);
        }

        @Override
        public void onSuccess(int requestCode) {
            heard.add("success: " + requestCode);
        }
    };

    /** A reply as Retrofit hands it to the app: JSON read by Gson into maps. */
    private static Object reply(String json) {
        // Swapping single quotes for double quotes keeps the Java literals readable; every value
        // built here is a string, so Gson's number handling does not come into play.
        return new Gson().fromJson(json.replace('\'', '"'), Object.class);
    }

    private static String tip(String start, String odds, String result) {
        return "{'match':{'title':'A v B','starttime':'" + start + "','country':'England'},'odds':'" + odds
                + "','tipdetail':'Home win','score':'1-0','result':'" + result + "'}";
    }

    private static String bets(String... bets) {
        return "{'status':'1','response':[" + String.join(",", bets) + "]}";
    }

    private static String bet(String free, String stake, String... tips) {
        return "{'ID':'1','title':'Bet 1','free':'" + free + "','stake':'" + stake + "','tips':[" + String.join(",", tips) + "]}";
    }

    /**
     * getDeclaredField looks only at the api's own class, so pageNo must be declared there;
     * onTaskComplete is found as a public method taking Object.
     */
    private static void page(Object api, String pageNo, Object reply) throws Exception {
        Field field = api.getClass().getDeclaredField("pageNo");
        field.setAccessible(true);
        field.set(api, pageNo);
        api.getClass().getMethod("onTaskComplete", Object.class).invoke(api, reply);
    }

    @Test
    public void latestBetsMakeHeaderAndFooterRowsAndFreeTipsOnlyFromFreeBets() throws Exception {
        LatestBetApi<Object> api = new LatestBetApi<>(new LatestBetManager(app, listener), app);
        // Two bets: a free one with stake 5 and one tip dated with a time, and a paid one with an
        // empty stake and three tips at odds 1.5, 2.0 and 2.0.
        Object reply = reply(bets(bet("1", "5", tip("2020-05-17,18:30:00", "1.5", "")),
                bet("0", "", tip("2020-05-17", "1.5", ""), tip("", "2.0", ""), tip("", "2.0", ""))));
        page(api, "0", reply);

        List<BetTips> free = DataHolder.getInstance().getFreeBetTipsList();
        assertEquals(1, free.size());
        BetTips single = free.get(0);
        // A start of 2020-05-17,18:30:00 becomes month and day over the time; a date with no time
        // part yields the empty start checked below.
        assertEquals("05 -17\n18:30", single.getStartTime());
        // A single-tip bet's only row shows both the bet number and the stake, with odds to three
        // decimals.
        assertTrue(single.isShowBetNo() && single.isShowStake());
        assertEquals("1.500", single.getTotalOdds());
        assertEquals(5f, single.getStake(), 0f);

        // Index 1 is the paid bet: the first row shows the bet number, the middle row neither, and
        // the last the stake and the product 1.5 × 2.0 × 2.0 = 6.000; an empty stake counts as 1.
        List<BetTips> several = DataHolder.getInstance().getBetsArrayList().get(1).getBetTipsArrayList();
        assertEquals("", several.get(0).getStartTime());
        assertTrue(several.get(0).isShowBetNo() && !several.get(0).isShowStake());
        assertFalse(several.get(1).isShowBetNo() || several.get(1).isShowStake());
        assertTrue(!several.get(2).isShowBetNo() && several.get(2).isShowStake());
        assertEquals("6.000", several.get(2).getTotalOdds());
        assertEquals(1f, several.get(2).getStake(), 0f);

        // Page 2 adds the two bets and the free tip again, and page 0 then replaces everything;
        // each of the three replies reports success with request code 3.
        page(api, "2", reply);
        assertEquals(4, DataHolder.getInstance().getBetsArrayList().size());
        assertEquals(2, DataHolder.getInstance().getFreeBetTipsList().size());
        page(api, "0", reply);
        assertEquals(2, DataHolder.getInstance().getBetsArrayList().size());
        assertEquals(1, DataHolder.getInstance().getFreeBetTipsList().size());
        assertEquals(Collections.nCopies(3, "success: 3"), heard);
    }

    @Test
    public void oldBetsWinOnlyWhenEveryTipWins() throws Exception {
        OldBetApi<Object> api = new OldBetApi<>(new OldBetManager(app, listener), app);
        // Bets: one Lost tip with stake abc, two tips win and Win, then Win and No Result, giving
        // 1, 2 and 2 rows.
        Object reply = reply(bets(bet("0", "abc", tip("", "1.5", "Lost")),
                bet("0", "10", tip("", "1.5", "win"), tip("", "2.0", "Win")),
                bet("0", "10", tip("", "1.5", "Win"), tip("", "2.0", "No Result"))));
        page(api, "0", reply);

        List<BetTips> rows = DataHolder.getInstance().getOldBetTipsList();
        assertEquals(5, rows.size());
        // The lone Lost tip's row has no bet result, its unreadable stake counts as 1, and old
        // bets show odds to two decimals.
        assertNull(rows.get(0).getBetResult());
        assertEquals(1f, rows.get(0).getStake(), 0f);
        assertEquals("1.50", rows.get(0).getTotalOdds());
        // Row 2 ends the second bet: win and Win both count, so the bet is a Win at 1.5 × 2.0 =
        // 3.00.
        assertEquals("Win", rows.get(2).getBetResult());
        assertEquals("3.00", rows.get(2).getTotalOdds());
        // Row 4 ends the third bet: No Result is shown as - and makes the bet Lost.
        assertEquals("-", rows.get(4).getResult());
        assertEquals("Lost", rows.get(4).getBetResult());

        // rows is the very list the DataHolder keeps, so page 2 grows it in place to 10 and page 0
        // brings it back to 5.
        page(api, "2", reply);
        assertEquals(10, rows.size());
        page(api, "0", reply);
        assertEquals(5, rows.size());
    }

    @Test
    public void failedAndUnreadableRepliesReachOnError() throws Exception {
        new LatestBetApi<>(new LatestBetManager(app, listener), app)
                .onTaskComplete(reply("{'status':'0','response':'No bets today'}"));
        new OldBetApi<>(new OldBetManager(app, listener), app)
                .onTaskComplete(reply(bets(bet("0", "1", tip("", "evens", "Win")))));
        new SubscriptionStatusApi<>(listener, app).onTaskComplete(reply("{'status':'1'}"));
        String noResponse = "error: " + app.getString(R.string.error_no_response);
        assertEquals(List.of("error: No bets today", noResponse, noResponse), heard);
    }

    @Test
    public void httpFailuresGetAMessageByStatus() {
        // Each entry is a status code, a space and the expected message; 418 has no message of its
        // own and gets the generic one, as does the network error below.
        String[] expected = {"400 Bad request", "403 Access forbidden", "404 Url not found", "405 Bad method",
                "500 Server error", "502 Bad gateway", "504 Timeout error", "418 Server Error"};
        for (String line : expected) {
            int status = Integer.parseInt(line.substring(0, 3));
            Response response = new Response("http://127.0.0.1/app", status, "", Collections.emptyList(), null);
            assertEquals(line.substring(4), ErrorHandling.getError(RetrofitError.httpError("http://127.0.0.1/app", response, null, null)));
        }
        assertEquals("Server Error", ErrorHandling.getError(RetrofitError.networkError("http://127.0.0.1/app", new java.io.IOException())));
    }
}
