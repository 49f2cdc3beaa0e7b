package com.evmerel.account.base;

import android.accounts.Account;

/**
 * Told when the login state of the system account list flips between logged in and out.
 */
public interface OnBBKAccountsUpdateListener {
    void onAccountsUpdated(Account[] accounts);
}
