/*
 * Drives Twitter Kit login in three steps. initSdk configures Twitter with the consumer key and
 * secret and creates the auth client. toLogin starts authorization. onActivityResult hands the
 * returned result back to that client, which then fires the success or failure callback. Two
 * fields hold the shared state: mTwitterAuthClient stays null until initSdk succeeds, so toLogin
 * and onActivityResult do nothing before that. mTwitterSession keeps the last successful session
 * until a failure, logout or expiry check clears it. Results reach the caller's listener through
 * reflective calls to its onSuccess and onError methods.
 */
package com.talvavia.dysdk.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.talvavia.dysdk.common.utils.LogHelper;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.lang.reflect.Method;

public final class TwitterSdk2 {

    /**
     * Stays null until initSdk passes its checks. toLogin and onActivityResult test it so they
     * remain no-ops before initialization.
     */
    private TwitterAuthClient mTwitterAuthClient;

    //session实体类
    private TwitterSession mTwitterSession;


    public void initSdk(Context context, String twitterConsumerKey, String twitterConsumerSecret) {
        // A null or whitespace-only key or secret leaves the SDK uninitialized without any log, so
        // every later call is silently ignored.
        if (context == null || twitterConsumerKey == null || twitterConsumerSecret == null) return;
        if (twitterConsumerKey.trim().isEmpty() || twitterConsumerSecret.trim().isEmpty())
            return;
        printMsg("twitterKey= " + twitterConsumerKey);
        TwitterConfig config = new TwitterConfig.Builder(context)
                .logger(new DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(new TwitterAuthConfig(twitterConsumerKey, twitterConsumerSecret))
                .debug(true)
                .build();
        Twitter.initialize(config);
        // Created only after Twitter.initialize, because the auth client needs Twitter to be
        // initialized first.
        mTwitterAuthClient = new TwitterAuthClient();
    }


    public void toLogin(final Activity activity, final Object listener) {
        if (mTwitterAuthClient == null || activity == null) return;
        mTwitterAuthClient.authorize(activity, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                // Stored before the listener is notified, so getCurrentAccessToken and
                // getCurrentSecret already return this session's values inside onSuccess.
                mTwitterSession = result.data;
                printMsg("登录成功 " + mTwitterSession.getUserId() + " " + mTwitterSession.getUserName());

                if (listener != null) {
                    try {
                        // The listener's class must expose a public onSuccess(String, String). It
                        // receives the token first and the secret second.
                        Method onSuccess = listener.getClass().getMethod("onSuccess", String.class, String.class);
                        onSuccess.setAccessible(true);
                        onSuccess.invoke(listener, mTwitterSession.getAuthToken().token, mTwitterSession.getAuthToken().secret);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void failure(TwitterException exception) {
                printMsg(exception.getMessage());
                // A failed attempt also discards any earlier session, so both getters return empty
                // strings afterwards.
                mTwitterSession = null;

                if (listener != null) {
                    try {
                        Method onError = listener.getClass().getMethod("onError", String.class);
                        onError.setAccessible(true);
                        onError.invoke(listener, exception.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mTwitterAuthClient == null) return;
        // Only the default Twitter auth request code is forwarded, so results of other activities
        // reaching this method are ignored.
        if (requestCode == TwitterAuthConfig.DEFAULT_AUTH_REQUEST_CODE) {
            mTwitterAuthClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void logout() {
        // Forgets only the local session and clears nothing in Twitter's own session store.
        // Afterwards both getters return empty strings.
        mTwitterSession = null;
    }

    public String getCurrentAccessToken() {
        // An expired token clears the session as a side effect. After one call returns empty,
        // getCurrentSecret returns empty too.
        if (mTwitterSession == null || mTwitterSession.getAuthToken().isExpired()) {
            mTwitterSession = null;
            return "";
        }
        return ((TwitterAuthToken) mTwitterSession.getAuthToken()).token;
    }

    public String getCurrentSecret() {
        if (mTwitterSession == null || mTwitterSession.getAuthToken().isExpired()) {
            mTwitterSession = null;
            return "";
        }
        return ((TwitterAuthToken) mTwitterSession.getAuthToken()).secret;
    }

    private void printMsg(String msg) {
        // Messages go through LogHelper.e, tagged with this class's simple name.
        LogHelper.e(getClass().getSimpleName(), msg);
    }
}
