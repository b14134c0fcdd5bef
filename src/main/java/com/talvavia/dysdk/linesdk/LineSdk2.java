/*
 * Wraps LINE Login. initSdk must run first to store the channel id, the application context, a
 * SharedPreferences file and an API client. toLogin starts the login activity, and the host must
 * forward its activity result to onActivityResult. That method builds a JSON object with the token
 * and profile, saves the profile fields to preferences, and reports onSuccess, onCancel or onError
 * by reflection on a callback object. The stored profile is what getCurrentAccessToken checks and
 * what the getters return. logout clears it and revokes the token on a background thread. share
 * opens LINE's text-share page with a link taken from a string resource.
 */
package com.talvavia.dysdk.linesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.api.LineApiClientBuilder;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.talvavia.dysdk.common.resource.ResourceHelper;
import com.talvavia.dysdk.common.utils.LogHelper;
import com.talvavia.dysdk.common.utils.ToastHelper;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public final class LineSdk2 {
    /**
     * onActivityResult handles only this request code, so toLogin and the host's result forwarding
     * depend on it matching.
     */
    private final int REQUEST_CODE_LOGIN = 1110000;
    private LineApiClient mLineApiClient;
    private String channelId;
    private Context context;

    /**
     * Holds the profile of the last successful login. When it is null, login results are not
     * stored, the getters return "", and getCurrentAccessToken skips its user-id check.
     */
    private SharedPreferences sp;
    private final String SP_NAME = "LineSdk2Sp";
    private final String KAY_CURRENT_USER_ID = "LineSdk2_current_userId";
    private final String KAY_CURRENT_DISPLAY_NAME = "LineSdk2_current_displayName";
    private final String KAY_CURRENT_PICTURE_URL = "LineSdk2_current_pictureUrl";

    public void initSdk(Context context, String channelId) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        // With a blank channel id nothing is set up. toLogin then shows a toast, and every method
        // that needs mLineApiClient returns early.
        if (channelId == null || channelId.trim().isEmpty()) {
            printMsg("channel id is empty");
            return;
        }
        this.sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Stores the application context instead of the caller's, so the reference that share
        // later uses is not tied to an activity's lifetime.
        this.context = context.getApplicationContext();
        this.channelId = channelId;
        printMsg("channelId " + channelId);
        mLineApiClient = new LineApiClientBuilder(context.getApplicationContext(), channelId).build();
    }

    public void toLogin(Activity activity) {
        if (activity == null) {
            throw new NullPointerException("activity is null");
        }
        if (channelId == null || channelId.trim().isEmpty()) {
            ToastHelper.showToast(activity, "请先初始化");
            return;
        }
        if (this.sp == null) {
            this.sp = activity.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        try {
            // Asks only for the "profile" scope, which supplies the user id, display name and
            // picture URL read when login succeeds.
            Intent loginIntent = LineLoginApi.getLoginIntent(activity, channelId, Arrays.asList("profile"));
            activity.startActivityForResult(loginIntent, REQUEST_CODE_LOGIN);
        } catch (Exception e) {
            Log.e("ERROR", e.toString());
            ToastHelper.showToast(activity, e.toString());
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent resultData, Object callback) {
        switch (requestCode) {
            case REQUEST_CODE_LOGIN:
                // Login request
                final LineLoginResult result = LineLoginApi.getLoginResultFromIntent(resultData);
                switch (result.getResponseCode()) {
                    case SUCCESS:
                        //token
                        String accessToken = result.getLineCredential().getAccessToken().getAccessToken();
                        //user id
                        String userId = result.getLineProfile().getUserId();
                        //name 名字 姓氏
                        String displayName = result.getLineProfile().getDisplayName();
                        // The picture URL can be absent. It is then stored and reported as "" so
                        // the JSON and the preferences never hold null for it.
                        String pictureUrl = result.getLineProfile().getPictureUrl() == null ? "" : result.getLineProfile().getPictureUrl().toString();

                        JSONObject loginInfo = new JSONObject();
                        try {
                            loginInfo.put("accessToken", accessToken);
                            loginInfo.put("userId", userId);
                            loginInfo.put("displayName", displayName);
                            loginInfo.put("pictureUrl", pictureUrl);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        printMsg(" " + loginInfo.toString());
                        //store
                        if (sp != null) {
                            // Each commit writes to disk synchronously. These three keys feed
                            // getUserId, getDisplayName and getPictureUrl, and the check for a
                            // non-empty user id in getCurrentAccessToken.
                            sp.edit().putString(KAY_CURRENT_USER_ID, userId).commit();
                            sp.edit().putString(KAY_CURRENT_DISPLAY_NAME, displayName).commit();
                            sp.edit().putString(KAY_CURRENT_PICTURE_URL, pictureUrl).commit();
                        }
                        // With no callback the login is only logged and stored.
                        if (callback == null) {
                            return;
                        }
                        try {
                            // The callback must expose a public onSuccess(JSONObject). Likewise,
                            // onCancel() and onError(String) are looked up below. A missing method
                            // is caught and printed, and nothing is reported.
                            Method method = callback.getClass().getMethod("onSuccess", JSONObject.class);
                            method.setAccessible(true);
                            method.invoke(callback, loginInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case CANCEL:
                        printMsg(" " + "Login canceled by user");
                        if (callback == null) {
                            return;
                        }
                        try {
                            Method method = callback.getClass().getMethod("onCancel");
                            method.setAccessible(true);
                            method.invoke(callback);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        // Covers every response code other than SUCCESS and CANCEL, such as
                        // network or server errors, and passes on the SDK's error message.
                        String error = result.getErrorData().getMessage();
                        printMsg(" " + error);
                        if (callback == null) {
                            return;
                        }
                        try {
                            Method method = callback.getClass().getMethod("onError", String.class);
                            method.setAccessible(true);
                            method.invoke(callback, error);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
                break;
            // Other request codes are ignored, so the host can forward every activity result here.
            default:

                break;
        }
    }

    public void logout() {
        if (this.mLineApiClient != null) {
            if (this.sp != null) {
                // The stored user id is cleared first, so getCurrentAccessToken returns "" right
                // away, even before the background revoke finishes.
                this.sp.edit().putString(KAY_CURRENT_USER_ID, "").commit();
                this.sp.edit().putString(KAY_CURRENT_DISPLAY_NAME, "").commit();
                this.sp.edit().putString(KAY_CURRENT_PICTURE_URL, "").commit();
            }
            // The logout call goes out over the network, so it runs on its own thread. Any failure
            // there is only printed.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        mLineApiClient.logout();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }


    public String getCurrentAccessToken() {
        if (mLineApiClient == null) {
            return "";
        }
        if (mLineApiClient.getCurrentAccessToken() == null) {
            return "";
        }
        if (!mLineApiClient.getCurrentAccessToken().isSuccess()) {
            return "";
        }
        if (this.sp != null) {
            String user_id = this.sp.getString(KAY_CURRENT_USER_ID, "");
            // A blank stored user id, after logout or when none was ever stored, yields "" even if
            // the client still holds a token.
            if ("".equals(user_id == null ? "" : user_id.trim())) {
                return "";
            }
        }
        long tokenexpires = ((LineAccessToken) mLineApiClient.getCurrentAccessToken().getResponseData()).getEstimatedExpirationTimeMillis();
        long expiredInMillis = ((LineAccessToken) mLineApiClient.getCurrentAccessToken().getResponseData()).getExpiresInMillis();
        long issuedTime = ((LineAccessToken) mLineApiClient.getCurrentAccessToken().getResponseData()).getIssuedClientTimeMillis();
        long timeNow = System.currentTimeMillis();
        // The token is returned as it is while the current time is before the estimated expiry.
        // For example, with an expiry of 10:00, a call at 09:59 returns the stored token, and a
        // call at 10:00 or later goes on to refresh it.
        if (timeNow < tokenexpires) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            printMsg("token 未过期 失效时间 " + simpleDateFormat.format(tokenexpires));
            return ((LineAccessToken) mLineApiClient.getCurrentAccessToken().getResponseData()).getAccessToken();
        }
        printMsg("token 已过期 开始刷新token");
        // The refresh runs on the calling thread. If it fails, the method returns "" and the
        // caller has to log in again.
        LineApiResponse token = mLineApiClient.refreshAccessToken();
        if (token.isSuccess()) {
            printMsg("新token 失效时间 " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(((LineAccessToken) token.getResponseData()).getEstimatedExpirationTimeMillis()));
            return ((LineAccessToken) token.getResponseData()).getAccessToken();
        }
        return "";
    }

    public String getUserId() {
        if (this.sp == null) {
            return "";
        }
        return this.sp.getString(KAY_CURRENT_USER_ID, "");
    }

    public String getDisplayName() {
        if (this.sp == null) {
            return "";
        }
        return this.sp.getString(KAY_CURRENT_DISPLAY_NAME, "");
    }

    public String getPictureUrl() {
        if (this.sp == null) {
            return "";
        }
        return this.sp.getString(KAY_CURRENT_PICTURE_URL, "");
    }

    /**
     * 分享: opens LINE's share screen with the game's store link.
     */
    public void share() {
        if (mLineApiClient == null) {
            return;
        }
        // The share link is a string resource found by name through ResourceHelper. It is
        // URL-encoded and appended as the text query of the share URL.
        String link = context.getString(new ResourceHelper(context).getResId("shunbdy_sdk_share_url"));
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://line.me/R/msg/text/?" + Uri.encode(link)));
        // The context here is the application context, not an activity, so NEW_TASK is required to
        // start an activity from it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Every message is logged at error level, tagged with the class's simple name.
     */
    private void printMsg(String msg) {
        LogHelper.e(this.getClass().getSimpleName(), msg);
    }
}
