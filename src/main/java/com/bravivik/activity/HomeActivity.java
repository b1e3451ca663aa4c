/*
 * Hosts the main screen after sign-in and swaps fragments in the container view in answer to menu
 * items and to the results of network requests. Menu actions start API or manager requests with
 * this activity as listener. Those report back through onError, which shows a toast, or onSuccess
 * with a numeric id, which chooses a fragment to show or, for id 5, returns to the sign-in screen.
 * The activity registers itself with the DataHolder singleton while it lives and clears that
 * reference in onDestroy. On creation it also runs a rating prompt whose schedule lives in shared
 * preferences under the keys timeInMillis and isUserRatedTheApp.
 */
package com.bravivik.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.bravivik.R;
import com.bravivik.api.AboutUsApi;
import com.bravivik.api.UserInfoApi;
import com.bravivik.dataholder.DataHolder;
import com.bravivik.fragments.AboutUs;
import com.bravivik.fragments.History;
import com.bravivik.fragments.Home;
import com.bravivik.fragments.MyProfile;
import com.bravivik.interfaces.ResponseListener;
import com.bravivik.manager.LatestBetManager;
import com.bravivik.manager.LogoutManager;
import com.bravivik.manager.OldBetManager;
import com.bravivik.utils.Utils;

import java.util.Calendar;

public class HomeActivity extends AppCompatActivity implements ResponseListener {

    /**
     * The home fragment, found again by its "home" tag after recreation, and handed to
     * LatestBetManager when the user refreshes.
     */
    private Home fragment;
    /**
     * Set in onCreate before the first transaction; onBackPressed and startFragmentTransaction
     * both depend on it being non-null.
     */
    private FragmentManager fragmentManager;

