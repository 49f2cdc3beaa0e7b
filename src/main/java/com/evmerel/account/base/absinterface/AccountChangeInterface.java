package com.evmerel.account.base.absinterface;

import android.app.Activity;

import com.evmerel.account.base.OnAccountsChangeListener;

/**
 * Account changes reported by the account app, and login for an external app.
 */
public interface AccountChangeInterface {
    void accountLoginForExternalApp(String appName, String fromDetail, String activityName, Activity activity);

    void registerOnAccountsChangeListeners(OnAccountsChangeListener listener);

    void unRegisterOnAccountsChangeListeners(OnAccountsChangeListener listener);
}
