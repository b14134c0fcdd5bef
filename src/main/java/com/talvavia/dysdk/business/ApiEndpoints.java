/*
 * Holds the string constants that the request interfaces put in their annotations. There are three
 * absolute page addresses and a set of relative paths with no scheme or host, grouped by area: SDK
 * and payment, ad tracking, account and gift. Annotation values must be compile-time constants, so
 * these fields have to stay static final String literals for the @GetRequest references to
 * compile.
 */
package com.talvavia.dysdk.business;

public final class ApiEndpoints {

    // 完整网页地址
    public static final String PRIVACY_URL = "https://api.gamesdk.example/webview/legalv2/privacy";
    public static final String TERMS_URL = "https://api.gamesdk.example/webview/legalv2/terms";
    public static final String NAVER_LOGIN_URL = "https://api.gamesdk.example/login/naver";

    // SDK 支付相关
    public static final String SDK_INIT_PATH = "sdk/sdkinit";
    public static final String FORCE_APP_PAY_PATH = "sdk/forceappay";
    /**
     * The two pay-parameter paths differ only in the store segment, and so do the two success
     * paths. Each one is its own endpoint and is not built from the other.
     */
    public static final String GOOGLE_PAY_PARAMS_PATH = "payment/google/payParamsWithRole";
    public static final String ONESTORE_PAY_PARAMS_PATH = "payment/onestore/payParamsWithRole";
    public static final String GOOGLE_SUCCESS_PAY_PATH = "payment/google/successpay";
    public static final String ONESTORE_SUCCESS_PAY_PATH = "payment/onestore/successpay";
    public static final String GOOGLE_SAVE_BUY_INTENT_PATH = "payment/google/SaveBuyIntent";

    // Facebook Ad Track
    public static final String FACEBOOK_ADTRACE_PATH = "adtrace/facebook";
    /**
     * The install path is the ad-track path plus one more segment. Each is used by a separate
     * request method.
     */
    public static final String FACEBOOK_INSTALL_PATH = "adtrace/facebook/install";

    // User 账号相关
    public static final String REGISTER_PATH = "user/register";
    public static final String LOGIN_PATH = "user/login";
    public static final String LOGIN_BY_TOKEN_PATH = "user/loginByToken";
    public static final String FACEBOOK_LOGIN_PATH = "login/facebook";
    public static final String GOOGLE_LOGIN_PATH = "login/google";
    public static final String GET_BY_OAUTH_TOKEN_PATH = "user/GetByOauthToken";
    public static final String LINE_LOGIN_PATH = "login/line";
    public static final String TWITTER_LOGIN_PATH = "login/twitter";
    public static final String GET_MOBILE_CODE_PATH = "user/getMobileCode";
    public static final String ROLE_LOGIN_PATH = "role/sdkLoginRole";
    /**
     * These three paths begin with capital "User/", while the other account paths use "user/". The
     * case is part of the path text, so keep it as written.
     */
    public static final String FORGET_PASSWORD_PATH = "User/forgetPwdByUsernameAndEmail";
    public static final String CHECK_CODE_PATH = "User/checkCode";
    public static final String CHANGE_PASSWORD_PATH = "User/changePassword";

    // Gift 礼包相关
    public static final String GIFT_PATH = "gift";
    /**
     * GIFT_PATH is only a textual prefix of the next two paths. Each constant names a separate
     * request.
     */
    public static final String GIFT_LIST_PATH = "gift/list";
    public static final String GIFT_POSITIVE_PATH = "gift/positive";
}
