package com.talvavia.dysdk.entity;

/**
 * The SDK's init outcome: the app id that the server gave, or the reason it failed.
 */
public class InitResult {

    private final boolean success;
    private final String errorMsg;
    private final String appId;

    public InitResult(boolean success, String errorMsg, String appId) {
        this.success = success;
        this.errorMsg = errorMsg;
        this.appId = appId;
    }

    public boolean isSeccuss() {
        return success;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getAppId() {
        return appId;
    }
}
