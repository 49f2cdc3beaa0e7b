/*
 * Fetches an open token for an app id on a background thread and reports a JSON string to a
 * listener on the main thread. getOpenToken stores the dialog flag, activity, listener and app id
 * in fields, fails at once on an empty app id, and otherwise starts a SysAppOpenTokenRequest that
 * posts account credentials to the server and receives the reply itself. The reply ends in one of
 * three outcomes: success data cut down to partnerOpenid and openToken, the raw reply for
 * token-invalid stats, or a stat/msg JSON for other failures. Every outcome goes through
 * callBackResult, which reads mListener only when the posted task runs, so unregisterListener also
 * silences results still in flight.
 */
package com.evmerel.account.base.presenteroversea;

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

public class OverseaSysAppOpenTokenPresenter extends AbsSysAppOpenTokenPresenter {
    private static final String TAG = "OverseaSysAppOpenTokenPresenter";
    private OnOpentokenResultListener mListener;
    private boolean mShowDialog;
    private String mAppid;
    private Activity mActivity;

    @Override
    public void getOpenToken(boolean showDialog, Activity activity, String appid, OnOpentokenResultListener listener) {
        Logger.info(TAG, "getOpenToken showDialog :" + showDialog + ", appid : " + appid);
        mShowDialog = showDialog;
        mActivity = activity;
        mListener = listener;
        mAppid = appid;
        // The fields are assigned before this check so that the client-error callback for a null
        // or empty app id reaches this call's listener; no thread is started in that case.
        if (TextUtils.isEmpty(appid)) {
            Logger.warn(TAG, "AppId is null");
            callbackForOpenTokenFailed(CallbackCode.CODE_CLIENT_ERROR, "请传入appid");
            return;
        }
        new SysAppOpenTokenRequest().start();
        Logger.debug(TAG, "getOpenToken end");
    }

    @Override
    public void unregisterListener() {
        mListener = null;
    }

    /**
     * A one-shot thread that also serves as the HttpResponed receiver: run builds the POST
     * parameters and passes itself to HttpConnect, which reports back through respond.
     */
    class SysAppOpenTokenRequest extends Thread implements HttpResponed {
        // Taken when the request is made, so a later call's appid does not reach this request.
        private final String mRequestAppid = mAppid;

        @Override
        public void run() {
            super.run();
            Logger.debug(TAG, "SysAppOpenTokenRequest start");
            HashMap<String, String> params = new HashMap<>();
            String openId = AccountBase.getInstance().getOpenid();
            // The openid is sent only when non-empty; an absent one is left out of the map rather
            // than sent as an empty value.
            if (Utils.isNotEmpty(openId)) {
                params.put("openid", openId);
            }
            String token = AccountBase.getInstance().getvivotoken();
            // vivotoken为空时，改用auth token
            if (Utils.isNotEmpty(token)) {
                params.put("token", token);
                // isAuthToken tells the server which token was sent: "0" for the getvivotoken
                // value and "1" for the getToken fallback in the else branch.
                params.put("isAuthToken", "0");
            } else {
                params.put("token", AccountBase.getInstance().getToken());
                params.put("isAuthToken", "1");
            }
            if (Utils.isNotEmpty(mRequestAppid)) {
                params.put("appId", mRequestAppid);
            }
            HttpConnect httpConnect = new HttpConnect(AccountBaseLib.getContext(), null, null);
            httpConnect.connect(RequestUrlConstants.ACCOUNT_GET_OPEN_TOKEN_URL, null, params,
                    HttpConnect.CONNECT_TYPE_HTTPCONNECTION_PARAM_POST, 1, null, this);
            Logger.debug(TAG, "SysAppOpenTokenRequest end");
        }

