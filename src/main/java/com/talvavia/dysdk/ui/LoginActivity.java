/*
 * Runs the login dialog: each button or list tap checks its input and calls the business API, and
 * every sign-in path ends in the shared Answer callback, which records the success, reports it to
 * the SDK and closes the screen. A password login saves the account on the device only once the
 * server accepts it, and registration chains into that same login. Google sign-in comes back
 * through onActivityResult under its own request code, while every other result is handed to the
 * Twitter and LINE plugins. onDestroy reports a failed login whenever the screen finishes without
 * Answer having set loggedIn.
 */
package com.talvavia.dysdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.talvavia.dysdk.ShunbDySdk;
import com.talvavia.dysdk.business.ApiCallback;
import com.talvavia.dysdk.business.BusinessApi;
import com.talvavia.dysdk.business.BusinessFacade;
import com.talvavia.dysdk.business.model.response.RegisterResult;
import com.talvavia.dysdk.business.model.response.UserAuthResult;
import com.talvavia.dysdk.common.resource.ResourceHelper;
import com.talvavia.dysdk.common.utils.ToastHelper;
import com.talvavia.dysdk.data.account.Account;
import com.talvavia.dysdk.data.account.AccountStore;
import com.talvavia.dysdk.entity.LoginResult;
import com.talvavia.dysdk.plugins.linesdk.CallBack;
import com.talvavia.dysdk.ui.adapter.AccountListAdapter;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's login screen, shown as a dialog: account and password, the accounts saved on this
 * device, and Google, LINE and Twitter sign-in. It is an activity so that the sign-in screens'
 * results come back to it. A successful login closes it; leaving it without one reports a failed
 * login.
 */
public class LoginActivity extends Activity {

    /**
     * Intent extra: when it is true and at least one account is saved, onCreate logs the first
     * saved account in without waiting for a tap.
     */
    public static final String EXTRA_CHANGE_LOGIN = "isChangeLogin";
    /**
     * Request code that marks the Google sign-in result in onActivityResult; results with any
     * other code go to the Twitter and LINE plugins.
     */
    private static final int REQUEST_GOOGLE_LOGIN = 9001;

    private ResourceHelper resources;
    private BusinessApi api;
    private AccountStore accountStore;
    /**
     * The same list object the adapter shows, so every removal here must be followed by
     * notifyDataSetChanged.
     */
    private List<Account> accounts;
    private AccountListAdapter accountAdapter;
    private EditText accountText;
    private EditText passwordText;
    /**
     * Set by Answer before finish(), so onDestroy can tell a successful close from an abandoned
     * one.
     */
    private boolean loggedIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = new ResourceHelper(this);
        api = BusinessFacade.getInstance(this);
        accountStore = new AccountStore(this);
        // The layout and view ids are resolved by resource name at run time through
        // ResourceHelper, not through R constants.
        setContentView(resources.getResId("shunbdy_sdk_activity_login"));
        accountText = (EditText) view("shunbdy_sdk_login_etext_account");
        passwordText = (EditText) view("shunbdy_sdk_login_etext_password");

