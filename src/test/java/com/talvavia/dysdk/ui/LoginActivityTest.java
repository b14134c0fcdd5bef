/*
 * Drives the login screen from start to finish: setUp starts the game activity, sets Lua callback
 * ids 31 for logout and 30 for login, asks for a login and keeps the intent of the screen this
 * starts. Each test types into the screen's fields, clicks its buttons or feeds results to the
 * sign-in activities it starts, then checks what reached Lua in the Cocos2dxLua log, what the
 * server received through lastRequest, toasts, and the accounts held in AccountStore.
 */
package com.talvavia.dysdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.meldelia.example.GameActivity;
import com.meldelia.sdk.YouAiSDKHelper;
import com.talvavia.dysdk.R;
import com.talvavia.dysdk.ShunbDySdk;
import com.talvavia.dysdk.business.BusinessFacade;
import com.talvavia.dysdk.business.model.response.RegisterResult;
import com.talvavia.dysdk.data.account.Account;
import com.talvavia.dysdk.data.account.AccountStore;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import standin.StandInServer;
import testsupport.Reply;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private StandInServer server;
    private GameActivity game;
    private Intent opened;

    @Before
    public void setUp() throws Exception {
        server = Wait.server();
        game = Wait.startGame();
        // The ids 31 and 30 reappear in the logged lines "lua function 31 receives" and "lua
        // function 30 receives" that the tests read.
        YouAiSDKHelper.setLogoutCallback(31);
        YouAiSDKHelper.sdkLogin(30);
        // The login screen is waited for rather than expected at once; getNextStartedActivity then
        // takes the intent off the queue, so later screens are built with screen().
        Wait.until(() -> shadowOf(game).peekNextStartedActivity() != null);
        opened = shadowOf(game).getNextStartedActivity();
    }

    private ActivityController<LoginActivity> screen(Intent intent) {
        // setup carries the activity through create, start and resume, so its views and listeners
        // are ready for clicks.
        return Robolectric.buildActivity(LoginActivity.class, intent).setup();
    }

    private ActivityController<LoginActivity> screen() {
        return screen(new Intent(game, LoginActivity.class));
    }

    private static void type(Activity screen, String account, String password) {
        ((EditText) screen.findViewById(R.id.shunbdy_sdk_login_etext_account)).setText(account);
        ((EditText) screen.findViewById(R.id.shunbdy_sdk_login_etext_password)).setText(password);
    }

    /** Waits for the count-th login that reaches Lua's login callback, and returns what it got. */
    private static JSONObject luaLogin(int count) throws Exception {
        String prefix = "lua function 30 receives ";
        Wait.until(() -> Wait.logged("Cocos2dxLua").stream().filter(line -> line.startsWith(prefix)).count() >= count);
        String line = Wait.logged("Cocos2dxLua").stream().filter(l -> l.startsWith(prefix)).skip(count - 1).findFirst().get();
        return new JSONObject(line.substring(prefix.length()));
    }

    /**
     * Registers through the facade directly so the account exists on the server before the screen
     * logs in with it; the reply is not checked.
     */
    private void register(String name, String password) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", name);
        params.put("password", password);
        Reply.<RegisterResult>of(cb -> BusinessFacade.getInstance(game).register(params, cb));
    }

    private View floatView() {
        // The tests treat the first child of the first child of the game's content view as the
        // floating button shown after login.
        return ((ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }

    @Test
    public void luaOpensTheScreenAndARegisteredAccountReachesLuaThroughTheLoginCheck() throws Exception {
        assertEquals(LoginActivity.class.getName(), opened.getComponent().getClassName());

        LoginActivity screen = screen(opened).get();
        type(screen, "luigi", "pw-1");
        // A single register click also logs in: the screen finishes and Lua receives the SDK's
        // stored uid as openId.
        screen.findViewById(R.id.shunbdy_sdk_login_btn_register).performClick();
        JSONObject received = luaLogin(1);
        assertTrue(screen.isFinishing());
        assertEquals(ShunbDySdk.getInstance().getLoginResult().getUid(), received.getString("openId"));
        assertEquals("1", received.getString("userType"));
        assertFalse(received.getString("token").isEmpty());
        assertFalse(received.getString("timestamp").isEmpty());
        // Registering saved the account, so it is the first entry in the store.
        assertEquals("luigi", new AccountStore(game).getAccounts().get(0).getName());
        assertTrue(Wait.logged("FirebaseAnalytics").contains("Register {regWay=normal}"));
        assertTrue(Wait.logged("FirebaseAnalytics").contains("login {}"));
    }

    @Test
    public void refusedLoginsKeepTheScreenAndShowWhy() {
        register("mario", "right");
        LoginActivity screen = screen().get();
        type(screen, "mario", "wrong");
        screen.findViewById(R.id.shunbdy_sdk_login_btn_login).performClick();
        // The server's refusal text is shown as a toast after the asynchronous reply, hence the
        // wait.
        Wait.until(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
        // An empty account name is turned down at once, so the toast below is checked without
        // waiting.
        type(screen, "", "wrong");
        screen.findViewById(R.id.shunbdy_sdk_login_btn_login).performClick();
        assertEquals(screen.getString(R.string.shunbdy_sdk_login_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void savedAccountsAreListedDeletedAndLoggedInWithATap() throws Exception {
        register("peach", "pw");
        AccountStore store = new AccountStore(game);
        // "old" is saved but never registered; after deleting row 1, tapping row 0 sends peach,
        // which shows the deleted row held "old".
        store.save(new Account("old", "x"));
        store.save(new Account("peach", "pw"));
        LoginActivity screen = screen().get();
        ListView list = screen.findViewById(R.id.shunbdy_sdk_login_list_accounts);
        assertEquals(2, list.getAdapter().getCount());

        // The delete view removes the account from both the adapter and the store.
        list.getAdapter().getView(1, null, list).findViewById(R.id.shunbdy_sdk_list_item_login_account_view_delete).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, store.getAccounts().size());

        // Tapping a row logs in with that row's saved name and password.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        luaLogin(1);
        assertTrue(screen.isFinishing());
        assertEquals("peach", server.lastRequest("user/login").get("username"));
    }

    @Test
    public void googleLineAndTwitterLogInFromTheirResultsAndACancelKeepsTheScreen() throws Exception {
        LoginActivity cancelled = screen().get();
        cancelled.findViewById(R.id.shunbdy_sdk_login_btn_google).performClick();
        Intent signIn = shadowOf(cancelled).getNextStartedActivityForResult().intent;
        // A cancelled sign-in result leaves the screen open.
        shadowOf(cancelled).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        assertFalse(cancelled.isFinishing());

        LoginActivity google = screen().get();
        google.findViewById(R.id.shunbdy_sdk_login_btn_google).performClick();
        // The id token extra in the sign-in result is what gets sent to login/google.
        shadowOf(google).receiveResult(shadowOf(google).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "google-id-token"));
        luaLogin(1);
        assertTrue(google.isFinishing());
        assertEquals("google-id-token", server.lastRequest("login/google").get("id_token"));

        LoginActivity line = screen().get();
        line.findViewById(R.id.shunbdy_sdk_login_btn_line).performClick();
        shadowOf(line).receiveResult(shadowOf(line).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(LineLoginApi.EXTRA_ACCESS_TOKEN, "line-token").putExtra(LineLoginApi.EXTRA_USER_ID, "U77"));
        // The Google login was the first this test delivered, so the LINE login is the second.
        luaLogin(2);
        assertTrue(line.isFinishing());
        assertEquals("U77", server.lastRequest("login/line").get("user_id"));
        Calendar expiry = Calendar.getInstance();
        // Calendar.set leaves the milliseconds of now, but the date formatting checked below stops
        // at seconds, so the instant reads as next year's 06-01 14:05:09.
        expiry.set(expiry.get(Calendar.YEAR) + 1, Calendar.JUNE, 1, 14, 5, 9);
        // The kept token's numbers, 1000 and the expiry minus 1000, add up to the expiry instant
        // that the LineSdk2 log line must show.
        LineApiClient.keepToken(new LineAccessToken("line-kept", 1000, expiry.getTimeInMillis() - 1000));
        assertEquals("line-kept", ShunbDySdk.getInstance().getLinePlugin().getAccessToken());
        assertTrue(Wait.logged("LineSdk2").contains("token 未过期 失效时间 " + expiry.get(Calendar.YEAR) + "-06-01 14:05:09"));

        LoginActivity twitter = screen().get();
        twitter.findViewById(R.id.shunbdy_sdk_login_btn_twitter).performClick();
        shadowOf(twitter).receiveResult(shadowOf(twitter).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(TwitterAuthClient.EXTRA_TOKEN, "tw-token").putExtra(TwitterAuthClient.EXTRA_SECRET, "tw-secret"));
        luaLogin(3);
        assertTrue(twitter.isFinishing());
        assertEquals("tw-secret", server.lastRequest("login/twitter").get("secret"));
    }

    @Test
    public void leavingTheScreenReportsAFailedLogin() {
        // Finishing and then driving the lifecycle to destroy without logging in reports "Login
        // cancelled" both as a toast and in the shunbDySdk log.
        ActivityController<LoginActivity> controller = screen();
        controller.get().finish();
        controller.pause().stop().destroy();
        Wait.until(() -> "Login cancelled".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Wait.logged("shunbDySdk").contains("Login cancelled"));
    }

    @Test
    public void theFirstScreenLogsASavedAccountInAndTheFloatViewLogsOutAndExits() throws Exception {
        register("daisy", "pw");
        new AccountStore(game).save(new Account("daisy", "pw"));
        // With a saved, registered account, this screen logs in without any input, as luaLogin(1)
        // shows with no clicks.
        ShunbDySdk.getInstance().showLoginDialog(game, true);
        LoginActivity screen = screen(shadowOf(game).getNextStartedActivity()).get();
        luaLogin(1);
        assertTrue(screen.isFinishing());

        assertEquals(View.VISIBLE, floatView().getVisibility());
        // onStop hides the floating button.
        YouAiSDKHelper.onStop();
        assertEquals(View.GONE, floatView().getVisibility());
        YouAiSDKHelper.onRestart();
        floatView().performClick();
        // Item 0 of the floating button's dialog logs out: Lua callback 31 receives {}, the SDK is
        // no longer logged in and the button is hidden.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(Wait.logged("Cocos2dxLua").contains("lua function 31 receives {}"));
        assertFalse(ShunbDySdk.getInstance().isLogin());
        assertEquals(View.GONE, floatView().getVisibility());

        final boolean[] exited = {false};
        // The exit listener records whether the exit result was a success.
        ShunbDySdk.getInstance().setExitListener(result -> exited[0] = result.isSeccuss());
        floatView().performClick();
        // Item 1 exits: the listener gets a success and the game activity finishes.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(exited[0]);
        assertTrue(game.isFinishing());
    }
}
