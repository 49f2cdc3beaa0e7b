package com.evmerel.account.base.absinterface;

import com.evmerel.account.base.OnBBKAccountsUpdateListener;

/**
 * Watches the login state of the system account list.
 */
public interface AccountLoginInterface {
    void registBBKAccountsUpdateListener(OnBBKAccountsUpdateListener listener, boolean updateImmediately);

    void unRegistBBKAccountsUpdateListener(OnBBKAccountsUpdateListener listener);
}
