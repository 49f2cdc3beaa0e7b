package com.evmerel.account.base.presenteroversea;

import com.evmerel.account.base.presenter.GetAccountPhotoPresenter;

/**
 * The account photo on overseas devices: the domestic request, which RequestUrlConstants already sends to the
 * regional domain there.
 */
public class OverseaGetAccountPhotoPresenter extends GetAccountPhotoPresenter {
}
