/*
 * Abstract contract for checking the account's security info for an OnRetrievedInfoListener.
 */
package com.evmerel.account.base.abspresenter;

import com.evmerel.account.base.OnRetrievedInfoListener;

public abstract class AbsRetrievedInfoPresenter {
    public abstract void retrievedAccount(OnRetrievedInfoListener listener);

    public abstract void unregisterListener();
}
