/*
 * Exercises each BusinessFacade API method under Robolectric against the server returned by
 * Wait.server(), which records request parameters by path and also exposes the codes it sent and
 * the orders it holds. Every call goes through Reply.of, which blocks until the callback fires, so
 * each assertion sees a finished request and any refusal arrives as the callback's message. setUp
 * makes sure the shared SDK is initialised, so requests carry values the tests never pass in, such
 * as game_version 1.0.0 and a game id of 2001.
 */
package com.talvavia.dysdk.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sun.net.httpserver.HttpServer;
import com.talvavia.dysdk.ShunbDySdk;
import com.talvavia.dysdk.business.model.response.BaseResponse;
import com.talvavia.dysdk.business.model.response.GooglePayParams;
import com.talvavia.dysdk.business.model.response.OneStorePayParams;
import com.talvavia.dysdk.business.model.response.SdkInitResult;
import com.talvavia.dysdk.business.model.response.UrlInfo;
import com.talvavia.dysdk.business.model.response.UserAuthResult;
import com.talvavia.dysdk.entity.LoginResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import standin.StandInServer;
import testsupport.Reply;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class BusinessFacadeTest {

    private StandInServer server;
    private BusinessApi api;

    @Before
    public void setUp() throws Exception {
        server = Wait.server();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        api = BusinessFacade.getInstance(activity);
        // ShunbDySdk is reached through getInstance, so an init that already succeeded is reused
        // and initSdk runs only when the stored result is not a success; Wait.until then blocks
        // until the init callback has run.
        if (!ShunbDySdk.getInstance().getInitResult().isSeccuss()) {
            // A one-element array lets the lambda set the flag, because locals captured by a
            // lambda must be effectively final.
            final boolean[] done = {false};
            ShunbDySdk.getInstance().initSdk(activity, result -> done[0] = true);
            Wait.until(() -> done[0]);
        }
    }

    /**
     * Builds a map from alternating key and value arguments, so ("a", "1", "b", "2") gives {a=1,
     * b=2}; the arguments must come in pairs.
     */
    private static Map<String, String> params(String... pairs) {
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /**
     * Registers and then logs in with the same credentials, failing the test if either call is
     * refused, and returns the login result whose uid and token later calls need.
     */
    private UserAuthResult registerAndLogin(String name, String password) {
        assertNull(Reply.<com.talvavia.dysdk.business.model.response.RegisterResult>of(
                cb -> api.register(params("username", name, "password", password), cb)).failure);
        Reply<UserAuthResult> login = Reply.of(cb -> api.login(params("username", name, "password", password), cb));
        assertNull(login.failure);
        return login.result;
    }

    @Test
    public void sdkInitSendsTheGameAndItsStateAndGetsTheAppId() {
        Reply<SdkInitResult> init = Reply.of(cb -> api.initSdk(params("cpid", "1001", "gameid", "2001"), cb));
        assertEquals("2001", init.result.getAppId());
        // lastRequest gives the parameters of the most recent call to that path; game_version and
        // online were not in the params passed above, so the facade or SDK added them.
        Map<String, String> sent = server.lastRequest("sdk/sdkinit");
        assertEquals("1.0.0", sent.get("game_version"));
        assertNotNull(sent.get("online"));
    }

    @Test
    public void registerLoginAndAWrongPasswordRefusedWithTheServersMessage() {
        UserAuthResult user = registerAndLogin("reg-user", "secret1");
        assertNotNull(user.getUid());
        assertNotNull(user.getToken());
        // A refusal leaves result null and carries the server's own message as the failure string.
        Reply<UserAuthResult> wrong = Reply.of(cb -> api.login(params("username", "reg-user", "password", "nope"), cb));
        assertNull(wrong.result);
        assertEquals("wrong password", wrong.failure);
    }

    @Test
    public void socialLoginsCarryOsAndGameIdAndTheirTokenFindsTheAccount() {
        Reply<UserAuthResult> google = Reply.of(cb -> api.loginGoogle(params("id_token", "g-1"), cb));
        // Neither os nor gameid was passed in, so the assertions show the facade adds them to
        // social logins.
        assertEquals("android", server.lastRequest("login/google").get("os"));
        assertEquals("2001", server.lastRequest("login/google").get("gameid"));
        assertNull(Reply.<UserAuthResult>of(cb -> api.loginLine(params("access_token", "l-1", "user_id", "U1"), cb)).failure);
        assertNull(Reply.<UserAuthResult>of(cb -> api.loginTwitter(params("token", "t-1", "secret", "s"), cb)).failure);
        assertNull(Reply.<UserAuthResult>of(cb -> api.loginFacebook(params("access_token", "f-1"), cb)).failure);

        // The token from the Google login must resolve back to the same uid, while a token the
        // server never issued is refused with its message.
        Reply<UserAuthResult> byToken = Reply.of(cb -> api.getByOauthToken(params("token", google.result.getToken()), cb));
        assertEquals(google.result.getUid(), byToken.result.getUid());
        assertEquals("unknown token", Reply.<UserAuthResult>of(cb -> api.getByOauthToken(params("token", "forged"), cb)).failure);
    }

    @Test
    public void forgottenPasswordIsChangedWithTheMailedCode() {
        registerAndLogin("forgetful", "old-pass");
        // Requesting a mobile code makes the server record one for that number, which sentCode
        // reads back.
        assertNull(Reply.<BaseResponse>of(cb -> api.getMobileCode(params("mobile", "0900000000"), cb)).failure);
        assertNotNull(server.sentCode("0900000000"));

        assertNull(Reply.<BaseResponse>of(cb -> api.forgetPassword(params("username", "forgetful", "email", "f@example.com"), cb)).failure);
        // After forgetPassword the code is looked up by username rather than by address.
        String code = server.sentCode("forgetful");
        // Prefixing "x" makes a code that cannot match the one sent, so checkCode has to refuse it
        // before the real code is accepted.
        assertEquals("wrong code", Reply.<BaseResponse>of(cb -> api.checkCode(params("username", "forgetful", "code", "x" + code), cb)).failure);
        assertNull(Reply.<BaseResponse>of(cb -> api.checkCode(params("username", "forgetful", "code", code), cb)).failure);
        assertNull(Reply.<BaseResponse>of(cb -> api.changePassword(params("username", "forgetful", "code", code, "password", "new-pass"), cb)).failure);

        // Once the password is changed, the old one is refused and only the new one logs in.
        assertEquals("wrong password", Reply.<UserAuthResult>of(cb -> api.login(params("username", "forgetful", "password", "old-pass"), cb)).failure);
        assertNull(Reply.<UserAuthResult>of(cb -> api.login(params("username", "forgetful", "password", "new-pass"), cb)).failure);
    }

    @Test
    public void roleLoginAndGiftsGoWithTheLoginsToken() {
        UserAuthResult user = registerAndLogin("gifted", "pw");
        assertNull(Reply.<com.talvavia.dysdk.business.model.response.RoleLoginResult>of(cb -> api.loginRole(
                params("token", user.getToken(), "role_id", "r1", "role_name", "Hero"), cb)).failure);

        // Passing the login to onLogin stores it in the SDK, so the gift calls, which get empty
        // params, still send the game id and the login's token.
        ShunbDySdk.getInstance().onLogin(new LoginResult(true, "", user.getUid(), user.getToken()));
        assertNull(Reply.<com.talvavia.dysdk.business.model.response.GiftResult>of(cb -> api.getGifts(params(), cb)).failure);
        assertEquals("2001", server.lastRequest("gift").get("game_id"));
        assertNull(Reply.<com.talvavia.dysdk.business.model.response.GiftListResult>of(cb -> api.getGiftList(params(), cb)).failure);
        assertEquals(user.getToken(), server.lastRequest("gift/list").get("token"));
        assertNull(Reply.<BaseResponse>of(cb -> api.getPositiveGifts(params(), cb)).failure);
    }

    @Test
    public void storeOrdersAreCreatedAndVerifiedAndAnUnknownOrderIsRefused() {
        Map<String, String> order = params("uid", "10001", "cp_order", "A1|x|g7", "goods_name", "Gems", "fee", "1200", "currency", "JPY");
        Reply<GooglePayParams> google = Reply.of(cb -> api.getGooglePayParams(order, cb));
        // The expected product id carries the fee of 1200 that was sent with the order.
        assertEquals("goods.1200", google.result.getProductId());
        assertEquals("1.0.0", server.lastRequest("payment/google/payParamsWithRole").get("game_version"));
        assertNull(Reply.<BaseResponse>of(cb -> api.saveGoogleBuyIntent(params("order_id", google.result.getOrderId()), cb)).failure);
        assertNull(Reply.<BaseResponse>of(cb -> api.verifyGooglePay(params("order_id", google.result.getOrderId(), "purchase_token", "pt"), cb)).failure);
        // server.order reads the stored order, and a successful verification has marked it paid.
        assertEquals("paid", server.order(google.result.getOrderId()).get("status"));
        // G0 was never issued as an order id, so verification is refused.
        assertEquals("unknown order", Reply.<BaseResponse>of(cb -> api.verifyGooglePay(params("order_id", "G0", "purchase_token", "pt"), cb)).failure);

        Reply<OneStorePayParams> oneStore = Reply.of(cb -> api.getOneStorePayParams(params("uid", "10001", "cp_order", "A2|x|g7", "fee", "500"), cb));
        assertNull(Reply.<BaseResponse>of(cb -> api.verifyOneStorePay(params("order_id", oneStore.result.getOrderId(), "purchase_token", "pt"), cb)).failure);
        assertEquals("unknown order", Reply.<BaseResponse>of(cb -> api.verifyOneStorePay(params("order_id", "O0", "purchase_token", "pt"), cb)).failure);
    }

    @Test
    public void forceAppPayAndAdTracesReachTheServer() {
        assertNull(Reply.<BaseResponse>of(cb -> api.forceAppPay(params(), cb)).failure);
        // forceAppPay is given no params, yet cgid 2001 arrives, so the game id comes from the
        // initialised SDK.
        assertEquals("2001", server.lastRequest("sdk/forceappay").get("cgid"));
        assertNull(Reply.<BaseResponse>of(cb -> api.trackFacebookAd(params("advert_id", "a1"), cb)).failure);
        assertNull(Reply.<BaseResponse>of(cb -> api.trackFacebookInstall(params("advert_id", "a1"), cb)).failure);
        assertEquals("a1", server.lastRequest("adtrace/facebook/install").get("advert_id"));
    }

    @Test
    public void getByUrlTakesTheWholeAddressAndFailuresReachTheFailureMethod() throws Exception {
        // getByUrl takes a complete address rather than a path relative to the API base.
        assertNull(Reply.<UrlInfo>of(cb -> api.getByUrl(server.baseUrl() + "webview/legalv2/privacy", cb)).failure);
        // A non-success status reaches onFailure as "HTTP 404".
        assertEquals("HTTP 404", Reply.<UrlInfo>of(cb -> api.getByUrl(server.baseUrl() + "no/such/page", cb)).failure);

        // Binding port 0 on loopback lets the system pick a free port; this server answers 200
        // with the plain text hello, a body that is not a valid reply.
        HttpServer text = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        text.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 5);
            exchange.getResponseBody().write("hello".getBytes());
            exchange.close();
        });
        text.start();
        String textUrl = "http://127.0.0.1:" + text.getAddress().getPort() + "/";
        assertTrue(Reply.<UrlInfo>of(cb -> api.getByUrl(textUrl, cb)).failure.startsWith("bad reply"));
        // stop(0) closes the server without waiting, so the next call finds nothing listening on
        // that port.
        text.stop(0);
        // Nobody listens there now: the call fails through the callback, not with a throw.
        assertTrue(Reply.<UrlInfo>of(cb -> api.getByUrl(textUrl, cb)).failure.startsWith("network error"));
    }
}
