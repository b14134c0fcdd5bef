/*
 * Drives payment and reporting end to end under Robolectric: each test starts the server and the
 * game, logs a fresh player in through the business facade, and then calls the YouAiSDKHelper
 * entry points that the game uses. The pay tests open the pay-way dialog, pick a row, read the
 * outcome from the newest "sdkPay:" log line and then check the order the server recorded. The
 * billing clients refuse payment unless a test switches on their paid flag, and each test resets
 * that flag in a finally block. Other tests check role reports, analytics events, and the share
 * and community intents.
 */
package com.meldelia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;

import com.android.billingclient.api.BillingClient;
import com.gaa.sdk.iap.PurchaseClient;
import com.meldelia.example.GameActivity;
import com.talvavia.dysdk.ShunbDySdk;
import com.talvavia.dysdk.business.BusinessFacade;
import com.talvavia.dysdk.business.model.response.RegisterResult;
import com.talvavia.dysdk.business.model.response.UserAuthResult;
import com.talvavia.dysdk.entity.LoginResult;
import com.talvavia.dysdk.plugins.linesdk.LineSdkPlugin;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import standin.StandInServer;
import testsupport.Reply;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class PayAndReportsTest {

    private StandInServer server;
    private GameActivity game;

    @Before
    public void setUp() throws Exception {
        // Both come from Wait, so every test begins with a running server and a started game
        // activity.
        server = Wait.server();
        game = Wait.startGame();
    }

    /** Logs a new player in as the login screen does, and waits for the game's login check. */
    private void login(String name) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", name);
        params.put("password", "pw");
        // The register reply is awaited but not checked; register gets its own copy of the map,
        // while login uses the original.
        Reply.<RegisterResult>of(cb -> BusinessFacade.getInstance(game).register(new HashMap<String, String>(params), cb));
        UserAuthResult user = Reply.<UserAuthResult>of(cb -> BusinessFacade.getInstance(game).login(params, cb)).result;
        // Reports the success to the SDK directly, which sets off the game's login check without
        // opening the login screen.
        ShunbDySdk.getInstance().onLogin(new LoginResult(true, "", user.getUid(), user.getToken()));
        // The login counts as done only once the server has seen a logincheck request signed with
        // this player's token.
        Wait.until(() -> server.lastRequest("game/logincheck") != null
                && user.getToken().equals(server.lastRequest("game/logincheck").get("sign")));
        // Then waits for any dialog opened during login to close, so that the latest dialog
        // payWays later waits for is the pay dialog.
        Wait.until(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    private static String order(String goodsId) throws Exception {
        // A fixed order: amount 1200 and goods name Gems are the values the analytics and server
        // checks below expect, and custom "x" and the goods id end up in the server's cp_order.
        return new JSONObject().put("orderid", "A1").put("custom", "x").put("goodsId", goodsId).put("amount", "1200")
                .put("goodsName", "Gems").put("roleid", "r1").put("serverid", "1").toString();
    }

    private GridView payWays(String goodsId) throws Exception {
        // payurl points the SDK at the server's pay endpoint.
        JSONObject params = new JSONObject(order(goodsId)).put("payurl", server.baseUrl() + "pay");
        YouAiSDKHelper.sdkPay(params.toString());
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The pay ways are the first child of the dialog's content view, a GridView.
        return (GridView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static String payResult() {
        Wait.until(() -> Wait.logged("shunbDySdk").stream().anyMatch(line -> line.startsWith("sdkPay:")));
        // Returns the newest "sdkPay:" line, since reduce keeps the last of the filtered lines.
        return Wait.logged("shunbDySdk").stream().filter(line -> line.startsWith("sdkPay:")).reduce((a, b) -> b).get();
    }

    @Test
    public void googlePlayIsUnpaidUntilATestPaysThenTheServerVerifiesIt() throws Exception {
        login("payer-google");
        GridView grid = payWays("g7");
        // Two pay ways are offered: position 0 is Google Play, and position 1, used in the next
        // test, is ONE store.
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        // Without the paid flag, the Google Play row fails with its unavailable message.
        assertTrue(payResult().contains("success=false"));
        assertTrue(payResult().contains("Google Play billing is not available"));

        // The paid flag is static, so it is reset in finally to keep the other tests unpaid.
        BillingClient.setPaidForTests(true);
        try {
            payWays("g7").performItemClick(null, 0, 0);
            // The purchase event marks the end of the flow, so the result and server checks below
            // see the finished payment.
            Wait.until(() -> Wait.logged("FirebaseAnalytics").stream().anyMatch(line -> line.startsWith("ecommerce_purchase ")));
        } finally {
            BillingClient.setPaidForTests(false);
        }
        assertTrue(payResult().contains("success=true"));
        // The order id comes from the SDK's success call to the server; that order must be paid,
        // and its cp_order must end with the custom field and the goods id joined by "|".
        String orderId = server.lastRequest("payment/google/successpay").get("order_id");
        assertEquals("paid", server.order(orderId).get("status"));
        assertTrue(server.order(orderId).get("cp_order").endsWith("|x|g7"));
        assertEquals("Gems", server.order(orderId).get("goods_name"));
        // The payment-info event carries the order's amount of 1200 as both price and value, in
        // JPY.
        assertTrue(Wait.logged("FirebaseAnalytics").contains("add_payment_info {currency=JPY, price=1200.0, value=1200.0}"));
    }

    @Test
    public void oneStoreIsUnpaidUntilATestPaysAndClosingTheDialogFails() throws Exception {
        login("payer-onestore");
        payWays("g8").performItemClick(null, 1, 1);
        // An unpaid ONE store row reports its own unavailable message.
        assertTrue(payResult().contains("ONE store is not available"));

        PurchaseClient.setPaidForTests(true);
        try {
            payWays("g8").performItemClick(null, 1, 1);
            // Polls payResult itself, because no analytics event is awaited in this flow.
            Wait.until(() -> payResult().contains("success=true"));
        } finally {
            PurchaseClient.setPaidForTests(false);
        }
        assertEquals("paid", server.order(server.lastRequest("payment/onestore/successpay").get("order_id")).get("status"));

        // Opening the dialog and dismissing it without a choice reports a cancelled payment.
        payWays("g8");
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(payResult().contains("Payment cancelled"));
    }

    @Test
    public void aRefusedOrderOrNoLoginChargesNothing() throws Exception {
        // After logout, a pay call is refused with a toast before any dialog opens.
        ShunbDySdk.getInstance().logout(game);
        YouAiSDKHelper.shunbDyPay(order("g7"), "{\"queryId\":\"Q1\"}");
        Wait.until(() -> "Not logged in".equals(ShadowToast.getTextOfLatestToast()));

        login("payer-refused");
        // An empty goods id and a payurl with a trailing slash make this order one that is
        // refused; the SDK shows the toast below and no pay dialog stays open.
        JSONObject params = new JSONObject(order("")).put("payurl", server.baseUrl() + "pay/");
        YouAiSDKHelper.sdkPay(params.toString());
        Wait.until(() -> "创建订单失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void roleDataReachesTheGameAndSdkServersAndAnalytics() throws Exception {
        login("roleplayer");
        // bridgeUrl and centerUrl both point at the server, so the game-server and center reports
        // land there.
        YouAiSDKHelper.submitCustomEvent(new JSONObject().put("type", "bridgeUrl")
                .put("data", new JSONObject().put("url", server.baseUrl()).toString()).toString());
        YouAiSDKHelper.callSDKFunc("{\"oper\":\"setCenterUrl\",\"url\":\"" + server.baseUrl() + "center/report\"}");
        String role = new JSONObject().put("userid", "u9").put("roleid", "role-9").put("rolename", "Liu Bei").put("rolelevel", "5")
                .put("vip", "1").put("serverid", "3").put("servername", "S3").toString();
        YouAiSDKHelper.submitRoleData(new JSONObject(role).put("calltype", "1").toString());
        // calltype 1 must produce two role records keyed role_id and one keyed playerId for
        // role-9, and at least one role_id record must carry a sign.
        Wait.until(() -> server.roles().stream().filter(r -> "role-9".equals(r.get("role_id"))).count() == 2
                && server.roles().stream().anyMatch(r -> "role-9".equals(r.get("playerId"))));
        assertTrue(server.roles().stream().anyMatch(r -> "role-9".equals(r.get("role_id")) && r.get("sign") != null));
        // Sets the center URL back to empty before the analytics-only checks.
        YouAiSDKHelper.callSDKFunc("{\"oper\":\"setCenterUrl\",\"url\":\"\"}");

        YouAiSDKHelper.submitRoleData(new JSONObject(role).put("calltype", "2").toString());
        // calltype 2 logs ft_character_created twice, once with area, role id and name and once
        // with no parameters, plus create_role.
        assertTrue(Wait.logged("FirebaseAnalytics").contains("ft_character_created {areaId=3, roleId=role-9, roleName=Liu Bei}"));
        assertTrue(Wait.logged("FirebaseAnalytics").contains("ft_character_created {}"));
        assertTrue(Wait.logged("FirebaseAnalytics").contains("create_role {}"));

        YouAiSDKHelper.submitRoleData(new JSONObject(role).put("calltype", "3").toString());
        // calltype 3 reports the role's level of 5 as level_up.
        assertTrue(Wait.logged("FirebaseAnalytics").contains("level_up {level=5}"));

        // A playVideo event is logged as tutorial_complete with fixed content values.
        YouAiSDKHelper.submitCustomEvent("{\"type\":\"playVideo\",\"data\":\"{\\\"at\\\":1}\"}");
        assertTrue(Wait.logged("FirebaseAnalytics").contains("tutorial_complete {content=Video, contentId=T_01, success=1}"));
    }

    @Test
    public void shareAndCommunityPagesOpen() {
        YouAiSDKHelper.callSDKFunc("{\"oper\":\"ftShare\"}");
        // Share opens a chooser that wraps a send intent whose text is the store page of this
        // package.
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.talvavia.dysdk", send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(Wait.logged("FirebaseAnalytics").contains("share {}"));

        YouAiSDKHelper.openChannelCenter();
        assertEquals("https://cafe.naver.com/dysdkgame", shadowOf(game).getNextStartedActivity().getDataString());

        // A plugin created here without init starts nothing on share; after init, share opens a
        // LINE share page.
        LineSdkPlugin line = new LineSdkPlugin();
        line.share();
        assertNull(shadowOf(game.getApplication()).getNextStartedActivity());
        line.init(game, "1650000000");
        line.share();
        assertTrue(shadowOf(game.getApplication()).getNextStartedActivity().getDataString()
                .startsWith("https://line.me/R/msg/text/?https"));
    }
}
