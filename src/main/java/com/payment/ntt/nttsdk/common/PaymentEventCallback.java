/*
 * Callbacks for a payment flow; PaymentApi fires beforeProcessPayment, onPaymentResultReady and
 * onError.
 */
package com.payment.ntt.nttsdk.common;

public interface PaymentEventCallback {
    void beforeProcessPayment();
    void onCancel();
    void onError(Exception ex);
    void onPaymentResultReady(PaymentResult p);
    void onRedirect();
    void onPaymentLinkReady(String url);

}
