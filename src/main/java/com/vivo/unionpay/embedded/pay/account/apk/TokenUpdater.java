package com.vivo.unionpay.embedded.pay.account.apk;

import android.text.TextUtils;

import com.evmerel.account.base.BBKAccountManager;
import com.evmerel.account.base.OnOpentokenResultListener;
import com.evmerel.account.base.constant.ResponseCode;
import com.vivo.unionpay.embedded.pay.account.common.callback.TokenCallback;
import com.vivo.unionpay.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets the open token of an app id from the account library and reads its reply. The callback
 * comes later on the main thread, as the library answers, never inside fetchOpenToken.
 */
public class TokenUpdater {
    private static final String TAG = "TokenUpdater";
    /**
     * The account token was rejected (server stat 441 or 20002); ApkAccountManager then checks
     * whether the account app is too old.
     */
    static final int ERROR_TOKEN_INVALID = 2;
    /**
     * A failure that came as bare text or an unknown shape.
     */
    private static final int ERROR_UNKNOWN = 1;

    public void fetchOpenToken(BBKAccountManager accountManager, String appId, final TokenCallback callback) {
        accountManager.getOpenToken(appId, new OnOpentokenResultListener() {
            @Override
            public void onOpentokenResult(String result) {
                onResult(result, callback);
            }
        });
    }

    /**
     * Overseas {partnerOpenid, openToken}, domestic {openid, opentoken}; a failure {stat, msg}.
     */
    private static void onResult(String result, TokenCallback callback) {
        JSONObject json = null;
        try {
            json = result == null ? null : new JSONObject(result);
        } catch (JSONException e) {
            // bare text
        }
        if (json == null) {
            Logger.info(TAG, "open token failed: " + result);
            callback.onFailure(ERROR_UNKNOWN, result);
            return;
        }
        String openId = json.optString("partnerOpenid", json.optString("openid"));
        String openToken = json.optString("openToken", json.optString("opentoken"));
        if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(openToken)) {
            callback.onSuccess(openId, openToken);
            return;
        }
        int stat = json.optInt("stat", ERROR_UNKNOWN);
        if (stat == ResponseCode.SERVER_STAT_TOKEN_INVALID_ORGINAL || stat == ResponseCode.SERVER_STAT_TOKEN_INVALID) {
            stat = ERROR_TOKEN_INVALID;
        }
        callback.onFailure(stat, json.optString("msg", result));
    }
}
