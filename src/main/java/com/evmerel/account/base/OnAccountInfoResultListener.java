package com.evmerel.account.base;

/**
 * Account info from the server with the stored token, as JSON; called on the main thread.
 */
public interface OnAccountInfoResultListener {
    void onAccountInfoResult(String json);
}
