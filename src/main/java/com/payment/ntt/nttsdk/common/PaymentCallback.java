package com.payment.ntt.nttsdk.common;

/**
 * Supplies the payment request when the PaymentButton is clicked.
 */
public interface PaymentCallback {
    PaymentRequest pay();
}
