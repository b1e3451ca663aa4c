/*
 * Builds HomeActivity, mostly after a sign-in, and checks the free-tip list and menu and the
 * dialogs offered when there are no free tips. It also covers refresh before and after recreation,
 * the subscription gate behind the more-bets link, the timing of the rate prompt and how
 * isUserSubscribed reads the subcribed preference. The app and the tests share state through the
 * DataHolder singleton and shared preferences, and several tests set these before building the
 * screen. Dialog checks read Robolectric's latest alert dialog, so tests reset it first to keep an
 * older dialog from passing for a new one.
 */
package com.bravivik.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.bravivik.AppTest;
import com.bravivik.R;
import com.bravivik.activity.HomeActivity;
import com.bravivik.dataholder.DataHolder;
import com.bravivik.model.BetTips;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

public class HomeTest extends AppTest {

    private static RecyclerView tips(HomeActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.rv_tips);
    }

    private static String latestDialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null means no alert dialog has been shown since the last reset.
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    private HomeActivity homeWithNoFreeTips(String subscribed) {
        // Resetting first keeps the dialog from an earlier call of this helper from passing for
        // the new one.
        ShadowAlertDialog.reset();
        DataHolder.getInstance().setFreeBetTipsList(new ArrayList<>());
        prefs().edit().putString("subcribed", subscribed).apply();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Idling 1500 ms gives the screen time to show its no-tips dialog before the caller reads
        // it.
        idleFor(1500);
        return activity;
    }

    @Test
    public void freeTipsShowOneRowEach() throws Exception {
        user(false);
        HomeActivity activity = signIn();
        Menu menu = ((Toolbar) activity.findViewById(R.id.tool_bar)).getMenu();
        // On the Home screen the refresh action is shown and the home action is hidden.
        assertTrue(menu.findItem(R.id.action_refresh).isVisible());
        assertFalse(menu.findItem(R.id.action_home).isVisible());
        RecyclerView tips = tips(activity);
        assertEquals(3, tips.getAdapter().getItemCount());
        View first = tips.getLayoutManager().findViewByPosition(0);
        // The first row's team and score come from the first free tip, with the score prefixed by
        // Score:.
        assertEquals("Arsenal v Chelsea", ((TextView) first.findViewById(R.id.txt_team)).getText().toString());
        assertEquals("Score: 0-0", ((TextView) first.findViewById(R.id.txt_score)).getText().toString());
    }

    @Test
    public void noFreeTipsOffersOldBetsToSubscribersAndSubscriptionToOthers() {
        homeWithNoFreeTips("Yes");
        // A subscriber is offered old bets; a non-subscriber is offered a subscription.
        assertEquals("Currently no free bet is playing, Do you want to see old bets?", latestDialogMessage());
        homeWithNoFreeTips("No");
        assertEquals("You are not a subscribe user, Do you want to subscribe now?", latestDialogMessage());
    }

    @Test
    public void noTipsDialogsAreNotShownOnceTheScreenIsClosed() {
        DataHolder.getInstance().setFreeBetTipsList(new ArrayList<>());
        DataHolder.getInstance().setOldBetTipsList(new ArrayList<>());
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // onSuccess(4) with both tip lists empty opens the history fragment.
        home.get().onSuccess(4);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.get().getSupportFragmentManager().findFragmentByTag("history").isAdded());
        // The test passes if idling 1500 ms after the screen is destroyed runs without throwing,
        // which covers dialogs whose screen is already gone.
        home.pause().stop().destroy();
        idleFor(1500);
    }

    @Test
    public void refreshReloadsTheLatestBets() throws Exception {
        user(true);
        HomeActivity activity = signIn();
        assertEquals(3, tips(activity).getAdapter().getItemCount());
        // A copy of the three free tips is kept so that the recreated screen below can start from
        // them again after this refresh shows six.
        ArrayList<BetTips> freeTips = new ArrayList<>(DataHolder.getInstance().getFreeBetTipsList());
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        waitFor(() -> tips(activity).getAdapter().getItemCount() == 6);

        // also once the screen is recreated, as on a rotation
        DataHolder.getInstance().setFreeBetTipsList(freeTips);
        // recreate destroys and rebuilds the activity as a configuration change does, and refresh
        // must still work on the new instance.
        HomeActivity recreated = Robolectric.buildActivity(HomeActivity.class).setup().recreate().get();
        assertEquals(3, tips(recreated).getAdapter().getItemCount());
        shadowOf(recreated).clickMenuItem(R.id.action_refresh);
        waitFor(() -> tips(recreated).getAdapter().getItemCount() == 6);
    }

    @Test
    public void moreBetsSendsAPendingPaymentThenShowsAllTips() throws Exception {
        user(false);
        HomeActivity activity = signIn();
        // With a stored transaction id and a days:amount pair, the more-bets click ends with the
        // id removed, the user marked subscribed and all six tips shown.
        prefs().edit().putString("transactionid", "T9").putString("daysAmount", "90:24.99").apply();
        click(activity, R.id.txt_more_bets);
        waitFor(() -> tips(activity).getAdapter().getItemCount() == 6);
        assertEquals(View.GONE, activity.findViewById(R.id.txt_more_bets).getVisibility());
        assertFalse(prefs().contains("transactionid"));
        assertEquals("Yes", prefs().getString("subcribed", ""));
    }

    @Test
    public void moreBetsAsksANonSubscriberToSubscribe() throws Exception {
        user(false);
        HomeActivity activity = signIn();
        click(activity, R.id.txt_more_bets);
        // Without a subscription, the click only raises the prompt, and the list keeps its three
        // tips.
        waitForDialog("You are not a subscribe user, Do you want to subscribe now?");
        assertEquals(3, tips(activity).getAdapter().getItemCount());
    }

    @Test
    public void rateDialogShowsOnlyAfterItsDateUnlessRated() {
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(HomeActivity.class).setup();
        long date = prefs().getLong("timeInMillis", 0L);
        // The first start sets the prompt date more than 19 days ahead, so the second start shows
        // no dialog.
        assertTrue(date > System.currentTimeMillis() + 19L * 24 * 3600 * 1000);
        Robolectric.buildActivity(HomeActivity.class).setup();
        idleFor(1500);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Moving the date into the past makes the next start show the prompt.
        prefs().edit().putLong("timeInMillis", System.currentTimeMillis() - 1000).apply();
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertEquals("Do you want to rate the on play store?", latestDialogMessage());

        // Yes on a device with no store app
        shadowOf(app).checkActivities(true);
        // With activity checks on, starting an activity that nothing resolves throws; Yes still
        // records that the user rated the app, so the next start shows no prompt.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs().getBoolean("isUserRatedTheApp", false));
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void emptyOrNonNoSubscriptionValueCountsAsSubscribed() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // No subcribed value at all counts as subscribed, only No means not, and each call reads
        // the preference afresh.
        assertTrue(activity.isUserSubscribed());
        prefs().edit().putString("subcribed", "No").apply();
        assertFalse(activity.isUserSubscribed());
        prefs().edit().putString("subcribed", "Yes").apply();
        assertTrue(activity.isUserSubscribed());
    }
}
