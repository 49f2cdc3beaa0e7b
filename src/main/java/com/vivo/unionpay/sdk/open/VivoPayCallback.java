package com.vivo.unionpay.sdk.open;

/**
 * Receives the end of one pay flow: a VivoConstants pay code (VIVO_PAY_SUCCESS, VIVO_PAY_CANCEL, ...).
 */
public interface VivoPayCallback {
    void onVivoPayResult(int resultCode);
}
