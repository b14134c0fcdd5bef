/*
 * Bridges a Cocos2d-x Lua game to Android and the ShunbDySdk. Lua calls static methods with
 * JSON-string parameters, parseParams turns them into Bundles, and results go back to Lua through
 * callback ids passed to Cocos2dxLuaJavaBridgeEx. initSDK must run first, because nearly every
 * method reads the static sActivity and packageName it sets; it also installs the SDK listeners
 * and starts SDK init. Login runs from sdkLogin to the SDK login dialog, then the login listener
 * hands uid and token to startLoginCheck, whose server check answers the stored Lua callback; the
 * shared flags isLoginLock, loginChecking, isLoginSuccess and isHaveLoginCheck decide which step
 * the next call takes. Payments, role data, once-only events and permission checks go to the SDK,
 * Firebase Analytics, SharedPreferences and backend URLs that Lua sets beforehand.
 */
package com.meldelia.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.ProfileTracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.meldelia.helper.YouAiSDKHelperBase;
import com.meldelia.lua.Cocos2dxLuaJavaBridgeEx;
import com.meldelia.utils.HttpHelper;
import com.talvavia.dysdk.ShunbDySdk;
import com.talvavia.dysdk.ShunbDySdkListener;
import com.talvavia.dysdk.common.utils.LogHelper;
import com.talvavia.dysdk.entity.ExitResult;
import com.talvavia.dysdk.entity.InitResult;
import com.talvavia.dysdk.entity.LoginResult;
import com.talvavia.dysdk.entity.LogoutResult;
import com.talvavia.dysdk.entity.PayParams;
import com.talvavia.dysdk.entity.PayResult;
import com.talvavia.dysdk.entity.RoleData;
import com.talvavia.dysdk.ui.widget.FloatView2;
import com.tencent.bugly.crashreport.BuglyLog;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is held in static fields, so every caller shares the same login, payment and callback
 * state, whichever instance GetInitYouAiSDKHelper returns.
 */
public class YouAiSDKHelper extends YouAiSDKHelperBase
{
    /**
     * 是否为正式发布模式
     */
    public static boolean isReleaseMode = true;

    // 约定的packageName,用于访问资源
	public static String packageName = "com.witgame.xsgzl" ;

    /**
     * Facebook参数定义
     */
    public static String facebookName;
    public static String facebookToken;
    public static String facebookId;
    public static ProfileTracker profileTracker;
    /**
     * onActivityResult forwards results here only when it is non-null and sInit is true.
     */
    private static CallbackManager callbackManager;

    // 当前实体类对象的静态引用
    private static YouAiSDKHelper mYouAiSDKHelper = null;
    private final static String TAG = "youaisdk";
    // request code
    private final static int LOGIN_REQUEST_CODE = 1001;
    private static final int PURCHASE_REQUEST_CODE = 2001;
    private static final int URL_TYPE_MEMBERC = 1;
    private static final int URL_TYPE_PAYMENTC = 2;

    private static int PAY_TYPE_ONESTORE = 1;
    private static int PAY_TYPE_GOOGLE = 2;
    /**
     * Chooses the fallback channel id in getGameChannelId and the "market" value ("2" or "3") that
     * submitRoleData puts into the player map.
     */
    private static int payType = PAY_TYPE_GOOGLE;

    /**
     * Loaded from the "force_open_guest_login" resource; setOpenGuestLoginCallback only calls Lua
     * when it is true.
     */
    private static boolean openGuestLogin = false;

    private static Map<String, String> googlePayData;
    /**
     * Set by setFloatView. The login and logout listeners, onStop and onRestart call setVisibility
     * on it with no null check, so setFloatView must have run before any of them.
     */
    private static FloatView2 mFloatView;
    private static HashMap<String, String> mPayData;
    private static Map<String, String> mPlayerData;
    /**
     * Maps a goods id to a JSON string of server-side goods data; submitCustomEvent "rechargeList"
     * fills it and getSerRechargeInfo reads it.
     */
    private static Map<String, String> rechargeList;
    private static LoginResult sdkLoginResult;

    /**
     * Every resource lookup, UI post and preference access goes through this activity, which
     * initSDK stores first.
     */
    public static Activity sActivity = null;
    /**
     * Set in initSDK; sdkPay, switchAccount, onActivityResult and sdkLogout do nothing until it is
     * true, and sdkLogin's logout branch checks it too.
     */
    private static boolean sInit = false;
    private static String sLoginUrl = "";
    /**
     * Lua function ids stored in this class use 0 to mean "none set"; most setters release the
     * previous id with Cocos2dxLuaJavaBridge.releaseLuaFunction before storing a new one.
     */
    private static int sLogoutCallback = 0;
    private static int sLoginCallback = 0;
    private static String sBridgeUrl = "";
    private static int sHomeKeyCallback = 0;
    private static int sResumeCallback = 0;
    private static String sVar = "";
    /**
     * isLoginSuccess is true after an SDK login, isHaveLoginCheck after the server check has
     * finished, and loginChecking while a check is running; sdkLogin combines all three to pick
     * its branch.
     */
    private static boolean isLoginSuccess = false;
    private static boolean isHaveLoginCheck = false;
    private static boolean loginChecking = false;
    /**
     * uid and token from the most recent SDK login: the uid becomes openId in the order-creation
     * URL, and the token is the login token in the RoleData upload.
     */
    private static String sdk_accountID = "";
    private static String sdk_accessToken = "";
    private static long startSession = 0L;
    /**
     * sdkLogin always sets this to TYPE_FACEBOOK, and switchAccount reads it.
     */
    private static int loginType = 0;
    private static int TYPE_GOOGLE = 1;
    private static int TYPE_ONESTORE = 2;
    private static int TYPE_FACEBOOK = 3;
    /**
     * When true, the next gameLogout skips the Lua logout callback once and then clears the flag;
     * sdkLogout sets it and switchAccount clears it.
     */
    private static boolean isSdkLogout = false;
    private static int RC_SIGN_IN = 10001;
    private static int GOOGL_PAY = 10002;
    /**
     * SharedPreferences file for the once-only event flags; each flag reads as true until its
     * event has been reported.
     */
    private static String PREFS_NAME = "lietianxia_sharedpreference";
    private static int IAP_API_VERSION = 5;
    private static boolean mGameStae = true;
    private static String payUrl = "";
    private static Boolean isBillingSupported = false;
    private static Boolean isConsumeOver = true;
    private static Boolean isPaySuccess = false;
    private static Boolean isHttpSuccess = false;
    private static Boolean isIapSetup = false;
    private static Boolean isForceConsume = false;
    private static String mSmallChannleName = "";
    private static Boolean hasGetPopUpData = false;
    private static Boolean hasReplaceUpdateScene = false;
    private static Boolean hasShowPopUp = false;
    /**
     * Lua callback that callSDKFunc "checkPopUpClose" calls once and then zeroes.
     */
    private static int sClosePopUpCallback = 0;
    /**
     * Both stay "0" until set; setPhoneNum replaces user_mdn only with a non-empty number, and
     * submitRoleData copies both into the player map.
     */
    private static String user_email = "0";
    private static String user_mdn = "0";
    private static PermissionPageUtils permissionPageUtils = null;
    /**
     * mPermissionData maps a Lua key to its permission name and request code,
     * mPermissionRequestCodeToKey maps the code back to the key, and mPermissionCheckResult holds
     * the strings returned to Lua; initPermissionsData fills all three during initSDK.
     */
    private static Map<String, Map<String, String>> mPermissionData = null;
    private static Map<String, String> mPermissionRequestCodeToKey = null;
    private static Map<String, String> mPermissionCheckResult = null;
    private static int mRequestPermissionsCallback = 0;
    private static int mPermissionsResumeCallback = 0;
    private static int mShowPermissionsTipsCallback = 0;
    /**
     * Set only from the SDK init callback, which runs later, so it can still be false just after
     * initShunbDy returns; shunbDyLogin retries init instead of showing the dialog while it is
     * false.
     */
    private static boolean isSdkInit = false;
    /**
     * mCpId and mGameId are loaded from resources in initShunbDy; mSignKey is the key signData
     * appends before hashing the role report.
     */
    private static String mCpId = "";
    private static String mGameId = "";
    private static String mSignKey = "YOUR_SIGN_KEY";
    /**
     * The first login dialog of the process is opened with isChangelogin true, and every later one
     * with false.
     */
    private static boolean isFirstLogin = true;
    /**
     * Set by shunbDyLogin and cleared by the login listener (on success or failure) or a
     * successful logout, so only one login dialog is open at a time.
     */
    private static boolean isLoginLock = false;
    /**
     * Set by callSDKFunc "setCenterUrl"; when it is non-empty, submitRoleData with calltype 1
     * sends a second report to it.
     */
    private static String centerUrl = "";

