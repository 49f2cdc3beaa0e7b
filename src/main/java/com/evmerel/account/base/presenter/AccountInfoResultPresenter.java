/*
 * Fetches the logged-in user's account info from the account server on a background thread and
 * delivers it to a listener on the main thread as one JSON string. getAccountInfoForResult stores
 * the dialog flag, activity, validation flag and listener in fields, then starts one of two
 * request threads: one sends the newer vivotoken, the other the older access token. Both threads
 * parse the reply the same way, copy a changed openid into AccountBase, and route to the success,
 * token-invalid or status handlers, which all end in callBack. All call state lives in fields, so
 * a second call made before the first reply overwrites what the first reply's handlers read.
 */
package com.evmerel.account.base.presenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.evmerel.account.base.AccountBase;
import com.evmerel.account.base.BBKAccountManager;
import com.evmerel.account.base.HttpConnect;
import com.evmerel.account.base.HttpResponed;
import com.evmerel.account.base.OnAccountInfoResultListener;
import com.evmerel.account.base.abspresenter.AbsAccountInfoResultPresenter;
import com.evmerel.account.base.constant.CallbackCode;
import com.evmerel.account.base.constant.RequestUrlConstants;
import com.evmerel.account.base.constant.ResponseCode;
import com.evmerel.account.base.utils.AccountBaseLib;
import com.evmerel.account.base.utils.MainThreadHandler;
import com.evmerel.account.base.utils.Utils;
import com.vivo.log.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取帐户信息的presenter
 */
public class AccountInfoResultPresenter extends AbsAccountInfoResultPresenter {

    private static final String TAG = "AccountInfoResultPresenter";
    /**
     * Used only when a token-invalid reply must open the password dialog; it must still be alive,
     * not finishing, at that moment.
     */
    private Activity mActivity;
    private boolean mShowDialog;
    /**
     * Read only by the old-token request, where it selects the expires URL and adds regionCode.
     */
    private boolean mShouldValidateToken;
    /**
     * Read on the main thread inside callBack; when it is null, results are dropped without any
     * error.
     */
    private OnAccountInfoResultListener mOnAccountInfoResultListener;

    @Override
    public void getAccountInfoForResult(final boolean showDialog, final Activity activity, final OnAccountInfoResultListener accountInfoListener) {
        // Defaults shouldValidateToken to true.
        getAccountInfoForResult(showDialog, activity,true,accountInfoListener);
    }

    @Override
    public void getAccountInfoForResult(final boolean showDialog, final Activity activity, final boolean shouldValidateToken,final OnAccountInfoResultListener accountInfoListener) {
        Logger.info(TAG,"getAccountInfoForResult showDialog : "+showDialog+", shouldValidateToken : "+shouldValidateToken);
        // When no one is logged in, the method returns before storing anything, so the listener is
        // never called for this request.
        if (!AccountBase.getInstance().isLogin()) {
            Logger.warn(TAG, "SysAppOpenTokenPresenter, account not login return");
            return;
        }
        Logger.debug(TAG, "SysAppOpenTokenPresenter, account is login");
        mShowDialog = showDialog;
        mActivity = activity;
        mShouldValidateToken = shouldValidateToken;
        mOnAccountInfoResultListener = accountInfoListener;
        // Which token path runs depends only on this check; both paths report back through the
        // same callbacks.
        if(Utils.isAccountAppSupportAIDLAndUseNewToken()) {
            new AccountInfoNewTokenRequest().start();
        }else {
            new AccountInfoOldTokenRequest().start();
        }
    }


    @Override
    public void unregisterListener() {
        Logger.debug(TAG, "unregisterListener");
        // Requests already in flight still finish, but callBack's null check drops their results.
        mOnAccountInfoResultListener = null;
    }

    /**
     * The three URL getters are protected, so a subclass can return other endpoints; the request
     * threads read them when they send.
     */
    protected String getAccountInfoNewTokenRequestUrl() {
        return RequestUrlConstants.ACCOUNT_GETTOKEN_URL;
    }

