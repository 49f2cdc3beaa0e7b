/*
 * Hosts a payment page in a WebView. configureForOrder applies shared settings, installs one
 * WebViewClient and picks one of two WebChromeClients by the order's pay method and channel. The
 * WebViewClient watches navigations for the trade-complete path and calls
 * OnPaymentCompleteCallback, hands gojek:, momo: and intent: links to other apps, reports
 * main-frame load errors to OnErrorCallback, and shows an SSL error dialog. Pop-up windows live in
 * childWebView: the default chrome client shows them in the multiple-window layout, while the
 * simple one creates them without ever adding them to a layout. The activity, callbacks, progress
 * bar and layout come from setters and are read only when WebView events arrive, so they need
 * setting before a page loads.
 */
package com.vivo.unionpay.embedded.pay.payment.channel;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.vivo.unionpay.util.Logger;
import com.vivo.unionpay.util.NetworkUtils;
import com.vivo.unionpay.embedded.pay.R;
import com.vivo.unionpay.embedded.pay.core.customview.CustomDialog;
import com.vivo.unionpay.embedded.pay.payment.data.OrderInfo;

public class CommonWebView extends WebView {

    private OnErrorCallback webViewCallback;

    /**
     * Called from both onPageStarted and shouldOverrideUrlLoading whenever a URL contains the
     * trade-complete path.
     */
    private OnPaymentCompleteCallback completePayCallback;

    /**
     * Optional; when it is null, progress updates are ignored.
     */
    private ProgressBar progressBar;

    /**
     * Used to create pop-up WebViews, to check network state for logs and to host the SSL dialog.
     * A null or finishing activity makes SSL errors cancel without a dialog.
     */
    private Activity activity;

    private CustomDialog sslErrorDialog = null;

    private Runnable sslExitCallback;

    /**
     * Holds the handler of the most recent SSL error, which the once-built dialog's continue
     * button reads at click time.
     */
    private SslErrorHandler sslErrorHandler;

