/*
 * Passes the account name, openid, token and auth-token flag from the account service straight to
 * one caller-supplied listener on the main thread, with no HTTP step. getAccountData stores the
 * listener and binds the service for account info. Results arriving through onAccountInfoResult
 * are forwarded only if a listener is still set. removeListener clears it and calls
 * tryUnBindServiceWhenNeed.
 */
package com.evmerel.account.base.manager;

import com.evmerel.account.base.AIDLManager;
import com.evmerel.account.base.OnAccountDataListener;
import com.evmerel.account.base.listener.AidlListener;
import com.evmerel.account.base.utils.MainThreadHandler;
import com.vivo.log.Logger;

public class GetOpenidVivoTokenAidlManager implements AidlListener {
    private static final String TAG = "GetOpenidAidl";
    private static GetOpenidVivoTokenAidlManager mInstance;
    /**
     * Holds a single listener; a second getAccountData call replaces the first.
     */
    private OnAccountDataListener mAccountDataListener;

    public static GetOpenidVivoTokenAidlManager getInstance() {
        if (mInstance == null) {
            synchronized (GetOpenidVivoTokenAidlManager.class) {
                if (mInstance == null) {
                    mInstance = new GetOpenidVivoTokenAidlManager();
                }
            }
        }
        return mInstance;
    }

    private GetOpenidVivoTokenAidlManager() {
        AIDLManager.getInstance().addListener(this);
    }

    public void getAccountData(OnAccountDataListener accountDataListener) {
        Logger.info(TAG, "getAccountData start");
        // Stored before binding, so a result arriving right after the bind finds the listener.
        this.mAccountDataListener = accountDataListener;
        AIDLManager.getInstance().bindServiceForAccountInfo();
        Logger.info(TAG, "getAccountData end");
    }

    public void removeListener() {
        this.mAccountDataListener = null;
        AIDLManager.getInstance().tryUnBindServiceWhenNeed();
    }

    @Override
    public int getListenerSize() {
        // Maps the single listener slot to a count of 1 or 0.
        return mAccountDataListener != null ? 1 : 0;
    }

    /**
     * Disconnects are not forwarded, so the listener gets no callback if the service drops.
     */
    @Override
    public void onServiceDisConnected() {

    }

    @Override
    public void onAccountInfoResult(final String accountName,
            final String openid, final String vivotoken, final boolean isAuthtoken) {
        Logger.info(TAG, "onAccountInfoResult");
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the runnable runs, so a removeListener call in between
                // suppresses delivery.
                Logger.info(TAG, "onAccountInfoResult, listener : " + (mAccountDataListener != null));
                if (mAccountDataListener != null) {
                    mAccountDataListener.onAccountInfo(accountName, openid, vivotoken, isAuthtoken);
                }
            }
        });
    }

    @Override
    public void onAccountVerifyResult(int reLogin, String ticket, String fromcontext) {
        
    }

    @Override
    public void onAccountsChange(int stat, String msg, String fromcontext) {
        
    }
}
