/*
 * Checks a password against the server for the account identified by uuid and openid, and reports
 * the outcome to a listener as a JSON string. verifyPassword validates the input and starts a
 * VerifyPasswordRequest thread, which posts the hashed password with a fresh random secretUUID.
 * verifyResponse accepts the reply only if it echoes that secretUUID; on success it may refresh
 * the stored tokens and remove the local account. Results go through callBackResult, which posts
 * to MainThreadHandler and reads the listener only when the post runs.
 */
package com.evmerel.account.base.presenter;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.evmerel.account.base.AccountBase;
import com.evmerel.account.base.HttpConnect;
import com.evmerel.account.base.HttpResponed;
import com.evmerel.account.base.OnPasswordInfoVerifyListener;
import com.evmerel.account.base.abspresenter.AbsVerifyPasswordPresenter;
import com.evmerel.account.base.constant.CallbackCode;
import com.evmerel.account.base.constant.RequestUrlConstants;
import com.evmerel.account.base.constant.ResponseCode;
import com.evmerel.account.base.utils.AccountBaseLib;
import com.evmerel.account.base.utils.MD5;
import com.evmerel.account.base.utils.MainThreadHandler;
import com.evmerel.account.base.utils.Utils;
import com.vivo.log.Logger;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

public class VerifyPasswordPresenter extends AbsVerifyPasswordPresenter {

    private static final String TAG = "VerifyPasswordPresenter";

    private OnPasswordInfoVerifyListener mVerifyListener;

    /**
     * Read in respond when the reply arrives, so a later verifyPassword call changes it for a
     * request still in flight.
     */
    private boolean mIsRemoveAccount;

    private AccountBase mAccountBase = AccountBase.getInstance();

    private VerifyPasswordRequest mRequest;

    @Override
    public void verifyPassword(String strOpenid, String strPwd, boolean isRemoveAccount,
            OnPasswordInfoVerifyListener mPwdVerifyListener) {
        Logger.info(TAG, "verifyPassword start");
        mIsRemoveAccount = isRemoveAccount;
        mVerifyListener = mPwdVerifyListener;
        // An empty password is rejected locally as CODE_PWD_ERROR, with no network call.
        if (TextUtils.isEmpty(strPwd)) {
            Logger.warn(TAG, "verifyPassword, password is empty");
            verifyPwdError();
        } else {
            String uuidString = mAccountBase.getUuid();
            // A missing openid falls back to the stored one. The request goes out if either uuid
            // or openid is non-empty; for example, an empty uuid with a stored openid is still
            // sent.
            if (TextUtils.isEmpty(strOpenid)) {
                Logger.debug(TAG, "openid is null then getOpenid");
                strOpenid = mAccountBase.getOpenid();
            }
            if (TextUtils.isEmpty(uuidString) && TextUtils.isEmpty(strOpenid)) {
                Logger.warn(TAG, "verify password input: no uuid error");
                verifyPwdError();
            } else {
                Logger.debug(TAG, "start verify password input request");
                mRequest = new VerifyPasswordRequest(strPwd, uuidString, strOpenid);
                mRequest.start();
                Logger.debug(TAG, "verifyPassword end");
            }
        }
    }

    /**
     * 验证密码请求
     */
    class VerifyPasswordRequest extends Thread implements HttpResponed {

        private String mPassword;

        private String mUUid;

        private String mOpenid;

        /**
         * Generated anew in each run and kept so the reply can be matched against it.
         */
        private String mSecretUUID;

        public VerifyPasswordRequest(String pwd, String uuId, String openId) {
            this.mPassword = pwd;
            this.mUUid = uuId;
            this.mOpenid = openId;
        }

        @Override
        public void run() {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("uuid", mUUid);
            params.put("e", "1");
            // The password was checked to be non-empty, so e and pwd are always sent; uuid or
            // openid may still be empty.
            params.put("pwd", MD5.encode32(mPassword));
            params.put("openid", mOpenid);
            // A random UUID with its dashes removed, which leaves 32 hex characters.
            mSecretUUID = UUID.randomUUID().toString().replace("-", "");
            params.put("secretUUID", mSecretUUID);
            HttpConnect httpConnect = new HttpConnect(AccountBaseLib.getContext(), null, null);
            httpConnect.connect(getVerifyPwdUrl(), null, params,
                    HttpConnect.CONNECT_TYPE_HTTPCONNECTION_PARAM_POST, 1, null, this);
        }

