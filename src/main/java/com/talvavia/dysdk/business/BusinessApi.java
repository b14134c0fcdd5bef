/*
 * Declares the SDK server's operations as an interface that ApiServiceFactory.create can turn into
 * a proxy. Each method's callback type argument names the model that the JSON reply is mapped
 * onto, and a map marked @Header supplies the query parameters. The calls cover init, store
 * payments, registration, password and social logins, password recovery, gifts, ad tracking and
 * role login.
 */
package com.talvavia.dysdk.business;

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

/**
 * The SDK server's calls. Each sends its request without blocking and reports to the callback on
 * the main thread; the returned Call can cancel it.
 */
public interface BusinessApi {

    /**
     * The reply counts as success only when its code is 1; the SdkInitResult then carries the app
     * id that the server gave.
     */
    Call initSdk(@Header Map<String, String> queryParams, ApiCallback<SdkInitResult> callback);

    Call forceAppPay(@Header Map<String, String> queryParams, ApiCallback<BaseResponse> callback);

    /**
     * On success the reply holds the SDK's order id and the store's product id that a purchase
     * starts from.
     */
    Call getGooglePayParams(@Header Map<String, String> queryParams, ApiCallback<GooglePayParams> callback);

    Call verifyGooglePay(@Header Map<String, String> queryParams, ApiCallback<BaseResponse> callback);

    Call saveGoogleBuyIntent(@Header Map<String, String> queryParams, ApiCallback<BaseResponse> callback);

    /**
     * Its reply has the same shape as getGooglePayParams, an order id and a product id, mapped
     * onto OneStorePayParams instead.
     */
    Call getOneStorePayParams(Map<String, String> params, ApiCallback<OneStorePayParams> callback);

    Call verifyOneStorePay(Map<String, String> params, ApiCallback<BaseResponse> callback);

    Call register(@Header Map<String, String> params, ApiCallback<RegisterResult> callback);

    Call registerV2(@Header Map<String, String> queryParams, ApiCallback<RegisterV2Result> callback);

    Call getMobileCode(@Header Map<String, String> queryParams, ApiCallback<BaseResponse> callback);

    /**
     * This login and the social logins below all reply with UserAuthResult, whose uid and token
     * identify the account.
     */
    Call login(@Header Map<String, String> queryParams, ApiCallback<UserAuthResult> callback);

    Call loginFacebook(@Header Map<String, String> queryParams, ApiCallback<UserAuthResult> callback);

    Call loginGoogle(@Header Map<String, String> queryParams, ApiCallback<UserAuthResult> callback);

    Call loginLine(Map<String, String> queryParams, ApiCallback<UserAuthResult> callback);

    Call loginTwitter(Map<String, String> queryParams, ApiCallback<UserAuthResult> callback);

    Call getByOauthToken(Map<String, String> queryParams, ApiCallback<UserAuthResult> callback);

    Call forgetPassword(Map<String, String> queryParams, ApiCallback<BaseResponse> callback);

    Call checkCode(Map<String, String> queryParams, ApiCallback<BaseResponse> callback);

    Call changePassword(Map<String, String> queryParams, ApiCallback<BaseResponse> callback);

    /**
     * GiftResult and GiftListResult hold only the base code and message, so success here means
     * only that the code is 1.
     */
    Call getGifts(@Header Map<String, String> queryParams, ApiCallback<GiftResult> callback);

    Call getGiftList(@Header Map<String, String> queryParams, ApiCallback<GiftListResult> callback);

    Call getPositiveGifts(@Header Map<String, String> queryParams, ApiCallback<BaseResponse> callback);

    Call trackFacebookAd(@Header Map<String, String> queryParams, ApiCallback<BaseResponse> callback);

    Call trackFacebookInstall(Map<String, String> queryParams, ApiCallback<BaseResponse> callback);

    /**
     * Takes a whole address instead of a parameter map; the reply is mapped onto UrlInfo.
     */
    Call getByUrl(String url, ApiCallback<UrlInfo> callback);

    /**
     * RoleLoginResult holds only the base code and message.
     */
    Call loginRole(Map<String, String> queryParams, ApiCallback<RoleLoginResult> callback);
}
