package com.evmerel.account.base;

/**
 * openid and token straight from the account app; called on the main thread.
 */
public interface OnAccountDataListener {
    void onAccountInfo(String accountName, String openid, String vivotoken, boolean isAuthtoken);
}
