/*
 * Groups one callback interface per SDK operation. Each receives that operation's result object,
 * except role-data upload, which gets a success flag and a message.
 */
package com.talvavia.dysdk;

import com.talvavia.dysdk.entity.ExitResult;
import com.talvavia.dysdk.entity.InitResult;
import com.talvavia.dysdk.entity.LoginResult;
import com.talvavia.dysdk.entity.LogoutResult;
import com.talvavia.dysdk.entity.PayResult;

/**
 * The callbacks through which ShunbDySdk reports to the game. Each is called on the main thread.
 */
public interface ShunbDySdkListener {

    interface InitListener {
        void onInitCallBack(InitResult initResult);
    }

    interface LoginListener {
        void onLoginCallBack(LoginResult loginResult);
    }

    interface LogoutListener {
        void onLogoutCallBack(LogoutResult logoutResult);
    }

    interface ExitListener {
        void onExitCallBack(ExitResult exitResult);
    }

    /**
     * The PayResult it receives holds the order that the outcome belongs to.
     */
    interface PayListener {
        void onPayCallBack(PayResult payResult);
    }

    interface UploadRoleDataListener {
        void onCallBack(boolean success, String message);
    }
}
