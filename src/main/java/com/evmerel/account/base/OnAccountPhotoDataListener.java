package com.evmerel.account.base;

/**
 * The account photo URL, or the error; called on the main thread.
 */
public interface OnAccountPhotoDataListener {
    void onPhotoLoad(int stat, String avatarUrl);

    void onPhotoError(int stat, String msg);
}
