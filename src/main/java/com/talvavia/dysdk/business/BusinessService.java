/*
 * Implements the BusinessApi requests by adding shared fields to each caller's parameter map and
 * passing it to one of three request interfaces built in the constructor. The added values come
 * from three sources: the version name read once at construction, the network state checked on
 * each call, and the init and login results of the ShunbDySdk singleton, looked up again on every
 * call. The maps are changed in place, so they must be mutable, and callers see the added entries
 * afterwards. A put replaces any value the caller already gave under the same key. Methods with
 * nothing to add forward unchanged.
 */
package com.talvavia.dysdk.business;

import android.content.Context;

import com.talvavia.dysdk.ShunbDySdk;
import com.talvavia.dysdk.business.annotation.Header;
import com.talvavia.dysdk.business.model.response.BaseResponse;
import com.talvavia.dysdk.business.model.response.GiftListResult;
import com.talvavia.dysdk.business.model.response.GiftResult;
import com.talvavia.dysdk.business.model.response.GooglePayParams;
import com.talvavia.dysdk.business.model.response.OneStorePayParams;
import com.talvavia.dysdk.business.model.response.RegisterResult;
import com.talvavia.dysdk.business.model.response.RegisterV2Result;
import com.talvavia.dysdk.business.model.response.RoleLoginResult;
import com.talvavia.dysdk.business.model.response.SdkInitResult;
import com.talvavia.dysdk.business.model.response.UrlInfo;
import com.talvavia.dysdk.business.model.response.UserAuthResult;
import com.talvavia.dysdk.business.remote.ApiServiceFactory;
import com.talvavia.dysdk.business.remote.GiftApi;
import com.talvavia.dysdk.business.remote.SdkPaymentApi;
import com.talvavia.dysdk.business.remote.UserAccountApi;
import com.talvavia.dysdk.entity.InitResult;
import com.talvavia.dysdk.entity.LoginResult;
import com.talvavia.dysdk.util.AppUtils;

import java.util.Map;

import okhttp3.Call;

public final class BusinessService implements BusinessApi {

    /**
     * This holds the application context, so a long-lived instance keeps no Activity alive. In
     * this class it is used only for the online check.
     */
    private Context context;

    private GiftApi giftApi;
    private SdkPaymentApi sdkApi;
    private UserAccountApi userApi;

    /**
     * The public constructor overwrites this value with the version name read at that moment, and
     * it is not refreshed later.
     */
    private String gameVersion = "1.0.0";

    private BusinessService() {}

    public BusinessService(Context context) {
        // This check runs first, so a null context fails here with a message before any
        // dereference.
        if (context == null) throw new NullPointerException("context is null");
        this.context = context.getApplicationContext();
        // The version lookup and the factory below get the context as passed, not the application
        // context stored above.
        this.gameVersion = AppUtils.getVersionName(context);

        // Each interface is created once here and reused for every request this instance makes.
        ApiServiceFactory apiServiceFactory = new ApiServiceFactory(context);
        this.giftApi = apiServiceFactory.create(GiftApi.class);
        this.sdkApi = apiServiceFactory.create(SdkPaymentApi.class);
        this.userApi = apiServiceFactory.create(UserAccountApi.class);
    }

    /**
     * The result is fetched on each call rather than cached, so a newer login is picked up. A null
     * result makes the getToken calls below throw NullPointerException.
     */
    private LoginResult getLoginResult() {
        return ShunbDySdk.getInstance().getLoginResult();
    }

    /**
     * This is also read on each call. The callers dereference it with getAppId, so an init result
     * must exist first.
     */
    private InitResult getInitResult() {
        return ShunbDySdk.getInstance().getInitResult();
    }

    @Override
    public Call initSdk(@Header Map<String, String> queryParams, ApiCallback<SdkInitResult> callback) {
        // For example, with version name 2.3 and no network, the map gains game_version=2.3 and
        // online=0.
        queryParams.put("game_version", gameVersion);
        queryParams.put("online", AppUtils.isOnline(context) ? "1" : "0");
        return sdkApi.initSdk(queryParams, callback);
    }

    @Override
    public Call forceAppPay(@Header Map<String, String> queryParams, ApiCallback<BaseResponse> callback) {
        // The app id is sent under the key cgid, and the online flag is computed the same way as
        // in initSdk.
        queryParams.put("cgid", getInitResult().getAppId());
        queryParams.put("online", AppUtils.isOnline(context) ? "1" : "0");
        return sdkApi.forceAppPay(queryParams, callback);
    }

    @Override
    public Call getGooglePayParams(@Header Map<String, String> queryParams, ApiCallback<GooglePayParams> callback) {
        // Only the version is added here. verifyGooglePay and saveGoogleBuyIntent add nothing.
        queryParams.put("game_version", gameVersion);
        return sdkApi.getGooglePayParams(queryParams, callback);
    }

    @Override
    public Call verifyGooglePay(@Header Map<String, String> queryParams, ApiCallback<BaseResponse> callback) {
        return sdkApi.verifyGooglePay(queryParams, callback);
    }

    @Override
    public Call saveGoogleBuyIntent(@Header Map<String, String> queryParams, ApiCallback<BaseResponse> callback) {
        return sdkApi.saveGoogleBuyIntent(queryParams, callback);
    }

