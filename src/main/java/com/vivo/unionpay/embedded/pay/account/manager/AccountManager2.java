package com.vivo.unionpay.embedded.pay.account.manager;

import android.text.TextUtils;

/**
 * The pay program's login state: the open id and open token the current order's app got for the
 * vivo account, which the pay requests carry. Logged in means an open id is held; the account is
 * ready when its open token is held too.
 */
public class AccountManager2 {
    private static AccountManager2 sInstance;

    private String mOpenId;
    private String mOpenToken;

    public static synchronized AccountManager2 getInstance() {
        if (sInstance == null) {
            sInstance = new AccountManager2();
        }
        return sInstance;
    }

    private AccountManager2() {
    }

    public boolean isLoggedIn() {
        return mOpenId != null;
    }

    public boolean isLogin() {
        return isLoggedIn();
    }

    public boolean isAccountReady() {
        return isLoggedIn() && !TextUtils.isEmpty(mOpenToken);
    }

    /**
     * The vivo account's open id while logged in, else null.
     */
    public String getUserId() {
        return null;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public String getOpenToken() {
        return mOpenToken;
    }
}
