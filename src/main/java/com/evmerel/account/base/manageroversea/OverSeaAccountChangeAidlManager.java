/*
 * Swaps the shared account-change manager for an overseas subclass that differs only in its
 * support check, which asks for the global account app.
 */
package com.evmerel.account.base.manageroversea;

import com.evmerel.account.base.manager.AccountChangeAidlManager;
import com.evmerel.account.base.utils.Utils;

/**
 * Account changes on overseas devices, where the account app needs its global version.
 */
public class OverSeaAccountChangeAidlManager extends AccountChangeAidlManager {

    public static OverSeaAccountChangeAidlManager getInstance() {
        // Under the parent's class lock, replaces mInstance unless it already holds this subclass,
        // so later calls return the same object.
        synchronized (AccountChangeAidlManager.class) {
            if (!(mInstance instanceof OverSeaAccountChangeAidlManager)) {
                mInstance = new OverSeaAccountChangeAidlManager();
            }
        }
        return (OverSeaAccountChangeAidlManager) mInstance;
    }

    protected OverSeaAccountChangeAidlManager() {
    }

    @Override
    protected boolean isSupport() {
        return Utils.isAccountOverSeasupport();
    }
}
