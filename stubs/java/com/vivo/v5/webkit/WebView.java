/*
 * Stand-in: the vendor web view com.vivo.v5.webkit.WebView (a vendor SDK with no public artifact).
 * The platform web view gives the members the analytics JS bridge calls (getSettings,
 * addJavascriptInterface, removeJavascriptInterface, getContext, loadUrl).
 */
package com.vivo.v5.webkit;

import android.content.Context;

public class WebView extends android.webkit.WebView {

    public WebView(Context context) {
        super(context);
    }
}
