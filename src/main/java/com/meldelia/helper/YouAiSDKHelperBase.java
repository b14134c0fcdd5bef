package com.meldelia.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;

import com.meldelia.utils.HttpHelper;

import org.json.JSONObject;

/**
 * What the game's bridge shares: the login check against the game's own server.
 */
public class YouAiSDKHelperBase {

    public static String sLoadTipTitle = "";
    public static String sLoadTip = "";

    public interface LoginCheckListner {
        void onFinish(String openId, String serverSign, int userType, String timestamp);

        void onFailed(String message);
    }

    /**
     * Asks the game's server whether the SDK's token (sign) belongs to openId. A progress dialog
     * shows while the request runs off the main thread; the listener is called on the main thread
     * with the server's own sign, the user type and the reply's timestamp, or with why it failed.
     */
    public static void logincheck(final Activity activity, String url, final String openId, String sign, String platform,
                                  String channelId, int userType, String ver, final LoginCheckListner listener) {
        final ProgressDialog dialog = ProgressDialog.show(activity, sLoadTipTitle, sLoadTip, true, false);
        final String checkUrl = Uri.parse(url).buildUpon()
                .appendQueryParameter("openId", openId)
                .appendQueryParameter("sign", sign)
                .appendQueryParameter("platform", platform)
                .appendQueryParameter("channelId", channelId)
                .appendQueryParameter("userType", String.valueOf(userType))
                .appendQueryParameter("ver", ver)
                .build().toString();
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject reply = null;
                String failure;
                try {
                    reply = new JSONObject(HttpHelper.doGet(checkUrl));
                    failure = reply.optInt("code") == 1 ? null : reply.optString("msg", "login check refused");
                } catch (Exception e) {
                    failure = "login check got no answer: " + e.getMessage();
                }
                final JSONObject answer = reply;
                final String reason = failure;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        if (reason != null) {
                            listener.onFailed(reason);
                        } else {
                            listener.onFinish(openId, answer.optString("sign"), answer.optInt("userType"),
                                    answer.optString("timestamp"));
                        }
                    }
                });
            }
        }).start();
    }
}
