/*
 * Wraps a LINE login and sharing object, held as sdkInstance, behind plain methods that call its
 * methods by name through reflection. Each wrapper first returns early when isSdkUnavailable()
 * reports true. It then looks up a public method with the given name and exact parameter types on
 * sdkInstance and invokes it. Any reflection or target failure is caught and printed, so callers
 * never receive an exception. The String getters fall back to an empty string.
 */
package com.talvavia.dysdk.plugins.linesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.talvavia.dysdk.plugins.BaseSdkPlugin;

import java.lang.reflect.Method;

public final class LineSdkPlugin extends BaseSdkPlugin {

    @Override
    protected String getSdkClassName() {
        // Fully qualified name of the class whose initSdk, toLogin, onActivityResult, logout,
        // getter and share methods are looked up below. A mismatch there only shows at run time,
        // as printed stack traces.
        return "com.talvavia.dysdk.linesdk.LineSdk2";
    }

    public void init(Context context, String channelId) {
        if (isSdkUnavailable()) return;
        try {
            // getMethod matches exact parameter types, so the target must declare a public
            // initSdk(Context, String). Any other signature raises NoSuchMethodException, which
            // the catch below prints.
            Method init = sdkInstance.getClass().getMethod("initSdk", Context.class, String.class);
            init.setAccessible(true);
            init.invoke(sdkInstance, context, channelId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void login(Activity activity) {
        if (isSdkUnavailable()) return;
        try {
            Method login = sdkInstance.getClass().getMethod("toLogin", Activity.class);
            login.setAccessible(true);
            login.invoke(sdkInstance, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void handleActivityResult(int requestCode, int resultCode, Intent data, CallBack.LoginCallBack callBack) {
        if (isSdkUnavailable()) return;
        try {
            // The callback is matched as Object, so the target's fourth parameter must be declared
            // exactly as Object, not as the callback type. The callBack instance is passed through
            // unchanged.
            Method onActivityResult = sdkInstance.getClass().getMethod("onActivityResult", int.class, int.class, Intent.class, Object.class);
            onActivityResult.setAccessible(true);
            onActivityResult.invoke(sdkInstance, requestCode, resultCode, data, callBack);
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
        // An unavailable SDK and a failed call both yield an empty string, so callers cannot tell
        // them apart from a missing value. A null returned by the target passes through the cast
        // unchanged.
        if (isSdkUnavailable()) return "";
        String accessToken = "";
        try {
            Method getCurrentAccessToken = sdkInstance.getClass().getMethod("getCurrentAccessToken");
            getCurrentAccessToken.setAccessible(true);
            // The cast requires the target to return a String. Any other type throws
            // ClassCastException, which is caught and leaves the empty default in place.
            accessToken = (String) getCurrentAccessToken.invoke(sdkInstance);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return accessToken;
    }

    public String getUserId() {
        if (isSdkUnavailable()) return "";
        String userId = "";
        try {
            Method getUserId = sdkInstance.getClass().getMethod("getUserId");
            getUserId.setAccessible(true);
            userId = (String) getUserId.invoke(sdkInstance);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userId;
    }

    public String getDisplayName() {
        if (isSdkUnavailable()) return "";
        String displayName = "";
        try {
            Method getDisplayName = sdkInstance.getClass().getMethod("getDisplayName");
            getDisplayName.setAccessible(true);
            displayName = (String) getDisplayName.invoke(sdkInstance);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return displayName;
    }

    public String getPictureUrl() {
        if (isSdkUnavailable()) return "";
        String pictureUrl = "";
        try {
            Method getPictureUrl = sdkInstance.getClass().getMethod("getPictureUrl");
            getPictureUrl.setAccessible(true);
            pictureUrl = (String) getPictureUrl.invoke(sdkInstance);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pictureUrl;
    }

    public void share() {
        if (isSdkUnavailable()) return;
        try {
            Method share = sdkInstance.getClass().getMethod("share");
            share.setAccessible(true);
            share.invoke(sdkInstance);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