    /**
     * Show the app rating dialog after 20 days if the user does not able to rate the app.
     */
    private void showAppRatingDialog() {

        // Once this flag is true the prompt never shows again; only the Yes button sets it.
        boolean isUserRatedTheApp = DataHolder.getInstance().getPreferences(this)
                .getBoolean("isUserRatedTheApp", false);

        if (!isUserRatedTheApp) {

            /**
             * If user does not rate the app and it is first time when we enter into the home activity
             * set the next rating date after 20 days. After that, once that date has passed, ask to
             * rate the app.
             */
            long timeInMillis = DataHolder.getInstance().getPreferences(this)
                    .getLong("timeInMillis", 0L);

            // Zero means no date is stored yet, which is the first visit: the first prompt is
            // scheduled 1,728,000,000 ms ahead (20 × 86,400,000 ms, i.e. 20 days), and nothing is
            // shown now.
            if (timeInMillis == 0L) {
                long currentTime = Calendar.getInstance().getTimeInMillis();
                long afterTwentyDays = currentTime + 1728000000L;
                DataHolder.getInstance().getPreferences(this).edit()
                        .putLong("timeInMillis", afterTwentyDays).apply();
            } else {

                // The prompt appears only once the stored date has passed; before that this call
                // does nothing.
                if (Calendar.getInstance().getTimeInMillis() > timeInMillis) {
                    final DialogInterface.OnClickListener dialogClickListener
                            = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            long currentTime;
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    dialog.dismiss();
                                    // The market URI opens the store listing for this package; if
                                    // no app can handle it, the exception is caught and only
                                    // logged.
                                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    try {
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException e) {
                                        // no store app on this device
                                        e.printStackTrace();
                                    }
                                    // The flag is set even when the store could not be opened, so
                                    // tapping Yes ends the prompt for good.
                                    DataHolder.getInstance().getPreferences(HomeActivity.this).edit()
                                            .putBoolean("isUserRatedTheApp", true).apply();
                                    break;

                                case DialogInterface.BUTTON_NEGATIVE:
                                    // No postpones the prompt by 172,800,000 ms (2 × 86,400,000
                                    // ms, i.e. 2 days) from now rather than from the old date.
                                    currentTime = Calendar.getInstance().getTimeInMillis();
                                    currentTime += 172800000L;
                                    DataHolder.getInstance().getPreferences(HomeActivity.this).edit()
                                            .putLong("timeInMillis", currentTime).apply();
                                    dialog.dismiss();
                                    break;
                            }

                        }
                    };
                    AlertDialog alertDialog = new AlertDialog.Builder(HomeActivity.this,
                            AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).create();
                    alertDialog.setTitle("Statbet Tips");
                    alertDialog.setMessage("Do you want to rate the on play store?");
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", dialogClickListener);
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No", dialogClickListener);
                    alertDialog.show();
                }
            }
        }
    }

    /**
     * Reads the stored "subcribed" value and returns false only when it equals "no" ignoring case.
     * A missing key gives the default "", so it counts as subscribed. Example: "NO" gives false,
     * while "yes" or "" gives true.
     */
    public boolean isUserSubscribed() {
        String subscribeValue = DataHolder.getInstance().getPreferences(this)
                .getString("subcribed", "");
        return !subscribeValue.equalsIgnoreCase("no") || subscribeValue.isEmpty();
    }

    @Override
    public void onBackPressed() {

        try {

            // With one entry left on the back stack, the first fragment added in onCreate, Back
            // sends the user to the launcher instead of popping to an empty container; the
            // activity is not finished.
            if (fragmentManager.getBackStackEntryCount() == 1) {

                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            } else {
                // More than one entry: pop the top fragment as usual.
                super.onBackPressed();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
        // Makes this instance reachable through DataHolder until onDestroy clears it.
        DataHolder.getInstance().setHomeActivity(this);
        // Runs before the fragment manager is set up because it only reads and writes preferences
        // and shows a dialog.
        showAppRatingDialog();
        fragmentManager = getSupportFragmentManager();
        // a recreated activity gets its home screen back from the fragment manager
        fragment = (Home) fragmentManager.findFragmentByTag("home");
        if (fragment == null) {
            fragment = new Home();
        }
        // If a "home" fragment is already in the manager, startFragmentTransaction pops back to it
        // instead of adding a second one.
        startFragmentTransaction(fragment, "home", R.id.container);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DataHolder.getInstance().setHomeActivity(null);
    }

    @Override
    public void onError(String message) {
        Utils.showToast(HomeActivity.this, message);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;

        SharedPreferences.Editor editor;

        switch (item.getItemId()) {

            // The toolbar up arrow, enabled by setBackButtonVisibility, behaves like the Back key.
            case android.R.id.home:
                onBackPressed();
                result = super.onOptionsItemSelected(item);
                break;

            case R.id.action_refresh:

                // Refresh passes the home fragment together with the arguments "0" and true to
                // LatestBetManager.
                new LatestBetManager(HomeActivity.this, fragment).createApiRequest("0", true);
                break;

            case R.id.action_home:
                startFragmentTransaction(new Home(), "home", R.id.container);
                break;

            case R.id.action_my_profile:
                // The profile screen is not opened here; this activity is the listener, and
                // fragments appear only from onSuccess.
                new UserInfoApi<>(this, this).prepareApiRequest();
                break;

            case R.id.action_old_bets:

                // Old bets are requested only when isUserSubscribed allows it; otherwise a toast
                // shows the subscribe message.
                if (isUserSubscribed()) {
                    new OldBetManager(HomeActivity.this, HomeActivity.this).createApiRequest("0", true);
                } else {

                    Utils.showToast(HomeActivity.this, getString(R.string.subscribe));
                }

                break;

            case R.id.action_about_us:
                new AboutUsApi<>(this, this).prepareApiRequest();
                break;

            case R.id.action_logout:

                // The stored email goes to the logout request, then the saved password is blanked.
                // Splash therefore skips auto-login on the next launch, while the sign-in screen
                // still prefills the email.
                new LogoutManager(this, this).createApiRequest(DataHolder.getInstance().getPreferences(this)
                        .getString("email", ""));
                editor = DataHolder.getInstance().getPreferences(this).edit();
                editor.putString("password", "");
                editor.apply();
                result = super.onOptionsItemSelected(item);
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public void onStart() {
        super.onStart();
        // If the DataHolder singleton is gone, the app is restarted through Utils.
        if (DataHolder.getInstance() == null)
            Utils.restartApp(this);
    }

    @Override
    public void onSuccess(int id) {

        // Each handled id maps to one screen change; other ids are ignored.
        switch (id) {

            case 4:
                startFragmentTransaction(new History(), "history", R.id.container);
                break;

            case 5:
                Intent intent = new Intent(this, SignInActivity.class);
                // CLEAR_TASK with NEW_TASK removes this activity and the rest of its task, so Back
                // from the sign-in screen cannot return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;

            case 6:
                startFragmentTransaction(new MyProfile(), "profile", R.id.container);
                break;

            case 13:
                startFragmentTransaction(new AboutUs(), "about_us", R.id.container);
                break;
        }
    }

    /**
     * Set the visibility home button on Action bar
     *
     * @param flag to show the visibility
     */
    public void setBackButtonVisibility(boolean flag) {

        // getSupportActionBar() is null when no action bar is set, so both calls are skipped then.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(flag);
            getSupportActionBar().setDisplayShowHomeEnabled(flag);
        }
    }

    /**
     * Fragment transaction
     *
     * @param fragment    object
     * @param fragmentTag to commit
     * @param id of fragment view
     */
    public void startFragmentTransaction(Fragment fragment, String fragmentTag, int id) {

        try {

            // A tag already in the manager means that fragment exists. popBackStack with flag 0
            // keeps its entry and removes those above it, and the fragment passed in is then
            // discarded.
            if (fragmentManager.findFragmentByTag(fragmentTag) == null) {

                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(id, fragment, fragmentTag);
                // The back-stack entry is named by the tag, which is what the popBackStack call
                // below looks up.
                fragmentTransaction.addToBackStack(fragmentTag);
                // an API reply can come after the state is saved, when commit() would throw
                fragmentTransaction.commitAllowingStateLoss();
            } else {
                fragmentManager.popBackStack(fragmentTag, 0);
            }

        } catch (Exception e) {
            // Any failure is only logged, and the screen stays as it was.
            e.printStackTrace();
        }
    }
}
