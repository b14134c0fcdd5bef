package com.talvavia.dysdk.plugins;

/**
 * Holds one instance of an optional SDK wrapper, created by name so that the SDK builds and runs
 * without it. When the class is missing or cannot be created, sdkInstance stays null.
 */
public abstract class BaseSdkPlugin {

    protected Object sdkInstance;

    protected BaseSdkPlugin() {
        try {
            sdkInstance = Class.forName(getSdkClassName()).getConstructor().newInstance();
        } catch (Exception e) {
            sdkInstance = null;
        }
    }

    protected abstract String getSdkClassName();

    protected boolean isSdkUnavailable() {
        return sdkInstance == null;
    }
}
