/*
 * Extends the NTT SDK's HostPageWebView to host its payment page. After the SDK's default
 * configuration, loadDefaultConfig turns off universal file access and installs clients that drive
 * a progress bar, report main-frame errors and handle SSL errors through a dialog. On a main-frame
 * error the callback is notified and the view is blanked with empty HTML. The activity, progress
 * bar and callbacks come from setters and are read only when events arrive.
 */
package com.vivo.unionpay.embedded.pay.payment.channel.ntt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.payment.ntt.nttsdk.widget.HostPageWebView;
import com.vivo.unionpay.util.Logger;
import com.vivo.unionpay.util.NetworkUtils;
import com.vivo.unionpay.embedded.pay.R;
import com.vivo.unionpay.embedded.pay.core.customview.CustomDialog;

public class NttWebView extends HostPageWebView {

    private OnErrorCallback webViewCallback;

    private ProgressBar progressBar;

    private Activity activity;

    private CustomDialog sslErrorDialog = null;

    private Runnable sslExitCallback;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void loadDefaultConfig() {
        // The SDK defaults are applied first; the clients set below then replace any the SDK
        // installed, since a WebView holds one of each.
        super.loadDefaultConfig();
        WebSettings settings = this.getSettings();
        settings.setAllowUniversalAccessFromFileURLs(false);
        setWebViewClient(webViewClient);
        setWebChromeClient(chromeClient);
    }

    public NttWebView(Context context) {
        // The WebView is built on the application context, so the view does not hold the activity
        // it was created from. The dialog's activity comes from setActivity instead.
        super(context.getApplicationContext());
    }

    public NttWebView(Context context, AttributeSet attrs) {
        super(context.getApplicationContext(), attrs);
    }

    public NttWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context.getApplicationContext(), attrs, defStyleAttr);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void setOnSslErrorExitCallback(Runnable callback) {
        this.sslExitCallback = callback;
    }

    private WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Calls super, then hides the bar at 100 and shows the current value below that;
            // without a bar only super runs.
            super.onProgressChanged(view, newProgress);
            if (progressBar != null) {
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        }
    };

    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.warning("HOST_PAGE_WEB_VIEW",
                    "onPageStarted, url = " + url + ", isConnected = " + NetworkUtils
                            .isNetworkAvailable(activity) + ", mOnWebViewCallback = "
                            + webViewCallback);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
            Logger.warning("HOST_PAGE_WEB_VIEW",
                    "onReceivedError, isConnected = " + NetworkUtils.isNetworkAvailable(activity) + ", "
                            + "mOnWebViewCallback = " + webViewCallback);
            // From API 23 the request-based overload handles errors, so this one acts only on
            // older versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return;
            }
            webViewCallback.onError();
            // Loading empty HTML after the callback clears whatever the failed load left in the
            // view.
            loadData("", "text/html", "UTF-8");
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request,
                WebResourceError error) {
            Logger.warning("HOST_PAGE_WEB_VIEW",
                    "onReceivedError, isConnected = " + NetworkUtils.isNetworkAvailable(activity) + ", "
                            + "mOnWebViewCallback = " + webViewCallback);
            // Only main-frame failures count; a failed image or script request leaves the page as
            // it is.
            if (request.isForMainFrame()) {
                webViewCallback.onError();
                loadData("", "text/html", "UTF-8");
            }
        }

        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            Logger.error("HOST_PAGE_WEB_VIEW", "onReceivedSslError");
            if (activity == null || activity.isFinishing()) {
                // no page to ask the user on, so the insecure connection is refused
                handler.cancel();
                return;
            }
            // Built on the first SSL error and reused afterwards, so its listeners keep the
            // handler and activity of that first error.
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
                                handler.cancel();
                                Logger.info("HOST_PAGE_WEB_VIEW", "ssl error cancel");
                            }
                        });

                // Captured once; later setActivity calls do not change what this exit button uses.
                final Activity activity = NttWebView.this.activity;
                sslErrorDialog.setNegativeButton(R.string.vivo_union_web_ssl_error_exit,
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sslErrorDialog.cancel();
                                // Without an exit callback, the exit button acts as a back press
                                // on the captured activity.
                                if (sslExitCallback != null) {
                                    sslExitCallback.run();
                                } else {
                                    activity.onBackPressed();
                                }
                            }
                        });
            }
            // Shown again on each SSL error that reaches this point.
            sslErrorDialog.show();
        }
    };

    public void setOnWebViewCallback(OnErrorCallback onErrorCallback) {
        this.webViewCallback = onErrorCallback;
    }

    public interface OnErrorCallback {

        /**
         * Takes no URL; it fires once per main-frame error, just before the view is blanked.
         */
        void onError();
    }
}
