/*
 * Declares the SDK init, payment and ad-tracking requests that BusinessService calls through an
 * implementation from ApiServiceFactory.create. Each method pairs a @GetRequest path from
 * ApiEndpoints with a @Header parameter map and a typed ApiCallback, and returns an okhttp Call.
 * getByUrl has no path constant and takes its address as an argument instead.
 */
package com.talvavia.dysdk.business.remote;

import com.talvavia.dysdk.business.ApiCallback;
import com.talvavia.dysdk.business.ApiEndpoints;
import com.talvavia.dysdk.business.annotation.DynamicUrl;
import com.talvavia.dysdk.business.annotation.GetRequest;
import com.talvavia.dysdk.business.annotation.Header;
import com.talvavia.dysdk.business.annotation.Url;
import com.talvavia.dysdk.business.model.response.BaseResponse;
import com.talvavia.dysdk.business.model.response.GooglePayParams;
import com.talvavia.dysdk.business.model.response.OneStorePayParams;
import com.talvavia.dysdk.business.model.response.SdkInitResult;
import com.talvavia.dysdk.business.model.response.UrlInfo;

import java.util.Map;

import okhttp3.Call;

public interface SdkPaymentApi {

    /**
     * BusinessService adds game_version and online to this map.
     */
    @GetRequest(ApiEndpoints.SDK_INIT_PATH)
    Call initSdk(@Header Map<String, String> queryParams,
                 ApiCallback<SdkInitResult> callback);

    /**
     * This map receives cgid and online.
     */
    @GetRequest(ApiEndpoints.FORCE_APP_PAY_PATH)
    Call forceAppPay(@Header Map<String, String> queryParams,
                     ApiCallback<BaseResponse> callback);

    /**
     * Both pay-parameter calls receive game_version. The success and buy-intent calls get the
     * caller's map unchanged.
     */
    @GetRequest(ApiEndpoints.GOOGLE_PAY_PARAMS_PATH)
    Call getGooglePayParams(@Header Map<String, String> queryParams,
                            ApiCallback<GooglePayParams> callback);

    @GetRequest(ApiEndpoints.GOOGLE_SUCCESS_PAY_PATH)
    Call verifyGooglePay(@Header Map<String, String> queryParams,
                         ApiCallback<BaseResponse> callback);

    @GetRequest(ApiEndpoints.GOOGLE_SAVE_BUY_INTENT_PATH)
    Call saveGoogleBuyIntent(@Header Map<String, String> queryParams,
                             ApiCallback<BaseResponse> callback);

    @GetRequest(ApiEndpoints.ONESTORE_PAY_PARAMS_PATH)
    Call getOneStorePayParams(@Header Map<String, String> params,
                              ApiCallback<OneStorePayParams> callback);

    /**
     * No fields are added by BusinessService for this call.
     */
    @GetRequest(ApiEndpoints.ONESTORE_SUCCESS_PAY_PATH)
    Call verifyOneStorePay(@Header Map<String, String> params,
                           ApiCallback<BaseResponse> callback);

    @GetRequest(ApiEndpoints.FACEBOOK_ADTRACE_PATH)
    Call trackFacebookAd(@Header Map<String, String> queryParams,
                         ApiCallback<BaseResponse> callback);

    /**
     * The install path extends the ad-track path by one segment. Both calls receive the map
     * unchanged.
     */
    @GetRequest(ApiEndpoints.FACEBOOK_INSTALL_PATH)
    Call trackFacebookInstall(@Header Map<String, String> queryParams,
                         ApiCallback<BaseResponse> callback);

    @DynamicUrl("")
    Call getByUrl(@Url String url, ApiCallback<UrlInfo> callback);
}
