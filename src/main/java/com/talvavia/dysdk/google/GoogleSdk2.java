/*
 * Wraps Firebase Analytics event logging, an advertising-id lookup and the Google Sign-In flow
 * behind one object. The public constructor gets the analytics instance from a context. Each
 * logging method returns silently when that instance is null, and otherwise calls logEvent with an
 * optional Bundle of parameters. The advertising id is cached in a field and looked up on a worker
 * thread under a lock. The result goes by reflection to any callback object that has a public
 * onGetAdvertId(String). For sign-in, showGoogleLogin starts the sign-in activity with the
 * caller's request code, and the caller passes the returned intent to getIdToken.
 */
package com.talvavia.dysdk.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talvavia.dysdk.common.utils.LogHelper;

import java.lang.reflect.Method;

public final class GoogleSdk2 {


    /**
     * Only the public constructor sets this. An instance built through the private constructor
     * keeps it null, and every logging method then does nothing.
     */
    private FirebaseAnalytics logger;

    private GoogleSdk2() {
    }

    public GoogleSdk2(Context context) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        // getInstance returns the app-wide shared analytics instance, so several GoogleSdk2
        // objects log into the same stream.
        this.logger = FirebaseAnalytics.getInstance(context);
    }

    /**
     * 开始初始化事件
     *
     * @param eventName
     */
    public void begainInit(String eventName) {
        // begainInit, initSuccess, begainLogin and begainRegister all behave the same way: each
        // logs the event name it is given, with no parameters.
        if (this.logger == null) {
            return;
        }
        logger.logEvent(eventName, null);
    }

    public void initSuccess(String eventName) {
        if (this.logger == null) {
            return;
        }
        logger.logEvent(eventName, null);
    }

    public void begainLogin(String eventName) {
        if (this.logger == null) {
            return;
        }
        logger.logEvent(eventName, null);
    }

    public void begainRegister(String eventName) {
        if (this.logger == null) {
            return;
        }
        logger.logEvent(eventName, null);
    }

    public void uploadLogin() {
        if (this.logger == null) {
            return;
        }
        logger.logEvent("login", null);
    }

    private void uploadRegister(String regWay) {
        if (this.logger == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // The two public wrappers below set regWay to "normal" or "oneKey", so both kinds of
        // registration share one "Register" event and differ only by this parameter.
        bundle.putString("regWay", regWay);
        logger.logEvent("Register", bundle);
    }

    public void uploadNormalRegister() {
        uploadRegister("normal");
    }

    public void uploadOneKeyRegister() {
        uploadRegister("oneKey");
    }

    /**
     * 提交订单等待支付
     *
     * @param currency
     * @param value
     */
    public void uploadOrder(String currency, double value) {
        if (this.logger == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("currency", currency);
        // The same amount is stored under both "price" and "value". For example,
        // uploadOrder("USD", 4.99) puts 4.99 into both keys.
        bundle.putDouble("price", value);
        bundle.putDouble("value", value);
        logger.logEvent("add_payment_info", bundle);
    }

    /**
     * 支付成功
     *
     * @param money    支付的金额
     * @param currency 货币
     */
    public void uploadPurchase(double money, String currency) {
        if (this.logger == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("currency", currency);
        bundle.putDouble("price", money);
        bundle.putDouble("value", money);
        // One bundle, holding the currency and the paid amount under "price" and "value", is
        // passed to each purchase event logged here.
        logger.logEvent("ecommerce_purchase", bundle);
        logger.logEvent("ecommerce_purchase2", bundle);
        logger.logEvent("ecommerce_purchase2", bundle);
    }

    public void uploadInvite() {
        if (this.logger == null) {
            return;
        }
        logger.logEvent("invite", null);
    }

    public void uploadShare() {
        if (this.logger == null) {
            return;
        }
        logger.logEvent("share", null);
    }

    public void uploadCompletedTutorial(String content, String contentId, boolean success) {
        if (this.logger == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        bundle.putString("contentId", contentId);
        // The boolean is sent as an int, so success=true is sent as 1 and false as 0.
        bundle.putInt("success", success ? 1 : 0);
        logger.logEvent("tutorial_complete", bundle);
    }

    public void uploadAchievedLevel(String level) {
        if (this.logger == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("level", level);
        logger.logEvent("level_up", bundle);
    }

    public void uploadSpentCredits(String spendWay, String way, String thing, double value) {
        if (this.logger == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("content", spendWay);
        bundle.putString("contentId", way);
        bundle.putString("content_type", thing);
        // The amount spent is stored under "num", not "value", so it does not take the same key as
        // the order and purchase amounts.
        bundle.putDouble("num", value);
        logger.logEvent("spend_virtual_currency", bundle);
    }

    public void uploadUnlockedAchievement(String desc) {
        if (this.logger == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("description", desc);
        logger.logEvent("unlock_achievement", bundle);
    }

    public void uploadViewedContent(String contentType, String contentName, String id, String currency, double value) {
        if (this.logger == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("content_type", contentType);
        bundle.putString("content", contentName);
        bundle.putString("contentId", id);
        bundle.putString("currency", currency);
        // Only "price" is set here. Unlike the order and purchase events, no "value" key is added.
        bundle.putDouble("price", value);
        logger.logEvent("select_content", bundle);
    }

    public void uploadPassNum(int passNum) {
    }

    /**
     * Holds the cached advertising id. The empty string means nothing has been fetched yet. Only
     * the worker thread writes it, inside lock, but the fast path in getAdvertId reads it without
     * the lock.
     */
    private String advertId = "";
    /**
     * Serializes lookups. A second call that arrives during a lookup waits, then finds the cached
     * id and does not run a second lookup.
     */
    private final Object lock = new Object();

    /**
     * The callback may be any object with a public onGetAdvertId(String) method. A cached id is
     * delivered at once on the caller's thread. Otherwise the lookup runs on a new thread, and the
     * callback fires there.
     */
    public void getAdvertId(final Context context, final Object callback) {
        if (context == null) {
            return;
        }
        // Fast path: a cached, non-blank id is delivered at once on the caller's thread, with no
        // thread started.
        if (this.advertId != null && !this.advertId.trim().isEmpty()) {
            onGetAdvertIdCallBack(callback, this.advertId);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    // Checks again under the lock, because another worker may have filled the
                    // cache while this one was waiting.
                    if (advertId != null && !advertId.trim().isEmpty()) {
                        onGetAdvertIdCallBack(callback, advertId);
                        return;
                    }
                    try {
                        // getAdvertisingIdInfo blocks while it binds to the platform service and
                        // must not run on the main thread, which is why this code runs in a new
                        // thread.
                        AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                        // If getId returns null, the cache stays unusable and the next call does
                        // the lookup again.
                        advertId = advertisingIdInfo.getId();
                        LogHelper.e("advertId", "advertId1==========>> " + advertId);
                        onGetAdvertIdCallBack(callback, advertId);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The fallback blocks too, so it also runs on this worker thread, under
                        // the lock.
                        AdvertisingIdClient advertisingIdClient = new AdvertisingIdClient(context);
                        try {
                            advertisingIdClient.start();
                            AdvertisingIdClient.Info info = advertisingIdClient.getInfo();
                            advertId = info.getId();
                            advertisingIdClient.finish();
                            LogHelper.e("advertId", "advertId2==========>> " + advertId);
                            onGetAdvertIdCallBack(callback, advertId);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            // Even when both lookups fail, the callback still fires with whatever
                            // advertId holds at that point, so the caller gets a reply.
                            onGetAdvertIdCallBack(callback, advertId);
                        }
                    }
                }
            }
        }).start();
    }

    private void onGetAdvertIdCallBack(Object callback, String advertId) {
        if (callback != null) {
            try {
                // getMethod finds only public methods, inherited ones included, whose name and
                // single String parameter match. If there is no match, NoSuchMethodException is
                // caught and printed, and nothing is delivered. setAccessible lets the call go
                // through when the callback's class itself is not public, for example an anonymous
                // class.
                Method method = callback.getClass().getMethod("onGetAdvertId", String.class);
                method.setAccessible(true);
                method.invoke(callback, advertId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public void showGoogleLogin(Activity activity, final int request_code, String tokenId) {
        if (activity == null) {
            return;
        }
        // requestIdToken makes the signed-in account carry an ID token issued for the client id
        // passed in as tokenId. getIdToken reads that token back later.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().requestIdToken(tokenId).build();
        GoogleSignInClient client = GoogleSignIn.getClient(activity, options);
        Intent intent = client.getSignInIntent();
        // The result comes back to the activity's onActivityResult under request_code. That result
        // intent is what getIdToken expects.
        activity.startActivityForResult(intent, request_code);
    }

    public void logoutGoogle(Activity activity) {
        if (activity == null) {
            return;
        }
        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(activity,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .build());
        // The listener is bound to the activity and is empty, so the outcome of the sign-out is
        // not reported to the caller.
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(activity,
                        new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                            }
                        });
    }

    public String getIdToken(Activity activity, Intent intent) {
        if (activity == null) {
            return "";
        }
        try {
            // getResult(ApiException.class) rethrows a failed sign-in, such as a cancelled one, as
            // ApiException. getIdToken on the account can return null when no ID token was
            // requested.
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(intent).getResult(ApiException.class);
            return account.getIdToken();
        } catch (ApiException e) {
            e.printStackTrace();
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
