/*
 * Robolectric tests of HomeActivity's menu, run against AppTest's local server. They cover old
 * bets for subscribers and non-subscribers, the profile update and password change, About Us, and
 * logout. Each test creates a user with user(...), signs in, taps a menu item and waits for the
 * fragment with the matching tag before checking rows, fields, toasts or dialogs. Some results are
 * then checked again by calling the server's API directly.
 */
package com.bravivik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.bravivik.AppTest;
import com.bravivik.R;
import com.bravivik.dataholder.DataHolder;

import org.junit.Test;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

public class HomeMenuTest extends AppTest {

    /**
     * Fragment transactions and loads finish asynchronously, so this waits until the tagged
     * fragment exists and has its view. The one-element array lets the lambda pass out the
     * fragment it found.
     */
    private static Fragment shown(HomeActivity activity, String tag) {
        Fragment[] fragment = new Fragment[1];
        waitFor(() -> (fragment[0] = activity.getSupportFragmentManager().findFragmentByTag(tag)) != null
                && fragment[0].getView() != null);
        return fragment[0];
    }

    private static String text(Object view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void oldBetsShowResultsAndPageOnForSubscribers() throws Exception {
        user(true);
        HomeActivity activity = signIn();
        shadowOf(activity).clickMenuItem(R.id.action_old_bets);
        RecyclerView tips = (RecyclerView) shown(activity, "history").getView().findViewById(R.id.rv_tips);
        // The first page for this user has six tips. Row 0's tip result is Win, row 2's bet result
        // is Win and row 5's is Lost, so the history fields are shown and filled.
        assertEquals(6, tips.getAdapter().getItemCount());
        assertEquals("Result: Win", text(row(tips, 0).findViewById(R.id.txt_result)));
        assertEquals("Win", text(row(tips, 2).findViewById(R.id.txt_bet_result)));
        assertEquals("Lost", text(row(tips, 5).findViewById(R.id.txt_bet_result)));

        click(activity, R.id.txt_more_bets);
        // The count going from 6 to 7 shows that More Bets appended a page instead of replacing
        // the list.
        waitFor(() -> tips.getAdapter().getItemCount() == 7);

        // opened again, the list starts from its first page and More Bets goes on from there, also
        // after a tap that could not be sent
        shadowOf(activity).clickMenuItem(R.id.action_home);
        shadowOf(activity).clickMenuItem(R.id.action_old_bets);
        RecyclerView again = (RecyclerView) shown(activity, "history").getView().findViewById(R.id.rv_tips);
        waitFor(() -> again.getAdapter().getItemCount() == 6);
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network, Utils.checkInternetConnection returns false, so this tap sends
        // nothing. The next tap still reaching 7 rows shows the failed tap did not move the page
        // on.
        shadowOf(network).setActiveNetworkInfo(null);
        click(activity, R.id.txt_more_bets);
        shadowOf(network).setActiveNetworkInfo(online);
        click(activity, R.id.txt_more_bets);
        waitFor(() -> again.getAdapter().getItemCount() == 7);
    }

    @Test
    public void oldBetsAskNonSubscribersToSubscribeAndSayWhenThereAreNone() throws Exception {
        user(false);
        HomeActivity activity = signIn();
        shadowOf(activity).clickMenuItem(R.id.action_old_bets);
        // A user without a subscription gets the subscribe toast instead of the history screen.
        assertEquals(activity.getString(R.string.subscribe), ShadowToast.getTextOfLatestToast());

        // Storing an empty list and calling the activity's success handler with id 4 directly acts
        // like an empty old-bets response, which leads to the "none available" dialog.
        DataHolder.getInstance().setOldBetTipsList(new ArrayList<>());
        activity.onSuccess(4);
        shown(activity, "history");
        idleFor(1000);
        assertEquals("No old bet is available", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void myProfileShowsUpdatesAndChangesPassword() throws Exception {
        user(false);
        HomeActivity activity = signIn();
        shadowOf(activity).clickMenuItem(R.id.action_my_profile);
        shown(activity, "profile");
        assertEquals("Ann", text(activity.findViewById(R.id.et_name)));

        // A real temporary file, so the upload has bytes to send and the server can store it under
        // the file's name.
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        Uri picked = Uri.parse("content://gallery/images/7");
        // The fake cursor answers MyProfile's MediaStore query for the picked URI with the temp
        // file's path, which becomes photoPath.
        shadowOf(activity.getContentResolver()).setCursor(picked, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public String getString(int column) {
                return photo.getPath();
            }

            @Override
            public void close() {
            }
        });
        click(activity, R.id.btn_choose_photo);
        // Delivers the gallery result for the request MyProfile started, with the picked URI as
        // its data.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(picked));
        ((EditText) activity.findViewById(R.id.et_nickname)).setText("annie");
        click(activity, R.id.btn_update_profile);
        waitForToast(activity.getString(R.string.profile_updated));
        // A separate API login followed by a user-info call confirms that the nickname and photo
        // name were saved on the server.
        String session = call("/api_login.php", null, "username", EMAIL, "password", PASSWORD);
        String info = call("/api_getUserinfo.php", session);
        assertTrue(info, info.contains("\"nickname\":\"annie\"") && info.contains("\"profilePic\":\"" + photo.getName()));

        // Reset so that waitForToast sees the new toast and not the earlier one, which has the
        // same text.
        ShadowToast.reset();
        type(activity, R.id.et_old_password, PASSWORD);
        type(activity, R.id.et_new_password, "newpass1");
        type(activity, R.id.et_confirm_password, "newpass1");
        click(activity, R.id.btn_change_password);
        waitForToast(activity.getString(R.string.profile_updated));
        // The new password is both stored locally and accepted by a fresh login, which answers
        // with a session string.
        assertEquals("newpass1", prefs().getString("password", ""));
        assertTrue(call("/api_login.php", null, "username", EMAIL, "password", "newpass1").startsWith("session="));
    }

    @Test
    public void aboutUsShowsTheServersText() throws Exception {
        user(false);
        HomeActivity activity = signIn();
        shadowOf(activity).clickMenuItem(R.id.action_about_us);
        shown(activity, "about_us");
        // The text is loaded from the server, while the title comes from the string resource.
        assertTrue(text(activity.findViewById(R.id.txt_about_us)).contains("Football betting tips from our analysts"));
        assertEquals(activity.getString(R.string.about_us), activity.getTitle().toString());
    }

    @Test
    public void logoutForgetsThePasswordAndReturnsToSignIn() throws Exception {
        user(false);
        HomeActivity activity = signIn();
        shadowOf(activity).clickMenuItem(R.id.action_logout);
        // After logout the stored password is empty; the default "x" would be returned if the key
        // had been removed instead.
        assertEquals("", prefs().getString("password", "x"));
        next(SignInActivity.class);

        HomeActivity again = signIn();
        // With the server stopped, logout must still return to sign-in, so it does not wait for a
        // server reply.
        server.stop();
        shadowOf(again).clickMenuItem(R.id.action_logout);
        next(SignInActivity.class);
    }
}
