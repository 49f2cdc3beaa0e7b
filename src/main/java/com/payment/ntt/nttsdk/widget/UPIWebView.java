package com.payment.ntt.nttsdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class UPIWebView extends HostPageWebView {

    public UPIWebView(Context context) {
        super(context.getApplicationContext());
    }

    public UPIWebView(Context context, AttributeSet attrs) {
        super(context.getApplicationContext(), attrs);
    }

    public UPIWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context.getApplicationContext(), attrs, defStyle);
    }

    /**
     * The clients are reinstalled on every loadUrl, so settings made between loads are
     * overwritten.
     */
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void loadUrl(String url) {
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        // File URLs cannot read content from other origins.
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        setWebChromeClient(new WebChromeClient() {
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                Log.d("console log: ", message + " -- From line "
                        + lineNumber + " of "
                        + sourceID);
            }
        });

        WebViewClient mWebViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        };
        setWebViewClient(mWebViewClient);

        super.loadUrl(url);
    }

}
