/*
 * Exposes this object to page JavaScript under the name reportCommand and forwards its two bridge
 * calls: invokeLocal goes to CommandDispatcher with this object as the error callback, and
 * processEvent goes to EventProcessor, whose string is returned to the script. attachWebView must
 * run first, because every bridge method and callback reads the stored webView. The callbacks log
 * and then show a debug toast or call a named JavaScript function back in the page.
 */
package com.vivo.analytics.web;

import util.log.LogUtils;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.vivo.analytics.core.log.DebugLog;
import com.vivo.v5.webkit.WebView;

public class V5WebJSManager implements BaseReportCommand.OnCommandExcuteCallback, JSInterface {

    private static final String TAG = "V5WebJSManager";

    private static final String INTERFACE_NAME = "reportCommand";

    private WebView webView;

    public void attachWebView(WebView webView) {
        this.webView = webView;
        // ----- 配置WebView参数 ----
        if (this.webView != null) {
            // JavaScript is enabled here so page scripts can run and reach the interface
            // registered on the next line.
            this.webView.getSettings().setJavaScriptEnabled(true);
            // Page scripts call into this object through the global name reportCommand, for
            // example reportCommand.invokeLocal(name, json).
            this.webView.addJavascriptInterface(this, INTERFACE_NAME);
        }
    }

    /**
     * Acts on the WebView passed in, not the stored one, and leaves the webView field set.
     * Exceptions are swallowed and logged only when DebugLog.DEBUG is true.
     */
    public void detachWebView(WebView webView) {
        if (webView != null) {
            try {
                webView.removeJavascriptInterface(INTERFACE_NAME);
            } catch (Exception e) {
                if (DebugLog.DEBUG) { DebugLog.error(TAG, "remove()", e); }
            }
        }
    }

    @Override
    @JavascriptInterface
    public void invokeLocal(String funName, String jsonArrayParams) {
        if (DebugLog.DEBUG) {
            DebugLog.debug(TAG, "invokeLocal() enter,---funName: " + funName);
        }
        // This object is passed as the callback, so command errors come back through
        // catchErrorByLocal, catchErrorByWeb or showWebErrorMsg.
        CommandDispatcher.getInstance().dispatch(webView.getContext(), funName, jsonArrayParams, this);
    }

    @Override
    @JavascriptInterface
    public String processEvent(String eventId, int eventType, boolean isPie, boolean isPrivate, String params) {
        // EventProcessor's string is returned unchanged to the calling script.
        return EventProcessor.process(webView.getContext(), eventId, eventType, isPie, isPrivate, params);
    }

    @Override
    public void catchErrorByLocal() {
        LogUtils.info(TAG, "catchErrorByLocal()");
        // Needs a non-null WebView from attachWebView for its context; the toast appears only when
        // DebugLog.DEBUG is true.
        if (DebugLog.DEBUG) Toast.makeText(this.webView.getContext(), "catch error by local !!!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void catchErrorByWeb(String errorCallbackFunName) {
        LogUtils.info(TAG, "catchErrorByWeb");
        // Returns silently when there is no function name or no attached view. Otherwise "onFail"
        // loads "javascript:onFail()", which calls that page function with no arguments.
        if (TextUtils.isEmpty(errorCallbackFunName) || this.webView == null) { return; }
        this.webView.loadUrl("javascript:" + errorCallbackFunName + "()");
    }

    @Override
    public void showWebErrorMsg(String error) {
        LogUtils.info(TAG, "showWebErrorMsg");
        // The error text is appended to the toast message, which is shown only in debug builds.
        if (DebugLog.DEBUG) Toast.makeText(this.webView.getContext(), "catch error by web!!" + error, Toast.LENGTH_SHORT).show();
    }
}
