/*
 * Coordinates a payment page shown in a WebView and turns the page's JavaScript messages into
 * calls on one PaymentEventCallback. A single shared instance holds the current WebView and
 * callback, so each createWebView call replaces both for every later event. appendWebView builds a
 * HostPageWebView, exposes this object to page scripts under the name "paymentEvent" and adds the
 * view to a container. Page scripts then call onPaymentPageEvent, which parses a JSON message,
 * dispatches it by its "type" field and hides the view afterwards except on redirect.
 */
package com.payment.ntt.nttsdk.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.payment.ntt.nttsdk.common.PaymentEventCallback;
import com.payment.ntt.nttsdk.common.PaymentRequest;
import com.payment.ntt.nttsdk.common.PaymentResult;
import com.payment.ntt.nttsdk.widget.HostPageWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentPageController {
    private static final String TAG = "PAY_PAGE_CTRL";
    /**
     * Eagerly created singleton; webView and paymentEventCallback are shared by every caller of
     * the static and instance methods.
     */
    private static final PaymentPageController instance = new PaymentPageController();
    /**
     * Receives every event; it must be set through createWebView or registerWebView before any
     * event method runs.
     */
    private PaymentEventCallback paymentEventCallback;
    /**
     * Most recently created or registered view, the one that onPaymentPageEvent hides.
     */
    private HostPageWebView webView;

    private static final String CANCEL = "cancel";
    private static final String SUCCEED = "succeed";
    private static final String FAILED = "failed";
    private static final String REDIRECT = "redirect";

    /**
     * Only the type field is filled in; the rest of the message is read straight from the JSON
     * object.
     */
    class PaymentPageEvent {
        String type;
    }

    private PaymentPageController() {
    }

    public static PaymentPageController getInstance() {
        return instance;
    }

    /**
     * With no container, the view goes into the activity's content view, so context must be an
     * Activity.
     */
    public static WebView createWebView(final Context context, final PaymentRequest request,
                                        final PaymentEventCallback callback) {
        return instance.setCallback(callback).appendWebView(context, request, null);
    }

    public static WebView createWebView(final Context context, final ViewGroup webViewContainer,
                                        final PaymentRequest request,
                                        final PaymentEventCallback callback) {
        return instance.setCallback(callback).appendWebView(context, request, webViewContainer);
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Binds a view built elsewhere to this controller, giving it the same script bridge and
     * settings that appendWebView applies.
     */
    public void registerWebView(HostPageWebView webView, PaymentEventCallback paymentEventCallback) {
        this.webView = webView;
        this.paymentEventCallback = paymentEventCallback;
        this.webView.addJavascriptInterface(this, "paymentEvent");
        this.webView.loadDefaultConfig();
    }

    private PaymentPageController setCallback(final PaymentEventCallback paymentEventCallback) {
        this.paymentEventCallback = paymentEventCallback;
        return this;
    }

    /**
     * Returns the new view after attaching it to the container, so callers get a view that is
     * already in the layout.
     */
    private WebView appendWebView(Context context, PaymentRequest request, ViewGroup webViewContainer) {
        // fall back to the activity's content view when no container is given
        if (webViewContainer == null) {
            // The cast throws ClassCastException if context is not an Activity.
            webViewContainer = ((Activity) context).findViewById(android.R.id.content);
        }

        // a WebView left from an earlier payment in this container is removed, not only hidden
        if (webView != null && webView.getParent() == webViewContainer) {
            webViewContainer.removeView(webView);
            webView.destroy();
        }

        webView = new HostPageWebView(context);
        webView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // Page scripts reach onPaymentPageEvent through the global object named "paymentEvent".
        webView.addJavascriptInterface(this, "paymentEvent");
        webView.loadDefaultConfig();

        request.getHostPageUrl(context);
        webViewContainer.addView(webView);

        return webView;
    }

    /**
     * Forwards to the registered callback unchanged; no view state is touched.
     */
    public void onPaymentLinkEvent(String msg) {
        paymentEventCallback.onPaymentLinkReady(msg);
    }

    public void onPaymentLinkError(Exception e) {
        paymentEventCallback.onError(e);
    }

    /**
     * Called by page scripts on the WebView's bridge thread, not the UI thread.
     */
    @JavascriptInterface
    public void onPaymentPageEvent(String msg) {
        Log.d(TAG, "onPaymentPageEvent: " + msg);
        try {
            JSONObject jObj = new JSONObject(msg);
            PaymentPageEvent event = new PaymentPageEvent();
            // optString gives "" when "type" is absent, so no branch matches and the view is
            // hidden without any callback.
            event.type = jObj.optString("type");

            //type: cancel, failed, succeed, redirect
            if (event.type.equals(CANCEL)) {
                paymentEventCallback.onCancel();
            } else if (event.type.equals(SUCCEED) || event.type.equals(FAILED)) {
                // Both "succeed" and "failed" build a PaymentResult from the whole JSON object and
                // use the same callback.
                PaymentResult result = new PaymentResult(jObj);
                paymentEventCallback.onPaymentResultReady(result);
            } else if (event.type.equals(REDIRECT)) {
                paymentEventCallback.onRedirect();
                // Do not hide the WebView on redirect
                return;
            }
            //Hide the WebView once handled
            if (webView != null) {
                // View changes must run on the UI thread, so hiding is posted to the main looper
                // from the bridge thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        webView.setVisibility(View.GONE);
                    }
                });
            }
        } catch (JSONException e) {
            // For malformed JSON the hide step is skipped, so the view stays visible after
            // onError.
            e.printStackTrace();
            paymentEventCallback.onError(e);
        }
    }
}
