/*
 * Fetches an opentoken for the logged-in account and delivers it, or an error, to a listener as a
 * JSON string. getOpenToken stores the dialog flag, activity, listener and openid in fields, then
 * starts one of two request threads. The newer thread posts openid and vivotoken; the older one
 * posts the account token. Both threads disconnect and pass the reply to respondOutside, which
 * sorts it into success, invalid-token or failure callbacks. Every callback posts through
 * MainThreadHandler and reads mListener only when the post runs.
 */
package com.evmerel.account.base.presenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.evmerel.account.base.AccountBase;
import com.evmerel.account.base.BBKAccountManager;
import com.evmerel.account.base.HttpConnect;
import com.evmerel.account.base.HttpResponed;
import com.evmerel.account.base.OnOpentokenResultListener;
import com.evmerel.account.base.abspresenter.AbsSysAppOpenTokenPresenter;
import com.evmerel.account.base.constant.CallbackCode;
import com.evmerel.account.base.constant.RequestUrlConstants;
import com.evmerel.account.base.constant.ResponseCode;
import com.evmerel.account.base.utils.AccountBaseLib;
import com.evmerel.account.base.utils.MainThreadHandler;
import com.evmerel.account.base.utils.Utils;
import com.vivo.log.Logger;

import java.util.HashMap;

import org.json.JSONObject;

public class SysAppOpenTokenPresenter extends AbsSysAppOpenTokenPresenter {

    private static final String TAG = "OpenTokenPresenter";

    /**
     * These fields are set by getOpenToken and read later from request threads and callbacks, so a
     * second call made before the first reply arrives changes what that first reply uses.
     */
    private boolean mShowDialog;

    private Activity mActivity;

    private OnOpentokenResultListener mListener;

    private String mOpenid;

    @Override
    public void getOpenToken(boolean showDialog, Activity activity, String pkgName, OnOpentokenResultListener listener) {
        // Without a login the method returns without ever calling the listener.
        if(!AccountBase.getInstance().isLogin()) {
            Logger.warn(TAG, "SysAppOpenTokenPresenter, account not login return");
            return;
        }
        Logger.debug(TAG, "SysAppOpenTokenPresenter, account is login");
        mShowDialog = showDialog;
        mActivity = activity;
        mListener = listener;
        // mOpenid starts from the account; respondOutside replaces it with a non-empty openid from
        // the server.
        mOpenid = AccountBase.getInstance().getOpenid();
        String vivoToken = AccountBase.getInstance().getvivotoken();
        Thread thread;
        // Example: with AIDL supported and both openid and vivoToken non-empty,
        // SysAppOpenTokenRequestNew sends vivoToken. If either string is empty or AIDL is
        // unsupported, SysAppOpenTokenRequestOld sends getToken() instead.
        if (Utils.isAccountAppSupportAIDL() && !TextUtils.isEmpty(mOpenid) && !TextUtils.isEmpty(vivoToken)) {
            thread = new SysAppOpenTokenRequestNew(vivoToken);
        } else {
            thread = new SysAppOpenTokenRequestOld(AccountBase.getInstance().getToken());
        }
        thread.start();
    }

    @Override
    public void unregisterListener() {
        Logger.debug(TAG, "unregisterListener");
        mListener = null;
    }

    class SysAppOpenTokenRequestOld extends Thread implements HttpResponed {

        /**
         * Captured when getOpenToken runs and sent as access_token.
         */
        String mAuthToken;

        public SysAppOpenTokenRequestOld(String authToken) {
            mAuthToken = authToken;
        }

        @Override
        public void run() {
            super.run();
            Logger.debug(TAG, "SysAppOpenTokenRequestOld run");
            HashMap<String, String> params = new HashMap<String, String>();
            // externalapp is "1" for both request types.
            params.put("externalapp", "1");
            params.put("access_token", mAuthToken);

            HttpConnect httpConnect = new HttpConnect(AccountBaseLib.getContext(), null, null);
            httpConnect.connect(RequestUrlConstants.ACCOUNT_GETTOKEN_URL_ORGINAL, null, params,
                    HttpConnect.CONNECT_TYPE_HTTPCONNECTION_PARAM_POST, 1, null, this);
        }

        @Override
        public void respond(HttpConnect conn, Object cookie, int connStatus, String content) {
            // content is already a String, so disconnecting first does not affect parsing.
            conn.disconnect();
            Logger.debug(TAG, "GetOpentokenINFORespond connStatus: " + connStatus);
            respondOutside(conn, cookie, connStatus, content);
        }

        @Override
        public void respond(HttpConnect conn, Object cookie, int connStatus, Bitmap bit) {

        }
    }

    class SysAppOpenTokenRequestNew extends Thread implements HttpResponed {

        String mVivotoken;

        public SysAppOpenTokenRequestNew(String vivotoken) {
            this.mVivotoken = vivotoken;
        }

