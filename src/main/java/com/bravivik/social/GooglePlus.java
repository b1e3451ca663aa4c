/*
 * Reads the current Google+ person through the given GoogleApiClient and passes display name, id
 * and account name to SignInActivity.signInWithGoogle, or shows a toast when no person is
 * returned. It should be called once the client is connected.
 */
package com.bravivik.social;

import com.bravivik.activity.SignInActivity;
import com.bravivik.utils.Utils;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

/**
 * Reads the signed-in Google+ person and hands it to SignInActivity#signInWithGoogle
 */
public class GooglePlus {

    private SignInActivity activity;
    private GoogleApiClient googleApiClient;

    public GooglePlus(SignInActivity activity, GoogleApiClient googleApiClient) {
        this.activity = activity;
        this.googleApiClient = googleApiClient;
    }

    public void getProfileInformation() {
        Person person = Plus.PeopleApi.getCurrentPerson(googleApiClient);
        if (person != null) {
            activity.signInWithGoogle(person.getDisplayName(), person.getId(),
                    Plus.AccountApi.getAccountName(googleApiClient));
        } else {
            Utils.showToast(activity, "Unable to fetch your Google+ profile");
        }
    }
}
