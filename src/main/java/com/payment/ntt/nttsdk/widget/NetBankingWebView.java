/*
 * Plain WebView that turns on JavaScript each time loadUrl is called and holds a PaymentRequest
 * set by callers.
 */
package com.payment.ntt.nttsdk.widget;

import android.content.Context;
import android.webkit.WebView;

import com.payment.ntt.nttsdk.common.PaymentRequest;

/**
 * WebView that enables JavaScript before loading a URL
 */
public class NetBankingWebView extends WebView {

    public NetBankingWebView(Context context) {
        super(context);
    }


    private PaymentRequest request;

    public void setPaymentRequest(PaymentRequest request){
        this.request = request;
    }

    /**
     * Setting JavaScript on every call keeps it enabled even if settings were changed between
     * loads.
     */
    @Override
    public void loadUrl(String url) {
        getSettings().setJavaScriptEnabled(true);
        super.loadUrl(url);
    }


}
