package com.vivo.unionpay.embedded.pay.account.login.callback;

/**
 * The screens' answer to AccountManager.login; may come off the UI thread.
 */
public interface LoginCallback {
    void onLoginSuccess(String openId, String openToken);

    void onLoginFailure(int errorCode);

    /**
     * The account token was rejected; isLowVersion is ApkAccountManager's low-version flag.
     */
    void onTokenInvalid(boolean isLowVersion);

    /**
     * The account app's login page was opened.
     */
    void onJumpAccount();
}
