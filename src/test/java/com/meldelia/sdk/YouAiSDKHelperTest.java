/*
 * Exercises YouAiSDKHelper's static entry points under Robolectric, with the server and the game
 * started before each test. Lua callbacks and analytics events are seen through log lines that
 * Wait collects under the Cocos2dxLua and FirebaseAnalytics tags, and private static fields are
 * read or set by reflection. Because the helper keeps its state in static fields, tests that
 * change a mode, flag, callback or URL set it back before they return. The cases cover init and
 * its retry, user type and channel, permissions, custom events, SDK functions, Lua callback
 * lifetime, the login check, and the signing, encoding, parsing and HTTP helpers.
 */
package com.meldelia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.meldelia.example.GameActivity;
import com.talvavia.dysdk.ShunbDySdk;
import com.talvavia.dysdk.business.BusinessFacade;
import com.talvavia.dysdk.business.model.response.RegisterResult;
import com.talvavia.dysdk.business.model.response.UserAuthResult;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;
import testsupport.Reply;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class YouAiSDKHelperTest {

    private StandInServer server;
    private GameActivity activity;

    @Before
    public void setUp() throws Exception {
        server = Wait.server();
        activity = Wait.startGame();
    }

    private static List<String> lua() {
        // Each line records one call into Lua, as "lua function N receives JSON" or "lua function
        // N released".
        return Wait.logged("Cocos2dxLua");
    }

    private static List<String> events() {
        return Wait.logged("FirebaseAnalytics");
    }

    /**
     * Reads a private static field of YouAiSDKHelper; get(null) works only because the field is
     * static.
     */
    private static Object field(String name) throws Exception {
        Field field = YouAiSDKHelper.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void setField(String name, Object value) throws Exception {
        Field field = YouAiSDKHelper.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @Test
    public void initReachesTheServerAndAFailedInitIsRetriedByTheNextLogin() throws Exception {
        // Starting the game already ran init against the server, so the first log line and the
        // stored init result both show success.
        assertEquals("init success", Wait.logged("shunbDySdk").get(0));
        assertTrue(ShunbDySdk.getInstance().getInitResult().isSeccuss());
        assertEquals("2001", ShunbDySdk.getInstance().getInitResult().getAppId());

        // With the server stopped, a second init logs "init fail" and stores an unsuccessful
        // result.
        Wait.stopServer();
        YouAiSDKHelper.initShunbDy();
        Wait.until(() -> Wait.logged("shunbDySdk").size() == 2);
        assertEquals("init fail", Wait.logged("shunbDySdk").get(1));
        assertFalse(ShunbDySdk.getInstance().getInitResult().isSeccuss());

        server = Wait.server();
        // With the server back, the login call retries the failed init, which logs success as the
        // third line, and no activity is started.
        YouAiSDKHelper.sdkLogin(0);
        Wait.until(() -> Wait.logged("shunbDySdk").size() == 3);
        assertEquals("init success", Wait.logged("shunbDySdk").get(2));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void userTypeAndChannelFollowTheReleaseMode() {
        // Release mode gives user type 1; debug mode gives 500 and the debug channel.
        assertTrue(YouAiSDKHelper.isReleaseMode);
        assertEquals(1, YouAiSDKHelper.getUserType());
        // release_channel_id is empty: the store's channel stands in.
        assertEquals("krgoogle-krgoogle-01", YouAiSDKHelper.getGameChannelId());
        YouAiSDKHelper.isReleaseMode = false;
        assertEquals(500, YouAiSDKHelper.getUserType());
        assertEquals("qudao_debug", YouAiSDKHelper.getGameChannelId());
        // isReleaseMode is static, so it is restored for the tests that follow.
        YouAiSDKHelper.isReleaseMode = true;
    }

    @Test
    public void guestLoginIsOfferedOnlyWhenForced() throws Exception {
        // With openGuestLogin false the Lua callback is not called; once the flag is forced true,
        // it receives {} once, and the flag is then reset.
        YouAiSDKHelper.setOpenGuestLoginCallback(5);
        assertTrue(lua().isEmpty());
        setField("openGuestLogin", true);
        YouAiSDKHelper.setOpenGuestLoginCallback(5);
        setField("openGuestLogin", false);
        assertEquals("lua function 5 receives {}", lua().get(0));
    }

    @Test
    public void permissionsAreCheckedRequestedAndReported() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // READ_PHONE_NUMBERS counts as granted once READ_PHONE_STATE is, and requesting a
        // permission that is already granted asks the system for nothing; results are strings such
        // as "true", "false", "alway_false" or "null", not booleans.
        assertEquals("true", YouAiSDKHelper.checkPermission("{\"permissionName\":\"READ_PHONE_NUMBERS\",\"isFirst\":\"true\"}"));
        YouAiSDKHelper.requestPermission("{\"permissionName\":\"READ_PHONE_NUMBERS\",\"isFirst\":\"true\"}");
        assertNull(shadowOf(activity).getLastRequestedPermission());

        String accounts = "{\"permissionName\":\"GET_ACCOUNTS\",\"isFirst\":\"true\"}";
        assertEquals("false", YouAiSDKHelper.checkPermission(accounts));
        YouAiSDKHelper.requestPermission(accounts);
        // A missing GET_ACCOUNTS is requested under request code 0x1002, the code that
        // checkPermission(int, boolean) then takes.
        assertEquals(0x1002, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Asked before and no rationale to show: the player refused for good.
        assertEquals("alway_false", YouAiSDKHelper.checkPermission(0x1002, false));
        assertEquals("null", YouAiSDKHelper.checkPermission("{\"permissionName\":\"CAMERA\",\"isFirst\":\"true\"}"));

        YouAiSDKHelper.setRequestPermissionsCallback(8);
        // Callback 8 is called for the GET_ACCOUNTS denial and also for an unknown request code 77
        // with empty arrays, two calls in all.
        YouAiSDKHelper.onRequestPermissionsResult(0x1002, new String[]{Manifest.permission.GET_ACCOUNTS},
                new int[]{PackageManager.PERMISSION_DENIED});
        YouAiSDKHelper.onRequestPermissionsResult(77, new String[0], new int[0]);
        assertEquals(2, lua().stream().filter(line -> line.equals("lua function 8 receives {}")).count());
        // Passing 0 unregisters the callback, so the static state is clean for other tests.
        YouAiSDKHelper.setRequestPermissionsCallback(0);

        // openPermissionPage opens this app's details page in the system settings, addressed by a
        // package: URI.
        YouAiSDKHelper.openPermissionPage();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.talvavia.dysdk", settings.getDataString());
    }

    @Test
    public void customEventsAreTrackedOnceWhereFirstTimeAndKeepTheirData() throws Exception {
        // guideStart is tracked once, however often it arrives.
        YouAiSDKHelper.submitCustomEvent("{\"type\":\"guideStart\",\"data\":\"\"}");
        YouAiSDKHelper.submitCustomEvent("{\"type\":\"guideStart\",\"data\":\"\"}");
        assertEquals(1, events().stream().filter(line -> line.startsWith("af_begin_tutorial")).count());

        // update_begin is tracked every time, with first=1 on the first call and first=0 after
        // that.
        YouAiSDKHelper.submitCustomEvent("{\"type\":\"update_begin\",\"data\":\"\"}");
        YouAiSDKHelper.submitCustomEvent("{\"type\":\"update_begin\",\"data\":\"\"}");
        assertTrue(events().contains("ft_res_dl_started {first=1}"));
        assertEquals("ft_res_dl_started {first=0}", events().get(events().size() - 1));

        // Each rechargeList value is a JSON string per goods id, and getSerRechargeInfo reads one
        // field from it.
        JSONObject list = new JSONObject().put("g1", "{\"goodsName\":\"Gems\",\"cost\":\"120\"}");
        YouAiSDKHelper.submitCustomEvent(new JSONObject().put("type", "rechargeList").put("data", list.toString()).toString());
        assertEquals("Gems", YouAiSDKHelper.getSerRechargeInfo("g1", "goodsName"));
        list = new JSONObject().put("g2", "{\"goodsName\":\"Gold\"}");
        // A new list replaces the old one, so g1 is gone and its lookup returns "0".
        YouAiSDKHelper.submitCustomEvent(new JSONObject().put("type", "rechargeList").put("data", list.toString()).toString());
        assertEquals("0", YouAiSDKHelper.getSerRechargeInfo("g1", "goodsName"));
        assertEquals("Gold", YouAiSDKHelper.getSerRechargeInfo("g2", "goodsName"));

        YouAiSDKHelper.submitCustomEvent(new JSONObject().put("type", "bridgeUrl")
                .put("data", new JSONObject().put("url", server.baseUrl()).toString()).toString());
        // The bridgeUrl data is a JSON string whose url field ends up in the sBridgeUrl field.
        assertEquals(server.baseUrl(), field("sBridgeUrl"));
    }

    @Test
    public void sdkFunctionsOpenUrlsCloseThePopUpOnceAndKeepTheCenterUrl() throws Exception {
        YouAiSDKHelper.callSDKFunc("{\"oper\":\"openUrl\",\"url\":\"https://game.example/notice\"}");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://game.example/notice", view.getDataString());

        // Registering 6 and then 0 still leaves one call for 6: the first checkPopUpClose calls it
        // and the second calls nothing.
        YouAiSDKHelper.setClosePopUpCallback(6);
        YouAiSDKHelper.setClosePopUpCallback(0);
        YouAiSDKHelper.callSDKFunc("{\"oper\":\"checkPopUpClose\"}");
        YouAiSDKHelper.callSDKFunc("{\"oper\":\"checkPopUpClose\"}");
        assertEquals(1, lua().stream().filter(line -> line.equals("lua function 6 receives {}")).count());

        YouAiSDKHelper.callSDKFunc("{\"oper\":\"setCenterUrl\",\"url\":\"" + server.baseUrl() + "center/report\"}");
        assertEquals(server.baseUrl() + "center/report", field("centerUrl"));
        // Resets the center URL to empty for later tests.
        YouAiSDKHelper.callSDKFunc("{\"oper\":\"setCenterUrl\",\"url\":\"\"}");
    }

    @Test
    public void gameCallbacksReachLuaAndReleaseWhatTheyReplace() {
        // exitGame calls the second callback, 12, with {} and releases both callbacks.
        YouAiSDKHelper.exitGame(11, 12);
        assertEquals("lua function 12 receives {}", lua().get(0));
        assertTrue(lua().contains("lua function 12 released"));
        assertTrue(lua().contains("lua function 11 released"));

        YouAiSDKHelper.switchAccount(13);
        assertTrue(lua().contains("lua function 13 receives {}"));

        // The resume callback runs once per onResume, but its calls arrive later, hence the wait
        // for both; unregistering with 0 releases it.
        YouAiSDKHelper.setResumeCallback(14);
        YouAiSDKHelper.onResume();
        YouAiSDKHelper.onResume();
        Wait.until(() -> lua().stream().filter(line -> line.equals("lua function 14 receives {}")).count() == 2);
        YouAiSDKHelper.setResumeCallback(0);
        assertTrue(lua().contains("lua function 14 released"));

        // Registering a new home-key callback releases the one it replaces.
        YouAiSDKHelper.setHomeKeyCallback(15);
        YouAiSDKHelper.setHomeKeyCallback(16);
        assertTrue(lua().contains("lua function 15 released"));
        YouAiSDKHelper.setHomeKeyCallback(0);
    }

    @Test
    public void loginCheckPassesAnIssuedTokenToLuaAndRefusesAnother() throws Exception {
        // A real account is registered and logged in, so the server has issued a token that can be
        // checked.
        Map<String, String> user = new HashMap<String, String>();
        user.put("username", "checked");
        user.put("password", "pw");
        Reply.<RegisterResult>of(cb -> BusinessFacade.getInstance(activity).register(new HashMap<String, String>(user), cb));
        UserAuthResult login = Reply.<UserAuthResult>of(cb -> BusinessFacade.getInstance(activity).login(user, cb)).result;

        YouAiSDKHelper.startLoginCheck(login.getUid(), login.getToken(), 21);
        Wait.until(() -> !lua().isEmpty());
        // The JSON after the prefix carries openId equal to the uid, userType 1, a 32-character
        // token and a non-empty timestamp.
        JSONObject received = new JSONObject(lua().get(0).substring("lua function 21 receives ".length()));
        assertEquals(login.getUid(), received.getString("openId"));
        assertEquals("1", received.getString("userType"));
        assertEquals(32, received.getString("token").length());
        assertFalse(received.getString("timestamp").isEmpty());

        // A token the server never issued is refused with a toast and no second Lua call.
        YouAiSDKHelper.startLoginCheck(login.getUid(), "never-issued", 22);
        Wait.until(() -> "token refused".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, lua().size());
    }

    @Test
    public void helpersSignEncodeParseAndFetch() throws Exception {
        Map<String, String> data = new HashMap<String, String>();
        data.put("b", "2");
        data.put("a", "1");
        data.put("sign", "ignored");
        // signData drops the sign key, sorts the rest by key, joins them as k=v with &, appends &
        // and the key, and hashes the result: {b=2, a=1, sign} becomes the MD5 of "a=1&b=2&K".
        assertEquals(YouAiSDKHelper.getMD5("a=1&b=2&K"), YouAiSDKHelper.signData(data, "K"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", YouAiSDKHelper.getMD5("abc"));
        // getMD5 gives lowercase hex and "" for empty input, while MD5 gives uppercase hex and
        // null for null.
        assertEquals("", YouAiSDKHelper.getMD5(""));
        assertEquals("900150983CD24FB0D6963F7D28E17F72", YouAiSDKHelper.MD5("abc"));
        assertNull(YouAiSDKHelper.MD5(null));
        // The Base64 output ends with a newline for both values of the boolean flag.
        assertEquals("e30=\n", YouAiSDKHelper.getBase64Data(new HashMap<String, String>(), true));
        data.remove("sign");
        data.remove("b");
        assertEquals("YT0x\n", YouAiSDKHelper.getBase64Data(data, false));
        // parseParams returns null for text that is not JSON and reads numbers back as strings.
        assertNull(YouAiSDKHelper.parseParams("not json"));
        assertEquals("12", YouAiSDKHelper.parseParams("{\"n\":12}").getString("n"));
        assertTrue(YouAiSDKHelper.parseParams("{}").isEmpty());
        // string2Unicode writes each character as a backslash-u escape with four lowercase hex
        // digits.
        assertEquals("\\u0041\\u4e2d", YouAiSDKHelper.string2Unicode("A中"));

        // requestGet returns the response body, or null when nothing listens at the address.
        assertTrue(YouAiSDKHelper.requestGet(server.baseUrl() + "webview/legalv2/terms").contains("\"code\":1"));
        assertNull(YouAiSDKHelper.requestGet("http://127.0.0.1:9/"));
        // getJsonData returns the body ending in a newline, and "" for a page the server does not
        // have.
        assertTrue(YouAiSDKHelper.getJsonData(new JSONObject().put("k", "v"), server.baseUrl() + "login/naver").endsWith("}\n"));
        assertEquals("", YouAiSDKHelper.getJsonData(new JSONObject(), server.baseUrl() + "no/such/page"));
    }

    @Test
    public void phoneNumberIsReadOnlyWithThePermissionAndTracesGoToBugly() throws Exception {
        // Without READ_PHONE_STATE the number is not read and user_mdn stays "0"; once the
        // permission is granted, the line-1 number is stored.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setLine1Number("09012345678");
        YouAiSDKHelper.callSetPhoneNumber();
        assertEquals("0", field("user_mdn"));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        YouAiSDKHelper.callSetPhoneNumber();
        assertEquals("09012345678", field("user_mdn"));

        // Bugly keeps the trace in its own log; it must take it without a throw.
        YouAiSDKHelper.sendTrackBackToBugly("{\"msg\":\"lua error at line 3\"}");
    }
}
