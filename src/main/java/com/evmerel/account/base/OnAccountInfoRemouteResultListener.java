package com.evmerel.account.base;

/**
 * Account info fetched through the account app and then the server, as JSON; called on the main
 * thread.
 */
public interface OnAccountInfoRemouteResultListener {
    void onAccountInfoResult(String json);
}