    @Override
    public Call getOneStorePayParams(Map<String, String> params, ApiCallback<OneStorePayParams> callback) {
        // This adds the same version field as the Google variant.
        params.put("game_version", gameVersion);
        return sdkApi.getOneStorePayParams(params, callback);
    }

    @Override
    public Call verifyOneStorePay(Map<String, String> params, ApiCallback<BaseResponse> callback) {
        return sdkApi.verifyOneStorePay(params, callback);
    }

    @Override
    public Call register(@Header Map<String, String> params,
                         ApiCallback<RegisterResult> callback) {
        return userApi.register(params, callback);
    }

    @Override
    public Call registerV2(@Header Map<String, String> queryParams, ApiCallback<RegisterV2Result> callback) {
        // This uses the same register path as register. Only the response type differs.
        return userApi.registerV2(queryParams, callback);
    }

    @Override
    public Call getMobileCode(@Header Map<String, String> queryParams, ApiCallback<BaseResponse> callback) {
        return userApi.getMobileCode(queryParams, callback);
    }

    @Override
    public Call login(@Header Map<String, String> queryParams, ApiCallback<UserAuthResult> callback) {
        return userApi.login(queryParams, callback);
    }

    @Override
    public Call loginFacebook(@Header Map<String, String> queryParams, ApiCallback<UserAuthResult> callback) {
        // os is fixed to android and gameid comes from the init result. The same pair is added by
        // loginGoogle, loginLine, loginTwitter and getByOauthToken, but not by login or loginRole.
        queryParams.put("os", "android");
        queryParams.put("gameid", getInitResult().getAppId());
        return userApi.loginFacebook(queryParams, callback);
    }

    @Override
    public Call loginGoogle(@Header Map<String, String> queryParams, ApiCallback<UserAuthResult> callback) {
        queryParams.put("os", "android");
        queryParams.put("gameid", getInitResult().getAppId());
        return userApi.loginGoogle(queryParams, callback);
    }

    @Override
    public Call loginLine(Map<String, String> queryParams, ApiCallback<UserAuthResult> callback) {
        queryParams.put("os", "android");
        queryParams.put("gameid", getInitResult().getAppId());
        return userApi.loginLine(queryParams, callback);
    }

    @Override
    public Call loginTwitter(Map<String, String> queryParams, ApiCallback<UserAuthResult> callback) {
        queryParams.put("os", "android");
        queryParams.put("gameid", getInitResult().getAppId());
        return userApi.loginTwitter(queryParams, callback);
    }

    @Override
    public Call getByOauthToken(Map<String, String> queryParams, ApiCallback<UserAuthResult> callback) {
        queryParams.put("os", "android");
        queryParams.put("gameid", getInitResult().getAppId());
        // This matches the provider logins. An init result is needed for the app id.
        return userApi.getByOauthToken(queryParams, callback);
    }

    @Override
    public Call forgetPassword(Map<String, String> queryParams, ApiCallback<BaseResponse> callback) {
        return userApi.forgetPassword(queryParams, callback);
    }

    @Override
    public Call checkCode(Map<String, String> queryParams, ApiCallback<BaseResponse> callback) {
        return userApi.checkCode(queryParams, callback);
    }

    @Override
    public Call changePassword(Map<String, String> queryParams, ApiCallback<BaseResponse> callback) {
        return userApi.changePassword(queryParams, callback);
    }

    @Override
    public Call getGifts(@Header Map<String, String> queryParams, ApiCallback<GiftResult> callback) {
        // The app id goes under game_id here, unlike gameid in the logins and cgid in forceAppPay.
        // The token comes from the current login result.
        queryParams.put("game_id", getInitResult().getAppId());
        queryParams.put("token", getLoginResult().getToken());
        return giftApi.getGifts(queryParams, callback);
    }

    @Override
    public Call getGiftList(@Header Map<String, String> queryParams, ApiCallback<GiftListResult> callback) {
        // Only the token is added, with no app id.
        queryParams.put("token", getLoginResult().getToken());
        return giftApi.getGiftList(queryParams, callback);
    }

    @Override
    public Call getPositiveGifts(@Header Map<String, String> queryParams, ApiCallback<BaseResponse> callback) {
        // Only the token is added, the same as for the gift list.
        queryParams.put("token", getLoginResult().getToken());
        return giftApi.getPositiveGifts(queryParams, callback);
    }

    @Override
    public Call trackFacebookAd(@Header Map<String, String> queryParams, ApiCallback<BaseResponse> callback) {
        return sdkApi.trackFacebookAd(queryParams, callback);
    }

    @Override
    public Call trackFacebookInstall(Map<String, String> queryParams, ApiCallback<BaseResponse> callback) {
        return sdkApi.trackFacebookInstall(queryParams, callback);
    }

    @Override
    public Call getByUrl(String url, ApiCallback<UrlInfo> callback) {
        // The address string is handed to the proxy, whose method marks it with @Url.
        return sdkApi.getByUrl(url, callback);
    }

    @Override
    public Call loginRole(Map<String, String> queryParams, ApiCallback<RoleLoginResult> callback) {
        // Role login adds no os or gameid, unlike the provider logins.
        return userApi.loginRole(queryParams, callback);
    }
}