    /***
     * 获取单例实体类
     */
    public static YouAiSDKHelper GetInitYouAiSDKHelper()
    {
        // The instance is created on the first call and returned unchanged on later calls.
        if (mYouAiSDKHelper == null)
        {
            mYouAiSDKHelper = new YouAiSDKHelper();
        }
        return mYouAiSDKHelper;
    }

    /**
     * Reads "release_user_type" or "debug_user_type" depending on isReleaseMode and parses it as
     * an int, so a resource "12" yields 12, an empty string yields 500, and non-numeric text
     * throws NumberFormatException. sActivity must already be set.
     */
    public static int getUserType()
    {
    	String userTypeString = "";
        if (isReleaseMode){
        	int strId = sActivity.getApplicationContext().getResources().getIdentifier("release_user_type", "string", packageName);
        	userTypeString = sActivity.getApplicationContext().getResources().getString(strId);
        }else {
        	int strId = sActivity.getApplicationContext().getResources().getIdentifier("debug_user_type", "string", packageName);
        	userTypeString = sActivity.getApplicationContext().getResources().getString(strId);
        }
    	if (userTypeString != null && !userTypeString.equals("")) {
			int userType = Integer.parseInt(userTypeString);
			return userType;
		}
		return 500;
    }
    
    /**
     * In release mode this returns the "release_channel_id" resource if it is non-empty, otherwise
     * a fallback chosen by payType; in debug mode it returns "debug_channel_id" or "qudao01". The
     * release resource is read in both modes, so it must exist even in debug builds; a missing
     * name gives id 0, and getString then throws Resources.NotFoundException.
     */
    public static String getGameChannelId()
    {
    	int strId = sActivity.getApplicationContext().getResources().getIdentifier("release_channel_id", "string", packageName);
    	String releaseCid =  sActivity.getApplicationContext().getResources().getString(strId);
    	if (isReleaseMode) {
    		if (payType == PAY_TYPE_GOOGLE) {
    			if (releaseCid != null && !releaseCid.equals("")) {
    				return releaseCid;
				}else {
					return "krgoogle-krgoogle-01";
				}
			}else {
				if (releaseCid != null && !releaseCid.equals("")) {
    				return releaseCid;
				}else {
					return "kronestore-kronestore-01";
				}    			
			}
		}else {
	    	int strId1 = sActivity.getApplicationContext().getResources().getIdentifier("debug_channel_id", "string", packageName);
	    	String debugCid =  sActivity.getApplicationContext().getResources().getString(strId1);
	    	if (debugCid != null && !debugCid.equals("")) {
    			return debugCid;
    		}else {
    			return "qudao01";
    		}
		}	
    }


    /**
     * 读取发布模式与游客登录配置
     */
    private static void resetReleaseMode(){
    	// Both flags use an exact "true" match, so any other text, including "True", sets them to
    	// false.
    	int strId = sActivity.getApplicationContext().getResources().getIdentifier("release_mode", "string", packageName);
        String releaseMode = sActivity.getApplicationContext().getResources().getString(strId);
        isReleaseMode = releaseMode.equals("true");
        
        int openGuestLoginId = sActivity.getApplicationContext().getResources().getIdentifier("force_open_guest_login", "string", packageName);
        String openGuestString = sActivity.getApplicationContext().getResources().getString(openGuestLoginId);
        openGuestLogin = openGuestString.equals("true");
    }

    /**
     * sActivity is stored first because every later step reads it, and packageName is replaced
     * before resetReleaseMode so lookups use the running package. Because
     * appendFirstTimeExperience just forwards to appendFirstTimeExperience2 with the same key, on
     * a first launch the first call logs "ft_first_game_active" and clears the flag, and the
     * second call finds it false and does nothing.
     */
    public static void initSDK(Activity activity)
    {
        sActivity = activity;
		packageName = sActivity.getPackageName();
    	resetReleaseMode();
        sLoadTipTitle = "Account Authentication";
        sLoadTip = "Loading ... Please wait";
        startSession = System.currentTimeMillis();
        sInit = true;
        appendFirstTimeExperience("ft_first_game_active", "Game_Active");
        appendFirstTimeExperience2("ft_first_game_active", "Game_Active", null);

        // openPermissionPage returns early until this has run.
        permissionPageUtils = new PermissionPageUtils(sActivity);
        initPermissionsData();

    	//获取小渠道包名
    	int strId = sActivity.getApplicationContext().getResources().getIdentifier("small_channle_name", "string", packageName);
        String small_channle_name = sActivity.getApplicationContext().getResources().getString(strId);
        // The resource only replaces the default when it is non-empty.
        if (small_channle_name != null && !small_channle_name.equals("")) {
        	mSmallChannleName = small_channle_name;
		}
        // The listeners are registered before init starts, so they are in place before any login
        // dialog can be shown.
        setShunbDyListener();
        initShunbDy();
    }

    /**
     * Reads the cp and game ids on the calling thread, then posts SDK init to the UI thread; the
     * result only reaches isSdkInit later, through the callback. shunbDyLogin calls this again
     * while init has not succeeded.
     */
    public static void initShunbDy() {
		int app_id_rid = sActivity.getApplicationContext().getResources().getIdentifier("sdk_cp_id", "string", packageName);
    	mCpId =  sActivity.getApplicationContext().getResources().getString(app_id_rid);

    	int app_key_rid = sActivity.getApplicationContext().getResources().getIdentifier("sdk_game_id", "string", packageName);
    	mGameId = sActivity.getApplicationContext().getResources().getString(app_key_rid);

        sActivity.runOnUiThread(
                new Runnable() {

                    @Override
                    public void run() {
                        ShunbDySdk.getInstance().initSdk(sActivity, new ShunbDySdkListener.InitListener() {
                            public void onInitCallBack(InitResult initResult) {
                                if(initResult.isSeccuss()){
                                    Log.d("shunbDySdk","init success");
                                    isSdkInit = true;
                                }else{
                                    Log.d("shunbDySdk","init fail");
                                    isSdkInit = false;
                                }
                            }
                        });
                    }
                });
	}

    public static void setShunbDyListener() {
		LogHelper.debug = true;

        ShunbDySdk.getInstance().setLoginListener(new ShunbDySdkListener.LoginListener() {

        	@Override
        	public void onLoginCallBack(LoginResult loginResult) {
        		// Cleared first, so a failed login leaves sdkLoginResult null.
        		sdkLoginResult = null;
        		if (loginResult.isSeccuss()) {
                    Log.d("shunbDySdk","login success");
                    sdkLoginResult = loginResult;
                    isLoginSuccess = true;
                    sdk_accountID = loginResult.getUid();
                    sdk_accessToken = loginResult.getToken();
                    // Uses the sLoginCallback that sdkLogin stored before opening the dialog, so
                    // the server check answers the Lua caller that started this login.
                    startLoginCheck(sdk_accountID, sdk_accessToken, sLoginCallback);
                    mFloatView.setVisibility((ShunbDySdk.getInstance().isLogin()) ? View.VISIBLE : View.GONE);
        		}else {
                    Log.d("shunbDySdk",loginResult.getErrorMsg());
                    showToast(loginResult.getErrorMsg());
				}

        		// Released on success and on failure alike; otherwise every later sdkLogin would
        		// return at its lock check.
        		isLoginLock = false;
        	}

        });

        // A successful SDK logout clears the login result and the lock, then runs gameLogout,
        // which resets the login flags and notifies Lua unless isSdkLogout is set. On failure only
        // a toast is shown and all state stays as it was.
        ShunbDySdk.getInstance().setLogoutListener(new ShunbDySdkListener.LogoutListener() {

        	@Override
        	public void onLogoutCallBack(LogoutResult logoutResult) {
        		if (logoutResult.isSeccuss()) {
                    Log.d("shunbDySdk","logout success");
                    sdkLoginResult = null;
        			mFloatView.setVisibility((ShunbDySdk.getInstance().isLogin()) ? View.VISIBLE : View.GONE);
        			isLoginLock = false;
                    YouAiSDKHelper.gameLogout();
        		}else {
                    Log.d("shunbDySdk",logoutResult.getErrorMsg());
                    showToast(logoutResult.getErrorMsg());
				}
        	}
        },false);

        // A successful exit only drops the stored login result; the login flags stay as they are.
        ShunbDySdk.getInstance().setExitListener(new ShunbDySdkListener.ExitListener() {

        	@Override
        	public void onExitCallBack(ExitResult exitResult) {
        		if (exitResult.isSeccuss()) {
                    Log.d("shunbDySdk","exit success");
                    sdkLoginResult = null;
        		}
        	}
        });
	}