        @Override
        public void respond(HttpConnect conn, Object cookie, int connStatus, String content) {
            conn.disconnect();
            // Every path other than a success with a non-empty body reports
            // CODE_NETWORK_CONNECT_FAILED.
            if (connStatus == HttpResponed.CONNECT_SUCCESS) {
                if (Utils.isNotEmpty(content)) {
                    verifyResponse(content, mIsRemoveAccount, mSecretUUID);
                } else {
                    verifyFailed();
                }
            } else if (connStatus == HttpResponed.CONNECT_FAILED_NETWORK_ERROR) {
                verifyFailed();
            } else {
                verifyFailed();
            }
        }

        @Override
        public void respond(HttpConnect conn, Object cookie, int connStatus, Bitmap bit) {

        }
    }

    private void verifyResponse(String content, boolean needRemoveAccount, String secretUUID) {
        Logger.debug(TAG, "verify password input success");
        try {
            JSONObject jsonObject = new JSONObject(content);
            String resultUUID = jsonObject.optString("secretUUID");
            // A reply whose secretUUID differs from the one sent, including a reply without one
            // (optString gives ""), is reported as a wrong password, and its body is not
            // delivered.
            if (!TextUtils.isEmpty(secretUUID) && !secretUUID.equals(resultUUID)) { // 客户端验证结果，密码验证不通过
                verifyPwdError();
                return;
            }
            // Only a success stat changes local state: a non-empty authtoken becomes both auth
            // token and vivotoken first, then the account is removed if that was requested.
            if (jsonObject.optInt("stat") == ResponseCode.SERVER_STAT_SUCCESS) {
                String vivotoken = jsonObject.optString("authtoken");

                // update vivotoken
                if (!TextUtils.isEmpty(vivotoken)) {
                    mAccountBase.setAuthToken(vivotoken);
                    mAccountBase.setVivoToken(vivotoken);
                }

                // delete account info if verify password input success
                if (needRemoveAccount) {
                    Logger.debug(TAG, "remove local account");
                    mAccountBase.accountRemove();
                }
            }
        } catch (Exception e) {
            // A parse error is only logged; execution falls through and the raw content is still
            // delivered.
            Logger.error(TAG, "", e);
        }
        // Any reply that passed the secretUUID check, whether it succeeded or not, is delivered
        // unchanged.
        callBackResult(content);
    }

    private void verifyPwdError() {
        Logger.debug(TAG, "verify password input error");
        JSONObject res = new JSONObject();
        // If building the JSON throws, the error is logged and the listener gets nothing.
        try {
            res.put("stat", CallbackCode.CODE_PWD_ERROR);
            res.put("msg", CallbackCode.MSG_PWD_ERROR);
            callBackResult(res.toString());
        } catch (Exception e) {
            Logger.error(TAG, "", e);
        }
    }

    private void verifyFailed() {
        Logger.debug(TAG, "verify password input failed");
        JSONObject res = new JSONObject();
        try {
            res.put("stat", CallbackCode.CODE_NETWORK_CONNECT_FAILED);
            res.put("msg", CallbackCode.MSG_NETWORK_CONNECT_FAILED);
            callBackResult(res.toString());
        } catch (Exception e) {
            Logger.error(TAG, "", e);
        }
    }

    private void callBackResult(final String data) {
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Checked when the runnable runs on MainThreadHandler, not when it was posted.
                if (mVerifyListener != null) {
                    Logger.debug(TAG, "callback verify password input result");
                    mVerifyListener.onPasswordInfoVerifyResult(data);
                }
            }
        });
    }

    @Override
    public void unregisterListener() {
        Logger.debug(TAG, "unregister verify password input listener");
        mVerifyListener = null;
        // Clearing mRequest does not stop the thread. A reply that still arrives runs
        // verifyResponse, which can update tokens or remove the account, but its callback reaches
        // no listener.
        mRequest = null;
    }

    /**
     * Protected so a subclass can supply a different URL.
     */
    protected String getVerifyPwdUrl() {
        return RequestUrlConstants.ACCOUNT_VARIFYASSWORD_URL;
    }

}
