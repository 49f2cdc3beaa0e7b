/*
 * Picks the AccountInfoInterface implementation once and returns it from getInstance. On a device
 * that passes the first check it is AccountBase. Otherwise, when the SDK check is true, a passport
 * class is obtained through its getInstance by reflection; if neither check passes, the result is
 * null.
 */
package com.evmerel.account.base;

import com.evmerel.account.base.absinterface.AccountInfoInterface;
import com.evmerel.account.base.utils.Utils;
import com.vivo.log.Logger;

import java.lang.reflect.Method;

public class AccountManagerProxy {

    private static final String TAG = "AccountManagerProxy";
    private static volatile AccountManagerProxy INSTANCE;

    private AccountInfoInterface mAccountInfoInterface;

    private AccountManagerProxy() {
        if (Utils.isVivoPhone()) {
            mAccountInfoInterface = AccountBase.getInstance();
        } else if (Utils.isImportSDK3()) {
            try {
                Class<?> imp = Class.forName("com.evmerel.account.base.passport.AccountPassportInfoImp");
                Method getImp = imp.getMethod("getInstance");
                // A reflection failure is logged and leaves the field null; since the proxy is
                // already created, later calls keep returning null.
                mAccountInfoInterface = (AccountInfoInterface)getImp.invoke(null);
            } catch (Exception e) {
                Logger.error(TAG, "", e);
            }
        } else {
            Logger.warn(TAG, "You must import AccountSDK3.0 for other brands of phones!!!!");
        }
    }

    public static AccountInfoInterface getInstance(){
        //保证单例，线程安全
        if (INSTANCE == null) {
            synchronized(AccountManagerProxy.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AccountManagerProxy();
                }
            }
        }
        return INSTANCE.mAccountInfoInterface;
    }
}
