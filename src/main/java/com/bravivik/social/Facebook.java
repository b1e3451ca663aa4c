/*
 * Wraps the Facebook SDK login for SignInActivity. loginManager registers a callback on the shared
 * LoginManager and then starts a login with read permissions. On success it runs an asynchronous
 * Graph "me" request for id, name and email, and passes the result with the access token to
 * signInWithFB. The activity must pass its onActivityResult on to callbackManager, or the callback
 * never runs.
 */
package com.bravivik.social;

import android.os.Bundle;

import com.bravivik.activity.SignInActivity;
import com.bravivik.utils.Utils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.json.JSONObject;

import java.util.Arrays;

/**
 * Facebook login: on success the user's id, name and email are read from the Graph API and handed
 * to SignInActivity#signInWithFB
 */
public class Facebook {

    /**
     * Public so the activity can hand login results back to it from onActivityResult.
     */
    public CallbackManager callbackManager;
    private SignInActivity activity;

    public Facebook(SignInActivity activity) {
        this.activity = activity;
        callbackManager = CallbackManager.Factory.create();
    }

    public void loginManager() {
        // The callback is registered before the login starts, so the result is not missed.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                final AccessToken accessToken = loginResult.getAccessToken();
                GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        if (response.getError() != null) {
                            Utils.showToast(activity, response.getError().getErrorMessage());
                        } else {
                            // optString returns an empty string for a missing field, so
                            // signInWithFB can receive an empty email, for example when the user
                            // refused the email permission.
                            activity.signInWithFB(object.optString("email"), object.optString("name"),
                                    object.optString("id"), accessToken.getToken());
                        }
                    }
                });
                Bundle parameters = new Bundle();
                // Without the fields parameter the Graph API returns only its default fields, and
                // email would be left out.
                parameters.putString("fields", "id,name,email");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                Utils.showToast(activity, error.getMessage());
            }
        });
        // The email permission is what lets the Graph request return an address.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
    }
}