    /**
     * Resetting the three flags makes the next sdkLogin take the shunbDyLogin branch. The Lua call
     * passes false and sLogoutCallback stays stored, so the same function is called on every later
     * logout; isSdkLogout suppresses just one notification because it is cleared at the end.
     */
    public static void gameLogout(){
        Log.d(TAG,"gameLogout ");
        BuglyLog.d("Android_Layer","gameLogout");
        loginChecking = false;
        isLoginSuccess = false;
        isHaveLoginCheck = false;
        if(sLogoutCallback != 0 && !isSdkLogout){
            Cocos2dxLuaJavaBridgeEx.callLuaFunctionWithSet(sLogoutCallback, new HashMap(), false);
        }
        isSdkLogout = false;
    }
    /**
     * 登陆
     */
    public static void sdkLogin(int callback){
        Log.d(TAG, "logincheck sdkLogin");
        BuglyLog.d("Android_Layer","logincheck sdkLogin");

        if (isLoginLock) {
        	Log.d(TAG, "sdkLogin isLock");
            BuglyLog.d("Android_Layer","logincheck isLock");
			return;
		}

        // The old id is released only when it differs from the new one, so passing the same id
        // again keeps it alive.
        if(sLoginCallback != 0 && sLoginCallback != callback){
            Cocos2dxLuaJavaBridge.releaseLuaFunction(sLoginCallback);
        }

        sLoginCallback = callback;

        // Set on every call, whatever login path follows; switchAccount reads it.
        loginType = TYPE_FACEBOOK;

        if(!loginChecking) {
            if (isLoginSuccess) {
                if (isHaveLoginCheck) {
                    Log.d(TAG, "sdkLogin logout");
                    BuglyLog.d("Android_Layer","sdkLogin logout");
                    if(sInit){
                        gameLogout();
                    }
                } else {
                    Log.d(TAG, "loginCheck sdkLogin startLoginCheck");
                    BuglyLog.d("Android_Layer","loginCheck sdkLogin startLoginCheck");
                    // Reached after an SDK login whose server check failed; it retries with the
                    // saved uid and token and does not reopen the dialog.
                    startLoginCheck(sdk_accountID, sdk_accessToken, sLoginCallback);
                }
            } else {
                Log.d(TAG, "sdkLogin login");
                BuglyLog.d("Android_Layer","sdkLogin login");
                shunbDyLogin();
            }
        }
        
    }
    
    /**
     * Any previous non-zero id is released before the new one is stored, including when both ids
     * are the same.
     */
    public static void setLogoutCallback(int callback) {
        Log.d(TAG, "setLogoutCallback");
        BuglyLog.d("Android_Layer","setLogoutCallback");
        if (sLogoutCallback != 0) {
        	Cocos2dxLuaJavaBridge.releaseLuaFunction(sLogoutCallback);
		}
        sLogoutCallback = callback;
	}