    public CommonWebView(Context context) {
        super(context);
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The current pop-up window, if any; each new onCreateWindow destroys the previous one before
     * creating a replacement.
     */
    private WebView childWebView;

    /**
     * Configure the default WebView
     */
    public void configureForOrder(OrderInfo orderInfo) {
        Logger.info("CommonWebView", "Loading default value");
        WebSettings settings = this.getSettings();
        settings.setAllowUniversalAccessFromFileURLs(false);

        // With both enabled, window.open reaches onCreateWindow in the chosen chrome client
        // instead of loading in this view.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        configureSettings(this, settings);
        this.setWebViewClient(webViewClient);
        // MoMo Wallet, or U Mobile through codapay, gets the simple client. Every other order,
        // including a null one, gets the default client. Example: payMethod "U Mobile" with
        // channel "codapay" picks simple, while the same method on any other channel picks
        // default.
        if (orderInfo != null && ("MoMo Wallet".equals(orderInfo.getPayMethod())
                || ("codapay".equals(orderInfo.getPayChannel()) && "U Mobile"
                .equals(orderInfo.getPayMethod())))) {
            this.setWebChromeClient(simpleChromeClient);
        } else {
            this.setWebChromeClient(defaultChromeClient);
        }
    }

    /**
     * 配置WebSettings
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void configureSettings(WebView view, WebSettings settings) {
        if (view == this) {
            // only the payment page starts clean; a window it opens keeps the session's cookies
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        }

        settings.setDomStorageEnabled(true); //storage support

        CookieManager.getInstance().setAcceptCookie(true);
        // Third-party cookies are enabled per view, so each pop-up passed in gets the same setting
        // as the main page.
        CookieManager.getInstance().setAcceptThirdPartyCookies(view, true); //acceptCookies

        settings.setLoadsImagesAutomatically(true);//support auto Images
        settings.setLoadWithOverviewMode(true);//full screen
        settings.setJavaScriptEnabled(true);

        settings.setSupportZoom(true);//zoom
        settings.setBuiltInZoomControls(
                true);

        // With a wide viewport, pages use their meta viewport width, and overview mode zooms out
        // so the page fits the screen width.
        settings.setUseWideViewPort(true);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setOnSslErrorExitCallback(Runnable callback) {
        this.sslExitCallback = callback;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    /**
     * Container that the default chrome client adds pop-ups to and shows or hides; the simple
     * client never touches it.
     */
    private RelativeLayout multipleWindowLayout;

    public void setMultipleWindowLayout(RelativeLayout multipleWindowLayout) {
        this.multipleWindowLayout = multipleWindowLayout;
    }

    /**
     * Shows the loading progress and opens new windows inside the multiple-window layout.
     */
    private WebChromeClient defaultChromeClient = new WebChromeClient() {

        // Hides the bar at 100 and otherwise shows it with the current value; without a bar
        // nothing happens.
        public void onProgressChanged(WebView view, int newProgress) {
            if (progressBar != null) {
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        }

        // Replaces any existing pop-up with a new full-size WebView in the layout, wired with the
        // shared settings and clients.
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture,
                Message resultMsg) {
            Logger.info("CommonWebView", "Create a new Window" + resultMsg);
            // The old view is removed from the layout before it is destroyed, so no destroyed view
            // stays attached.
            if (childWebView != null) {
                multipleWindowLayout.removeView(childWebView);
                destroyChildWebView();
            }
            childWebView = new WebView(activity);
            childWebView.setLayoutParams(
                    new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT));
            // Here this is the anonymous chrome client, not the outer CommonWebView, so nested
            // pop-ups get the same pop-up handling.
            bindWebView(childWebView, this);
            multipleWindowLayout.setVisibility(View.VISIBLE);
            multipleWindowLayout.addView(childWebView);
            // Returning the new view through the message's WebViewTransport and sending it lets
            // WebView load the pop-up there; returning true reports that a window was created.
            WebViewTransport transport = (WebViewTransport) resultMsg.obj;
            transport.setWebView(childWebView);
            resultMsg.sendToTarget();
            return true;
        }

        // Runs when the page calls window.close(); it hides the layout and drops the pop-up, and
        // does nothing to the layout when there is no pop-up.
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
            Logger.info("CommonWebView", "close current window");
            if (childWebView != null) {
                multipleWindowLayout.setVisibility(View.GONE);
                multipleWindowLayout.removeView(childWebView);
                destroyChildWebView();
            }
        }
    };

    /**
     * Configures the web page to open to the ChromeClient of the new window, but does not display the contents of the new window.
     */
    private WebChromeClient simpleChromeClient = new WebChromeClient() {
        // The pop-up gets only the shared settings. No client from this class is set and it is
        // added to no layout, so its page loads but is never shown.
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture,
                Message resultMsg) {
            Logger.info("CommonWebView", "Create a new Window" + resultMsg);
            destroyChildWebView();
            childWebView = new WebView(activity);
            WebSettings settings = childWebView.getSettings();
            configureSettings(childWebView, settings);
            WebViewTransport transport = (WebViewTransport) resultMsg.obj;
            transport.setWebView(childWebView);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
            Logger.info("CommonWebView", "close current window");
            // Destroys the current pop-up, if one exists.
            destroyChildWebView();
        }
    };

    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.info("CommonWebView",
                    "onPageStarted, url = " + url + ", isConnected = " + NetworkUtils
                            .isNetworkAvailable(activity) + ", mOnWebViewCallback = "
                            + webViewCallback);
            super.onPageStarted(view, url, favicon);
            // Any URL whose text contains the trade-complete path matches, for example one ending
            // in /api/channel/trade/complete/dlocal. This fires the callback when that page starts
            // loading.
            if (url != null && (url.contains("/api/channel/trade/complete")
                    || url.contains("/api/channel/trade/complete/dlocal")
                    || url.contains("/api/channel/trade/complete"))) {
                Logger.info("CommonWebView", "Payment completed, ready to query the payment result");
                completePayCallback.onComplete();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
            Logger.warning("CommonWebView",
                    "onReceivedError, isConnected = " + NetworkUtils.isNetworkAvailable(activity) + ", "
                            + "errorCode = " + errorCode + ", description = " + description
                            + ", failingUrl = " + failingUrl);
            // From API 23 the request-based overload below receives errors, so this one reports
            // only on older versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return;
            }
            webViewCallback.onError(failingUrl);
        }

        @TargetApi(23)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request,
                WebResourceError error) {
            Logger.warning("CommonWebView",
                    "onReceivedError, isConnected = " + NetworkUtils.isNetworkAvailable(activity) + ", "
                            + "errorCode = " + error.getErrorCode() + ", description = " + error
                            .getDescription() + ", failingUrl = " + request.getUrl()
                            .toString());

            // only failures of the main page are reported
            if (request.isForMainFrame()) {
                webViewCallback.onError(request.getUrl().toString());
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Returning true keeps WebView from loading the URL; false lets it load. The
            // completion check comes first, so a completion URL on http or https is intercepted
            // rather than loaded. A URL of any unlisted scheme is neither loaded nor opened.
            String url = request.getUrl().toString();
            if (url.contains("/api/channel/trade/complete")
                    || url.contains("/api/channel/trade/complete/dlocal")
                    || url.contains("/api/channel/trade/complete")) {
                Logger.info("CommonWebView", "Payment completed, ready to query the payment result");
                completePayCallback.onComplete();
                return true;
            } else if (url.startsWith("http:") || url.startsWith("https:")) {
                return false;
            } else if (url.startsWith("gojek:") || url.startsWith("momo:")) {
                try {
                    // If no installed app handles the scheme, startActivity throws; the exception
                    // is logged and the URL still counts as handled.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    view.getContext().startActivity(intent);
                } catch (Exception e) {
                    Logger.error("CommonWebView", "Exception" + e.getMessage());
                }
                return true;
            } else if (url.startsWith("intent:")) {
                try {
                    // The intent: URI is parsed into an Intent and limited to browsable
                    // activities, with its component and selector cleared. The system therefore
                    // resolves the target from action, data and category, not from a component
                    // named in the URI.
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    view.getContext().startActivity(intent);
                } catch (Exception e) {
                    Logger.error("CommonWebView", "Exception" + e.getMessage());
                }
                return true;
            }

            return true;
        }

        // When an activity can host the dialog, the user chooses between the continue button,
        // which cancels the handler, and the exit button, which leaves through the exit callback
        // or back.
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            Logger.error("CommonWebView", "onReceivedSslError");
            if (activity == null || activity.isFinishing()) {
                // no page to ask the user on, so the insecure connection is refused
                handler.cancel();
                return;
            }
            // Stored before the dialog is shown so that its continue button cancels this error's
            // handler, not an earlier one.
            sslErrorHandler = handler;
            if (sslErrorDialog == null) {
                sslErrorDialog = new CustomDialog(activity);
                sslErrorDialog
                        .setTitleText(activity.getString(R.string.vivo_union_web_ssl_error_title));
                sslErrorDialog
                        .setContentText(activity.getString(R.string.vivo_union_web_ssl_error_content));
                sslErrorDialog.setButtonStyle(1);
                sslErrorDialog.setCancelable(false);

                sslErrorDialog.setPositiveButton(R.string.vivo_union_web_ssl_error_continue,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sslErrorDialog.cancel();
                                // the unverified connection is refused; the user stays on the page
                                sslErrorHandler.cancel();
                                Logger.info("CommonWebView", "ssl error cancel");
                            }
                        });

                // Captures the activity present when the dialog is first built; later setActivity
                // calls do not change what this exit button uses.
                final Activity activity = CommonWebView.this.activity;
                sslErrorDialog.setNegativeButton(R.string.vivo_union_web_ssl_error_exit,
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sslErrorDialog.cancel();
                                if (sslExitCallback != null) {
                                    sslExitCallback.run();
                                } else {
                                    activity.onBackPressed();
                                }
                            }
                        });
            }
            // The same dialog instance is shown again on each later SSL error.
            sslErrorDialog.show();

        }
    };

    /**
     * Gives a pop-up the shared settings and this class's WebViewClient, so its navigations get
     * the same completion, scheme and error handling. A null view is ignored.
     */
    private void bindWebView(WebView webView, WebChromeClient chromeClient) {
        if (webView != null) {
            WebSettings settings = webView.getSettings();
            configureSettings(webView, settings);
            webView.setWebViewClient(webViewClient);
            webView.setWebChromeClient(chromeClient);
        }
    }

    /**
     * Clears cache, including disk files, then history and form data before destroying the pop-up.
     * The field keeps the destroyed view until onCreateWindow assigns a new one.
     */
    private void destroyChildWebView() {
        if (childWebView != null) {
            childWebView.clearCache(true);
            childWebView.clearHistory();
            childWebView.clearFormData();
            childWebView.destroy();
        }
    }

    public void setOnWebViewCallback(OnErrorCallback onErrorCallback) {
        this.webViewCallback = onErrorCallback;
    }

    public void setOnCompletePayCallback(OnPaymentCompleteCallback onCompletePayCallback) {
        this.completePayCallback = onCompletePayCallback;
    }

    /**
     * callback, WebView an error in the intercepted request to take the appropriate error handling.
     */
    public interface OnErrorCallback {

        /**
         * Receives the URL of the failed main-frame load, or the failingUrl passed to the legacy
         * overload before API 23.
         */
        void onError(String url);
    }

    /************************************************* payment completed *******************************************/

    public interface OnPaymentCompleteCallback {

        /**
         * Called once for each navigation that matches the trade-complete path.
         */
        void onComplete();
    }
}
