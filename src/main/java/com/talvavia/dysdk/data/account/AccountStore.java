/*
 * Keeps the saved password accounts as one JSON array string in private SharedPreferences. Every
 * change reads the whole list, edits it in memory and writes all of it back with commit. save puts
 * an account at the head after dropping any entry with the same name, and delete drops entries by
 * name.
 */
package com.talvavia.dysdk.data.account;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The password accounts that logged in on this device, newest first, kept in the app's
 * preferences.
 */
public class AccountStore {

    private static final String PREFS_NAME = "shunbdy_sdk_accounts";
    private static final String KEY_ACCOUNTS = "accounts";

    private final SharedPreferences preferences;

    public AccountStore(Context context) {
        this.preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public List<Account> getAccounts() {
        List<Account> accounts = new ArrayList<Account>();
        try {
            // A missing key reads as an empty array, so a fresh install returns an empty list.
            JSONArray array = new JSONArray(preferences.getString(KEY_ACCOUNTS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                accounts.add(new Account(item.getString("name"), item.getString("password")));
            }
        } catch (JSONException e) {
            // One malformed entry discards the whole list, so callers get no accounts instead of a
            // partial list.
            accounts.clear();
        }
        return accounts;
    }

    /** Puts the account first, replacing one of the same name. */
    public void save(Account account) {
        List<Account> accounts = getAccounts();
        delete(accounts, account.getName());
        accounts.add(0, account);
        write(accounts);
    }

    public void delete(String name) {
        List<Account> accounts = getAccounts();
        delete(accounts, name);
        write(accounts);
    }

    private static void delete(List<Account> accounts, String name) {
        // Walking backwards keeps the remaining indexes valid while removing, and every entry with
        // the name is removed, not only the first.
        for (int i = accounts.size() - 1; i >= 0; i--) {
            if (accounts.get(i).getName().equals(name)) {
                accounts.remove(i);
            }
        }
    }

    private void write(List<Account> accounts) {
        JSONArray array = new JSONArray();
        try {
            for (Account account : accounts) {
                array.put(new JSONObject().put("name", account.getName()).put("password", account.getPassword()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // commit writes to disk before returning, unlike apply.
        preferences.edit().putString(KEY_ACCOUNTS, array.toString()).commit();
    }
}
