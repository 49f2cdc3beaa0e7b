package com.evmerel.account.base;

import android.app.Activity;
import android.content.Context;

import com.evmerel.account.base.absinterface.AccountInfoInterface;
import com.evmerel.account.base.absinterface.AccountLoginInterface;
import com.evmerel.account.base.utils.AccountBaseLib;
import com.evmerel.account.base.utils.SecurityWrap;
import com.vivo.log.Logger;

/**
 * The library's public entry. getInstance initialises the library; the account calls go to the
 * implementation the proxies chose for this device and do nothing (or return null / false) where
 * there is none, i.e. off vendor phones without the passport library.
 */
public class BBKAccountManager {
    private static final String TAG = "BBKAccountManager";

    private static volatile BBKAccountManager sInstance;

    public static BBKAccountManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (BBKAccountManager.class) {
                if (sInstance == null) {
                    AccountBaseLib.init(context);
                    sInstance = new BBKAccountManager();
                }
            }
        }
        return sInstance;
    }

    private BBKAccountManager() {
    }

    /**
     * Turns the vendor security SDK on or off for the requests made after this call.
     */
    public static void setSecuritySDKEnable(boolean enable) {
        SecurityWrap.setEnable(enable);
    }

    /**
     * The listener hears each change between logged in and out, on the main thread; it is not
     * called for the state at registration.
     */
    public void registBBKAccountsUpdateListener(OnBBKAccountsUpdateListener listener) {
        AccountLoginInterface login = AccountLoginProxy.getInstance();
        if (login == null) {
            Logger.warn(TAG, "registBBKAccountsUpdateListener: no account login on this device");
            return;
        }
        login.registBBKAccountsUpdateListener(listener, false);
    }

    public void unRegistBBKAccountsUpdateListener(OnBBKAccountsUpdateListener listener) {
        AccountLoginInterface login = AccountLoginProxy.getInstance();
        if (login != null) {
            login.unRegistBBKAccountsUpdateListener(listener);
        }
    }

    public boolean isLogin() {
        AccountInfoInterface info = AccountManagerProxy.getInstance();
        return info != null && info.isLogin();
    }

    /**
     * Opens the account app's login (jumpPage "2": SMS login). No callback: the outcome reaches
     * the accounts update listener.
     */
    public void accountLogin(String loginPkgName, String fromDetail, String jumpPage, Activity activity) {
        AccountInfoInterface info = AccountManagerProxy.getInstance();
        if (info == null) {
            Logger.warn(TAG, "accountLogin: no account app on this device");
            return;
        }
        info.login(loginPkgName, fromDetail, jumpPage, activity);
    }

    public String getOpenid() {
        AccountInfoInterface info = AccountManagerProxy.getInstance();
        return info == null ? null : info.getOpenid();
    }

    public String getSk() {
        AccountInfoInterface info = AccountManagerProxy.getInstance();
        return info == null ? null : info.getSk();
    }

    public String getvivoToken() {
        AccountInfoInterface info = AccountManagerProxy.getInstance();
        return info == null ? null : info.getvivoToken();
    }

    public String getEmail() {
        AccountInfoInterface info = AccountManagerProxy.getInstance();
        return info == null ? null : info.getEmail();
    }

    public String getPhonenum() {
        AccountInfoInterface info = AccountManagerProxy.getInstance();
        return info == null ? null : info.getPhonenum();
    }

    /**
     * Asks the account app to check the user's password again (its verify screen), e.g. after the
     * server rejected the token. The listener may be null.
     */
    public void verifyPasswordInfo(int type, String pkgName, Activity activity, OnPasswordInfoVerifyListener listener) {
        AidlManagerFactory.getVerifyPwdAidlManager().verifyPasswordInfo(type, pkgName, activity, listener);
    }

    /**
     * Asks the server for an open token for the app id, without UI. The listener gets, on the main
     * thread: domestic {"username","openid","opentoken"}, overseas {"partnerOpenid","openToken"};
     * on failure the server's message text or {"stat":..,"msg":..}; on an invalid token (stat
     * 441/20002) the server's reply as it is. Domestic devices answer nothing when not logged in.
     */
    public void getOpenToken(String appId, OnOpentokenResultListener listener) {
        PresenterFactory.getSysAppOpenTokenPresenter().getOpenToken(false, null, appId, listener);
    }
}
