/*
 * Runs the sign-in screen, offering email and password sign-in, Facebook and Google sign-in, and a
 * forgot-password request. Each path sends a request through a manager or API class with this
 * activity as listener, and onSuccess chains the next steps. Ids 1 and 9 store the email in
 * preferences and ask for subscription status, id 12 requests the latest bets, and id 3 opens
 * HomeActivity and closes this screen. The Google path keeps state shared across callbacks. The
 * GoogleApiClient connects in onStart and disconnects in onStop, and boolean flags track whether
 * the user started sign-in and whether a resolution intent is showing. The profile fields received
 * by signInWithGoogle(String, String, String) feed RetrieveTokenTask.
 */
package com.bravivik.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.bravivik.R;
import com.bravivik.api.SubscriptionStatusApi;
import com.bravivik.dataholder.DataHolder;
import com.bravivik.interfaces.ResponseListener;
import com.bravivik.manager.ForgetPasswordManager;
import com.bravivik.manager.LatestBetManager;
import com.bravivik.manager.SignInManager;
import com.bravivik.manager.SignUpManger;
import com.bravivik.social.Facebook;
import com.bravivik.social.GooglePlus;
import com.bravivik.utils.Utils;

import java.io.IOException;

public class SignInActivity extends AppCompatActivity implements View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        ResponseListener {

    /**
     * Request code for the Google resolution and recovery intents; onActivityResult matches on it.
     */
    private final static int RC_SIGN_IN = 0;
    private EditText et_email, et_password;
    private CheckBox cb_remember_me;
    /**
     * Profile data set by signInWithGoogle(String, String, String), or for email also by
     * signInWithFB; RetrieveTokenTask and onSuccess case 9 read them.
     */
    private String id, personName, email;
    /**
     * isGooglePlusSignIn lets the profile callback start the token task and is cleared in onStop.
     * mSignInClicked lets onConnectionFailed start a resolution. mIntentInProgress blocks a second
     * resolution while one is showing.
     */
    private boolean isGooglePlusSignIn, mSignInClicked, mIntentInProgress;
    /**
     * Created on each Facebook button tap; its callbackManager receives activity results that are
     * not RC_SIGN_IN.
     */
    private Facebook facebook;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Most recent connection failure that has a resolution; resolveSignInError starts it.
     */
    private ConnectionResult mConnectionResult;

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {

        super.onActivityResult(requestCode, responseCode, intent);

        /**
         * For google plus
         */
        if (requestCode == RC_SIGN_IN) {

            // A cancelled or failed resolution clears mSignInClicked, so the next connection
            // failure does not relaunch the resolution on its own.
            if (responseCode != RESULT_OK) {

                mSignInClicked = false;
            }

            // The resolution has finished either way. Reconnecting, unless a connection is already
            // under way, leads to onConnected or onConnectionFailed.
            mIntentInProgress = false;

            if (!mGoogleApiClient.isConnecting()) {
                mGoogleApiClient.connect();
            }
        } else if (facebook != null) {
            // null until the Facebook button is used in this instance of the screen
            facebook.callbackManager.onActivityResult(requestCode, responseCode, intent);
        }
    }

    @Override
    public void onClick(View view) {

        try {

            // Only the navigation cases set this, and it is started once after the switch.
            Intent intent = null;

            switch (view.getId()) {

                case R.id.btn_sign_in:

                    // Trimmed email and password go to SignInManager with this activity as
                    // listener and true as the third argument.
                    new SignInManager(SignInActivity.this, this).createApiRequest(et_email.getText().toString()
                            .trim(), et_password.getText().toString().trim(), true);
                    break;

                case R.id.txt_sign_up:
                    intent = new Intent(this, SignUpActivity.class);
                    break;

                case R.id.txt_forgot_password:

                    DialogInterface.OnClickListener dialogClickListener
                            = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            switch (which) {

                                case DialogInterface.BUTTON_POSITIVE:
                                    // The reset request uses whatever email is in the field at the
                                    // moment OK is tapped.
                                    new ForgetPasswordManager(SignInActivity.this, SignInActivity.this).
                                            createApiRequest(et_email.getText().toString().trim());
                                    dialog.dismiss();
                                    break;

                                case DialogInterface.BUTTON_NEGATIVE:
                                    dialog.dismiss();
                                    break;

                                case DialogInterface.BUTTON_NEUTRAL:
                                    signInWithGooglePlus();
                                    break;
                            }
                        }
                    };
                    AlertDialog alertDialog = new AlertDialog.Builder(SignInActivity.this,
                            AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).create();
                    alertDialog.setTitle("Forgot Password...?");
                    alertDialog.setMessage("Are you Sure?");
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", dialogClickListener);
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", dialogClickListener);
                    alertDialog.show();
                    break;

                case R.id.btn_fb:
                    loginToFacebook();
                    break;

                case R.id.btn_gp:
                    // Marks a user-started Google sign-in so that the profile callback goes on to
                    // fetch a token.
                    isGooglePlusSignIn = true;
                    signInWithGooglePlus();
                    break;
            }

