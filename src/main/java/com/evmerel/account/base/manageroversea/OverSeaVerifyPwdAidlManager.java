package com.evmerel.account.base.manageroversea;

import com.evmerel.account.base.manager.VerifyPwdAidlManager;
import com.evmerel.account.base.utils.Utils;

/**
 * The account app's password check on overseas devices, where the app needs its global version.
 */
public class OverSeaVerifyPwdAidlManager extends VerifyPwdAidlManager {

    public static OverSeaVerifyPwdAidlManager getInstance() {
        synchronized (VerifyPwdAidlManager.class) {
            if (!(mInstance instanceof OverSeaVerifyPwdAidlManager)) {
                mInstance = new OverSeaVerifyPwdAidlManager();
            }
        }
        return (OverSeaVerifyPwdAidlManager) mInstance;
    }

    protected OverSeaVerifyPwdAidlManager() {
    }

    @Override
    protected boolean isSupport() {
        return Utils.isAccountOverSeasupport();
    }
}
