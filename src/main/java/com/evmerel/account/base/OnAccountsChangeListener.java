package com.evmerel.account.base;

/**
 * Account changes the account app reports through its AIDL service, as JSON
 * {"stat":"&lt;int&gt;","msg":..,"fromcontext":..}; called on the main thread.
 */
public interface OnAccountsChangeListener {
    void onAccountsChanged(String json);
}
