package com.talvavia.dysdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.talvavia.dysdk.business.ApiCallback;
import com.talvavia.dysdk.business.BusinessFacade;
import com.talvavia.dysdk.business.model.response.SdkInitResult;
import com.talvavia.dysdk.common.resource.ResourceHelper;
import com.talvavia.dysdk.entity.ExitResult;
import com.talvavia.dysdk.entity.InitResult;
import com.talvavia.dysdk.entity.LoginResult;
import com.talvavia.dysdk.entity.LogoutResult;
import com.talvavia.dysdk.entity.PayParams;
import com.talvavia.dysdk.entity.RoleData;
import com.talvavia.dysdk.google.GoogleSdk2;
import com.talvavia.dysdk.plugins.linesdk.LineSdkPlugin;
import com.talvavia.dysdk.plugins.twitter.TwitterPlugin;
import com.talvavia.dysdk.ui.LoginActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's entry point for the game: init, login, logout, exit, pay and reports. Results reach the
 * game through the listeners of ShunbDySdkListener, on the main thread.
 */
public final class ShunbDySdk {

    private static volatile ShunbDySdk instance;

    private ShunbDySdkListener.LoginListener loginListener;
    private ShunbDySdkListener.LogoutListener logoutListener;
    private boolean loginAgainAfterLogout;
    private ShunbDySdkListener.ExitListener exitListener;

    private InitResult initResult = new InitResult(false, "SDK is not initialized", "");
    private LoginResult loginResult = notLoggedIn();
    private GoogleSdk2 googleSdk;
    private LineSdkPlugin linePlugin;
    private TwitterPlugin twitterPlugin;

    private ShunbDySdk() {}

    public static ShunbDySdk getInstance() {
        if (instance == null) {
            synchronized (ShunbDySdk.class) {
                if (instance == null) {
                    instance = new ShunbDySdk();
                }
            }
        }
        return instance;
    }

    /**
     * Sends sdk init with the game's sdk_cp_id and sdk_game_id and keeps the result: the app id
     * from the reply, or the server's message when it failed.
     */
    public void initSdk(Activity activity, final ShunbDySdkListener.InitListener listener) {
        createServices(activity);
        googleSdk.begainInit("begainInit");
        Map<String, String> params = new HashMap<String, String>();
        params.put("cpid", getString(activity, "sdk_cp_id"));
        params.put("gameid", getString(activity, "sdk_game_id"));
        BusinessFacade.getInstance(activity).initSdk(params, new ApiCallback<SdkInitResult>() {
            @Override
            public void onSuccess(SdkInitResult result) {
                initResult = new InitResult(true, result.getMsg(), result.getAppId());
                googleSdk.initSuccess("initSuccess");
                listener.onInitCallBack(initResult);
            }

            @Override
            public void onFailure(String message) {
                initResult = new InitResult(false, message, "");
                listener.onInitCallBack(initResult);
            }
        });
    }

    public void setLoginListener(ShunbDySdkListener.LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    /**
     * With loginAgain true, the login screen opens again after each successful logout.
     */
    public void setLogoutListener(ShunbDySdkListener.LogoutListener logoutListener, boolean loginAgain) {
        this.logoutListener = logoutListener;
        this.loginAgainAfterLogout = loginAgain;
    }

    public void setExitListener(ShunbDySdkListener.ExitListener exitListener) {
        this.exitListener = exitListener;
    }

    public boolean isLogin() {
        return loginResult.isSeccuss();
    }

    /** Never null: a failed result with a message before any login. */
    public LoginResult getLoginResult() {
        return loginResult;
    }

    /** Never null: a failed result with a message before init. */
    public InitResult getInitResult() {
        return initResult;
    }

    /**
     * Opens the login screen. With isChangeLogin true, a saved account is logged in at once.
     */
    public void showLoginDialog(Activity activity, boolean isChangeLogin) {
        createServices(activity);
        activity.startActivity(new Intent(activity, LoginActivity.class).putExtra(LoginActivity.EXTRA_CHANGE_LOGIN, isChangeLogin));
    }

    /**
     * Signs out of Google, LINE and Twitter and forgets the login; the logout listener is told.
     * A logout with nobody logged in fails.
     */
    public void logout(Activity activity) {
        if (!isLogin()) {
            if (logoutListener != null) {
                logoutListener.onLogoutCallBack(new LogoutResult(false, "Not logged in"));
            }
            return;
        }
        googleSdk.logoutGoogle(activity);
        linePlugin.logout();
        twitterPlugin.logout();
        loginResult = notLoggedIn();
        if (logoutListener != null) {
            logoutListener.onLogoutCallBack(new LogoutResult(true, ""));
        }
        if (loginAgainAfterLogout) {
            showLoginDialog(activity, false);
        }
    }

    public void exit(Activity activity) {
        if (exitListener != null) {
            exitListener.onExitCallBack(new ExitResult(true, ""));
        }
        activity.finish();
    }

    public GoogleSdk2 getGoogleSdk() {
        return googleSdk;
    }

    public LineSdkPlugin getLinePlugin() {
        return linePlugin;
    }

    public TwitterPlugin getTwitterPlugin() {
        return twitterPlugin;
    }

    /**
     * Ends a login attempt: a successful one is kept and logged; either way the game's login
     * listener is told.
     */
    public void onLogin(LoginResult result) {
        if (result.isSeccuss()) {
            loginResult = result;
            if (googleSdk != null) {
                googleSdk.uploadLogin();
            }
        }
        if (loginListener != null) {
            loginListener.onLoginCallBack(result);
        }
    }

    public void pay(Activity activity, PayParams payParams, ShunbDySdkListener.PayListener listener) {
    }

    public void uploadRoleInfo(RoleData roleData, ShunbDySdkListener.UploadRoleDataListener listener) {
    }

    public void uploadRole() {
    }

    public void uploadAchievedLevel(String level) {
    }

    public void uploadCompletedTutorial(String content, String contentId, boolean success) {
    }

    public void showShareDialog(Activity activity) {
    }

    public void showCafeUI(Activity activity) {
    }

    /** Analytics and the sign-in services are made once, with their keys from string resources. */
    private void createServices(Context context) {
        if (googleSdk != null) {
            return;
        }
        Context app = context.getApplicationContext();
        googleSdk = new GoogleSdk2(app);
        linePlugin = new LineSdkPlugin();
        linePlugin.init(app, getString(app, "shunbdy_sdk_line_channel_id"));
        twitterPlugin = new TwitterPlugin();
        twitterPlugin.init(app, getString(app, "shunbdy_sdk_twitter_key"), getString(app, "shunbdy_sdk_twitter_secret"));
    }

    private static LoginResult notLoggedIn() {
        return new LoginResult(false, "Not logged in", "", "");
    }

    private static String getString(Context context, String name) {
        return context.getString(new ResourceHelper(context).getResId(name));
    }
}
