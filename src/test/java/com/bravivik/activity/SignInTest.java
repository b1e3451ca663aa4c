/*
 * Drives the sign-in screen, and the sign-up screen it opens, through Robolectric: the tests type
 * into fields and click views with the AppTest helpers. They then check what the app leaves
 * behind: shared preferences, toasts, dialogs, the next started activity and replies fetched from
 * the server with call. Each test builds its own SignInActivity, either through signInActivity or
 * through a controller when the screen must be paused and resumed. Email and password, forgotten
 * password, sign-up, Facebook and Google account sign-in are covered, and failures are judged by
 * the toast text they end in.
 */
package com.bravivik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;

import com.bravivik.AppTest;
import com.bravivik.R;
import com.bravivik.dataholder.DataHolder;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResults;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class SignInTest extends AppTest {

    /**
     * setup runs create, start and resume and makes the view visible, so clicks can reach the
     * layout's buttons at once.
     */
    private SignInActivity signInActivity() {
        return Robolectric.buildActivity(SignInActivity.class).setup().get();
    }

    @Test
    public void signInRemembersUserAndLoadsStatusAndBets() throws Exception {
        user(true);
        signIn();
        // A successful sign-in stores the typed credentials under these keys; SplashTest puts the
        // same two keys in place to have Splash sign in by itself.
        assertEquals(EMAIL, prefs().getString("email", ""));
        assertEquals(PASSWORD, prefs().getString("password", ""));
        assertEquals("Yes", prefs().getString("subcribed", ""));
        // Sign-in also fills the DataHolder singleton's free tip list, here with three tips.
        assertEquals(3, DataHolder.getInstance().getFreeBetTipsList().size());
    }

    @Test
    public void signInErrorsShowTheirMessage() throws Exception {
        user(false);
        SignInActivity activity = signInActivity();
        type(activity, R.id.et_email, EMAIL);
        type(activity, R.id.et_password, "wrong");
        click(activity, R.id.btn_sign_in);
        waitForToast("Invalid email or password");

        // Removing the active network makes the same click end in error_internet rather than the
        // invalid-credentials message.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        click(activity, R.id.btn_sign_in);
        waitForToast(app.getString(R.string.error_internet));
    }

    @Test
    public void forgotPasswordSendsTheTypedEmail() throws Exception {
        user(false);
        SignInActivity activity = signInActivity();
        type(activity, R.id.et_email, EMAIL);
        // The link opens an alert dialog; its positive button sends the email already typed into
        // et_email, and success ends in the check_email toast.
        click(activity, R.id.txt_forgot_password);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast(app.getString(R.string.check_email));
    }

    @Test
    public void signUpCreatesTheUserAndReturnsToSignIn() throws Exception {
        click(signInActivity(), R.id.txt_sign_up);
        // The sign-up link must start SignUpActivity, which the test then fills in.
        SignUpActivity signUp = next(SignUpActivity.class);
        type(signUp, R.id.et_user_name, "Ann");
        type(signUp, R.id.et_email, EMAIL);
        type(signUp, R.id.et_password, PASSWORD);
        type(signUp, R.id.et_confirm_password, PASSWORD);
        click(signUp, R.id.btn_sign_up);
        // On success the sign-up screen finishes, returning to the sign-in screen below it.
        waitFor(signUp::isFinishing);
        // Logging in straight against the server proves the account exists: a good login reply
        // begins with session=.
        assertTrue(call("/api_login.php", null, "username", EMAIL, "password", PASSWORD).startsWith("session="));
    }

    @Test
    public void facebookLoginReachesTheGraphRequest() {
        SignInActivity activity = signInActivity();
        // a login result that reaches the screen before its Facebook button was used, as after a recreation
        activity.onActivityResult(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(), Activity.RESULT_CANCELED, null);
        click(activity, R.id.btn_fb);
        // The click starts the SDK's FacebookActivity for a result; its intent is reused below to
        // deliver the login.
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.facebook.FacebookActivity", login.intent.getComponent().getClassName());
        // The token carries the app's own facebook_app_id, user id 42 and the public_profile and
        // email permissions.
        AccessToken token = new AccessToken("fb-token", app.getString(R.string.facebook_app_id), "42",
                Arrays.asList("public_profile", "email"), null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        try {
            shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, LoginResults.loggedIn(login.intent, token));
            // Graph GET requests always fail on the JVM: the callback's error ends in a toast
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            // Logging out in finally clears the SDK-wide current token so it cannot carry over
            // into later tests.
            LoginManager.getInstance().logOut();
        }
    }

    @Test
    public void facebookUserIsSignedInWithItsEmail() {
        // Calling signInWithFB directly skips the Graph request and passes email, name, user id
        // and token as if that request had answered.
        signInActivity().signInWithFB(EMAIL, "Ann", "42", "fb-token");
        next(HomeActivity.class);
        assertEquals(EMAIL, prefs().getString("email", ""));
    }

    @Test
    public void googlePlusSignsInWithTheDeviceAccount() throws Exception {
        // the first connection fails: the account is added while the screen is in the background
        ActivityController<SignInActivity> signIn = Robolectric.buildActivity(SignInActivity.class).setup();
        waitFor(() -> true);
        // The screen goes to the background before any account exists; start and resume below
        // bring it back once the account, its data and the permission are in place.
        signIn.pause().stop();
        // A com.google account named by the test email, with id, displayName and a token for the
        // oauth2:profile email scope.
        Account account = new Account(EMAIL, "com.google");
        AccountManager accounts = AccountManager.get(app);
        shadowOf(accounts).addAccount(account);
        accounts.setUserData(account, "id", "g-7");
        accounts.setUserData(account, "displayName", "Ann G");
        accounts.setAuthToken(account, "oauth2:profile email", "g-token");
        shadowOf(app).grantPermissions(android.Manifest.permission.GET_ACCOUNTS);
        // Back in the foreground, the screen can connect again, now with the account and
        // permission available.
        signIn.start().resume();
        waitFor(() -> true);
        click(signIn.get(), R.id.btn_gp);
        next(HomeActivity.class);
        assertEquals(EMAIL, prefs().getString("email", ""));
        // A status of 1 from the forget-password call is taken here as proof that the Google
        // user's email now exists on the server.
        assertTrue(call("/api_forgetPassword.php", null, "email", EMAIL).contains("\"status\":\"1\""));
    }

    @Test
    public void googlePlusWithoutAccountOpensTheAccountChooser() {
        SignInActivity activity = signInActivity();
        waitFor(() -> true);
        // With no account on the device, the button leads to the platform account chooser instead.
        click(activity, R.id.btn_gp);
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        // The chooser is started with request code 0 and is compared by component with the
        // platform's own chooser intent for com.google accounts.
        assertEquals(0, chooser.requestCode);
        assertEquals(AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, false, null, null, null, null)
                .getComponent(), chooser.intent.getComponent());
    }
}
