/*
 * Keeps one process-wide SDK state behind a lazily made singleton: the init result, the current
 * login result, the game's listeners and the analytics and sign-in services. createServices builds
 * those services once; initSdk, showLoginDialog and pay call it first, while logout, the role
 * upload and the analytics reports use the services without making them. A payment runs as a chain
 * of callbacks: an order on the SDK server, the store's purchase flow, then verification on the
 * server. The Step and Verified classes turn any failure into a failed PayResult that carries the
 * order id.
 */
package com.talvavia.dysdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.gaa.sdk.iap.IapResult;
import com.gaa.sdk.iap.PurchaseClient;
import com.gaa.sdk.iap.PurchaseData;
import com.gaa.sdk.iap.PurchaseFlowParams;
import com.talvavia.dysdk.business.ApiCallback;
import com.talvavia.dysdk.business.BusinessApi;
import com.talvavia.dysdk.business.BusinessFacade;
import com.talvavia.dysdk.business.model.response.BaseResponse;
import com.talvavia.dysdk.business.model.response.GooglePayParams;
import com.talvavia.dysdk.business.model.response.OneStorePayParams;
import com.talvavia.dysdk.business.model.response.RoleLoginResult;
import com.talvavia.dysdk.business.model.response.SdkInitResult;
import com.talvavia.dysdk.common.resource.ResourceHelper;
import com.talvavia.dysdk.entity.ExitResult;
import com.talvavia.dysdk.entity.InitResult;
import com.talvavia.dysdk.entity.LoginResult;
import com.talvavia.dysdk.entity.LogoutResult;
import com.talvavia.dysdk.entity.PayParams;
import com.talvavia.dysdk.entity.PayResult;
import com.talvavia.dysdk.entity.PayWay;
import com.talvavia.dysdk.entity.RoleData;
import com.talvavia.dysdk.google.GoogleSdk2;
import com.talvavia.dysdk.plugins.linesdk.LineSdkPlugin;
import com.talvavia.dysdk.plugins.twitter.TwitterPlugin;
import com.talvavia.dysdk.ui.LoginActivity;
import com.talvavia.dysdk.ui.adapter.PayWayAdapter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's entry point for the game: init, login, logout, exit, pay and reports. Results reach the
 * game through the listeners of ShunbDySdkListener, on the main thread.
 */
public final class ShunbDySdk {

    /**
     * volatile makes the double-checked locking in getInstance work: without it, another thread
     * could see the reference before the constructor's writes.
     */
    private static volatile ShunbDySdk instance;

    private ShunbDySdkListener.LoginListener loginListener;
    private ShunbDySdkListener.LogoutListener logoutListener;
    /**
     * Read by logout to decide whether the login screen opens again.
     */
    private boolean loginAgainAfterLogout;
    private ShunbDySdkListener.ExitListener exitListener;

    /**
     * Both results start as non-null failed results, so the getters never return null; this
     * message stays until a callback in initSdk replaces it.
     */
    private InitResult initResult = new InitResult(false, "SDK is not initialized", "");
    private LoginResult loginResult = notLoggedIn();
    /**
     * The application context, set only by createServices; uploadRoleInfo needs it because it
     * takes no activity.
     */
    private Context appContext;
    private GoogleSdk2 googleSdk;
    private LineSdkPlugin linePlugin;
    private TwitterPlugin twitterPlugin;

    private ShunbDySdk() {}

    public static ShunbDySdk getInstance() {
        if (instance == null) {
            synchronized (ShunbDySdk.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // making an instance.
                if (instance == null) {
                    instance = new ShunbDySdk();
                }
            }
        }
        return instance;
    }

    /**
     * Sends sdk init with the game's sdk_cp_id and sdk_game_id and keeps the result: the app id
     * from the reply, or the server's message when it failed.
     */
    public void initSdk(Activity activity, final ShunbDySdkListener.InitListener listener) {
        // Must come before begainInit, because googleSdk stays null until createServices has made
        // it.
        createServices(activity);
        googleSdk.begainInit("begainInit");
        Map<String, String> params = params("cpid", getString(activity, "sdk_cp_id"), "gameid", getString(activity, "sdk_game_id"));
        BusinessFacade.getInstance(activity).initSdk(params, new ApiCallback<SdkInitResult>() {
            @Override
            public void onSuccess(SdkInitResult result) {
                // The result is stored before the listener runs, so a listener that calls
                // getInitResult sees the new value.
                initResult = new InitResult(true, result.getMsg(), result.getAppId());
                googleSdk.initSuccess("initSuccess");
                listener.onInitCallBack(initResult);
            }

            @Override
            public void onFailure(String message) {
                initResult = new InitResult(false, message, "");
                listener.onInitCallBack(initResult);
            }
        });
    }

