/*
 * Fetches account details over HTTP once the account service hands back the account name, openid
 * and token, then delivers a JSON result string to registered listeners on the main thread. A
 * caller first sets mShowDialog, mActivity and mForOutsideApp through getAccountInfoForExternalApp
 * or getAccountInfoRemote, both of which bind the service. Results arrive through
 * onAccountInfoResult, which starts an old-token or new-token request thread depending on
 * isAuthtoken. That thread's respond callback runs doResponse, which routes success,
 * token-invalid, server-error and connection failures to callBackSuccess,
 * callbackForVivoTokenInvalid or callBackFailed, all ending in callBack. The flags are shared
 * singleton state, so a later request overwrites what an earlier in-flight one will read.
 */
package com.evmerel.account.base.manager;

import android.app.Activity;
import android.graphics.Bitmap;

import com.evmerel.account.base.AIDLManager;
import com.evmerel.account.base.AccountBase;
import com.evmerel.account.base.BBKAccountManager;
import com.evmerel.account.base.HttpConnect;
import com.evmerel.account.base.HttpResponed;
import com.evmerel.account.base.OnAccountInfoRemouteResultListener;
import com.evmerel.account.base.constant.CallbackCode;
import com.evmerel.account.base.constant.RequestUrlConstants;
import com.evmerel.account.base.constant.ResponseCode;
import com.evmerel.account.base.listener.AidlListener;
import com.evmerel.account.base.utils.AccountBaseLib;
import com.evmerel.account.base.utils.MainThreadHandler;
import com.evmerel.account.base.utils.Utils;
import com.vivo.log.Logger;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class GetAccountInfoAidlManager implements AidlListener {
    protected static final String TAG = "GetAccountInfoAidlManager";
    
    protected static GetAccountInfoAidlManager mInstance;
    
    /**
     * Copy-on-write, so the main-thread loop in callBack can iterate while other threads register
     * or unregister.
     */
    protected CopyOnWriteArrayList<OnAccountInfoRemouteResultListener> mOnAccountInfoRemouteResultListeners = new CopyOnWriteArrayList<OnAccountInfoRemouteResultListener>();
    /**
     * Read by callbackForVivoTokenInvalid to decide whether to open password verification on
     * mActivity.
     */
    protected boolean mShowDialog;
    /**
     * Host for the verification screen; it is checked for null or finishing before use.
     */
    protected Activity mActivity;
    /**
     * When true, the success result is reduced to username, openid and opentoken, and requests
     * carry externalapp=1. When false, the result carries the token, phone number, email and sk
     * instead.
     */
    protected boolean mForOutsideApp = true;
    
    protected String mAppid;       // 外部应用 

    public static GetAccountInfoAidlManager getInstance() {
        if (mInstance == null) {
            synchronized (GetAccountInfoAidlManager.class) {
                if (mInstance == null) {
                    mInstance = new GetAccountInfoAidlManager();
                }
            }
        }
        return mInstance;
    }
    
    /**
     * Registering on construction lets service callbacks reach this instance once getInstance has
     * run.
     */
    protected GetAccountInfoAidlManager () {
        AIDLManager.getInstance().addListener(this);
    }
    
    /**
     * Returns without any callback when the account is not logged in, so listeners hear nothing in
     * that case.
     */
    public void getAccountInfoForExternalApp(boolean showDialog, Activity activity) {
        Logger.debug(TAG,  "##### getAccountInfoForExternalApp #####");
        
        boolean isLogin = AccountBase.getInstance().isLogin();
        if (!isLogin) {
            Logger.warn(TAG, "#####getAccountInfoForExternalApp, account not login return #####");
            return;
        }
        
        Logger.info(TAG, "##### getAccountInfoForExternalApp, account is login #####");
        
        // The dialog flag and activity are stored before the AIDL support check, so the
        // unsupported path leaves them set as well.
        mShowDialog = showDialog;
        mActivity = activity;
        
        // An unsupported account app produces a failure callback instead of a bind.
        if (!Utils.isAccountAppSupportAIDL()) {
            callBackFailed(CallbackCode.CODE_ACCOUNT_VERSION_NO_SUPPORT, CallbackCode.MSG_ACCOUNT_NOT_SUPPORT);
            return;
        }
        
        // Set before binding so the request threads started later from onAccountInfoResult add
        // externalapp=1.
        mForOutsideApp = true;
        
        AIDLManager.getInstance().bindServiceForAccountInfo();
    }
    
    public void getAccountInfoForExternalApp(boolean showDialog, String appid, Activity activity) {
        // Stored before delegating, so it stays set even when the delegate returns early for a
        // logged-out account.
        mAppid = appid;
        getAccountInfoForExternalApp(showDialog, activity);
    }
    
    /**
     * Skips the login and AIDL-support checks and clears mForOutsideApp, so a success result
     * carries the full field set.
     */
    public void getAccountInfoRemote(boolean showDialog, Activity activity) {
        Logger.debug(TAG,  "##### getAccountInfoRemote #####");
        
        mShowDialog = showDialog;
        mActivity = activity;
        
        mForOutsideApp = false;
        
        AIDLManager.getInstance().bindServiceForAccountInfo();
    }
    
    public void registeonAccountInfoRemouteResultListeners(OnAccountInfoRemouteResultListener listener) {
        Logger.debug(TAG,  "##### registeonAccountInfoRemouteResultListeners #####");
        // Null and duplicate listeners are skipped, so each listener gets one result per callback.
        if (listener != null && !mOnAccountInfoRemouteResultListeners.contains(listener)) {
            mOnAccountInfoRemouteResultListeners.add(listener);
        }
    }
    
    public void unRegistonAccountInfoRemouteResultListeners(OnAccountInfoRemouteResultListener listener) {
        Logger.debug(TAG,  "##### unRegistonAccountInfoRemouteResultListeners #####");
        
        if (listener != null) {
            mOnAccountInfoRemouteResultListeners.remove(listener);
        }
        
        // Runs after removal, so any count read through getListenerSize already excludes this
        // listener.
        AIDLManager.getInstance().tryUnBindServiceWhenNeed();
    }
    
    
    /**
     * Wraps state and msg as a JSON object with keys stat and msg; if building it throws, the
     * error is logged and no callback is sent.
     */
    private void callBackFailed(int state, String msg) {
        Logger.info(TAG,  "##### getAccountInfoRemoteFailed  state: "+ state +",failed: " + msg + " #####");
        
        try {
            JSONObject json = new JSONObject();
            json.put("stat", state);
            json.put("msg", msg);
            
            callBack(json.toString());
        } catch(Exception e) {
            Logger.error(TAG, "", e);
        }
    }
    
    
    /**
     * Posts to the main thread and passes the same string to each listener; with no listeners the
     * loop does nothing.
     */
    protected void callBack(final String result) {
        MainThreadHandler.getInstance().post(new Runnable() {

            @Override
            public void run() {
                for (OnAccountInfoRemouteResultListener listener : mOnAccountInfoRemouteResultListeners)
                    listener.onAccountInfoResult(result);
            }
        });
    }
    
    
    /**
     * An openid in the response body overrides the one from the service, and the other fields read
     * as empty strings via optString when missing. Example: with mForOutsideApp true and a body
     * holding opentoken "t", listeners get username, openid and opentoken "t".
     */
    protected void callBackSuccess(JSONObject object, String openId, String accountName, String vivotoken) {
        Logger.info(TAG,  "##### callBackSuccess #####");
        HashMap<String, String> hashMap = new HashMap<String, String>();
        
        String email = object.optString("email");
        String mobilePhone = object.optString("phonenum");
        if(object.has("openid")) {
            openId = object.optString("openid");
        }
        String secSk = object.optString("sk");
        String opentoken = object.optString("opentoken");

        hashMap.put("username", accountName);
        hashMap.put("openid", openId);
        
        if (mForOutsideApp) {
            hashMap.put("opentoken", opentoken);
        } else {
            hashMap.put("vivotoken", vivotoken);
            hashMap.put("phonenum", mobilePhone);
            hashMap.put("email", email);
            hashMap.put("sk", secSk);
        }
        
        callBack(Utils.jsonEnclose(hashMap).toString());
    }
    
    /**
     * Opens password verification only when a dialog was requested and the stored activity is
     * still alive, then forwards the raw server response unchanged.
     */
    private void callbackForVivoTokenInvalid(String result){
        Logger.info(TAG,  "##### callbackForVivoTokenInvalid #####");
        if(mShowDialog && mActivity!=null && !mActivity.isFinishing()){
            BBKAccountManager.getInstance(AccountBaseLib.getContext()).verifyPasswordInfo(1, AccountBaseLib.getContext().getPackageName(), mActivity, null);
        }
        
        callBack(result);
    }
    
    /**
     * Only CONNECT_SUCCESS parses the body, and a parse failure is reported as a network failure,
     * as is CONNECT_FAILED_NETWORK_ERROR; any other status becomes a client error. Example: a body
     * whose stat equals SERVER_STAT_SUCCESS goes to callBackSuccess, while an unlisted stat
     * becomes callBackFailed with that stat and the body's msg.
     */
    protected void doResponse(int connStatus, String response, String openId, String accountName, String vivotoken) {
        Logger.info(TAG,  "##### AccountInfoRemoteRequest respond connStatus:" + connStatus + " #####");
        
        if(connStatus == HttpResponed.CONNECT_SUCCESS){
            Logger.info(TAG,  "##### AccountInfoRemoteRequest respond success #####");
            try {
                JSONObject result = new JSONObject(response);
                int stat = result.optInt("stat");
                switch (stat) {
                case ResponseCode.SERVER_STAT_SUCCESS:
                    callBackSuccess(result, openId, accountName, vivotoken);
                    break;
                // Both token-invalid codes share the same verification path.
                case ResponseCode.SERVER_STAT_TOKEN_INVALID_ORGINAL:
                case ResponseCode.SERVER_STAT_TOKEN_INVALID:
                    callbackForVivoTokenInvalid(response);
                    break;
                default:
                    callBackFailed(stat, result.optString("msg"));
                    break;
                }
            } catch (Exception e) {
                Logger.error(TAG, "", e);
                callBackFailed(CallbackCode.CODE_NETWORK_CONNECT_FAILED, CallbackCode.MSG_NETWORK_CONNECT_FAILED);
            }
        }else if(connStatus == HttpResponed.CONNECT_FAILED_NETWORK_ERROR){
            callBackFailed(CallbackCode.CODE_NETWORK_CONNECT_FAILED, CallbackCode.MSG_NETWORK_CONNECT_FAILED);
        } else {
            callBackFailed(CallbackCode.CODE_CLIENT_ERROR, CallbackCode.MSG_CLIENT_ERROR);
        }
    }
    
    /**
     * Background request used when the service flags the token as an auth token; it posts the
     * token as access_token to the original token URL.
     */
    class AccountInfoRemoteOldTokenRequest extends Thread implements HttpResponed {
        
        String mAuthToken = null;
        String mOpenId = null;
        String mName = null;
            
        AccountInfoRemoteOldTokenRequest(String openId, String authtoken, String accountName) {
            mAuthToken = authtoken;
            mOpenId = openId;
            mName = accountName;
        }
        
        @Override
        public void run() {
            super.run();
            
            Logger.info(TAG,  "##### AccountInfoRemoteOldTokenRequest run #####");

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("access_token", mAuthToken);
            // mForOutsideApp is read when the thread runs, not when it was created.
            if(mForOutsideApp) {
                params.put("externalapp", "1");
            }
            
            HttpConnect connect = new HttpConnect(AccountBaseLib.getContext(), null, null);
            
            connect.connect(RequestUrlConstants.ACCOUNT_GETTOKEN_URL_ORGINAL, null, params,
                    HttpConnect.CONNECT_TYPE_HTTPCONNECTION_PARAM_POST, 1, null, this);
            
        }
        
        
        @Override
        public void respond(HttpConnect con, Object data, int connStatus, String response) {
            // Disconnects first, then passes this request's openid, name and token to doResponse
            // as the fallback values callBackSuccess uses.
            con.disconnect();
            doResponse(connStatus, response, mOpenId, mName, mAuthToken);
            
        }
        
        
        /**
         * Bitmap responses are not expected for this request and are ignored.
         */
        @Override
        public void respond(HttpConnect con, Object data, int connStatus, Bitmap bitmap) {
        }
    }
    
    
    /**
     * Background request for a non-auth token; it posts the token together with openid to
     * ACCOUNT_GETTOKEN_URL.
     */
    class AccountInfoRemoteNewTokenRequest extends Thread implements HttpResponed {
        
        String mVivoToken = null;
        String mOpenId = null;
        String mName = null;
            
        AccountInfoRemoteNewTokenRequest(String openId, String token, String accountName) {
            mVivoToken = token;
            mOpenId = openId;
            mName = accountName;
        }
        
        @Override
        public void run() {
            super.run();

            Logger.info(TAG,  "##### AccountInfoRemoteNewTokenRequest run #####");
            
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("vivotoken", mVivoToken);
            params.put("openid", mOpenId);
            if(mForOutsideApp) {
                params.put("externalapp", "1");
            }
            
            HttpConnect connect = new HttpConnect(AccountBaseLib.getContext(), null, null);
            
            connect.connect(RequestUrlConstants.ACCOUNT_GETTOKEN_URL, null, params,
                    HttpConnect.CONNECT_TYPE_HTTPCONNECTION_PARAM_POST, 1, null, this);
            
        }
        
        
        @Override
        public void respond(HttpConnect con, Object data, int connStatus, String response) {
            con.disconnect();
            doResponse(connStatus, response, mOpenId, mName, mVivoToken);
        }
        
        
        @Override
        public void respond(HttpConnect con, Object data, int connStatus, Bitmap bitmap) {
        }
    }
    
    
    @Override
    public int getListenerSize() {
        return mOnAccountInfoRemouteResultListeners.size();
    }
    
    @Override
    public void onServiceDisConnected() {
        Logger.info(TAG, "##### onServiceDisConnected #####");
        
        // A service disconnect reaches listeners as a failure JSON with the disconnect code.
        callBackFailed(CallbackCode.CODE_SERVICE_DISCONNECTED, CallbackCode.MSG_SERVICE_DISCONNECTED);
    }

    @Override
    public void onAccountInfoResult(final String accountName, final String openid, final String vivotoken, final boolean isAuthtoken) {
        Logger.info(TAG, "##### onAccountInfoResult #####");
        
        // Hops to the main thread only to start a worker thread, so the HTTP call never runs on
        // the main thread; isAuthtoken picks the old-token or new-token request.
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (isAuthtoken) {
                    new AccountInfoRemoteOldTokenRequest(openid, vivotoken, accountName).start();
                } else {
                    new AccountInfoRemoteNewTokenRequest(openid, vivotoken, accountName).start();
                }
            }
        });
    }

    /**
     * Verification results and account changes are ignored by this manager.
     */
    @Override
    public void onAccountVerifyResult(int relogin, String ticket, String fromcontext) {
        
    }

    @Override
    public void onAccountsChange(int stat, String msg, String fromcontext) {
        
    }
    
}
