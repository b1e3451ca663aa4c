/*
 * Stand-in for Google Play services, which is not served and only works through the Play services
 * app: it answers from the device's own state (its Google accounts). Only what this app calls.
 */
package com.google.android.gms.plus;

import android.accounts.AccountManager;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {

    public static final Api API = new Api();
    public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");
    public static final Account AccountApi = new Account();
    public static final People PeopleApi = new People();

    public static final class Account {
        public String getAccountName(GoogleApiClient client) {
            return client.getAccount() == null ? null : client.getAccount().name;
        }
    }

    public static final class People {
        /** The signed-in person, from the account's user data "id" and "displayName". */
        public Person getCurrentPerson(GoogleApiClient client) {
            android.accounts.Account account = client.getAccount();
            if (account == null) {
                return null;
            }
            AccountManager manager = AccountManager.get(client.getContext());
            // Reads account user data, where Play services fetches the profile from the network.
            return new Person(manager.getUserData(account, "id"), manager.getUserData(account, "displayName"));
        }
    }
}
