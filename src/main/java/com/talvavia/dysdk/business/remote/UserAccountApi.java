/*
 * Declares the account requests: registration, mobile code, password login, provider logins, OAuth
 * token lookup, password recovery and role login. BusinessService gets an implementation through
 * ApiServiceFactory.create and adds os and gameid only for the provider logins and
 * getByOauthToken. Every method takes a @Header map and an ApiCallback typed to its response
 * model, and returns an okhttp Call.
 */
package com.talvavia.dysdk.business.remote;

import com.talvavia.dysdk.business.ApiCallback;
import com.talvavia.dysdk.business.ApiEndpoints;
import com.talvavia.dysdk.business.annotation.GetRequest;
import com.talvavia.dysdk.business.annotation.Header;
import com.talvavia.dysdk.business.model.response.BaseResponse;
import com.talvavia.dysdk.business.model.response.RegisterResult;
import com.talvavia.dysdk.business.model.response.RegisterV2Result;
import com.talvavia.dysdk.business.model.response.RoleLoginResult;
import com.talvavia.dysdk.business.model.response.UserAuthResult;

import java.util.Map;

import okhttp3.Call;

/**
 * 用户账号相关接口
 */
public interface UserAccountApi {

    /**
     * register and registerV2 share REGISTER_PATH, so changing the constant moves both. The only
     * difference is whether the result arrives as RegisterResult or RegisterV2Result.
     */
    @GetRequest(ApiEndpoints.REGISTER_PATH)
    Call register(@Header Map<String, String> queryParams,
                  ApiCallback<RegisterResult> callback);

    @GetRequest(ApiEndpoints.REGISTER_PATH)
    Call registerV2(@Header Map<String, String> queryParams,
                  ApiCallback<RegisterV2Result> callback);

    @GetRequest(ApiEndpoints.GET_MOBILE_CODE_PATH)
    Call getMobileCode(@Header Map<String, String> queryParams,
                       ApiCallback<BaseResponse> callback);

    /**
     * Password login gets no added fields from BusinessService.
     */
    @GetRequest(ApiEndpoints.LOGIN_PATH)
    Call login(@Header Map<String, String> queryParams, ApiCallback<UserAuthResult> callback);

    /**
     * The four provider logins that follow each receive os and gameid from BusinessService.
     */
    @GetRequest(ApiEndpoints.FACEBOOK_LOGIN_PATH)
    Call loginFacebook(@Header Map<String, String> queryParams, ApiCallback<UserAuthResult> callback);

    @GetRequest(ApiEndpoints.GOOGLE_LOGIN_PATH)
    Call loginGoogle(@Header Map<String, String> queryParams, ApiCallback<UserAuthResult> callback);

    @GetRequest(ApiEndpoints.LINE_LOGIN_PATH)
    Call loginLine(@Header Map<String, String> queryParams, ApiCallback<UserAuthResult> callback);

    @GetRequest(ApiEndpoints.TWITTER_LOGIN_PATH)
    Call loginTwitter(@Header Map<String, String> queryParams, ApiCallback<UserAuthResult> callback);

    /**
     * This call also receives os and gameid, returning the same UserAuthResult type as the logins.
     */
    @GetRequest(ApiEndpoints.GET_BY_OAUTH_TOKEN_PATH)
    Call getByOauthToken(@Header Map<String, String> queryParams, ApiCallback<UserAuthResult> callback);

    /**
     * These three paths begin with capital "User/" in ApiEndpoints. The maps are sent without
     * added fields.
     */
    @GetRequest(ApiEndpoints.FORGET_PASSWORD_PATH)
    Call forgetPassword(@Header Map<String, String> params, ApiCallback<BaseResponse> callback);

    @GetRequest(ApiEndpoints.CHECK_CODE_PATH)
    Call checkCode(@Header Map<String, String> params, ApiCallback<BaseResponse> callback);

    @GetRequest(ApiEndpoints.CHANGE_PASSWORD_PATH)
    Call changePassword(@Header Map<String, String> params, ApiCallback<BaseResponse> callback);

    /**
     * BusinessService passes this map through unchanged.
     */
    @GetRequest(ApiEndpoints.ROLE_LOGIN_PATH)
    Call loginRole(@Header Map<String, String> params, ApiCallback<RoleLoginResult> callback);
}
