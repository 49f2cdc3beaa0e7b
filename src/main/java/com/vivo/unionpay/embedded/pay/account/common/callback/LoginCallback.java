package com.vivo.unionpay.embedded.pay.account.common.callback;

/**
 * ApkAccountManager's answer to a login for one game package.
 */
public interface LoginCallback {
    /**
     * The account app's login page was opened.
     */
    void onLoginStart();

    void onSuccess(String openId, String openToken);

    /**
     * The account token was rejected; true when the account app is too old (1.x or 2.0).
     */
    void onLowVersion(boolean isLowVersion);

    void onError(int code);
}
