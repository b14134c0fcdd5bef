/*
 * The constructor fixes all four values and the getters only read them back, so a LoginResult
 * never changes after it is built.
 */
package com.talvavia.dysdk.entity;

/**
 * A login's outcome: the account's uid and token, or the reason it failed.
 */
public class LoginResult {

    private final boolean success;
    private final String errorMsg;
    private final String uid;
    private final String token;

    public LoginResult(boolean success, String errorMsg, String uid, String token) {
        this.success = success;
        this.errorMsg = errorMsg;
        this.uid = uid;
        this.token = token;
    }

    /**
     * Returns the success flag passed to the constructor; callers check it before using uid, token
     * or errorMsg.
     */
    public boolean isSeccuss() {
        return success;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