            if (intent != null) {
                startActivity(intent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onConnected(Bundle connectionHint) {

        // personName stays null until signInWithGoogle(String, String, String) sets it, so the
        // profile is fetched only while none is stored.
        if (personName == null) {
            new GooglePlus(this, mGoogleApiClient).getProfileInformation();
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {

        // Without a resolution, Play services shows its error dialog with request code 0. With
        // one, the result is stored, and the resolution starts only if the user clicked sign-in
        // and none is already showing.
        if (!result.hasResolution()) {

            GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), this,
                    0).show();
        } else if (!mIntentInProgress) {
            mConnectionResult = result;

            if (mSignInClicked) {
                resolveSignInError();
            }
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // A suspended connection is simply reopened at once.
        mGoogleApiClient.connect();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        try {

            setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
            Button btn_sign_in = (Button) findViewById(R.id.btn_sign_in);
            TextView txt_sign_up = (TextView) findViewById(R.id.txt_sign_up);

            et_email = (EditText) findViewById(R.id.et_email);
            et_password = (EditText) findViewById(R.id.et_password);
            cb_remember_me = (CheckBox) findViewById(R.id.cb_remember_me);

            TextView txt_forgot_password = (TextView) findViewById(R.id.txt_forgot_password);
            Button btn_fb = (Button) findViewById(R.id.btn_fb);
            Button btn_gp = (Button) findViewById(R.id.btn_gp);

            // A stored password exists only if remember-me was ticked at the last sign-in, so it
            // is prefilled and the box is ticked. The email is prefilled even when it is empty.
            String password = DataHolder.getInstance().getPreferences(this).getString("password", "");
            String email = DataHolder.getInstance().getPreferences(this).getString("email", "");

            if (!password.isEmpty()) {
                et_password.setText(password);
                cb_remember_me.setChecked(true);
            }

            et_email.setText(email);

            btn_sign_in.setOnClickListener(this);
            txt_sign_up.setOnClickListener(this);
            txt_forgot_password.setOnClickListener(this);
            btn_gp.setOnClickListener(this);
            btn_fb.setOnClickListener(this);

            // Built once here, connected in every onStart and disconnected in onStop.
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).addApi(Plus.API)
                    .addScope(Plus.SCOPE_PLUS_LOGIN).build();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String message) {
        Utils.showToast(this, message);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            // 100 is the request code that requestPermission uses for GET_ACCOUNTS.
            case 100: {
                // An empty result array means the request was interrupted, and nothing is done.
                if (grantResults.length > 0) {

                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                        // A grant resumes the Google flow. When disconnected it connects, and
                        // onConnected fetches the profile if none is stored. When already
                        // connected it fetches the profile now.
                        isGooglePlusSignIn = true;

                        if (!mGoogleApiClient.isConnected())
                            mGoogleApiClient.connect();
                        else
                            new GooglePlus(this, mGoogleApiClient).getProfileInformation();
                    } else Utils.showToast(this, "Account permission is required");
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (DataHolder.getInstance() == null) {
            Utils.restartApp(this);
        }

        // Connecting on each start pairs with the disconnect in onStop.
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Clearing the flag means an automatic connection on the next start caches the profile
        // without starting the token task.
        isGooglePlusSignIn = false;

        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onSuccess(int id) {

        SharedPreferences.Editor editor;

        switch (id) {

            case 1:

                editor = DataHolder.getInstance().getPreferences(this).edit();

                // The email is saved either way so it prefills next time. The password is saved
                // only with remember-me, and Splash auto-logs in only when it is non-empty.
                if (cb_remember_me.isChecked()) {

                    editor.putString("email", et_email.getText().toString().trim());
                    editor.putString("password", et_password.getText().toString().trim());
                    editor.apply();

                } else {

                    editor.putString("email", et_email.getText().toString().trim());
                    editor.putString("password", "");
                    editor.apply();
                }

                // Next step: request subscription status with argument true.
                new SubscriptionStatusApi<>(this, this).prepareApiRequest(true);
                break;

            case 3:
                Intent intent = new Intent(this, HomeActivity.class);
                startActivity(intent);
                // finish() removes the sign-in screen, so Back from home cannot return to it.
                finish();
                break;

            case 7:
                Utils.showToast(this, getString(R.string.check_email));
                break;

            case 9:

                // Social sign-up saves the provider email set by signInWithFB or signInWithGoogle
                // along with a blank password, so Splash will not auto-login.
                editor = DataHolder.getInstance().getPreferences(this).edit();
                editor.putString("email", email);
                editor.putString("password", "");
                editor.apply();
                new SubscriptionStatusApi<>(this, this).prepareApiRequest(true);
                break;

            case 12:
                new LatestBetManager(SignInActivity.this, this).createApiRequest("0", true);
                break;
        }
    }

    /**
     * Requests GET_ACCOUNTS with request code 100; the answer arrives in
     * onRequestPermissionsResult.
     */
    public void requestPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                android.Manifest.permission.GET_ACCOUNTS)) {
            ActivityCompat
                    .requestPermissions(
                            this,
                            new String[]{android.Manifest.permission.GET_ACCOUNTS},
                            100);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.GET_ACCOUNTS}, 100);
        }
    }