    protected String getAccountInfoWithOldTokenExpiresUrl() {
        return RequestUrlConstants.ACCOUNT_GETTOKEN_URL_ORGINAL_INVALED;
    }

    protected String getAccountInfoWithOldTokenUrl() {
        return RequestUrlConstants.ACCOUNT_GETTOKEN_URL_ORGINAL;
    }

    /**
     * 用新令牌vivotoken请求账户中心，获取帐户信息
     */
    class AccountInfoNewTokenRequest extends Thread implements HttpResponed {

        @Override
        public void run() {
            super.run();
            Logger.debug(TAG, "AccountInfoNewTokenRequest run");
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("vivotoken", AccountBase.getInstance().getvivotoken());
            params.put("openid", AccountBase.getInstance().getOpenid());
            try {
                // regionCode is sent only when it is non-empty, and any exception thrown while
                // reading it is swallowed so the request still goes out without it.
                if (!TextUtils.isEmpty(AccountBase.getInstance().getAccountRegionCode())) {
                    params.put("regionCode", AccountBase.getInstance().getAccountRegionCode());
                }
            } catch (Exception e) {

            }
            // POSTs the form parameters, with this object as the responder, so the reply comes
            // back through respond below.
            new HttpConnect(AccountBaseLib.getContext(), null, null).connect(getAccountInfoNewTokenRequestUrl(), null, params,
                    HttpConnect.CONNECT_TYPE_HTTPCONNECTION_PARAM_POST, 1, null, this);
        }

        @Override
        public void respond(HttpConnect connect, Object data, int conStatus, String result) {
            // Disconnects before looking at the status, so the connection is released on every
            // path.
            connect.disconnect();
            Logger.debug(TAG, "AccountInfoNewTokenRequest respond connStatus:" + conStatus);
            if (conStatus == HttpResponed.CONNECT_SUCCESS) {
                Logger.debug(TAG, "AccountInfoNewTokenRequest respond success");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String openid = jsonObject.optString("openid");
                    String oldOpenid = AccountBase.getInstance().getOpenid();
                    // The stored openid changes only when both values are non-empty and differ; an
                    // empty openid from the server never clears the stored one.
                    if (!TextUtils.isEmpty(openid) && !TextUtils.isEmpty(oldOpenid)) {
                        if (!oldOpenid.equals(openid)) {
                            AccountBase.getInstance().updateAccountInfo("openid", openid);
                            Logger.warn(TAG, "openid is changed by server, modify to new openid");
                        }
                    }
                    // optInt gives 0 when "stat" is missing, and that 0 goes through the switch
                    // like any other code.
                    int stat = jsonObject.optInt("stat");
                    switch (stat) {
                        case ResponseCode.SERVER_STAT_SUCCESS:
                            callBackSuccess(jsonObject);
                            break;
                        // Both token-invalid codes pass the raw reply body straight to the
                        // listener, after the optional password dialog.
                        case ResponseCode.SERVER_STAT_TOKEN_INVALID_ORGINAL:
                        case ResponseCode.SERVER_STAT_TOKEN_INVALID:
                            callbackForVivoTokenInvalid(result);
                            break;
                        default:
                            callBackStat(stat, jsonObject.optString("msg"));
                            break;
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "", e);
                    callBackFailed();
                }
            } else if (conStatus == HttpResponed.CONNECT_FAILED_NETWORK_ERROR) {
                callBackFailed();
            } else {
                callBackStat(CallbackCode.CODE_CLIENT_ERROR, CallbackCode.MSG_CLIENT_ERROR);
            }
        }

