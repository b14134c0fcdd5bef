package com.talvavia.dysdk;

import android.app.Activity;
import android.content.Context;

import com.talvavia.dysdk.business.ApiCallback;
import com.talvavia.dysdk.business.BusinessFacade;
import com.talvavia.dysdk.business.model.response.SdkInitResult;
import com.talvavia.dysdk.common.resource.ResourceHelper;
import com.talvavia.dysdk.entity.InitResult;
import com.talvavia.dysdk.entity.LoginResult;
import com.talvavia.dysdk.entity.PayParams;
import com.talvavia.dysdk.entity.RoleData;
import com.talvavia.dysdk.google.GoogleSdk2;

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
    private LoginResult loginResult = new LoginResult(false, "Not logged in", "", "");
    private GoogleSdk2 googleSdk;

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
        if (googleSdk == null) {
            googleSdk = new GoogleSdk2(activity.getApplicationContext());
        }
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

    public void showLoginDialog(Activity activity, boolean isChangeLogin) {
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

    private static String getString(Context context, String name) {
        return context.getString(new ResourceHelper(context).getResId(name));
    }
}