    /**
     * Resolve the google plus conncection error
     */
    private void resolveSignInError() {
        try {
            // With no failure recorded, the token step runs if a profile is known. Otherwise the
            // stored resolution is launched with RC_SIGN_IN and marked in progress, so
            // onConnectionFailed will not start another.
            if (mConnectionResult == null) {
                signInWithGoogle();
            } else if (mConnectionResult.hasResolution()) {
                try {
                    mIntentInProgress = true;
                    mConnectionResult.startResolutionForResult(this, RC_SIGN_IN);
                } catch (IntentSender.SendIntentException e) {
                    mIntentInProgress = false;
                    // The intent was canceled before it was sent.  Return to the default
                    // state and attempt to connect to get an updated ConnectionResult.
                    mGoogleApiClient.connect();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Facebook login
     */
    private void loginToFacebook() {
        // The helper is kept in the field so that onActivityResult can pass results to its
        // callbackManager.
        facebook = new Facebook(this);
        facebook.loginManager();
    }

    /**
     * SignUp with Facebook
     *
     * @param email    of user
     * @param userName of user
     * @param userId   of user
     * @param token    of user
     */
    public void signInWithFB(String email, String userName, String userId, String token) {

        // The email is stored before the check so onSuccess case 9 can save it. An empty email
        // stops the flow with a toast and sends no request; otherwise the sign-up uses provider
        // tag "fb".
        this.email = email;
        if (!email.isEmpty()) {
            new SignUpManger(SignInActivity.this, this).createApiRequest(email, userName, "fb", userId, token);
        } else {
            Utils.showToast(this, "Unable to fetch email from Facebook");
        }
    }

    /**
     * SignUp with Google Plus
     */
    private void signInWithGoogle() {

        // Does nothing until a profile has been received.
        if (personName != null) {
            Utils.showToast(this, "Welcome " + personName);
            new RetrieveTokenTask().execute();
        }
    }

    /**
     * SignUp with google plus
     */
    private void signInWithGooglePlus() {

        // When idle and disconnected, the click is flagged and resolved. When connected, the
        // profile is fetched. While a connection is in progress nothing happens.
        if (!mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected()) {
            mSignInClicked = true;
            resolveSignInError();
        } else if (mGoogleApiClient.isConnected()) {
            new GooglePlus(this, mGoogleApiClient).getProfileInformation();
        }
    }

    public void signInWithGoogle(String personName, String id, String email) {


        // The profile is always stored, but the token task runs only for a user-started sign-in,
        // so an automatic connection from onStart just caches the data.
        this.personName = personName;
        this.id = id;
        this.email = email;

        System.out.println(this.personName + " " + this.id + " " + this.email);

        if (isGooglePlusSignIn) {
            new RetrieveTokenTask().execute();
        }
    }

    /**
     * Gets an OAuth token for the connected Google account off the main thread and, on success,
     * sends it with the stored profile to SignUpManger under provider tag "gp".
     */
    private class RetrieveTokenTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            String accessToken = null;

            try {

                // Without GET_ACCOUNTS, the task asks for it on the UI thread and returns null. A
                // later grant restarts the flow from onRequestPermissionsResult.
                if (ActivityCompat.checkSelfPermission(SignInActivity.this,
                        android.Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            requestPermission();
                        }
                    });
                } else {
                    // getToken() blocks, so it is called off the main thread.
                    accessToken = GoogleAuthUtil.getToken(SignInActivity.this, Plus.AccountApi
                            .getAccountName(mGoogleApiClient), "oauth2:profile email");
                }

            } catch (IOException ex) {
                Log.e("token", ex.toString());
            } catch (UserRecoverableAuthException e) {
                // The user must approve access, and the recovery intent returns as RC_SIGN_IN,
                // which reconnects the client. The task itself still returns null.
                Intent recover = e.getIntent();
                startActivityForResult(recover, RC_SIGN_IN);
                Log.e("token", e.toString());

            } catch (GoogleAuthException authEx) {
                // This is likely unrecoverable.
                Log.e("token", authEx.toString());


            }
            return accessToken;
        }

        @Override
        protected void onPostExecute(String token) {
            // A null token, from a missing permission or any caught error, ends the attempt
            // without a message.
            if (token != null) {
                new SignUpManger(SignInActivity.this, SignInActivity.this)
                        .createApiRequest(SignInActivity.this.email, SignInActivity.this.personName,
                                "gp", SignInActivity.this.id, token);
            }
        }

    }
}
