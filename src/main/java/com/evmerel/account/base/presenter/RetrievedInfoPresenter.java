/*
 * Reports to a listener whether the logged-in account has a bound email. The answer comes either
 * straight from cached AccountBase values or from posting the account's uuid, plus credentials
 * when present, to the account-info URL on a worker thread. retrievedAccount picks the path. The
 * request thread's respond hands the reply to retrievedSuccess or retrievedFailed, and both end in
 * callBackStat. Every outcome is a JSON string with "stat" and "msg" keys posted through
 * MainThreadHandler, which reads the listener only when the post runs, so unregisterListener drops
 * results still in flight.
 */
package com.evmerel.account.base.presenter;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.evmerel.account.base.AccountBase;
import com.evmerel.account.base.HttpConnect;
import com.evmerel.account.base.HttpResponed;
import com.evmerel.account.base.OnRetrievedInfoListener;
import com.evmerel.account.base.abspresenter.AbsRetrievedInfoPresenter;
import com.evmerel.account.base.constant.CallbackCode;
import com.evmerel.account.base.constant.RequestUrlConstants;
import com.evmerel.account.base.constant.ResponseCode;
import com.evmerel.account.base.utils.AccountBaseLib;
import com.evmerel.account.base.utils.MD5;
import com.evmerel.account.base.utils.MainThreadHandler;
import com.evmerel.account.base.utils.Utils;
import com.vivo.log.Logger;

import java.util.HashMap;

import org.json.JSONObject;

public class RetrievedInfoPresenter extends AbsRetrievedInfoPresenter {

    private static final String TAG = "RetrievedInfoPresenter";

    /**
     * Taken once when the presenter is built; every step below reads and writes account state
     * through this instance.
     */
    private AccountBase mAccountBase = AccountBase.getInstance();

    private OnRetrievedInfoListener mRetrievedInfoListener;

    private RetrievedInfoRequest request;

    @Override
    public void retrievedAccount(OnRetrievedInfoListener listener) {
        Logger.debug(TAG, "start retrieved account info");
        this.mRetrievedInfoListener = listener;
        // The cached answer is used only when all three hold: retrievedinfo is the string "true",
        // an email is stored, and isAccountOldVersion is true. So once openid, vivotoken and AIDL
        // support are all present, the server is asked every time, even with a cached email.
        if ("true".equals(mAccountBase.getRetrievedInfo()) && Utils.isNotEmpty(mAccountBase.getEmail())
                && isAccountOldVersion()) {
            Logger.debug(TAG, "account info is complete");
            callBackStat(CallbackCode.CODE_ACCOUNT_RETRIEVED_SUCCESS, CallbackCode.MSG_TRUE);
        } else {
            // Without a uuid there is nothing to send, so no thread is started and the listener
            // gets CODE_GET_ACCOUNT_INFO_FAILED.
            if (TextUtils.isEmpty(mAccountBase.getUuid())) {
                Logger.error(TAG, "retrieved account: no uuid error");
                retrievedFailed(CallbackCode.CODE_GET_ACCOUNT_INFO_FAILED, CallbackCode.MSG_GET_ACCOUNT_INFO_FAILED);
            } else {
                Logger.debug(TAG, "start retrieved account request");
                request = new RetrievedInfoRequest();
                request.start();
            }
        }
    }

    /**
     * True when any one of vivotoken, AIDL support or openid is missing, that is, when a request
     * could not carry the vivotoken and openid pair.
     */
    private boolean isAccountOldVersion() {
        if (TextUtils.isEmpty(mAccountBase.getvivotoken())
        || !Utils.isAccountAppSupportAIDL()
        || TextUtils.isEmpty(mAccountBase.getOpenid())) {
            return true;
        }
        return false;
    }

    /**
     * 读取帐户信息请求
     */
    class RetrievedInfoRequest extends Thread implements HttpResponed {

        @Override
        public void run() {
            super.run();
            // uuid is always sent; e and pwd only with a stored password; vivotoken and openid
            // only when the token is non-empty and AIDL is supported.
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("uuid", mAccountBase.getUuid());
            String pwdString = mAccountBase.getPassword();
            if (Utils.isNotEmpty(pwdString)) {
                params.put("e", "1");
                params.put("pwd", MD5.encode32(pwdString));
            }
            // The token is read through getAccountInfo("vivotoken") here, while
            // isAccountOldVersion uses getvivotoken.
            String vivotokenString = mAccountBase.getAccountInfo("vivotoken");
            if (Utils.isNotEmpty(vivotokenString) && Utils.isAccountAppSupportAIDL()) {
                params.put("vivotoken", vivotokenString);
                params.put("openid", mAccountBase.getOpenid());
            }
            HttpConnect httpConnect = new HttpConnect(AccountBaseLib.getContext(), null, null);
            // This thread is passed as the HttpResponed, so the reply arrives in respond below.
            httpConnect.connect(getRetrievedInfoUrl(), null, params,
                    HttpConnect.CONNECT_TYPE_HTTPCONNECTION_PARAM_POST, 1, null, this);
        }

