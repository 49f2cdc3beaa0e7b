package com.evmerel.account.base.presenteroversea;

import com.evmerel.account.base.presenter.AccountInfoResultPresenter;

/**
 * Account info on overseas devices: the domestic request, which RequestUrlConstants already sends to the
 * regional domain there.
 */
public class OverseaAccountInfoResultPresenter extends AccountInfoResultPresenter {
}
