package com.meldelia.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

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
            waitFor(() -> ShunbDySdk.getInstance().getInitResult().getErrorMsg() != null
                    && !ShunbDySdk.getInstance().getInitResult().getErrorMsg().equals("SDK is not initialized"));
            InitResult init = ShunbDySdk.getInstance().getInitResult();
            System.out.println("SDK init: " + (init.isSeccuss() ? "ok, app id " + init.getAppId() : init.getErrorMsg()));
            System.out.println("user type " + YouAiSDKHelper.getUserType() + ", channel " + YouAiSDKHelper.getGameChannelId());
            System.out.println("READ_PHONE_NUMBERS permission: "
                    + YouAiSDKHelper.checkPermission("{\"permissionName\":\"READ_PHONE_NUMBERS\",\"isFirst\":\"true\"}"));
            YouAiSDKHelper.submitCustomEvent("{\"type\":\"guideStart\",\"data\":\"{\\\"step\\\":1}\"}");
            YouAiSDKHelper.setResumeCallback(3);
            YouAiSDKHelper.onResume();
            shadowOf(Looper.getMainLooper()).idle();

            // Lua logs in: the SDK's screen opens, the player registers, the login check answers Lua.
            YouAiSDKHelper.setUrl("{\"loginUrl\":\"" + server.baseUrl() + "game/logincheck\",\"ver\":\"1.0\"}");
            YouAiSDKHelper.setLogoutCallback(4);
            YouAiSDKHelper.sdkLogin(5);
            waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
            LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
            ((EditText) screen.findViewById(R.id.shunbdy_sdk_login_etext_account)).setText("player1");
            ((EditText) screen.findViewById(R.id.shunbdy_sdk_login_etext_password)).setText("secret");
            screen.findViewById(R.id.shunbdy_sdk_login_btn_register).performClick();
            waitFor(() -> ShadowLog.getLogsForTag("Cocos2dxLua").stream().anyMatch(item -> item.msg.startsWith("lua function 5")));
            System.out.println("logged in as uid " + ShunbDySdk.getInstance().getLoginResult().getUid());

            // Lua buys: the game's server makes the order and the SDK offers the stores; the
            // Google Play stand-in answers unpaid.
            YouAiSDKHelper.sdkPay("{\"orderid\":\"A1\",\"custom\":\"x\",\"goodsId\":\"g7\",\"amount\":\"1200\","
                    + "\"goodsName\":\"Gems\",\"roleid\":\"r1\",\"serverid\":\"1\",\"payurl\":\"" + server.baseUrl() + "pay\"}");
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            ((GridView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0))
                    .performItemClick(null, 0, 0);
            waitFor(() -> ShadowLog.getLogsForTag("shunbDySdk").stream().anyMatch(item -> item.msg.startsWith("sdkPay:")));
            ShadowLog.getLogsForTag("shunbDySdk").stream().filter(item -> item.msg.startsWith("sdkPay:"))
                    .forEach(item -> System.out.println(item.msg));

            // The player taps the float view and logs out.
            View floatView = ((ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
            floatView.performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            System.out.println("logged in after logout: " + ShunbDySdk.getInstance().isLogin());
            YouAiSDKHelper.exitGame(1, 2);
        } finally {
            server.stop();
        }
    }

    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
