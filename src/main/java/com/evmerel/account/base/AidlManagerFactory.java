/*
 * Returns the manager that matches the device and region, with no caching here: each call goes to
 * the chosen class's getInstance. The account-change lookup checks the device first and then the
 * overseas property. When the device check fails and the SDK check passes, it falls back to a
 * passport presenter loaded by reflection; otherwise it returns null. The verify-password and
 * account-info lookups check only the overseas property.
 */
package com.evmerel.account.base;

import com.evmerel.account.base.absinterface.AccountChangeInterface;
import com.evmerel.account.base.manager.AccountChangeAidlManager;
import com.evmerel.account.base.manager.GetAccountInfoAidlManager;
import com.evmerel.account.base.manager.VerifyPwdAidlManager;
import com.evmerel.account.base.manageroversea.OverSeaAccountChangeAidlManager;
import com.evmerel.account.base.manageroversea.OverSeaGetAccountInfoAidlManager;
import com.evmerel.account.base.manageroversea.OverSeaVerifyPwdAidlManager;
import com.evmerel.account.base.utils.AccountSystemProperties;
import com.evmerel.account.base.utils.Utils;
import com.vivo.log.Logger;

import java.lang.reflect.Method;

public class AidlManagerFactory {

    private final static String TAG = "AidlManagerFactory";

    public static AccountChangeInterface getAccountChangeAidlManager() {
        Logger.info(TAG, "getAccountChangeAidlManager");
        if (Utils.isVivoPhone()) {
            // For example, with the device check true and overseas true, the result is
            // OverSeaAccountChangeAidlManager.
            if (AccountSystemProperties.getInstance().isOverseas()) {
                return OverSeaAccountChangeAidlManager.getInstance();
            } else {
                return AccountChangeAidlManager.getInstance();
            }
        } else if (Utils.isImportSDK3()) {
            try {
                Class<?> imp = Class.forName("com.evmerel.account.base.passport"
                        + ".AccountPassportChangePresenter");
                Method getImp = imp.getMethod("getInstance");
                // If the class or method is missing or the cast fails, the exception is logged and
                // null is returned.
                return (AccountChangeInterface) getImp.invoke(null);
            } catch (Exception e) {
                Logger.error(TAG, "", e);
            }
        }
        return null;
    }

    public static VerifyPwdAidlManager getVerifyPwdAidlManager() {
        Logger.info(TAG, "getVerifyPwdAidlManager");
        if (AccountSystemProperties.getInstance().isOverseas()) {
            // The overseas manager is returned through the domestic return type, so it must be
            // assignable to VerifyPwdAidlManager.
            return OverSeaVerifyPwdAidlManager.getInstance();
        } else {
            return VerifyPwdAidlManager.getInstance();
        }
    }

    public static GetAccountInfoAidlManager getAccountInfoAidlManager() {
        Logger.info(TAG, "getAccountInfoAidlManager");
        if (AccountSystemProperties.getInstance().isOverseas()) {
            // The overseas manager is likewise returned as a GetAccountInfoAidlManager.
            return OverSeaGetAccountInfoAidlManager.getInstance();
        } else {
            return GetAccountInfoAidlManager.getInstance();
        }
    }
}
