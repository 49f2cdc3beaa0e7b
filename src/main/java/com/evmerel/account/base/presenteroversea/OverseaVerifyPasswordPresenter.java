package com.evmerel.account.base.presenteroversea;

import com.evmerel.account.base.presenter.VerifyPasswordPresenter;

/**
 * The password check on overseas devices: the domestic request, which RequestUrlConstants already sends to the
 * regional domain there.
 */
public class OverseaVerifyPasswordPresenter extends VerifyPasswordPresenter {
}