        @Override
        public void respond(HttpConnect conn, Object cookie, int connStatus,
                String content) {
            // A body that fails to parse as JSON counts as a network failure, the same as a
            // network error; any other status becomes CODE_CLIENT_ERROR.
            if (connStatus == HttpResponed.CONNECT_SUCCESS) {
                try {
                    JSONObject res = new JSONObject(content);
                    retrievedSuccess(res);
                } catch (Exception e) {
                    // Anything thrown from retrievedSuccess, such as by updateAccountInfo, is also
                    // reported here as a network failure.
                    Logger.error(TAG, "", e);
                    retrievedFailed(CallbackCode.CODE_NETWORK_CONNECT_FAILED, CallbackCode.MSG_NETWORK_CONNECT_FAILED);
                }
            } else if (connStatus == HttpResponed.CONNECT_FAILED_NETWORK_ERROR) {
                retrievedFailed(CallbackCode.CODE_NETWORK_CONNECT_FAILED, CallbackCode.MSG_NETWORK_CONNECT_FAILED);
            } else {
                retrievedFailed(CallbackCode.CODE_CLIENT_ERROR, CallbackCode.MSG_CLIENT_ERROR);
            }

        }

        @Override
        public void respond(HttpConnect conn, Object cookie, int connStatus,
                Bitmap bit) {
        }
    }

    /**
     * 请求成功回调
     * 
     * @param res
     */
    private void retrievedSuccess(JSONObject res) {
        // optInt returns 0 when "stat" is missing or not numeric, so such a reply is matched as
        // stat 0.
        int state = res.optInt("stat");
        Logger.debug(TAG, "retrieved account request success, state:" + state);
        String msg = "";
        switch (state) {
        case ResponseCode.SERVER_STAT_PASSWORD_IS_EXPIRED:
        case ResponseCode.SERVER_STAT_TOKEN_INVALID_ORGINAL:
        case ResponseCode.SERVER_STAT_TOKEN_INVALID:
            // For an expired password or invalid token, the whole server reply is passed on as
            // msg.
            state = CallbackCode.CODE_GETRETRIEVEDINFO_INVALID;
            msg = res.toString();
            break;
        case ResponseCode.SERVER_STAT_SUCCESS:// 根据是否已绑定邮箱，更新本地
            state = CallbackCode.CODE_ACCOUNT_RETRIEVED_SUCCESS;
            String email = res.optString("email");
            String upemail = res.optString("upemail");
            // The email counts as bound only when upemail is anything other than "0" and email is
            // non-empty. For example, upemail "1" with an email stores it and sets retrievedinfo
            // "true", while upemail "0" sets "false" even if an email came back.
            if (!"0".equals(upemail) && !TextUtils.isEmpty(email)) {
                Logger.debug(TAG, "email is already bound");
                mAccountBase.updateAccountInfo("email", email);
                mAccountBase.updateAccountInfo("retrievedinfo", "true");
                msg = "true";
            } else {
                Logger.debug(TAG, "email was not bound");
                // Storing "false" makes the next retrievedAccount call skip the cache and ask the
                // server again.
                mAccountBase.updateAccountInfo("retrievedinfo", "false");
                msg = "false";
            }
            break;
        default:
            state = CallbackCode.CODE_GET_ACCOUNT_INFO_FAILED;
            // optString yields "" when the reply has no msg.
            msg = res.optString("msg");
            break;
        }
        callBackStat(state, msg);
    }

    /**
     * 请求失败回调
     * 
     * @param state
     * @param msg
     */
    private void retrievedFailed(int state, String msg) {
        Logger.debug(TAG, "retrieved account request failed, state:" + state + ", msg:" + msg);
        callBackStat(state, msg);
    }

    /**
     * If building the JSON throws, the error is only logged and the listener gets nothing.
     */
    private void callBackStat(int state, String msg) {
        Logger.debug(TAG, "callBackStat , state:" + state + ", msg:" + msg);
        try {
            JSONObject res = new JSONObject();
            res.put("stat", state);
            res.put("msg", msg);
            callBack(res.toString());
        } catch (Exception e) {
            Logger.error(TAG, "", e);
        }
    }

    private void callBack(final String data) {
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // The field is read when the runnable runs, not when it was posted.
                if (mRetrievedInfoListener != null) {
                    mRetrievedInfoListener.onRetrievedInfoResult(data);
                }
            }
        });
    }

    @Override
    public void unregisterListener() {
        Logger.debug(TAG, "unregister retrieved account info listener");
        mRetrievedInfoListener = null;
    }

    /**
     * Protected so a subclass can send the same request to another URL.
     */
    protected String getRetrievedInfoUrl() {
        return RequestUrlConstants.ACCOUNT_GET_ACCOUNT_INFO_URL;
    }

}