        @Override
        public void run() {
            super.run();
            Logger.debug(TAG, "SysAppOpenTokenRequestNew run");
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("externalapp", "1");
            // mOpenid is read from the presenter when the thread runs, not when it was built.
            params.put("openid", mOpenid);
            params.put("vivotoken", mVivotoken);

            HttpConnect httpConnect = new HttpConnect(AccountBaseLib.getContext(), null, null);
            httpConnect.connect(RequestUrlConstants.ACCOUNT_GETTOKEN_URL, null, params,
                    HttpConnect.CONNECT_TYPE_HTTPCONNECTION_PARAM_POST, 1, null, this);
        }

        @Override
        public void respond(HttpConnect conn, Object cookie, int connStatus, String content) {
            conn.disconnect();
            Logger.debug(TAG, "GetOpentokenINFORespond connStatus: " + connStatus);
            respondOutside(conn, cookie, connStatus, content);
        }

        @Override
        public void respond(HttpConnect conn, Object cookie, int connStatus, Bitmap bit) {

        }
    }

    private void respondOutside(HttpConnect conn, Object cookie, int connStatus, String content) {
        // stat success goes to callbackForSuccess, and either token-invalid code forwards the raw
        // body. Any other stat is a failure carrying the server's stat and msg. A network error is
        // a network failure, and any other status is CODE_CLIENT_ERROR.
        if (connStatus == HttpResponed.CONNECT_SUCCESS) {
            JSONObject res;
            try {
                res = new JSONObject(content);
                int state = res.optInt("stat");
                switch (state) {
                    case ResponseCode.SERVER_STAT_SUCCESS:
                        String openid = res.optString("openid");
                        // An empty openid in the reply keeps the value taken from the account.
                        if(!TextUtils.isEmpty(openid)) {
                            mOpenid = openid;
                        }
                        callbackForSuccess(res, mOpenid);
                        break;
                    case ResponseCode.SERVER_STAT_TOKEN_INVALID_ORGINAL:
                    case ResponseCode.SERVER_STAT_TOKEN_INVALID:
                        callbackForVivoTokenInvalid(content);
                        break;
                    default:
                        callbackForOpenTokenFailed(state, res.optString("msg"));
                        break;
                }
            } catch (Exception e) {
                // Covers unparseable bodies and anything thrown by the callback helpers, all
                // reported as a network failure.
                callbackForOpenTokenFailed();
            }
        } else if (connStatus == HttpResponed.CONNECT_FAILED_NETWORK_ERROR) {
            callbackForOpenTokenFailed();
        } else {
            callbackForOpenTokenFailed(CallbackCode.CODE_CLIENT_ERROR, CallbackCode.MSG_CLIENT_ERROR);
        }
    }

    private void callbackForSuccess(JSONObject res, String openid) {
        Logger.debug(TAG, "callbackForSuccess ");
        HashMap<String, String> params = new HashMap<String, String>();
        // Missing name or opentoken keys become "" through optString; the map goes to
        // Utils.jsonEnclose, and its toString is delivered.
        params.put("username", res.optString("name"));
        params.put("openid", openid);
        params.put("opentoken", res.optString("opentoken"));

        callBackResult(Utils.jsonEnclose(params).toString());
    }

    private void callbackForVivoTokenInvalid(String content) {
        Logger.debug(TAG, "callbackForVivoTokenInvalid");
        // The password-verification screen is opened only when a dialog was requested and the
        // activity is set and not finishing; the raw server body reaches the listener either way.
        if (mShowDialog && mActivity != null && !mActivity.isFinishing()) {
            BBKAccountManager.getInstance(AccountBaseLib.getContext()).verifyPasswordInfo(1,
                    AccountBaseLib.getContext().getPackageName(), mActivity, null);
        }
        callBackResult(content);
    }

    private void callbackForOpenTokenFailed() {
        // Both parse errors and network errors map to CODE_NETWORK_CONNECT_FAILED.
        callbackForOpenTokenFailed(CallbackCode.CODE_NETWORK_CONNECT_FAILED, CallbackCode.MSG_NETWORK_CONNECT_FAILED);
    }

    private void callbackForOpenTokenFailed(int stat, String msg) {
        Logger.debug(TAG, "getOpentokenFailed failed: " + msg);
        // If building the JSON throws, the error is only logged and the listener gets nothing.
        try {
            JSONObject res = new JSONObject();
            res.put("stat", stat);
            res.put("msg", msg);
            callBackResult(res.toString());
        } catch (Exception e) {
            Logger.error(TAG, "", e);
        }
    }

    private void callBackResult(final String data) {
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Checked when the runnable runs, so unregisterListener called before then drops
                // the result.
                if (mListener != null) {
                    Logger.debug(TAG, "callBackResult callback");
                    mListener.onOpentokenResult(data);
                }
            }
        });
    }

}