        accounts = accountStore.getAccounts();
        accountAdapter = new AccountListAdapter(this, accounts);
        accountAdapter.setDeleteListener(new AccountListAdapter.OnDeleteListener() {
            @Override
            public void onDelete(View view, int position) {
                // Removes the row from the shared list first, then deletes the stored account
                // under the name that row held.
                accountStore.delete(accounts.remove(position).getName());
                accountAdapter.notifyDataSetChanged();
            }
        });
        ListView accountList = (ListView) view("shunbdy_sdk_login_list_accounts");
        accountList.setAdapter(accountAdapter);
        accountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A saved row logs in with its stored name and password, which pass through the
                // same empty check and save step as a typed login.
                login(accounts.get(position).getName(), accounts.get(position).getPassword());
            }
        });

        view("shunbdy_sdk_login_btn_login").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the account name is trimmed; the password is sent exactly as typed.
                login(accountText.getText().toString().trim(), passwordText.getText().toString());
            }
        });
        view("shunbdy_sdk_login_btn_register").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register(accountText.getText().toString().trim(), passwordText.getText().toString());
            }
        });
        view("shunbdy_sdk_login_btn_google").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sdk().getGoogleSdk().showGoogleLogin(LoginActivity.this, REQUEST_GOOGLE_LOGIN, string("shunbdy_sdk_google_client_id"));
            }
        });
        view("shunbdy_sdk_login_btn_line").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sdk().getLinePlugin().login(LoginActivity.this);
            }
        });
        view("shunbdy_sdk_login_btn_twitter").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TwitterSdk2 calls onSuccess(String, String) and onError(String) by name.
                sdk().getTwitterPlugin().login(LoginActivity.this, new Object() {
                    public void onSuccess(String token, String secret) {
                        // The token and secret go to the server as "token" and "secret"; a plain
                        // Answer handles the reply, so nothing is added to the saved account list.
                        api.loginTwitter(params("token", token, "secret", secret), new Answer());
                    }

                    public void onError(String message) {
                        ToastHelper.showToast(LoginActivity.this, message);
                    }
                });
            }
        });

        // Only the first screen of the process logs a saved account in at once.
        if (getIntent().getBooleanExtra(EXTRA_CHANGE_LOGIN, false) && !accounts.isEmpty()) {
            login(accounts.get(0).getName(), accounts.get(0).getPassword());
        }
    }

    /**
     * Rejects an empty name or password with a toast before any network call; otherwise tells the
     * Google SDK that a login began and sends the credentials.
     */
    private void login(final String name, final String password) {
        if (name.isEmpty() || password.isEmpty()) {
            ToastHelper.showToast(this, string("shunbdy_sdk_login_empty"));
            return;
        }
        sdk().getGoogleSdk().begainLogin("begainLogin");
        api.login(params("username", name, "password", password), new Answer() {
            @Override
            public void onSuccess(UserAuthResult result) {
                // Saving happens only on success, so the device list holds only credentials the
                // server accepted; the shared Answer then reports the login and closes the screen.
                accountStore.save(new Account(name, password));
                super.onSuccess(result);
            }
        });
    }

    /**
     * Registration does not close the screen itself: on success it records the sign-up with the
     * Google SDK and then calls login with the same credentials, which saves the account and
     * finishes.
     */
    private void register(final String name, final String password) {
        if (name.isEmpty() || password.isEmpty()) {
            ToastHelper.showToast(this, string("shunbdy_sdk_login_empty"));
            return;
        }
        sdk().getGoogleSdk().begainRegister("begainRegister");
        api.register(params("username", name, "password", password), new ApiCallback<RegisterResult>() {
            @Override
            public void onSuccess(RegisterResult result) {
                sdk().getGoogleSdk().uploadNormalRegister();
                login(name, password);
            }

            @Override
            public void onFailure(String message) {
                ToastHelper.showToast(LoginActivity.this, message);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GOOGLE_LOGIN) {
            String idToken = sdk().getGoogleSdk().getIdToken(this, data);
            // An empty token is a cancelled or failed sign-in: the screen stays.
            if (!idToken.isEmpty()) {
                api.loginGoogle(params("id_token", idToken), new Answer());
            }
            // Returning here keeps the Google result away from the Twitter and LINE plugins.
            return;
        }
        // Every other result reaches both plugins, Twitter first and then LINE, which reports its
        // outcome through the callback below.
        sdk().getTwitterPlugin().handleActivityResult(requestCode, resultCode, data);
        sdk().getLinePlugin().handleActivityResult(requestCode, resultCode, data, new CallBack.LoginCallBack() {
            @Override
            public void onSuccess(JSONObject loginInfo) {
                // optString yields "" for a missing key, so a reply without accessToken or userId
                // still sends both parameters, just empty.
                api.loginLine(params("access_token", loginInfo.optString("accessToken"),
                        "user_id", loginInfo.optString("userId")), new Answer());
            }

            // A cancelled LINE sign-in leaves the screen open and shows nothing.
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(String message) {
                ToastHelper.showToast(LoginActivity.this, message);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isFinishing is false when the activity is destroyed only to be recreated, so a rotation
        // reports nothing; only a real close without a login reports failure, with an empty uid
        // and token.
        if (isFinishing() && !loggedIn) {
            String message = string("shunbdy_sdk_login_cancelled");
            sdk().onLogin(new LoginResult(false, message, "", ""));
        }
    }

    /** A login's reply: success closes the screen, a refusal shows the server's message. */
    private class Answer implements ApiCallback<UserAuthResult> {
        @Override
        public void onSuccess(UserAuthResult result) {
            // Must be set before finish() so that the onDestroy that follows does not also report
            // a failed login.
            loggedIn = true;
            sdk().onLogin(new LoginResult(true, result.getMsg(), result.getUid(), result.getToken()));
            finish();
        }

        @Override
        public void onFailure(String message) {
            // A refused login keeps the screen open so the player can try again.
            ToastHelper.showToast(LoginActivity.this, message);
        }
    }

    private static ShunbDySdk sdk() {
        return ShunbDySdk.getInstance();
    }

    private View view(String idName) {
        return findViewById(resources.getResId(idName));
    }

    private String string(String name) {
        return getString(resources.getResId(name));
    }

    /**
     * Builds a request map from alternating keys and values, e.g. ("username", "a", "password",
     * "b") gives {username=a, password=b}; every call here passes an even count, since an odd one
     * would read past the end of the array.
     */
    private static Map<String, String> params(String... pairs) {
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }
}
