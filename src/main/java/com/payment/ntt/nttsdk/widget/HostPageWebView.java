package com.payment.ntt.nttsdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URISyntaxException;

/**
 * This class will handle host page web view
 */
public class HostPageWebView extends WebView {
    private static final String TAG = "HOST_PAGE_WEB_VIEW";

    public HostPageWebView(Context context) {
        super(context.getApplicationContext());
    }

    public HostPageWebView(Context context, AttributeSet attrs) {
        super(context.getApplicationContext(), attrs);
    }

    public HostPageWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context.getApplicationContext(), attrs, defStyle);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void loadDefaultConfig() {
        // Must run before the page loads; PaymentPageController calls it right after creating or
        // registering the view.
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Wide viewport with overview mode fits the page to the screen width; pinch zoom stays on
        // while the on-screen zoom buttons are hidden.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        Log.i(TAG, "loading default value");

        // Page console messages go to logcat with their source and line.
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
                if (url.startsWith("intent://")) {
                    try {
                        Context context = view.getContext();
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        if (intent != null) {
                            view.stopLoading();

                            // only let the page reach activities that accept browsable intents
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            // Clearing component and selector stops the page from naming a
                            // specific activity to launch.
                            intent.setComponent(null);
                            intent.setSelector(null);
                            // Grant flags are masked out so the launched app gains no access to
                            // this app's content URIs.
                            intent.setFlags(intent.getFlags()
                                    & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));

                            PackageManager packageManager = context.getPackageManager();
                            // MATCH_DEFAULT_ONLY considers only activities that also declare
                            // CATEGORY_DEFAULT.
                            ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                            if (info != null) {
                                // the view's context is the application context, so a new task is needed
                                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            } else {
                                // With no matching app, the page's "browser_fallback_url" extra is
                                // loaded in this view instead.
                                String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                                view.loadUrl(fallbackUrl);
                            }

                            return true;
                        }
                    } catch (URISyntaxException e) {
                        // A parse failure falls through to return false, leaving the URL to the
                        // WebView.
                        Log.e(TAG, "Can't resolve intent://", e);
                    }
                }

                return false;
            }
        };
        setWebViewClient(mWebViewClient);
    }


}