        @Override
        public void respond(HttpConnect conn, Object data, int responseCode, Bitmap result) {

        }
    }


    /**
     * 用老令牌token请求账户中心，获取帐户信息
     */
    class AccountInfoOldTokenRequest extends Thread implements HttpResponed {

        @Override
        public void run() {
            super.run();
            Logger.debug(TAG, "AccountInfoOldTokenRequest run");
            HashMap<String, String> params = new HashMap<String, String>();
            String orignalUrl;
            // The expires URL plus regionCode is used when validation is requested, and always
            // when the host package is com.evmerel.cloud, whatever the flag.
            if (mShouldValidateToken || "com.evmerel.cloud" .equals(AccountBaseLib.getContext().getPackageName())) {
                orignalUrl = getAccountInfoWithOldTokenExpiresUrl();
                Logger.debug(TAG,"AccountInfoOldTokenRequest mShouldValidateToken true" );
                try {
                    if (!TextUtils.isEmpty(AccountBase.getInstance().getAccountRegionCode())) {
                        params.put("regionCode", AccountBase.getInstance().getAccountRegionCode());
                    }
                } catch (Exception e) {
                }
            } else {
                orignalUrl = getAccountInfoWithOldTokenUrl();
                Logger.debug(TAG,"AccountInfoOldTokenRequest mShouldValidateToken false" );
            }
            // access_token is added on both branches; regionCode is only added on the validation
            // branch.
            params.put("access_token", AccountBase.getInstance().getToken());
            new HttpConnect(AccountBaseLib.getContext(), null, null).connect(orignalUrl, null, params,
                    HttpConnect.CONNECT_TYPE_HTTPCONNECTION_PARAM_POST, 1, null, this);
        }

        @Override
        public void respond(HttpConnect connect, Object data, int conStatus, String result) {
            // Reply handling here matches the new-token request line for line, so a change to one
            // usually has to be made in both.
            connect.disconnect();
            Logger.debug(TAG, "AccountInfoOldTokenRequest respond connStatus:" + conStatus);
            if (conStatus == HttpResponed.CONNECT_SUCCESS) {
                Logger.debug(TAG, "AccountInfoOldTokenRequest respond success");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String openid = jsonObject.optString("openid");
                    String oldOpenid = AccountBase.getInstance().getOpenid();
                    if (!TextUtils.isEmpty(openid) && !TextUtils.isEmpty(oldOpenid)) {
                        if (!oldOpenid.equals(openid)) {
                            AccountBase.getInstance().updateAccountInfo("openid", openid);
                            Logger.warn(TAG, "openid is changed by server, modify to new openid");
                        }
                    }
                    int stat = jsonObject.optInt("stat");
                    switch (stat) {
                        case ResponseCode.SERVER_STAT_SUCCESS:
                            callBackSuccess(jsonObject);
                            break;
                        case ResponseCode.SERVER_STAT_TOKEN_INVALID_ORGINAL:
                        case ResponseCode.SERVER_STAT_TOKEN_INVALID:
                            callbackForVivoTokenInvalid(result);
                            break;
                        default:
                            callBackStat(stat, jsonObject.optString("msg"));
                            break;
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "", e);
                    callBackFailed();
                }
            } else if (conStatus == HttpResponed.CONNECT_FAILED_NETWORK_ERROR) {
                callBackFailed();
            } else {
                callBackStat(CallbackCode.CODE_CLIENT_ERROR, CallbackCode.MSG_CLIENT_ERROR);
            }
        }

        @Override
        public void respond(HttpConnect conn, Object data, int responseCode, Bitmap result) {

        }
    }


    /**
     * 成功
     */
    private void callBackSuccess(JSONObject jsonObject) {
        Logger.debug(TAG, "callBackSuccess");
        // Each non-empty field overwrites username in turn, so name beats phonenum, which beats
        // email. Example: email "a@b", phonenum "123" and an empty name give username "123".
        String username = "";
        String email = jsonObject.optString("email");
        if (Utils.isNotEmpty(email)) {
            username = email;
            // Each field is written to AccountBase only when it differs from the stored value,
            // which skips writes that would change nothing.
            if (!email.equals(AccountBase.getInstance().getAccountInfo("email"))) {
                AccountBase.getInstance().updateAccountInfo("email", email);
            }
        }
        String phonenum = jsonObject.optString("phonenum");
        if (Utils.isNotEmpty(phonenum)) {
            username = phonenum;
            if (!phonenum.equals(AccountBase.getInstance().getAccountInfo("phonenum"))) {
                AccountBase.getInstance().updateAccountInfo("phonenum", phonenum);
            }
        }
        String nickname = jsonObject.optString("name");
        if (Utils.isNotEmpty(nickname)) {
            username = nickname;
            if (!nickname.equals(AccountBase.getInstance().getAccountInfo("name"))) {
                AccountBase.getInstance().updateAccountInfo("name", nickname);
            }
        }
        // sk is synced to AccountBase but plays no part in username.
        String sk = jsonObject.optString("sk");
        if (Utils.isNotEmpty(sk)) {
            if (!sk.equals(AccountBase.getInstance().getAccountInfo("sk"))) {
                AccountBase.getInstance().updateAccountInfo("sk", sk);
            }
        }
        String openid = jsonObject.optString("openid");
        // A non-empty openid that differs from the stored one is saved and returned; otherwise the
        // stored openid is returned, so the result always has the current value.
        if (Utils.isNotEmpty(openid) && !openid.equals(AccountBase.getInstance().getAccountInfo("openid"))) {
            AccountBase.getInstance().updateAccountInfo("openid", openid);
        }else {
            openid = AccountBase.getInstance().getOpenid();
        }

        Map<String, Object> resultMap = new HashMap<String, Object>();
        resultMap.put("username", username);
        resultMap.put("openid", openid);
        // phonenum, email and sk go out exactly as the server sent them, so they are empty strings
        // when absent.
        resultMap.put("phonenum", phonenum);
        resultMap.put("email", email);
        resultMap.put("sk", sk);
        // The token is read from AccountBase, not from the reply.
        resultMap.put("vivotoken", AccountBase.getInstance().getvivoToken());
        callBack(Utils.jsonEnclose(resultMap).toString());
    }

    /**
     * 令牌失效
     */
    private void callbackForVivoTokenInvalid(String response) {
        Logger.debug(TAG, "callbackForVivoTokenInvalid");
        // The password dialog opens only when the caller asked for it and the activity still
        // exists and is not finishing; the listener gets the raw reply either way.
        if (mShowDialog && mActivity != null && !mActivity.isFinishing()) {
            BBKAccountManager.getInstance(AccountBaseLib.getContext()).verifyPasswordInfo(
                    1,
                    AccountBaseLib.getContext().getPackageName(), mActivity, null);
        }
        callBack(response);
    }

    /**
     * 失败
     */
    private void callBackFailed() {
        Logger.debug(TAG, "callBackFailed failed");
        callBackStat(CallbackCode.CODE_NETWORK_CONNECT_FAILED, CallbackCode.MSG_NETWORK_CONNECT_FAILED);
    }

    /**
     * 返回其他状态码
     */
    private void callBackStat(int stat, String failed) {
        Logger.debug(TAG, "callBackStat stat:" + stat + ",failed: " + failed);
        // If building the JSON throws, the error is only logged and the listener gets no result.
        try {
            JSONObject json = new JSONObject();
            json.put("stat", stat);
            json.put("msg", failed);
            callBack(json.toString());
        } catch (Exception e) {
            Logger.error(TAG, "", e);
        }
    }

    /**
     * 回调
     */
    private void callBack(final String result) {
        // Results are posted to the main thread, and the listener is read when the Runnable runs,
        // not when it is posted, so unregistering in between suppresses delivery.
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (mOnAccountInfoResultListener != null) {
                    Logger.debug(TAG, "callBackResult callback");
                    mOnAccountInfoResultListener.onAccountInfoResult(result);
                }
            }
        });
    }

}
