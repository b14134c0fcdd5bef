/*
 * Forwards Twitter login calls by reflection to TwitterSdk2, named by getSdkClassName. Its public
 * initSdk, toLogin, onActivityResult, logout, getCurrentAccessToken and getCurrentSecret match the
 * lookups here by name and parameter types. Each wrapper returns early when isSdkUnavailable() is
 * true, and prints and swallows any reflection or target failure. Login results arrive later on
 * the listener passed to login. The token and secret getters read whatever session TwitterSdk2
 * last stored.
 */
package com.talvavia.dysdk.plugins.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.talvavia.dysdk.plugins.BaseSdkPlugin;

import java.lang.reflect.Method;

public class TwitterPlugin extends BaseSdkPlugin {

    @Override
    protected String getSdkClassName() {
        return "com.talvavia.dysdk.twitter.TwitterSdk2";
    }

    public void init(Context context, String key, String secret) {
        if (isSdkUnavailable()) return;
        try {
            Method init = sdkInstance.getClass().getMethod("initSdk", Context.class, String.class, String.class);
            init.setAccessible(true);
            init.invoke(sdkInstance, context, key, secret);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * TwitterSdk2 calls the listener through reflection, so it needs a public onSuccess(String,
     * String), which receives the token and then the secret, and a public onError(String), which
     * receives the failure message. A missing method is only printed, and the caller hears
     * nothing.
     */
    public void login(Activity activity, Object callBackListener) {
        if (isSdkUnavailable()) return;
        try {
            Method login = sdkInstance.getClass().getMethod("toLogin", Activity.class, Object.class);
            login.setAccessible(true);
            login.invoke(sdkInstance, activity, callBackListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Login completes only when the hosting activity forwards its results here. TwitterSdk2 passes
     * on just the default Twitter auth request code and ignores all others.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (isSdkUnavailable()) return;
        try {
            Method handleActivityResult = sdkInstance.getClass().getMethod("onActivityResult", int.class, int.class, Intent.class);
            handleActivityResult.setAccessible(true);
            handleActivityResult.invoke(sdkInstance, requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logout() {
        if (isSdkUnavailable()) return;
        try {
            Method logout = sdkInstance.getClass().getMethod("logout");
            logout.setAccessible(true);
            logout.invoke(sdkInstance);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getAccessToken() {
        if (isSdkUnavailable()) return "";
        String accessToken = "";
        try {
            Method getCurrentAccessToken = sdkInstance.getClass().getMethod("getCurrentAccessToken");
            getCurrentAccessToken.setAccessible(true);
            accessToken = (String) getCurrentAccessToken.invoke(sdkInstance);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return accessToken;
    }

    /**
     * Returns the OAuth secret paired with getAccessToken's token. Both come back empty once the
     * stored session has expired, because TwitterSdk2 then drops it.
     */
    public String getSecret() {
        if (isSdkUnavailable()) return "";
        String secret = "";
        try {
            Method getCurrentSecret = sdkInstance.getClass().getMethod("getCurrentSecret");
            getCurrentSecret.setAccessible(true);
            secret = (String) getCurrentSecret.invoke(sdkInstance);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return secret;
    }
}
