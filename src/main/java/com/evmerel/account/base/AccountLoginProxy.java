/*
 * Chooses once, on first use, which AccountLoginInterface implementation the process uses, and
 * hands it out. If the first device check passes, AccountManagerLoginPresenter is used. Otherwise,
 * if the SDK check passes, a passport presenter is loaded by reflection through its static
 * getInstance. When neither check applies or reflection fails, getInstance returns null.
 */
package com.evmerel.account.base;

import com.evmerel.account.base.absinterface.AccountLoginInterface;
import com.evmerel.account.base.presenter.AccountManagerLoginPresenter;
import com.evmerel.account.base.utils.Utils;
import com.vivo.log.Logger;

import java.lang.reflect.Method;

public class AccountLoginProxy {

    private static final String TAG = "AccountLoginProxy";
    /**
     * Volatile for the double-checked lock; once the proxy exists, the chosen implementation stays
     * fixed for the life of the process.
     */
    private static volatile AccountLoginProxy INSTANCE;

    private AccountLoginInterface mAccountLoginInterface;

    /**
     * 初始化
     */
    private AccountLoginProxy() {
        if (Utils.isVivoPhone()) {
            Logger.debug(TAG, "isVivoPhone");
            mAccountLoginInterface = AccountManagerLoginPresenter.getInstance();
        } else if (Utils.isImportSDK3()) {
            Logger.debug(TAG, "not VivoPhone import SDK");
            try {
                // Looked up by name, so this class compiles without that implementation on the
                // classpath.
                Class<?> imp = Class.forName("com.evmerel.account.base.passport.AccountPassportLoginPresenter");
                Method getImp = imp.getMethod("getInstance");
                mAccountLoginInterface = (AccountLoginInterface)getImp.invoke(null);
            } catch (Exception e) {
                Logger.error(TAG, "", e);
            }
        } else {
            Logger.warn(TAG, "You must import AccountSDK3.0 for other brands of phones!!!!");
        }
    }

    public static AccountLoginInterface getInstance(){
        //保证单例，线程安全
        if (INSTANCE == null) {
            synchronized(AccountLoginProxy.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AccountLoginProxy();
                }
            }
        }
        return INSTANCE.mAccountLoginInterface;
    }
}