    /**
     * Expects JSON with orderid, custom, goodsId and payurl, plus amount and goodsName for
     * shunbDyPay. "create" is appended as a path segment, so a payurl ending in "pay" or "pay/"
     * both end in "pay/create". Order creation runs on a worker thread because HttpHelper.doGet
     * uses the network; a reply with code 1 hands its "msg" text to shunbDyPay on the UI thread,
     * and anything else shows a toast.
     */
    public static void sdkPay(final String params){
        Log.d(TAG,"sdkPay");
        BuglyLog.d("Android_Layer","sdkPay");
        // Before initSDK the call returns silently and Lua gets no reply.
        if(!sInit) {

            return;
        }
        Bundle data = parseParams(params);
        String orderId = data.getString("orderid");
        final String custom = data.getString("custom");
        String goodsId = data.getString("goodsId");
        String url = data.getString("payurl");

        if(url.endsWith("/")){
            url += "create";
        }else{
            url += "/create";
        }


		int strId = sActivity.getApplicationContext().getResources().getIdentifier("sdk_simple_name", "string", packageName);
        String sdkSimpleName = sActivity.getApplicationContext().getResources().getString(strId);

        // Order id, custom data and goods id are joined with "|", e.g. "A1", "x", "g6" gives
        // "A1|x|g6".
        final String common = orderId + "|"
        					  + custom + "|"
        					  + goodsId;
        final String finalUrl = url + "?sdkSimpleName=" + sdkSimpleName
            + "&common=" + common + "&openId=" + sdk_accountID;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result  = HttpHelper.doGet(finalUrl);
                    // Network, JSON and missing-field errors are all caught below and only
                    // printed, so Lua gets no notice of them.
                    final JSONObject json = new JSONObject(result.toString());
                    if(json.getInt("code") == 1){
                        sActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    Log.d(TAG,json.getString("msg"));
                                    shunbDyPay(params,json.getString("msg"));
                                }catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }else {
                        sActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    Log.d(TAG,json.getString("o_msg"));
                                    showToast("创建订单失败");
                                }catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();


    }

    /**
     * The order id becomes the "queryId" from the server's msg JSON when it can be parsed,
     * otherwise the Lua orderid stays. amount must be an integer string: "600" becomes 600.0 and
     * then 600.0f, while "6.5" throws NumberFormatException, which nothing here catches.
     */
    public static void shunbDyPay(String params,String msg) {
        Bundle data = parseParams(params);
        String orderId = data.getString("orderid");

        try {
            JSONObject reader = new JSONObject(msg.toString());
            orderId = reader.getString("queryId");
        } catch (Exception e){
            e.printStackTrace();
        }
        String amount = data.getString("amount");
        String custom = data.getString("custom");
        String goodsId = data.getString("goodsId");
        String goodsName = data.getString("goodsName");
        data.getString("roleid");
        data.getString("serverid");

        double fee = Integer.valueOf(amount);

        // getSerRechargeInfo answers "0" for goods without a server name; Lua's goodsName stays then.
        String serGoodsName = getSerRechargeInfo(goodsId, "goodsName");
        if (serGoodsName != null && !serGoodsName.equals("0")) {
			goodsName = serGoodsName;
		}

			// Uses the server queryId, so this common can differ from the one sent when the order
			// was created, e.g. "Q9|x|g6" instead of "A1|x|g6".
			final String common = orderId + "|"
					  + custom + "|"
					  + goodsId;
        // If the SDK init failed or no SDK login is active, the SDK's own error message is shown
        // and no payment starts.
        if(!ShunbDySdk.getInstance().getInitResult().isSeccuss()){
            showToast(ShunbDySdk.getInstance().getInitResult().getErrorMsg());
            return;
        }
        if (!ShunbDySdk.getInstance().isLogin()) {
            showToast(ShunbDySdk.getInstance().getLoginResult().getErrorMsg());
            return;
        }

        PayParams payParams = new PayParams();
        payParams.setModel("1");
        payParams.setCpOrder(common);
        payParams.setGoodsName(goodsName);

        // The fee is passed as a float and the currency is always JPY.
        payParams.setFee((float)fee);  // 支付金额
        payParams.setCurrency(PayParams.Currency.JPY);  //支付货币类型
        payParams.setExt(custom);

        // The pay result is only logged; Lua gets no callback from it.
        ShunbDySdk.getInstance().pay(sActivity, payParams, new ShunbDySdkListener.PayListener() {
            @Override
            public void onPayCallBack(PayResult payResult) {
                Log.d("shunbDySdk","sdkPay:"+payResult.toString());
            }
        });
    }

    /**
     * Posts to the UI thread, so worker threads and SDK callbacks can call it.
     */
    public static void showToast(final String msg){
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(sActivity.getApplicationContext(),msg,Toast.LENGTH_LONG).show();
            }
        });

    }

    private static void sendPayNotifyWithLocal(Map<String, String> payData) {
    }

    /**
     * Each rechargeList value is a JSON string, parsed per call; with "g6" mapped to
     * {"goodsName":"Gems"}, asking for goodsName gives "Gems" and asking for price gives "0". "0"
     * is also the answer when the list is unset or the goods id is missing.
     */
    public static String getSerRechargeInfo(String goodsId,String key){
        if (rechargeList != null)
        {
            String list = (String)rechargeList.get(goodsId);
            if (list != null){
                Bundle mData = parseParams(list);
                String serCost = mData.getString(key);
                if (serCost != null){
                    return serCost;
                }
            }
        }
        return "0";
    }

    /**
     * Only logs; no state changes.
     */
    public static void paySuccess(String params){
        Log.d(TAG, "paySuccess");
        BuglyLog.d("Android_Layer","paySuccess");

    }

    public static void submitPayForCoins(String params) {
        parseParams(params);
    }

    /**
     * loginChecking is set at once, so sdkLogin calls that arrive meanwhile do nothing but replace
     * the callback. sLoginUrl, the channel id, the user type and sVar are read now, so setUrl must
     * have run first. The check itself runs on the UI thread through
     * YouAiSDKHelperBase.logincheck.
     */
    public static void startLoginCheck(String openId, String sign, int callbackId){
        Log.d(TAG, "startLoginCheck");
        BuglyLog.d("Android_Layer","startLoginCheck");
        loginChecking = true;
        final String loginUrl = sLoginUrl;
        final String channelId = getGameChannelId();
        final int userType = getUserType();
        final String ver = sVar;
        // onFinish's openId and userType parameters hide the outer ones, so Lua gets the values
        // the server returned, all as strings; the callback is not released, so later checks can
        // reuse it.
        final LoginCheckListner listner = new LoginCheckListner() {
            @Override
            public void onFinish(String openId, String serverSign,int userType, String timestamp) {
                Log.d(TAG, " loginCheck onFinish");
                BuglyLog.d("Android_Layer","loginCheck onFinish");
                HashMap params = new HashMap();
                params.put("timestamp",timestamp);
                params.put("token",serverSign);
                params.put("openId",openId);
                params.put("userType",String.valueOf(userType));
                Log.d(TAG, " loginCheck userType"+userType);
                Log.d(TAG, " loginCheck openId"+openId);
                Log.d(TAG, " loginCheck serverSign"+serverSign);
                Cocos2dxLuaJavaBridgeEx.callLuaFunctionWithSet(callbackId,params,false);
                loginChecking = false;
                isHaveLoginCheck = true;
                // The "ft_first_login" event is logged only after the first successful check on
                // this install.
                appendFirstTimeExperience("ft_first_login","Login");
            }

            @Override
            public void onFailed(String message) {
                Log.d(TAG, " loginCheck onFailed:" + message);
                Toast.makeText(sActivity, "" + message, Toast.LENGTH_SHORT).show();
                // isLoginSuccess stays true, so the next sdkLogin retries the check without a new
                // dialog.
                loginChecking = false;
                isHaveLoginCheck = false;
            }
        };

        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                YouAiSDKHelperBase.logincheck(sActivity,loginUrl,openId,sign,"android",channelId,userType,ver,listner);
            }
        });

    }

    /**
     * Expects JSON with loginUrl and ver; both are read by startLoginCheck when it starts.
     */
    public static void setUrl(String params){
        Log.d(TAG, "loginCheck setUrl");
        BuglyLog.d("Android_Layer","loginCheck setUrl");
        Bundle extraData = parseParams(params);
        sLoginUrl = extraData.getString("loginUrl");
        Log.d(TAG, "loginCheck sLoginUrl  "+sLoginUrl);
        sVar = extraData.getString("ver");
    }



    /**
     * The sub-callback is called with an empty map and released; callbackId is released without
     * being called.
     */
    public static void exitGame(int callbackId, int subcallbackId){
        Log.d(TAG, "exitGame");
        BuglyLog.d("Android_Layer","exitGame");

        Cocos2dxLuaJavaBridgeEx.callLuaFunctionWithSet(subcallbackId, new HashMap(), true);
        Cocos2dxLuaJavaBridge.releaseLuaFunction(callbackId);

    }

	/**
	 * Previous non-zero ids are released even when they equal the new one.
	 */
	public static  void setHomeKeyCallback(int callbackId){
		if(sHomeKeyCallback != 0){
			Cocos2dxLuaJavaBridge.releaseLuaFunction(sHomeKeyCallback);
		}
		sHomeKeyCallback  = callbackId;
	}

	public static void setResumeCallback(int callbackId){

		if(sResumeCallback != 0){
			Cocos2dxLuaJavaBridge.releaseLuaFunction(sResumeCallback);
		}
		sResumeCallback = callbackId;
	}

    /**
     * Forwards with a null extra; whether an event is logged depends only on the key.
     */
    public static void appendFirstTimeExperience(String key, String name) {
        appendFirstTimeExperience2(key, name, null);
    }

    // 仅在首次触发时上报事件
    public static void appendFirstTimeExperience2(String key, String name, String extra) {
        SharedPreferences commonPreferences = sActivity.getSharedPreferences(PREFS_NAME, 0);
        if (commonPreferences.getBoolean(key, true)) {
            customizeTracking(sActivity, key, null);
            commonPreferences.edit().putBoolean(key, false).commit();
        }
    }

	/**
	 * The float view is hidden while stopped; onRestart shows it again only if the SDK still
	 * reports a login.
	 */
	public static void onStop(){

        mFloatView.setVisibility(View.GONE);

	}

	public static void onDestroy(){
	}

	/**
	 * The resume callback is kept and called on every resume, while the permissions-resume
	 * callback is called once, released and zeroed, so setPermissionsResumeCallback arms it for
	 * the next resume only.
	 */
	public static void onResume(){

        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sResumeCallback != 0) {
                    Cocos2dxLuaJavaBridgeEx.callLuaFunctionWithSet(sResumeCallback, new HashMap<>(), false);
                }
                if (mPermissionsResumeCallback != 0) {
                    Cocos2dxLuaJavaBridgeEx.callLuaFunctionWithSet(mPermissionsResumeCallback, new HashMap<>(), true);
                    mPermissionsResumeCallback = 0;
                }
            }
        });
	}


    public static void onRestart(){
        mFloatView.setVisibility((ShunbDySdk.getInstance().isLogin()) ? View.VISIBLE : View.GONE);
    }

	/**
	 * Results go to the Facebook callback manager only after initSDK and once a manager exists.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (sInit) {
            if (callbackManager != null) {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }
	}

	public static void onWindowFocusChanged(boolean hasFocus){
	}

    /**
     * Dispatches on "oper": openUrl opens the url with an ACTION_VIEW intent (throwing
     * ActivityNotFoundException if nothing can handle it), checkPopUpClose calls and clears the
     * pop-up callback, ftShare opens the SDK share dialog, and setCenterUrl stores the center URL.
     * Any other value is ignored, and a missing "oper" throws NullPointerException.
     */
    public static void callSDKFunc(String params){
        final Bundle data = parseParams(params);
        String type = data.getString("oper");
        if (type.equals("openUrl"))
        {

                final String url = data.getString("url");
                Intent maskintent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                sActivity.startActivity(maskintent);
        }
        else if (type.equals("checkPopUpClose"))
        {
            Cocos2dxLuaJavaBridgeEx.callLuaFunctionWithSet(sClosePopUpCallback, new HashMap(), true);
            sClosePopUpCallback = 0;
        } else if (type.equals("ftShare")) {
            sActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShunbDySdk.getInstance().showShareDialog(sActivity);
                }
            });
        } else if (type.equals("setCenterUrl")) {
        	centerUrl = data.getString("url");
		}
    }

    /**
     * If SDK init has not succeeded, init is retried and no dialog opens, so Lua has to call
     * sdkLogin again. The lock is set before the post, so a repeated sdkLogin returns early until
     * the login listener reports. The Handler uses the main looper, so the dialog is shown on the
     * UI thread whichever thread called this.
     */
    public static void shunbDyLogin() {
		if (!isSdkInit) {
			initShunbDy();
			return;
		}
		// Held until the login listener reports, so a second sdkLogin opens no second dialog.
		isLoginLock = true;

        Handler mHandler = new Handler(Looper.getMainLooper());
        //执行任务
        mHandler.post(new Runnable() {

            @Override
            public void run() {
            	boolean isChangelogin = false;
            	if (isFirstLogin) {
            		isChangelogin = true;
            		isFirstLogin = false;
				}
                ShunbDySdk.getInstance().showLoginDialog(sActivity,isChangelogin);
            }
        });
    }

	public static void onStart(){
	}


    /**
     * Both inner branches call and release the callback in the same way. Since loginType starts at
     * 0 and sdkLogin only sets TYPE_FACEBOOK, the callback fires whenever sInit is true.
     */
    public static void switchAccount(int callbackId){
        Log.d(TAG, "switchAccount");
        BuglyLog.d("Android_Layer","switchAccount");

        isSdkLogout = false;
        if(sInit) {
            if ( loginType != TYPE_GOOGLE) {
            if (loginType == TYPE_FACEBOOK) {
                Cocos2dxLuaJavaBridgeEx.callLuaFunctionWithSet(callbackId, new HashMap(), true);

            } else {
                Cocos2dxLuaJavaBridgeEx.callLuaFunctionWithSet(callbackId, new HashMap(), true);
            }
        }
        }
    }

    // lua调用此函数上报角色数据，calltype表示不同的阶段
    public static void submitRoleData(String params) {
        Bundle data = parseParams(params);
        Integer calltype = Integer.parseInt(data.getString("calltype"));
        Log.d(TAG, "submitRoleData" + data.getString("calltype"));
        BuglyLog.d("Android_Layer", "submitRoleData" + data.getString("calltype"));
        if (mPlayerData == null) {
            mPlayerData = new HashMap<String, String>();
        }

        Map<String, String> userMap = new HashMap<String, String>();

        userMap.put("uid", data.getString("userid"));
        userMap.put("user_email", user_email);
        userMap.put("game_code", "SKG");
        userMap.put("server_id", data.getString("serverid"));
        userMap.put("game_usn", data.getString("userid"));
        userMap.put("country_code", "Kr");
        userMap.put("user_mdn", user_mdn);

        String userNick = "";
        try {
            // The role name is URL-encoded as UTF-8, so "A B" is stored as "A+B".
            userNick = URLEncoder.encode(data.getString("rolename"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        userMap.put("user_nick", userNick);
        userMap.put("app_type", "1");
        userMap.put("ipt_ip_addr", "");



        String storeId = "";
        if (payType == PAY_TYPE_GOOGLE) {
            storeId = "2";
        }else if (payType == PAY_TYPE_ONESTORE) {
            storeId = "3";
        }
        userMap.put("market", storeId);//2.Google 3.OneStore

        switch (calltype){
            case 1:
                // The player snapshot is replaced only when the encoded nick is non-empty, so a
                // call without a role name keeps the earlier values.
                if (userNick != null && !userNick.equals("")) {
                    mPlayerData.put("uid", userMap.get("uid"));
                    mPlayerData.put("user_email", userMap.get("user_email"));
                    mPlayerData.put("game_code", userMap.get("game_code"));
                    mPlayerData.put("server_id", userMap.get("server_id"));
                    mPlayerData.put("game_usn", userMap.get("game_usn"));
                    mPlayerData.put("country_code", userMap.get("country_code"));
                    mPlayerData.put("user_mdn", userMap.get("user_mdn"));
                    mPlayerData.put("user_nick", userMap.get("user_nick"));
                    mPlayerData.put("app_type", userMap.get("app_type"));
                    mPlayerData.put("ipt_ip_addr", userMap.get("ipt_ip_addr"));
                    mPlayerData.put("market", userMap.get("market"));
                }

                HashMap loginPostData = new HashMap();
                loginPostData.put("cpid",mCpId);
                loginPostData.put("gameid",mGameId);
                loginPostData.put("uid", data.getString("userid"));
                loginPostData.put("role_id", data.getString("roleid"));
                loginPostData.put("role_name", data.getString("rolename"));
                loginPostData.put("level", data.getString("rolelevel"));
                loginPostData.put("vip", data.getString("vip"));
                loginPostData.put("server_id", data.getString("serverid"));
                loginPostData.put("server_name", data.getString("servername"));
                loginPostData.put("ext","");
                // Seconds, not milliseconds: 12345678 ms gives "12345".
                long timestamp = System.currentTimeMillis()/1000;
                loginPostData.put("timestamp",""+timestamp);
                // The sign is computed before "sign" is added, and signData skips a "sign" key
                // anyway.
                String loginSign = signData(loginPostData,mSignKey);
                loginPostData.put("sign", loginSign);
                // The path is appended with no separator, so the bridgeUrl that submitCustomEvent
                // stored must end in "/".
                String loginRoleUrl = sBridgeUrl + "ltx/role/loginRole/phone.do";
            	requestGetWithBase64Data(loginRoleUrl, loginPostData);
            	// Sent only after Lua has set a center URL, with the user type from resources and
            	// the Lua user id as linkKey.
            	if (!centerUrl.equals("")) {
            		HashMap centerPostData = new HashMap();
            		centerPostData.put("userType",getUserType() + "");
            		centerPostData.put("linkKey", data.getString("userid"));
            		centerPostData.put("playerId", data.getString("roleid"));
            		centerPostData.put("serverId", data.getString("serverid"));
            		requestGetWithBase64Data(centerUrl, centerPostData);
				}

                RoleData roleData = new RoleData();
                roleData.setCpId(mCpId)
                        .setAppId(mGameId)
                        .setLevel(data.getString("rolelevel"))
                        .setLoginToken(sdk_accessToken)
                        .setRoleId(data.getString("roleid"))
                        .setRoleName(data.getString("rolename"))
                        .setServerId(Long.parseLong(data.getString("serverid")))
                        .setServerName(data.getString("servername"))
                        .setVip(data.getString("vip"));

                ShunbDySdk.getInstance().uploadRoleInfo(roleData, new ShunbDySdkListener.UploadRoleDataListener() {
                    @Override
                    public void onCallBack(boolean success, String message) {
                    }
                });

                break;
            case 2:
                if (userNick != null && !userNick.equals("")) {
                    mPlayerData.put("uid", userMap.get("uid"));
                    mPlayerData.put("user_email", userMap.get("user_email"));
                    mPlayerData.put("game_code", userMap.get("game_code"));
                    mPlayerData.put("server_id", userMap.get("server_id"));
                    mPlayerData.put("game_usn", userMap.get("game_usn"));
                    mPlayerData.put("country_code", userMap.get("country_code"));
                    mPlayerData.put("user_mdn", userMap.get("user_mdn"));
                    mPlayerData.put("user_nick", userMap.get("user_nick"));
                    mPlayerData.put("app_type", userMap.get("app_type"));
                    mPlayerData.put("ipt_ip_addr", userMap.get("ipt_ip_addr"));
                    mPlayerData.put("market", userMap.get("market"));
                }

                String strUserId = data.getString("roleid");
                String strRealName = data.getString("rolename");
                String strZoneId = data.getString("serverid");

                HashMap<String, Object> valuesCharCreated = new HashMap<String, Object>();
                valuesCharCreated.put("roleName", strRealName);
                valuesCharCreated.put("roleId",strUserId);
                valuesCharCreated.put("areaId",strZoneId);

                // Logged with role values on every creation; the next line also logs the same
                // event name, without parameters, on the first creation only, so the first
                // character gives two events.
                customizeTracking(sActivity, "ft_character_created", valuesCharCreated);
                appendFirstTimeExperience("ft_character_created", "Create");

                ShunbDySdk.getInstance().uploadRole();

                break;
            case 3:
                String rolelevel = data.getString("rolelevel");

                String RoleIdLevelUpgraded = data.getString("roleid");
                String ServerIdLevelUpgraded = data.getString("serverid");

                HashMap<String, Object> valuesAfLevelAchieved = new HashMap<String, Object>();
                valuesAfLevelAchieved.put("level", rolelevel);
                valuesAfLevelAchieved.put("roleId",RoleIdLevelUpgraded);
                valuesAfLevelAchieved.put("areaId",ServerIdLevelUpgraded);
                customizeTracking(sActivity, "af_level_achieved", valuesAfLevelAchieved);

                ShunbDySdk.getInstance().uploadAchievedLevel(rolelevel);
                break;

        }
        Log.d(TAG, "submitRoleData end");
        BuglyLog.d("Android_Layer", "submitRoleData end");
    }

    // 上报程序自定义事件
    public static void submitCustomEvent(String params) {
        Bundle data = parseParams(params);
        String event = data.getString("type");
        String eventData = data.getString("data");
        Bundle param = parseParams(eventData);
        Log.d("sdk", "submitCustomEvent " + event);
        if (event.equals("guideStart")) { // 一进入教程场景
            appendFirstTimeExperience("af_begin_tutorial", "Tutorial");
        } else if (event.equals("guideEnd")) { // 教程结束
            // Same once-only logic as appendFirstTimeExperience2, written out inline for
            // "af_finish_tutorial".
            SharedPreferences commonPreferences = sActivity.getSharedPreferences(
                    PREFS_NAME, 0);
            Boolean afFinishTutorial = commonPreferences.getBoolean("af_finish_tutorial", true);
            if (afFinishTutorial) {
                    customizeTracking(sActivity, "af_finish_tutorial", null);
                commonPreferences.edit().putBoolean("af_finish_tutorial", false).commit();
            }
        } else if (event.equals("update_begin")) {  //外部资源下载开始时上报
            SharedPreferences commonPreferences = sActivity.getSharedPreferences(PREFS_NAME, 0);
            // Logged on every download start, with "first" 1 the first time and 0 afterwards.
            Boolean afResDlStarted = commonPreferences.getBoolean("ft_res_dl_started", true);
            if (afResDlStarted) {
				HashMap<String, Object> valuesDlStart = new HashMap<String, Object>();
				valuesDlStart.put("first", 1);
                    customizeTracking(sActivity, "ft_res_dl_started", valuesDlStart);
                commonPreferences.edit().putBoolean("ft_res_dl_started", false).commit();
            }else {
				HashMap<String, Object> valuesDlStart = new HashMap<String, Object>();
				valuesDlStart.put("first", 0);
                    customizeTracking(sActivity, "ft_res_dl_started", valuesDlStart);
			}
        } else if (event.equals("update_end")) {  //外部资源下载完成时上报
            SharedPreferences commonPreferences = sActivity.getSharedPreferences(PREFS_NAME, 0);
            // Same pattern as update_begin: always logged, with "first" 1 only the first time.
            Boolean AfResDlCompleted = commonPreferences.getBoolean("ft_res_dl_completed", true);
            if (AfResDlCompleted) {
			   HashMap<String, Object> valuesDlComplete = new HashMap<String, Object>();
			   valuesDlComplete.put("first", 1);
                   customizeTracking(sActivity, "ft_res_dl_completed", valuesDlComplete);
               commonPreferences.edit().putBoolean("ft_res_dl_completed", false).commit();
            }else {
				HashMap<String, Object> valuesDlComplete = new HashMap<String, Object>();
				valuesDlComplete.put("first", 0);
                   customizeTracking(sActivity, "ft_res_dl_completed", valuesDlComplete);
			}
        } else if (event.equals("vipLevelUp")) {  //Vip等级升级
            String levelKey = "vip_level_" + param.getString("vipLevel");
        } else if (event.equals("selectCountry")) {  //新手指引后选择国家
            appendFirstTimeExperience("ft_select_country", "Country");
        } else if (event.equals("tenChouKa")) {  //完成10连抽，不上报
        } else if (event.equals("joinSociety")) {  //加入公会，不上报
        } else if (event.equals("playVideo")) {  //播放视频
            appendFirstTimeExperience("ft_play_video", "Video");
            // The SDK upload runs every time this event arrives, unlike the once-only Firebase
            // event above it.
            ShunbDySdk.getInstance().uploadCompletedTutorial("Video", "T_01", true);
        } else if (event.equals("tutorialFightBegin")) {  //序章开始
            appendFirstTimeExperience("ft_tutorial_fight_begin", "Tutorial_Fight");
            ShunbDySdk.getInstance().uploadCompletedTutorial("Tutorial_Fight", "T_02", true);
        } else if (event.equals("tutorialFightFinish")) {  //结束序章的战争
            appendFirstTimeExperience("ft_tutorial_fight_finish", "Tutorial_Finish");
            ShunbDySdk.getInstance().uploadCompletedTutorial("Tutorial_Fight_Finish", "T_03", true);
        } else if (event.equals("tutorialBuilding")) {  //序章结束的建造
            appendFirstTimeExperience("ft_tutorial_building", "Building");
            ShunbDySdk.getInstance().uploadCompletedTutorial("Tutorial_Building", "T_04", true);
        } else if (event.equals("tutorialDrawCard1")) {  //教程第一次抽卡
            appendFirstTimeExperience("ft_tutorial_draw_card_1", "Banbong");
            ShunbDySdk.getInstance().uploadCompletedTutorial("Tutorial_DrawCard1", "T_05", true);
        } else if (event.equals("fubenClear1_1")) {  //通过1_1关
            appendFirstTimeExperience("ft_fuben_clear_1_1", "1-1_Stage");
            ShunbDySdk.getInstance().uploadCompletedTutorial("1-1_Stage", "T_06", true);
        } else if (event.equals("fubenClear1_2")) {  //通过1_2关
            appendFirstTimeExperience("ft_fuben_clear_1_2", "1-2_Stage");
            ShunbDySdk.getInstance().uploadCompletedTutorial("1-2_Stage", "T_07", true);
        } else if (event.equals("fubenClear1_3")) {  //通过1_3关
            appendFirstTimeExperience("ft_fuben_clear_1_3", "1-3_Stage");
            ShunbDySdk.getInstance().uploadCompletedTutorial("1-3_Stage", "T_08", true);
        } else if (event.equals("tutorialDrawCard2")) {  //教程第二次抽卡
            appendFirstTimeExperience("ft_tutorial_draw_card_2", "Sogyo");
            ShunbDySdk.getInstance().uploadCompletedTutorial("Tutorial_DrawCard2", "T_09", true);
        } else if (event.equals("fubenClear1_6")) {  //通过1_6关
            appendFirstTimeExperience("ft_fuben_clear_1_6", "1-6_Stage");
            ShunbDySdk.getInstance().uploadCompletedTutorial("1-6_Stage", "T_10", true);
        } else if (event.equals("tutorialDrawCard3")) {  //教程第三次抽卡
            appendFirstTimeExperience("ft_tutorial_draw_card_3", "Chosun");
            ShunbDySdk.getInstance().uploadCompletedTutorial("Tutorial_DrawCard3", "T_11", true);
        } else if (event.equals("tutorialGongCheng")) {  //进攻城
            appendFirstTimeExperience("ft_tutorial_gong_cheng", "Castle_fight");
            ShunbDySdk.getInstance().uploadCompletedTutorial("Tutorial_Castle_fight", "T_12", true);
        } else if (event.equals("zhaoYun")) {  //获得赵云
            appendFirstTimeExperience("ft_zhao_yun", "Jojadragon");
        } else if (event.equals("tutorialJungle")) {  //攻打小怪
            appendFirstTimeExperience("ft_tutorial_jungle", "robber");
            ShunbDySdk.getInstance().uploadCompletedTutorial("Tutorial_Jungle_fight", "T_13", true);
        } else if (event.equals("stageOpen")) {  //开启关卡
            appendFirstTimeExperience("ft_stage_open", "Stage_open");
        } else if (event.equals("arenaOpen")) {  //开启竞技场
            appendFirstTimeExperience("ft_arena_open", "Toogijang");
        } else if (event.equals("replaceLoginLayer")) {  //替换登录层，不处理
        } else if (event.equals("replaceUpdateScene")) {  //替换更新层
            hasReplaceUpdateScene = true;
        }else if (event.equals("rechargeList")) {
        	// The whole list is replaced on each call; each value is the JSON text of one goods
        	// entry, read later by getSerRechargeInfo.
        	rechargeList = new HashMap<String, String>();
			for (String rechageId : param.keySet()) {
				rechargeList.put(rechageId, param.getString(rechageId));
			}
        }else if (event.equals("bridgeUrl")) {
        	// Base URL that submitRoleData appends the role-report path to.
        	sBridgeUrl = param.getString("url");
        }
        
    }

    /**
     * Null or empty numbers are ignored, so user_mdn keeps its previous value, "0" at first.
     */
    public static void setPhoneNum(String phoneNum) {
        if (phoneNum != null && !phoneNum.equals("")) {
            user_mdn = phoneNum;
        }
    }

    public static void callSetPhoneNumber(){

        // The number is read only if both permission checks pass; getLine1Number can return null
        // or empty, which setPhoneNum ignores.
        if (PermissionChecker.checkSelfPermission(sActivity.getApplicationContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            if (PermissionPageUtils.selfPermissionGranted(Manifest.permission.READ_PHONE_STATE, sActivity.getApplicationContext())) {
                TelephonyManager telephonyManager = (TelephonyManager)sActivity.getSystemService(sActivity.TELEPHONY_SERVICE);
                YouAiSDKHelper.setPhoneNum(telephonyManager.getLine1Number());
            }
        }
    }

    public static String string2Unicode(String str) {
        StringBuffer unicode = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            unicode.append(String.format("\\u%04x", (int) str.charAt(i)));
        }
        return unicode.toString();
    }

    /**
     * Blocking GET with 5-second connect and read timeouts; lines are joined with no newline
     * between them, and any exception gives null. On Android it must run off the main thread, or
     * it throws NetworkOnMainThreadException.
     */
    public static String requestGet(String url) {
        URL downloadUrl = null;
        URLConnection connection = null;
        BufferedReader br = null;
        try {
            downloadUrl = new URL(url);
            connection = downloadUrl.openConnection();
            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("connection", "Keep-Alive");
            connection.setRequestProperty("user-agent",
                    "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");

            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.connect();

            br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuffer strBuff = new StringBuffer();
            String inputLine;
            while ((inputLine = br.readLine()) != null) {
                strBuff.append(inputLine);
            }

            return strBuff.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Runs on its own thread: the map is sent as Base64 of its JSON form in a "data" query
     * parameter, and the reply's o_sp_rtn and o_msg are only logged, so callers get no result.
     */
    public static void requestGetWithBase64Data(final String url, final Map<String, String> data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String base64Data = getBase64Data(data, true);
                try {
                    // Base64.DEFAULT adds a newline every 76 characters and one at the end. They
                    // are stripped so the value fits on one query-string line, and the value is
                    // URL-encoded so that '+', '/' and '=' arrive as sent.
                    base64Data = base64Data.replace("\n", "");



                    final String finalUrl = url + "?data=" + URLEncoder.encode(base64Data, "UTF-8");

                    String result  = HttpHelper.doGet(finalUrl);


                    final JSONObject json = new JSONObject(result);
                    // Both branches only log o_msg on the UI thread; a reply without o_sp_rtn
                    // throws and is printed by the outer catch.
                    if(json.getInt("o_sp_rtn") == 0){
                        sActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    Log.d(TAG,json.getString("o_msg"));

                                }catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }else {
                        sActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    Log.d(TAG,json.getString("o_msg"));

                                }catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }



            }
        }).start();

    }

    /**
     * Lua gets "true", "false", "alway_false" or "null" from checkPermission. Each of the five
     * permissions gets its own request code so onRequestPermissionsResult can map a result back to
     * its key; the READ_PHONE_NUMBERS key asks for READ_PHONE_STATE.
     */
    public static void initPermissionsData() {
        mPermissionCheckResult = new HashMap<String, String>();
        mPermissionCheckResult.put("has_permission", "true");
        mPermissionCheckResult.put("no_permission", "false");
        mPermissionCheckResult.put("alway_no_permission", "alway_false");
        mPermissionCheckResult.put("null_permission", "null");

        setPermissionData("READ_PHONE_NUMBERS", Manifest.permission.READ_PHONE_STATE, 0x1001);
        setPermissionData("GET_ACCOUNTS", Manifest.permission.GET_ACCOUNTS, 0x1002);
        setPermissionData("RECORD_AUDIO", Manifest.permission.RECORD_AUDIO, 0x1003);
        setPermissionData("WRITE_EXTERNAL_STORAGE", Manifest.permission.WRITE_EXTERNAL_STORAGE, 0x1004);
        setPermissionData("READ_EXTERNAL_STORAGE", Manifest.permission.READ_EXTERNAL_STORAGE, 0x1005);
    }

    /**
     * Registering a key again replaces its entry; reusing a request code for another key points
     * the code at the later key while the earlier key keeps its own entry.
     */
    public static void setPermissionData(String key, String permissionName, int requestCode) {
        if (mPermissionData == null) {
            mPermissionData = new HashMap<String, Map<String, String>>();
        }
        Map<String, String> mPData = new HashMap<String, String>();
        mPData.put("permission", permissionName);
        mPData.put("request_code", String.valueOf(requestCode));
        mPermissionData.put(key, mPData);

        if (mPermissionRequestCodeToKey == null) mPermissionRequestCodeToKey = new HashMap<String, String>();
        mPermissionRequestCodeToKey.put(String.valueOf(requestCode), key);
    }

    /**
     * Unknown keys give "null". A granted permission gives "true"; otherwise the result is
     * "alway_false" when this is not the first request and no rationale should be shown, and
     * "false" in every other case. initPermissionsData must have run, or mPermissionData is null.
     */
    public static String checkPermission(String key, boolean isFirstTimeRequest) {
        String permissionCheckResult = mPermissionCheckResult.get("null_permission");
        Map<String, String> mPData = mPermissionData.get(key);
        String permissionName = null;
        if (mPData != null) permissionName = mPData.get("permission");
        if (permissionName == null) return permissionCheckResult;

        if (PermissionPageUtils.selfPermissionGranted(permissionName , sActivity.getApplicationContext())) {
            permissionCheckResult = mPermissionCheckResult.get("has_permission");
        } else {
            boolean isShouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(sActivity, permissionName);
            if (!isFirstTimeRequest && !isShouldShowRequestPermissionRationale) permissionCheckResult = mPermissionCheckResult.get("alway_no_permission");
            else permissionCheckResult = mPermissionCheckResult.get("no_permission");
        }

        return permissionCheckResult;
    }

    /**
     * isFirst must be present, and only the exact text "true" counts as a first request; a missing
     * isFirst throws NullPointerException.
     */
    public static String checkPermission(String params) {
        Bundle data = parseParams(params);
        String key = data.getString("permissionName");
        String isFirstTimeRequestStr = data.getString("isFirst");
        boolean isFirstTimeRequest = isFirstTimeRequestStr.equals("true");
        return checkPermission(key, isFirstTimeRequest);
    }

    /**
     * Unknown request codes give "null".
     */
    public static String checkPermission(int requestCode, boolean isFirstTimeRequest) {
        String key = mPermissionRequestCodeToKey.get(String.valueOf(requestCode));
        if (key != null) return checkPermission(key, isFirstTimeRequest);
        return mPermissionCheckResult.get("null_permission");
    }

    public static void openPermissionPage() {
        if (permissionPageUtils == null) return;
        permissionPageUtils.jumpPermissionPage();
    }

    /**
     * The system request is made whenever the permission is not granted, including the
     * "alway_false" case; its outcome arrives in onRequestPermissionsResult.
     */
    public static void requestPermission(String params) {
        String permissionCheckResult = checkPermission(params);
        Bundle data = parseParams(params);
        String key = data.getString("permissionName");
        Map<String, String> mPData = mPermissionData.get(key);
        if (mPData == null) return;
        if (!permissionCheckResult.equals(mPermissionCheckResult.get("has_permission")))
            ActivityCompat.requestPermissions(sActivity, new String[]{mPData.get("permission")}, Integer.parseInt(mPData.get("request_code")));
    }

    /**
     * The grant arrays are not read. For the phone permission the number is fetched again, and the
     * stored Lua callback gets an empty map and stays registered, so Lua has to call
     * checkPermission to learn the outcome.
     */
    public static void onRequestPermissionsResult(int requestCode,
                                                     @NonNull String[] permissions,
                                                     @NonNull int[] grantResults) {
        String key = mPermissionRequestCodeToKey.get(String.valueOf(requestCode));
        if (key != null) {
            checkPermission(requestCode, false);
            if (key.equals("READ_PHONE_NUMBERS")) {
                YouAiSDKHelper.callSetPhoneNumber();
            }
        }
        if (mRequestPermissionsCallback != 0) {
            Cocos2dxLuaJavaBridgeEx.callLuaFunctionWithSet(mRequestPermissionsCallback, new HashMap<>(), false);
        }
    }

    /**
     * The previous id is released only when it differs from the new one, so passing the same id
     * again keeps it alive.
     */
    public static void setRequestPermissionsCallback(int callbackId) {
        Log.d(TAG, "setRequestPermissionsCallback");
        BuglyLog.d("Android_Layer","setRequestPermissionsCallback");

        if (mRequestPermissionsCallback != 0 && mRequestPermissionsCallback != callbackId) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(mRequestPermissionsCallback);
        }
        mRequestPermissionsCallback = callbackId;
    }
    /**
     * The id stays armed until the next onResume, which calls it once and clears it.
     */
    public static void setPermissionsResumeCallback(int callbackId) {
        Log.d(TAG, "setPermissionsResumeCallback");
        BuglyLog.d("Android_Layer","setPermissionsResumeCallback");

        if (mPermissionsResumeCallback != 0 && mPermissionsResumeCallback != callbackId) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(mPermissionsResumeCallback);
        }
        mPermissionsResumeCallback = callbackId;
    }

    public static void setShowPermissionsTipsCallback(int callbackId) {
        Log.d(TAG, "setShowPermissionsTipsCallback");
        BuglyLog.d("Android_Layer","setShowPermissionsTipsCallback");

        if (mShowPermissionsTipsCallback != 0 && mShowPermissionsTipsCallback != callbackId) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(mShowPermissionsTipsCallback);
        }
        mShowPermissionsTipsCallback = callbackId;
    }

    // 将JSON字符串解析为Bundle，解析失败返回null
    public static Bundle parseParams(String params) {
        try {
            JSONObject json = new JSONObject(params);
            Bundle bundle = new Bundle();
            JSONArray names = json.names();
            // names() is null for an empty object, which parses to an empty bundle.
            int count = names == null ? 0 : names.length();
            for (int i = 0; i < count; i++) {
                String name = names.getString(i);
                bundle.putString(name, json.getString(name));
            }
            return bundle;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    // 按key排序拼接参数（跳过sign），末尾追加密钥后取MD5
    public static String signData(Map<String, String> params, String key) {
        List<String> keys = new ArrayList<String>();
        for (String name : params.keySet()) {
            keys.add(name);
        }
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String left, String right) {
                return left.compareTo(right);
            }
        });
        StringBuilder builder = new StringBuilder();
        for (String name : keys) {
            if (!name.equals("sign")) {
                builder.append(name + "=" + params.get(name) + "&");
            }
        }
        return getMD5(builder.append(key).toString());
    }

    /**
     * Opens the SDK's own community screen on the current activity.
     */
    public static void openChannelCenter() {
        Log.d(TAG, "openChannelCenter ");
        ShunbDySdk.getInstance().showCafeUI(sActivity);
    }

    /**
     * Must be called before the login listener, onStop or onRestart touch the float view.
     */
    public static void setFloatView(FloatView2 floatView) {
        mFloatView = floatView;
    }

    /**
     * Null or empty input gives "". Otherwise the result is 32 lowercase hex chars of the MD5 of
     * the default-charset bytes, each byte zero-padded, so 0x0a becomes "0a".
     */
    public static String getMD5(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes());
            String result = "";
            for (byte b : digest) {
                String hex = Integer.toHexString(b & 0xff);
                if (hex.length() == 1) {
                    hex = "0" + hex;
                }
                result = result + hex;
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Uppercase variant of getMD5: b >>> 4 & 0xf takes the high nibble after sign extension, so
     * the byte 0xAB gives "AB". Null input throws NullPointerException, which is caught, and the
     * method returns null.
     */
    public static String MD5(String str) {
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        try {
            byte[] input = str.getBytes();
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(input);
            byte[] digest = md.digest();
            char[] result = new char[digest.length * 2];
            int k = 0;
            for (byte b : digest) {
                result[k++] = hexDigits[b >>> 4 & 0xf];
                result[k++] = hexDigits[b & 0xf];
            }
            return new String(result);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The callback is called and released only when guest login is enabled; otherwise the id is
     * neither called nor stored.
     */
    public static void setOpenGuestLoginCallback(int callbackId) {
        Log.d(TAG, "setOpenGuestLoginCallback");
        BuglyLog.d("Android_Layer","setOpenGuestLoginCallback");
        if (callbackId != 0 && openGuestLogin) {
            Cocos2dxLuaJavaBridgeEx.callLuaFunctionWithSet(callbackId, new HashMap(), true);
        }
    }

    /**
     * Only marks the next gameLogout to skip the Lua callback, and only when fully logged in and
     * checked; it does not log out of the SDK itself.
     */
    public static void sdkLogout() {
        if (!loginChecking && isLoginSuccess && isHaveLoginCheck && sInit) {
            isSdkLogout = true;
        }
    }

    /**
     * A zero id is ignored, and a previously stored id is replaced without being released.
     */
    public static void setClosePopUpCallback(int callbackId) {
        Log.d(TAG, "setClosePopUpCallback");
        BuglyLog.d("Android_Layer","setClosePopUpCallback");
        if (callbackId != 0) {
            sClosePopUpCallback = callbackId;
        }
    }

    /**
     * Lua error traces are written to Bugly at error level under the "Lua_Layer" tag; an empty
     * message is skipped.
     */
    public static void sendTrackBackToBugly(String params) {
        String msg = parseParams(params).getString("msg");
        if (msg != null && !msg.equals("")) {
            BuglyLog.e("Lua_Layer", msg);
        }
    }

    // 将参数拼成JSON或key=value形式后做Base64编码
    public static String getBase64Data(Map<String, String> params, boolean asJson) {
        String result = "";
        if (params != null) {
            Iterator<String> iterator = params.keySet().iterator();
            if (asJson) {
                String json = "{";
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    if (params.get(key) != null) {
                        json = json + "\"" + key + "\": \"" + params.get(key) + "\"";
                    } else {
                        json = json + "\"" + key + "\": \"\"";
                    }
                    if (iterator.hasNext()) {
                        json = json + ", ";
                    }
                }
                result = json + "}";
            } else {
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    if (params.get(key) != null) {
                        result = result + key + "=" + params.get(key);
                    } else {
                        result = result + key + "=";
                    }
                    if (iterator.hasNext()) {
                        result = result + "&";
                    }
                }
            }
        }
        return Base64.encodeToString(result.getBytes(), Base64.DEFAULT);
    }

    /**
     * Blocking JSON POST. It returns the body with a "\n" after each line when the status is 200,
     * and an empty string for other statuses or any exception; Content-Length is computed from the
     * same default-charset bytes that are written.
     */
    public static String getJsonData(JSONObject postData, String url) {
        StringBuffer buffer = new StringBuffer();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("Content-Length", String.valueOf(postData.toString().getBytes().length));
            connection.setRequestProperty("Content-Type", "application/json");
            connection.connect();
            OutputStream out = new DataOutputStream(connection.getOutputStream());
            out.write(postData.toString().getBytes());
            out.flush();
            out.close();
            System.out.println(connection.getResponseCode());
            if (200 == connection.getResponseCode()) {
                System.out.println("连接成功");
                InputStream in = connection.getInputStream();
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        buffer.append(line);
                        buffer.append("\n");
                    }
                    reader.close();
                    System.out.println(buffer.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                System.out.println("error++");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer.toString();
    }

    public static void appendFirstTimeExperience(String key, String name, String extra) {
    }

    /**
     * Values are converted with String.valueOf, so Integer 1 becomes "1" and null becomes "null";
     * a null map logs the event without parameters.
     */
    public static void customizeTracking(Activity activity, String eventName, HashMap<String, Object> values) {
        Bundle bundle = null;
        if (values != null) {
            bundle = new Bundle();
            for (Map.Entry<String, Object> value : values.entrySet()) {
                bundle.putString(value.getKey(), String.valueOf(value.getValue()));
            }
        }
        FirebaseAnalytics.getInstance(activity).logEvent(eventName, bundle);
    }

    public static void onCreate(Bundle savedInstanceState) {
    }

    public static void onNewIntent(Intent intent) {
    }

    public static void onPause() {
    }
}
