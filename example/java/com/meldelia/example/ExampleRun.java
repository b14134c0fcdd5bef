/*
 * Drives the game's bridge through one scripted session on Robolectric: init, a login by
 * registration, an order through the store dialog, role reports, share and community, a logout
 * from the float view and a second login with Google. Each step calls YouAiSDKHelper as Lua would,
 * then blocks in Wait.until on something the test can see (an SDK field, a started activity, a
 * showing dialog or a log line under a tag) before it reads results. The steps depend on their
 * order: pay and logout need the earlier login. The server starts first and is stopped in finally,
 * so a failing step still stops it.
 */
package com.meldelia.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.meldelia.sdk.YouAiSDKHelper;
import com.talvavia.dysdk.R;
import com.talvavia.dysdk.ShunbDySdk;
import com.talvavia.dysdk.entity.InitResult;
import com.talvavia.dysdk.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;
import testsupport.Wait;

/**
 * Runs the game's activity on Robolectric, Android's host here, against the stand-in server on
 * loopback, and calls the bridge as the game's Lua scripts do. What Lua receives is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        StandInServer server = StandInServer.start(StandInServer.PORT);
        try {
            GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
            // Init runs asynchronously, and the result's message starts as "SDK is not
            // initialized" until initSdk's success or failure callback replaces it, so waiting for
            // any other non-null message means init has finished either way.
            Wait.until(() -> ShunbDySdk.getInstance().getInitResult().getErrorMsg() != null
                    && !ShunbDySdk.getInstance().getInitResult().getErrorMsg().equals("SDK is not initialized"));
            InitResult init = ShunbDySdk.getInstance().getInitResult();
            // On success this prints the app id from the server's reply; on failure it prints the
            // message initSdk stored.
            System.out.println("SDK init: " + (init.isSeccuss() ? "ok, app id " + init.getAppId() : init.getErrorMsg()));
            System.out.println("user type " + YouAiSDKHelper.getUserType() + ", channel " + YouAiSDKHelper.getGameChannelId());
            System.out.println("READ_PHONE_NUMBERS permission: "
                    + YouAiSDKHelper.checkPermission("{\"permissionName\":\"READ_PHONE_NUMBERS\",\"isFirst\":\"true\"}"));
            // The event's data is a JSON object carried as a string inside the outer JSON, which
            // is why its quotes are escaped twice.
            YouAiSDKHelper.submitCustomEvent("{\"type\":\"guideStart\",\"data\":\"{\\\"step\\\":1}\"}");
            YouAiSDKHelper.setResumeCallback(3);
            YouAiSDKHelper.onResume();
            // Runs the tasks queued on the main looper, so any work the resume call posted is
            // finished before the login starts.
            shadowOf(Looper.getMainLooper()).idle();

            // Lua logs in: the SDK's screen opens, the player registers, the login check answers Lua.
            YouAiSDKHelper.setUrl("{\"loginUrl\":\"" + server.baseUrl() + "game/logincheck\",\"ver\":\"1.0\"}");
            YouAiSDKHelper.setLogoutCallback(4);
            // 5 is the id of the Lua function that gets the login result; the wait below looks for
            // its "lua function 5" log line.
            YouAiSDKHelper.sdkLogin(5);
            // Robolectric records the started intent on the game activity instead of launching it,
            // so the test builds LoginActivity from that intent itself.
            Wait.until(() -> shadowOf(game).peekNextStartedActivity() != null);
            LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
            ((EditText) screen.findViewById(R.id.shunbdy_sdk_login_etext_account)).setText("player1");
            ((EditText) screen.findViewById(R.id.shunbdy_sdk_login_etext_password)).setText("secret");
            // The result reaches Lua asynchronously after this click, so the test waits for the
            // Cocos2dxLua log line.
            screen.findViewById(R.id.shunbdy_sdk_login_btn_register).performClick();
            Wait.until(() -> ShadowLog.getLogsForTag("Cocos2dxLua").stream().anyMatch(item -> item.msg.startsWith("lua function 5")));
            System.out.println("logged in as uid " + ShunbDySdk.getInstance().getLoginResult().getUid());

            // Lua buys: the game's server makes the order and the SDK offers the stores; the
            // Google Play stand-in answers unpaid.
            YouAiSDKHelper.sdkPay("{\"orderid\":\"A1\",\"custom\":\"x\",\"goodsId\":\"g7\",\"amount\":\"1200\","
                    + "\"goodsName\":\"Gems\",\"roleid\":\"r1\",\"serverid\":\"1\",\"payurl\":\"" + server.baseUrl() + "pay\"}");
            // ShunbDySdk.pay shows a Dialog whose content is a two-column GridView; position 0 is
            // Google Play, so the click below starts payWithGoogle.
            Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            ((GridView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0))
                    .performItemClick(null, 0, 0);
            // The payment's outcome can only be seen here through the log under the shunbDySdk
            // tag, so the test waits for an "sdkPay:" line and then prints every such line.
            Wait.until(() -> ShadowLog.getLogsForTag("shunbDySdk").stream().anyMatch(item -> item.msg.startsWith("sdkPay:")));
            ShadowLog.getLogsForTag("shunbDySdk").stream().filter(item -> item.msg.startsWith("sdkPay:"))
                    .forEach(item -> System.out.println(item.msg));

            // Lua reports the role to the game's server (and the SDK's), then shares and opens the community.
            YouAiSDKHelper.submitCustomEvent("{\"type\":\"bridgeUrl\",\"data\":\"{\\\"url\\\":\\\"" + server.baseUrl() + "\\\"}\"}");
            YouAiSDKHelper.submitRoleData("{\"calltype\":\"1\",\"userid\":\"u1\",\"roleid\":\"r1\",\"rolename\":\"Hero\","
                    + "\"rolelevel\":\"3\",\"vip\":\"0\",\"serverid\":\"1\",\"servername\":\"S1\"}");
            // Two reports are expected, both answered by the same local server: one sent to the
            // bridge URL set just above, and one sent through ShunbDySdk.uploadRoleInfo.
            Wait.until(() -> server.roles().size() == 2);
            System.out.println("role reports received by the servers: " + server.roles().size());
            YouAiSDKHelper.callSDKFunc("{\"oper\":\"ftShare\"}");
            YouAiSDKHelper.openChannelCenter();
            // Drains every intent started on the game activity so far, in order, such as the share
            // chooser and the community page.
            for (Intent opened = shadowOf(game).getNextStartedActivity(); opened != null; opened = shadowOf(game).getNextStartedActivity()) {
                System.out.println("opened: " + opened);
            }

            // The player taps the float view and logs out.
            View floatView = ((ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
            // The float view is the first child of the FrameLayout that GameActivity sets as its
            // content; clicking it shows an alert dialog whose first item logs out.
            floatView.performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            // ShunbDySdk.logout replaces the login with a not-logged-in result, so this prints
            // false once the logout has gone through.
            System.out.println("logged in after logout: " + ShunbDySdk.getInstance().isLogin());

            // Lua logs in again, now with Google: the sign-in screen's answer comes back as a result.
            YouAiSDKHelper.sdkLogin(6);
            Wait.until(() -> shadowOf(game).peekNextStartedActivity() != null);
            LoginActivity google = Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
            google.findViewById(R.id.shunbdy_sdk_login_btn_google).performClick();
            // The Google button starts a screen for a result; the test answers it with RESULT_OK
            // and an id-token extra, which is delivered back to LoginActivity as if the sign-in
            // screen had returned.
            shadowOf(google).receiveResult(shadowOf(google).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "google-id-token-of-player2"));
            Wait.until(() -> ShadowLog.getLogsForTag("Cocos2dxLua").stream().anyMatch(item -> item.msg.startsWith("lua function 6")));
            YouAiSDKHelper.exitGame(1, 2);
        } finally {
            server.stop();
        }
    }
}
