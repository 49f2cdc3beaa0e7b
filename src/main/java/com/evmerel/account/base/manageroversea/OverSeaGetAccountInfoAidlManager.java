/*
 * Changes the parent's handling only when mForOutsideApp is set. In that case, the account info
 * the account app sends back is not passed on as it is. It is used to request an open token from
 * the server on a new thread, and the reply goes to the parent's doResponse. callBackSuccess
 * rewrites a success reply for the caller. When mForOutsideApp is not set, both overrides defer to
 * GetAccountInfoAidlManager.
 */
package com.evmerel.account.base.manageroversea;

import android.graphics.Bitmap;

import com.evmerel.account.base.HttpConnect;
import com.evmerel.account.base.HttpResponed;
import com.evmerel.account.base.constant.RequestUrlConstants;
import com.evmerel.account.base.manager.GetAccountInfoAidlManager;
import com.evmerel.account.base.utils.AccountBaseLib;
import com.evmerel.account.base.utils.MainThreadHandler;
import com.evmerel.account.base.utils.Utils;
import com.vivo.log.Logger;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Account info on overseas devices. For an external app the overseas server hands out the open
 * token for its app id (mAppid): {"username","openid","opentoken"} with the app's partner openid.
 * The account app's own fields come as at home.
 */
public class OverSeaGetAccountInfoAidlManager extends GetAccountInfoAidlManager {

    public static OverSeaGetAccountInfoAidlManager getInstance() {
        // Uses the parent's class lock and mInstance, and replaces the stored object unless it is
        // already this subclass.
        synchronized (GetAccountInfoAidlManager.class) {
            if (!(mInstance instanceof OverSeaGetAccountInfoAidlManager)) {
                mInstance = new OverSeaGetAccountInfoAidlManager();
            }
        }
        return (OverSeaGetAccountInfoAidlManager) mInstance;
    }

    protected OverSeaGetAccountInfoAidlManager() {
    }

    @Override
    public void onAccountInfoResult(final String accountName, final String openid, final String vivotoken,
            final boolean isAuthtoken) {
        // Only the external-app path differs; otherwise the parent handles the info as received.
        if (!mForOutsideApp) {
            super.onAccountInfoResult(accountName, openid, vivotoken, isAuthtoken);
            return;
        }
        Logger.info(TAG, "##### onAccountInfoResult oversea #####");
        // The thread is started from a task posted to the main thread, and the HTTP call then runs
        // on the OpenTokenRequest thread.
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                new OpenTokenRequest(openid, vivotoken, accountName, isAuthtoken).start();
            }
        });
    }

    @Override
    protected void callBackSuccess(JSONObject object, String openId, String accountName, String vivotoken) {
        if (!mForOutsideApp) {
            super.callBackSuccess(object, openId, accountName, vivotoken);
            return;
        }
        // A reply without a data object falls back to an empty one, so both fields become empty
        // strings instead of throwing.
        JSONObject data = object.optJSONObject("data");
        if (data == null) {
            data = new JSONObject();
        }
        HashMap<String, String> result = new HashMap<String, String>();
        // Example: for user u and data {partnerOpenid: p1, openToken: t1}, the map holds username
        // u, openid p1 and opentoken t1, which is the server's partner openid, not the account
        // app's own.
        result.put("username", accountName);
        result.put("openid", data.optString("partnerOpenid"));
        result.put("opentoken", data.optString("openToken"));
        callBack(Utils.jsonEnclose(result).toString());
    }

    /**
     * An inner class, so run reads the outer manager's mAppid when the thread runs, not when the
     * request was created.
     */
    class OpenTokenRequest extends Thread implements HttpResponed {
        private final String mOpenId;
        private final String mToken;
        private final String mName;
        private final boolean mIsAuthToken;

        OpenTokenRequest(String openId, String token, String accountName, boolean isAuthToken) {
            mOpenId = openId;
            mToken = token;
            mName = accountName;
            mIsAuthToken = isAuthToken;
        }

        @Override
        public void run() {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("openid", mOpenId);
            params.put("token", mToken);
            // Sent as the string "1" or "0".
            params.put("isAuthToken", mIsAuthToken ? "1" : "0");
            params.put("appId", mAppid);
            // Sent as form parameters; the reply comes back to respond on this object, which
            // serves as the HttpResponed callback.
            new HttpConnect(AccountBaseLib.getContext(), null, null).connect(
                    RequestUrlConstants.ACCOUNT_GET_OPEN_TOKEN_URL, null, params,
                    HttpConnect.CONNECT_TYPE_HTTPCONNECTION_PARAM_POST, 1, null, this);
        }

        @Override
        public void respond(HttpConnect con, Object data, int connStatus, String response) {
            // The connection is closed before the reply is handled. doResponse gets the stored
            // openid, name and token along with the status and body.
            con.disconnect();
            doResponse(connStatus, response, mOpenId, mName, mToken);
        }

        @Override
        public void respond(HttpConnect con, Object data, int connStatus, Bitmap bitmap) {
        }
    }
}
