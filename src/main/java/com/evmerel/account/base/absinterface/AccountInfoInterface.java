/*
 * Declares reads and writes on the signed-in account, which BBKAccountManager calls through
 * AccountManagerProxy; several getters come in two forms, one taking an encrypt flag whose effect
 * is left to the implementation.
 */
package com.evmerel.account.base.absinterface;

import android.app.Activity;

/**
 * Login state and account fields of the signed-in account.
 */
public interface AccountInfoInterface {
    boolean isLogin();

    String getAccountInfo(String key);

    void removeAccount();

    void login(String loginPkgName, String fromDetail, String activityName, Activity activity);

    void updateAccountInfo(String key, String value);

    String getAccountNameType();

    String getPhonenum(boolean encrypt);

    String getPhonenum();

    String getEmail();

    String getEmail(boolean encrypt);

    String getSk();

    String getUuid();

    String getvivoToken();

    String getAccountRegionCode();

    String getUserName();

    String getUserName(boolean encrypt);

    String getOpenid();

    String getSignKey();
}
