/*
 * Button that starts a payment on click, either by showing the hosted payment page or by calling
 * PaymentApi directly. registerCallback installs the click listener; when clicked it asks the
 * PaymentCallback for a request, notifies the event callback and takes the path chosen by type.
 * setPaymentCallback must have been called before the first click, and setType and
 * setWebViewContainer may change between clicks because both fields are read at click time.
 */
package com.payment.ntt.nttsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.payment.ntt.nttsdk.api.PaymentApi;
import com.payment.ntt.nttsdk.common.NTTException;
import com.payment.ntt.nttsdk.common.PaymentCallback;
import com.payment.ntt.nttsdk.common.PaymentEventCallback;
import com.payment.ntt.nttsdk.common.PaymentRequest;
import com.payment.ntt.nttsdk.controller.PaymentPageController;

public class PaymentButton extends NTTButtonBase {
    /**
     * Supplies a fresh PaymentRequest on each click through pay().
     */
    PaymentCallback paymentCallback;

    public enum Type {
        API, HOST_PAGE
    }

    /**
     * HOST_PAGE unless setType is called.
     */
    private Type type = Type.HOST_PAGE;

    /**
     * Volatile so a container set from another thread is seen by the click handler.
     */
    private volatile ViewGroup webViewContainer;

    public PaymentButton(Context context) {
        super(context, null, 0);
    }

    public PaymentButton(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public PaymentButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A null callback throws NTTException at once instead of failing on a later click.
     */
    public void registerCallback(final PaymentEventCallback paymentEventCallback) {
        if (paymentEventCallback == null) {
            throw new NTTException("Empty callback");
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PaymentRequest request = paymentCallback.pay();
                // Runs before either payment path starts, after the request has been built.
                paymentEventCallback.beforeProcessPayment();
                if (type == Type.HOST_PAGE) {
                    // Without a container the page goes into the activity's content view, which
                    // needs an Activity context.
                    if (webViewContainer == null) {
                        PaymentPageController.createWebView(getContext(), request, paymentEventCallback);
                    } else {
                        PaymentPageController.createWebView(getContext(), webViewContainer, request, paymentEventCallback);
                    }
                } else if (type == Type.API) {
                    // Each click builds a new PaymentApi, always for credit card payment.
                    PaymentApi api = new PaymentApi();
                    api.setPaymentEventCallback(paymentEventCallback);
                    api.setPaymentRequest(request);
                    api.setPaymentMethod(PaymentApi.PaymentMethod.CREDIT_CARD);
                    api.makeRequest();
                }
            }
        });
    }


    public void setPaymentCallback(PaymentCallback paymentCallback) {
        this.paymentCallback = paymentCallback;
    }

    public void setWebViewContainer(ViewGroup webViewContainer) {
        this.webViewContainer = webViewContainer;
    }

    public void setType(Type type) {
        //default is host page
        this.type = type;
    }
}
