// Stand-in for Twitter Kit's sign-in (Twitter's app and servers are not rebuilt here). It opens the
// sign-in screen for a result; the answer comes back as the activity result: the extras
// EXTRA_TOKEN, EXTRA_SECRET, EXTRA_USER_ID and EXTRA_USER_NAME, or no data when the player cancelled.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {

    public static final String ACTION_AUTHORIZE = "com.twitter.sdk.android.AUTHORIZE";
    public static final String EXTRA_TOKEN = "tk";
    public static final String EXTRA_SECRET = "ts";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_USER_NAME = "screen_name";

    private Callback<TwitterSession> pending;

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        pending = callback;
        activity.startActivityForResult(new Intent(ACTION_AUTHORIZE).setPackage(activity.getPackageName()),
                TwitterAuthConfig.DEFAULT_AUTH_REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != TwitterAuthConfig.DEFAULT_AUTH_REQUEST_CODE || pending == null) {
            return;
        }
        Callback<TwitterSession> callback = pending;
        pending = null;
        if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra(EXTRA_TOKEN) == null) {
            callback.failure(new TwitterException("Authorization failed, request was canceled."));
            return;
        }
        TwitterAuthToken token = new TwitterAuthToken(data.getStringExtra(EXTRA_TOKEN), data.getStringExtra(EXTRA_SECRET));
        callback.success(new Result<TwitterSession>(new TwitterSession(token, data.getLongExtra(EXTRA_USER_ID, 0L),
                data.getStringExtra(EXTRA_USER_NAME))));
    }
}
