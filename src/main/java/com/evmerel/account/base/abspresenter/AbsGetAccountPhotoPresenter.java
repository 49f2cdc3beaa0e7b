/*
 * Abstract contract for loading the account photo URL for an OnAccountPhotoDataListener.
 */
package com.evmerel.account.base.abspresenter;

import com.evmerel.account.base.OnAccountPhotoDataListener;

public abstract class AbsGetAccountPhotoPresenter {
    public abstract void getAccountPhoto(OnAccountPhotoDataListener listener);

    public abstract void unregisterListener();
}