        @Override
        public void respond(HttpConnect httpConnect, Object o, int connStatus, String retResult) {
            // The connection is released before any branching, so it is closed on success, on
            // parse errors and on failed statuses alike.
            httpConnect.disconnect();
            Logger.debug(TAG, "SysAppOpenTokenRequest connStatus: " + connStatus);
            if (connStatus == HttpResponed.CONNECT_SUCCESS) {
                try {
                    JSONObject resJson = new JSONObject(retResult);
                    // optInt yields 0 when "stat" is missing or not numeric, and 0 then goes to
                    // whichever case it matches, otherwise to default.
                    int readResult = resJson.optInt("stat");
                    switch(readResult) {
                        case ResponseCode.SERVER_STAT_SUCCESS:
                            JSONObject retData = resJson.optJSONObject("data");
                            callBackSuccess(retData);
                            break;
                        case ResponseCode.SERVER_STAT_TOKEN_INVALID_ORGINAL:
                        case ResponseCode.SERVER_STAT_TOKEN_INVALID:
                            // The whole raw reply is passed through unchanged, so the listener
                            // sees the server's own stat and msg.
                            callbackForVivoTokenInvalid(retResult);
                            break;
                        default:
                            callbackForOpenTokenFailed(readResult, resJson.optString("msg"));
                            break;
                    }
                } catch (Exception e) {
                    callbackForOpenTokenFailed();
                }
            } else if (connStatus == HttpResponed.CONNECT_FAILED_NETWORK_ERROR) {
                callbackForOpenTokenFailed();
            } else {
                callbackForOpenTokenFailed(CallbackCode.CODE_CLIENT_ERROR, CallbackCode.MSG_CLIENT_ERROR);
            }
        }

        @Override
        public void respond(HttpConnect httpConnect, Object o, int i, Bitmap bitmap) {

        }
    }

    /**
     * Only non-empty values are copied, so for data {"openToken":"abc"} the result map holds only
     * openToken before Utils.jsonEnclose turns it into the reply string.
     */
    private void callBackSuccess(JSONObject retData) {
        Logger.debug(TAG, "callBackSuccess");
        HashMap<String, String> result = new HashMap<>();
        String partnerOpenId = retData.optString("partnerOpenid");
        String openToken = retData.optString("openToken");
        if (Utils.isNotEmpty(partnerOpenId)) {
            result.put("partnerOpenid", partnerOpenId);
        }
        if (Utils.isNotEmpty(openToken)) {
            result.put("openToken", openToken);
        }
        callBackResult(Utils.jsonEnclose(result).toString());
    }

    private void callbackForVivoTokenInvalid(String retResult) {
        Logger.debug(TAG, "callbackForVivoTokenInvalid");
        // The password verification prompt is shown only when the caller asked for dialogs and the
        // stored activity is still alive; the result callback happens either way.
        if (mShowDialog && mActivity != null && !mActivity.isFinishing()) {
            BBKAccountManager.getInstance(AccountBaseLib.getContext()).verifyPasswordInfo(1
                    , AccountBaseLib.getContext().getPackageName(), mActivity, null);
        }
        callBackResult(retResult);
    }

    private void callbackForOpenTokenFailed() {
        callbackForOpenTokenFailed(CallbackCode.CODE_NETWORK_CONNECT_FAILED, CallbackCode.MSG_NETWORK_CONNECT_FAILED);
    }

    private void callbackForOpenTokenFailed(int code, String msg) {
        Logger.debug(TAG, "getOpentokenFailed failed: " + msg);
        // If building the JSON throws, the error is only logged and the listener gets no callback
        // for this request.
        try {
            JSONObject result = new JSONObject();
            result.put("stat", code);
            result.put("msg", msg);
            callBackResult(result.toString());
        } catch (Exception e) {
            Logger.error(TAG, "", e);
        }
    }

    private void callBackResult(final String result) {
        // Posting to the main-looper handler moves delivery onto the UI thread whatever thread
        // produced the result; the null check runs at delivery time.
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    Logger.debug(TAG, "callBackResult callback");
                    mListener.onOpentokenResult(result);
                }
            }
        });
    }
}
