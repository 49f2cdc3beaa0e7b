package com.payment.ntt.nttsdk.api;

import android.content.Context;

import com.payment.ntt.nttsdk.Constants;
import com.payment.ntt.nttsdk.common.PaymentEventCallback;
import com.payment.ntt.nttsdk.common.PaymentRequest;
import com.payment.ntt.nttsdk.controller.PaymentPageController;

/**
 * UPI payment: opens the gateway's UPI page in a web view on the Activity; its link arrives
 * through onPaymentLinkReady and the page's result through the other callbacks.
 */
public class UPI {

    static void upi(PaymentRequest paymentRequest, Context context, PaymentEventCallback paymentEventCallback) {
        paymentRequest.setPaymentMethod(Constants.PaymentMethod.UPI);
        PaymentPageController.createWebView(context, paymentRequest, paymentEventCallback);
    }
}
