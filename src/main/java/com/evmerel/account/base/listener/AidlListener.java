/*
 * Callbacks that each account manager implements and registers with AIDLManager: service
 * disconnect, account info, verification results, account changes and a listener count.
 */
package com.evmerel.account.base.listener;

public interface AidlListener {
    void onServiceDisConnected();

    void onAccountInfoResult(String accountName, String openid, String vivotoken, boolean isAuthtoken);

    void onAccountVerifyResult(int reLogin, String ticket, String fromcontext);
    
    void onAccountsChange(int stat, String msg, String fromcontext);
    
    int getListenerSize();
}
