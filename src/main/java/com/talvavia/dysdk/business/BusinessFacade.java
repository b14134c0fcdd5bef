/*
 * Gives the process one shared BusinessApi object that forwards every call unchanged to a
 * BusinessService built from the first Context it receives. getInstance uses double-checked
 * locking on a volatile field, so only one BusinessService, with its request proxies, is created
 * through it. Each method returns the okhttp Call that the service returns and passes the same
 * callback along, so results reach the caller exactly as the service delivers them. Parameter maps
 * are passed by reference, and the service may add entries to them.
 */
package com.talvavia.dysdk.business;

import android.content.Context;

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

import java.util.Map;

import okhttp3.Call;

public final class BusinessFacade implements BusinessApi {

    /**
     * This field is volatile so that a thread reading it outside the lock in getInstance sees a
     * fully constructed object. It is typed as the interface, so callers never reach the service
     * field.
     */
    private static volatile BusinessApi instance;

    /**
     * Only the Context constructor sets this field, and every forwarding method dereferences it,
     * so it must be non-null.
     */
    private BusinessService service;

    /**
     * The service and its request interfaces are built eagerly, when the single instance is first
     * created, not on the first request.
     */
    private BusinessFacade(Context context) {
        service = new BusinessService(context);
    }

    private BusinessFacade() {}

    /**
     * An existing instance is returned without taking the lock. Otherwise the class lock is taken
     * and the null check repeated, so two threads racing on first use still create one object.
     * Once an instance exists, the context given on later calls is ignored. If the context is
     * null, BusinessService throws NullPointerException before assignment, so instance stays null
     * and the next call tries again.
     */
    public static BusinessApi getInstance(Context context) {
        if (instance != null) {
            return instance;
        }
        synchronized (BusinessFacade.class) {
            if (instance == null) {
                instance = new BusinessFacade(context);
            }
        }
        return instance;
    }

    @Override
    public Call initSdk(@Header Map<String, String> queryParams, ApiCallback<SdkInitResult> callback) {
        // The service puts game_version and online into this map before sending, so the caller's
        // map must be mutable.
        return service.initSdk(queryParams, callback);
    }

    @Override
    public Call forceAppPay(@Header Map<String, String> queryParams, ApiCallback<BaseResponse> callback) {
        return service.forceAppPay(queryParams, callback);
    }

    @Override
    public Call getGooglePayParams(@Header Map<String, String> queryParams, ApiCallback<GooglePayParams> callback) {
        return service.getGooglePayParams(queryParams, callback);
    }

    @Override
    public Call verifyGooglePay(@Header Map<String, String> queryParams, ApiCallback<BaseResponse> callback) {
        return service.verifyGooglePay(queryParams, callback);
    }

    @Override
    public Call saveGoogleBuyIntent(@Header Map<String, String> queryParams, ApiCallback<BaseResponse> callback) {
        return service.saveGoogleBuyIntent(queryParams, callback);
    }

    @Override
    public Call getOneStorePayParams(Map<String, String> params, ApiCallback<OneStorePayParams> callback) {
        // Annotations on these forwarding parameters are not read by this class. The map goes to
        // the service as it is.
        return service.getOneStorePayParams(params, callback);
    }

    @Override
    public Call verifyOneStorePay(Map<String, String> params, ApiCallback<BaseResponse> callback) {
        return service.verifyOneStorePay(params, callback);
    }

    @Override
    public Call register(@Header Map<String, String> params,
                         ApiCallback<RegisterResult> callback) {
        return service.register(params, callback);
    }

    @Override
    public Call registerV2(@Header Map<String, String> queryParams, ApiCallback<RegisterV2Result> callback) {
        return service.registerV2(queryParams, callback);
    }

    @Override
    public Call getMobileCode(@Header Map<String, String> queryParams, ApiCallback<BaseResponse> callback) {
        return service.getMobileCode(queryParams, callback);
    }

    @Override
    public Call login(@Header Map<String, String> queryParams, ApiCallback<UserAuthResult> callback) {
        return service.login(queryParams, callback);
    }

    @Override
    public Call loginFacebook(@Header Map<String, String> queryParams, ApiCallback<UserAuthResult> callback) {
        // The service adds os and gameid, calling getAppId on the init result held by ShunbDySdk.
        // That result must be present or this call throws.
        return service.loginFacebook(queryParams, callback);
    }

    @Override
    public Call loginGoogle(@Header Map<String, String> queryParams, ApiCallback<UserAuthResult> callback) {
        return service.loginGoogle(queryParams, callback);
    }

    @Override
    public Call loginLine(Map<String, String> queryParams, ApiCallback<UserAuthResult> callback) {
        return service.loginLine(queryParams, callback);
    }

    @Override
    public Call loginTwitter(Map<String, String> queryParams, ApiCallback<UserAuthResult> callback) {
        return service.loginTwitter(queryParams, callback);
    }

    @Override
    public Call getByOauthToken(Map<String, String> queryParams, ApiCallback<UserAuthResult> callback) {
        // The service gives this call the same os and gameid entries as the provider logins.
        return service.getByOauthToken(queryParams, callback);
    }

    @Override
    public Call forgetPassword(Map<String, String> queryParams, ApiCallback<BaseResponse> callback) {
        return service.forgetPassword(queryParams, callback);
    }

    @Override
    public Call checkCode(Map<String, String> queryParams, ApiCallback<BaseResponse> callback) {
        return service.checkCode(queryParams, callback);
    }

    @Override
    public Call changePassword(Map<String, String> queryParams, ApiCallback<BaseResponse> callback) {
        return service.changePassword(queryParams, callback);
    }

    @Override
    public Call getGifts(@Header Map<String, String> queryParams, ApiCallback<GiftResult> callback) {
        // The service reads the current login result for its token, so gift calls need a login
        // result to be present.
        return service.getGifts(queryParams, callback);
    }

    @Override
    public Call getGiftList(@Header Map<String, String> queryParams, ApiCallback<GiftListResult> callback) {
        return service.getGiftList(queryParams, callback);
    }

    @Override
    public Call getPositiveGifts(@Header Map<String, String> queryParams, ApiCallback<BaseResponse> callback) {
        return service.getPositiveGifts(queryParams, callback);
    }

    @Override
    public Call trackFacebookAd(@Header Map<String, String> queryParams, ApiCallback<BaseResponse> callback) {
        return service.trackFacebookAd(queryParams, callback);
    }

    @Override
    public Call trackFacebookInstall(Map<String, String> queryParams, ApiCallback<BaseResponse> callback) {
        return service.trackFacebookInstall(queryParams, callback);
    }

    @Override
    public Call getByUrl(String url, ApiCallback<UrlInfo> callback) {
        // This call takes an address string instead of a parameter map, and it is passed straight
        // through.
        return service.getByUrl(url, callback);
    }

    @Override
    public Call loginRole(Map<String, String> queryParams, ApiCallback<RoleLoginResult> callback) {
        // The service sends this map with no added entries.
        return service.loginRole(queryParams, callback);
    }
}
