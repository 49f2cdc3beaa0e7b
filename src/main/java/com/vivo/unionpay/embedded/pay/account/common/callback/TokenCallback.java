package com.vivo.unionpay.embedded.pay.account.common.callback;

/**
 * The open token for an app id, or why there is none (2: the account token was rejected).
 */
public interface TokenCallback {
    void onSuccess(String openId, String openToken);

    void onFailure(int errorCode, String errorMsg);
}