    public void setLoginListener(ShunbDySdkListener.LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    /**
     * With loginAgain true, the login screen opens again after each successful logout.
     */
    public void setLogoutListener(ShunbDySdkListener.LogoutListener logoutListener, boolean loginAgain) {
        this.logoutListener = logoutListener;
        this.loginAgainAfterLogout = loginAgain;
    }

    public void setExitListener(ShunbDySdkListener.ExitListener exitListener) {
        this.exitListener = exitListener;
    }

    public boolean isLogin() {
        return loginResult.isSeccuss();
    }

    /** Never null: a failed result with a message before any login. */
    public LoginResult getLoginResult() {
        return loginResult;
    }

    /** Never null: a failed result with a message before init. */
    public InitResult getInitResult() {
        return initResult;
    }

    /**
     * Opens the login screen. With isChangeLogin true, a saved account is logged in at once.
     */
    public void showLoginDialog(Activity activity, boolean isChangeLogin) {
        // Makes sure the services exist before the login screen opens.
        createServices(activity);
        activity.startActivity(new Intent(activity, LoginActivity.class).putExtra(LoginActivity.EXTRA_CHANGE_LOGIN, isChangeLogin));
    }

    /**
     * Signs out of Google, LINE and Twitter and forgets the login; the logout listener is told.
     * A logout with nobody logged in fails.
     */
    public void logout(Activity activity) {
        // A logout with nobody logged in only tells the listener and uses no service.
        if (!isLogin()) {
            if (logoutListener != null) {
                logoutListener.onLogoutCallBack(new LogoutResult(false, "Not logged in"));
            }
            return;
        }
        googleSdk.logoutGoogle(activity);
        linePlugin.logout();
        twitterPlugin.logout();
        // A fresh not-logged-in result makes isLogin false and gives getLoginResult the "Not
        // logged in" message.
        loginResult = notLoggedIn();
        if (logoutListener != null) {
            logoutListener.onLogoutCallBack(new LogoutResult(true, ""));
        }
        if (loginAgainAfterLogout) {
            // Passing false means no saved account is logged in automatically after a logout.
            showLoginDialog(activity, false);
        }
    }

    public void exit(Activity activity) {
        if (exitListener != null) {
            exitListener.onExitCallBack(new ExitResult(true, ""));
        }
        activity.finish();
    }

    public GoogleSdk2 getGoogleSdk() {
        return googleSdk;
    }

    public LineSdkPlugin getLinePlugin() {
        return linePlugin;
    }

    public TwitterPlugin getTwitterPlugin() {
        return twitterPlugin;
    }

    /**
     * Ends a login attempt: a successful one is kept and logged; either way the game's login
     * listener is told.
     */
    public void onLogin(LoginResult result) {
        // A failed attempt does not replace loginResult, so a failed second login leaves an
        // earlier login in place.
        if (result.isSeccuss()) {
            loginResult = result;
            // The null check lets onLogin run even if createServices has not run yet.
            if (googleSdk != null) {
                googleSdk.uploadLogin();
            }
        }
        if (loginListener != null) {
            loginListener.onLoginCallBack(result);
        }
    }

    /**
     * Charges the logged-in player: a dialog offers Google Play and ONE store; the chosen store's
     * order is made on the SDK server, bought in the store and verified on the server. The
     * listener gets the outcome; closing the dialog without a choice is a failed payment.
     */
    public void pay(final Activity activity, final PayParams payParams, final ShunbDySdkListener.PayListener listener) {
        if (!isLogin()) {
            // The message comes from the current login result, so it is "Not logged in" here, and
            // no dialog is shown.
            listener.onPayCallBack(new PayResult(false, loginResult.getErrorMsg(), ""));
            return;
        }
        createServices(activity);
        final Dialog dialog = new Dialog(activity);
        final GridView grid = new GridView(activity);
        grid.setNumColumns(2);
        // The list order must match the position check below: position 0 is Google Play and 1 is
        // ONE store.
        final PayWayAdapter adapter = new PayWayAdapter(activity, Arrays.asList(
                new PayWay("shunbdy_sdk_pay_google"), new PayWay("shunbdy_sdk_pay_onestore")));
        grid.setAdapter(adapter);
        // A one-element array, because the anonymous listeners can change an element but cannot
        // assign a local variable.
        final boolean[] chosen = {false};
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Set before dismiss, because the dismiss listener reads this flag and would
                // otherwise also report a cancellation.
                chosen[0] = true;
                dialog.dismiss();
                // Any position other than 0 goes to ONE store.
                if (position == 0) {
                    payWithGoogle(activity, payParams, listener);
                } else {
                    payWithOneStore(activity, payParams, listener);
                }
            }
        });
        // Runs on every dismiss, including back or a touch outside; only a dismiss without a
        // choice reports "Payment cancelled".
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (!chosen[0]) {
                    listener.onPayCallBack(new PayResult(false, "Payment cancelled", ""));
                }
            }
        });
        dialog.setContentView(grid);
        dialog.show();
        // The grid is as wide as two bound items, which the adapter knows after binding.
        grid.post(new Runnable() {
            @Override
            public void run() {
                // The layout params exist because setContentView attached the grid; posting the
                // change lets it run after the adapter has bound its items.
                ViewGroup.LayoutParams params = grid.getLayoutParams();
                params.width = adapter.getTotalWidth();
                grid.setLayoutParams(params);
            }
        });
    }

    /**
     * Builds the order fields from the current login and the game's order; fee becomes decimal
     * text (1200 becomes "1200") and currency becomes the enum's name.
     */
    private Map<String, String> orderParams(PayParams payParams) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", loginResult.getUid());
        params.put("cp_order", payParams.getCpOrder());
        params.put("goods_name", payParams.getGoodsName());
        params.put("fee", String.valueOf(payParams.getFee()));
        params.put("currency", payParams.getCurrency().name());
        params.put("ext", payParams.getExt());
        return params;
    }

    private void payWithGoogle(final Activity activity, final PayParams payParams, final ShunbDySdkListener.PayListener listener) {
        final BusinessApi api = BusinessFacade.getInstance(activity);
        // No order exists yet, so this step fails with an empty order id; the later steps carry
        // the server's order id.
        api.getGooglePayParams(orderParams(payParams), new Step<GooglePayParams>(listener, "") {
            @Override
            public void onSuccess(final GooglePayParams order) {
                // The order is logged to analytics once the server has made it, before anything is
                // bought.
                googleSdk.uploadOrder(payParams.getCurrency().name(), payParams.getFee());
                api.saveGoogleBuyIntent(params("order_id", order.getOrderId(), "product_id", order.getProductId()),
                        new Step<BaseResponse>(listener, order.getOrderId()) {
                    @Override
                    public void onSuccess(BaseResponse saved) {
                        BillingClient.newBuilder(activity).setListener(new PurchasesUpdatedListener() {
                            @Override
                            public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
                                // Any response code other than OK, including a player's cancel,
                                // ends the payment through this step's onFailure with the billing
                                // debug message and the order id.
                                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                                    onFailure(result.getDebugMessage());
                                    return;
                                }
                                // Only the first purchase's token is sent for verification.
                                api.verifyGooglePay(params("order_id", order.getOrderId(), "purchase_token",
                                        purchases.get(0).getPurchaseToken()), new Verified(listener, order.getOrderId(), payParams));
                            }
                        }).build().launchBillingFlow(activity, BillingFlowParams.newBuilder().setSku(order.getProductId()).build());
                    }
                });
            }
        });
    }

    /**
     * Same flow as Google Play, but with no step that saves the buy intent; a failed store result
     * is reported directly with the order id.
     */
    private void payWithOneStore(final Activity activity, final PayParams payParams, final ShunbDySdkListener.PayListener listener) {
        final BusinessApi api = BusinessFacade.getInstance(activity);
        api.getOneStorePayParams(orderParams(payParams), new Step<OneStorePayParams>(listener, "") {
            @Override
            public void onSuccess(final OneStorePayParams order) {
                googleSdk.uploadOrder(payParams.getCurrency().name(), payParams.getFee());
                PurchaseClient.newBuilder(activity).setListener(new com.gaa.sdk.iap.PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(IapResult result, List<PurchaseData> purchases) {
                        if (result.getResponseCode() != PurchaseClient.ResponseCode.RESULT_OK) {
                            listener.onPayCallBack(new PayResult(false, result.getMessage(), order.getOrderId()));
                            return;
                        }
                        api.verifyOneStorePay(params("order_id", order.getOrderId(), "purchase_token",
                                purchases.get(0).getPurchaseToken()), new Verified(listener, order.getOrderId(), payParams));
                    }
                }).build().launchPurchaseFlow(activity, PurchaseFlowParams.newBuilder().setProductId(order.getProductId()).build());
            }
        });
    }

    /** A step of a payment: a failure ends it with the reason. */
    private abstract static class Step<T> implements ApiCallback<T> {
        /**
         * The game's pay listener, which receives the PayResult for every outcome of the payment.
         */
        final ShunbDySdkListener.PayListener listener;
        /**
         * Empty before the server has made the order, and the server's order id after that.
         */
        final String orderId;

        Step(ShunbDySdkListener.PayListener listener, String orderId) {
            this.listener = listener;
            this.orderId = orderId;
        }

        @Override
        public void onFailure(String message) {
            // Any failed call ends the whole payment, since the next step is only started from
            // onSuccess.
            listener.onPayCallBack(new PayResult(false, message, orderId));
        }
    }

    /** The server's verification, the last step: the purchase is logged and the game told. */
    private class Verified extends Step<BaseResponse> {
        private final PayParams payParams;

        Verified(ShunbDySdkListener.PayListener listener, String orderId, PayParams payParams) {
            super(listener, orderId);
            this.payParams = payParams;
        }

        @Override
        public void onSuccess(BaseResponse result) {
            // uploadPurchase takes the fee first and the currency second, the reverse of
            // uploadOrder's argument order.
            googleSdk.uploadPurchase(payParams.getFee(), payParams.getCurrency().name());
            listener.onPayCallBack(new PayResult(true, "", orderId));
        }
    }

    /** Reports the role to the SDK server; the listener gets the outcome and the server's message. */
    public void uploadRoleInfo(RoleData roleData, final ShunbDySdkListener.UploadRoleDataListener listener) {
        // Every value is sent as text; the server id is turned into text here.
        Map<String, String> params = params("token", roleData.getLoginToken(), "cpid", roleData.getCpId(),
                "appid", roleData.getAppId(), "role_id", roleData.getRoleId(), "role_name", roleData.getRoleName(),
                "level", roleData.getLevel(), "vip", roleData.getVip(), "server_id", String.valueOf(roleData.getServerId()),
                "server_name", roleData.getServerName());
        // Needs createServices to have run before, because appContext is set only there.
        BusinessFacade.getInstance(appContext).loginRole(params, new ApiCallback<RoleLoginResult>() {
            @Override
            public void onSuccess(RoleLoginResult result) {
                listener.onCallBack(true, result.getMsg());
            }

            @Override
            public void onFailure(String message) {
                listener.onCallBack(false, message);
            }
        });
    }

    /** A role was created: logged as an analytics event. */
    public void uploadRole() {
        googleSdk.begainRegister("create_role");
    }

    public void uploadAchievedLevel(String level) {
        googleSdk.uploadAchievedLevel(level);
    }

    public void uploadCompletedTutorial(String content, String contentId, boolean success) {
        googleSdk.uploadCompletedTutorial(content, contentId, success);
    }

    /** The system's share sheet with the game's store link. */
    public void showShareDialog(Activity activity) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, getString(activity, "shunbdy_sdk_share_url"));
        // A chooser with no title over an ACTION_SEND plain-text intent whose text is the share
        // URL from the string resources.
        activity.startActivity(Intent.createChooser(send, null));
        googleSdk.uploadShare();
    }

    /** The game's community page. */
    public void showCafeUI(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(activity, "shunbdy_sdk_cafe_url"))));
    }

    /** Analytics and the sign-in services are made once, with their keys from string resources. */
    private void createServices(Context context) {
        // googleSdk being non-null means every service has been made, so later calls with another
        // activity keep the first context.
        if (googleSdk != null) {
            return;
        }
        // The services keep the application context instead of an activity.
        Context app = context.getApplicationContext();
        appContext = app;
        googleSdk = new GoogleSdk2(app);
        linePlugin = new LineSdkPlugin();
        linePlugin.init(app, getString(app, "shunbdy_sdk_line_channel_id"));
        twitterPlugin = new TwitterPlugin();
        twitterPlugin.init(app, getString(app, "shunbdy_sdk_twitter_key"), getString(app, "shunbdy_sdk_twitter_secret"));
    }

    private static LoginResult notLoggedIn() {
        return new LoginResult(false, "Not logged in", "", "");
    }

    /**
     * Takes keys and values in turn: params("a", "1", "b", "2") gives {a=1, b=2}. A repeated key
     * keeps its last value, and an odd count throws when it reads the missing last value.
     */
    private static Map<String, String> params(String... pairs) {
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static String getString(Context context, String name) {
        // The resource is found by its name at run time through ResourceHelper, not through a
        // compiled R id.
        return context.getString(new ResourceHelper(context).getResId(name));
    }
}
