package com.evmerel.account.base.presenteroversea;

import com.evmerel.account.base.presenter.RetrievedInfoPresenter;

/**
 * Retrieved info on overseas devices: the domestic request, which RequestUrlConstants already sends to the
 * regional domain there.
 */
public class OverseaRetrievedInfoPresenter extends RetrievedInfoPresenter {
}
