/*
 * Hosts one payment channel's page and turns its outcome into a single result code for
 * PaymentManager. onCreate reads the order and channel parameters from the intent and picks the
 * card-gateway path when the order's channel is CHANNEL_NTT. initData then opens either a plain
 * web page at the pay URL or the card SDK's hosted page. Every event goes through finishWith,
 * which reports 0 for done, 1 for gateway set-up failure, 2 for cancel or 3 for error, then
 * finishes. mDone makes the first code the only one, and onDestroy reports a cancel if none was
 * sent.
 */
package com.vivo.unionpay.embedded.pay.payment;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.payment.ntt.nttsdk.NTTPaymentSDK;
import com.payment.ntt.nttsdk.common.NTTException;
import com.payment.ntt.nttsdk.common.PaymentEventCallback;
import com.payment.ntt.nttsdk.common.PaymentRequest;
import com.payment.ntt.nttsdk.common.PaymentResult;
import com.payment.ntt.nttsdk.controller.PaymentPageController;
import com.vivo.unionpay.util.Logger;
import com.vivo.unionpay.embedded.pay.R;
import com.vivo.unionpay.embedded.pay.core.base.BaseActivity;
import com.vivo.unionpay.embedded.pay.payment.channel.CommonWebView;
import com.vivo.unionpay.embedded.pay.payment.channel.ntt.NttWebView;
import com.vivo.unionpay.embedded.pay.payment.data.OrderInfo;

import java.util.Map;

/**
 * The page of a channel run by {@link PaymentManager}: the channel's hosted web page in a
 * {@link CommonWebView}, or the card gateway's page in an {@link NttWebView}. Ends with the
 * channel's result code; back cancels.
 */
public class WebPayActivity extends BaseActivity {
    private static final String TAG = "WebPayActivity";

    private OrderInfo mOrderInfo = new OrderInfo();
    private Map<String, String> mInitParams;
    /**
     * True when the order's channel is CHANNEL_NTT; it picks both the layout and which page is
     * opened.
     */
    private boolean mCardGateway;
    /**
     * Set once a result has gone to PaymentManager; read and written only on the main thread, by
     * finishWith's runnable and by onDestroy.
     */
    private boolean mDone;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The extras are read before super.onCreate, so mCardGateway already holds its value
        // whenever the base class asks getLayoutId or initData.
        mOrderInfo.fillFromMap((Map<String, String>) getIntent().getSerializableExtra(PaymentManager.EXTRA_ORDER));
        mInitParams = (Map<String, String>) getIntent().getSerializableExtra(PaymentManager.EXTRA_INIT_PARAMS);
        mCardGateway = PaymentManager.CHANNEL_NTT.equals(mOrderInfo.getPayChannel());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return mCardGateway ? R.layout.vivo_activity_ntt_pay : R.layout.vivo_activity_web_pay;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        if (mCardGateway) {
            openCardGatewayPage();
        } else {
            openWebPage();
        }
    }

    private void openWebPage() {
        CommonWebView webView = findViewById(R.id.vivo_web_pay_view);
        webView.setActivity(this);
        webView.setProgressBar(findViewById(R.id.vivo_web_pay_progress));
        webView.setMultipleWindowLayout(findViewById(R.id.vivo_web_pay_windows));
        webView.setOnWebViewCallback(new CommonWebView.OnErrorCallback() {
            @Override
            public void onError(String url) {
                finishWith(3);
            }
        });
        webView.setOnCompletePayCallback(new CommonWebView.OnPaymentCompleteCallback() {
            @Override
            public void onComplete() {
                finishWith(0);
            }
        });
        webView.configureForOrder(mOrderInfo);
        // The page address comes from the channel's init parameters under KEY_PAY_URL.
        webView.loadUrl(mInitParams.get(PaymentManager.KEY_PAY_URL));
    }

    private void openCardGatewayPage() {
        final NttWebView webView = findViewById(R.id.vivo_web_pay_view);
        webView.setActivity(this);
        webView.setProgressBar(findViewById(R.id.vivo_web_pay_progress));
        webView.setOnWebViewCallback(new NttWebView.OnErrorCallback() {
            @Override
            public void onError() {
                finishWith(3);
            }
        });
        try {
            NTTPaymentSDK.initialize(this);
            NTTPaymentSDK.setAppLogin(mInitParams.get("login"));
            NTTPaymentSDK.setAppPass(mInitParams.get("pass"));
            NTTPaymentSDK.setAppHashKey(mInitParams.get("hashKey"));
            NTTPaymentSDK.setAppReturnUrl(mInitParams.get("returnUrl"));
            // An unknown env name makes valueOf throw IllegalArgumentException, which the catch
            // below turns into code 1.
            NTTPaymentSDK.setEnv(NTTPaymentSDK.ENV.valueOf(mInitParams.get("env")));
            // parseInt wants a whole number: an amount of "12.50" or a missing amount throws
            // NumberFormatException, an IllegalArgumentException, so set-up ends with code 1.
            PaymentRequest request = new PaymentRequest(mInitParams.get("txnCurr"),
                    Integer.parseInt(mInitParams.get("amount")), mOrderInfo.getPayOrderNum());
            // The callback is registered before getHostPageUrl asks for the page, so the link it
            // reports is loaded into this web view by onPaymentLinkReady.
            PaymentPageController.getInstance().registerWebView(webView, new PaymentEventCallback() {
                @Override
                public void beforeProcessPayment() {
                }

                @Override
                public void onCancel() {
                    finishWith(2);
                }

                @Override
                public void onError(Exception ex) {
                    finishWith(3);
                }

                @Override
                public void onPaymentResultReady(PaymentResult p) {
                    Logger.info(TAG, "card gateway result " + p.getStatusCode() + " " + p.getStatusDesc());
                    // Only a status code equal to PaymentResult.SUCCESS counts as paid; any other
                    // status ends as error 3.
                    finishWith(PaymentResult.SUCCESS.equals(p.getStatusCode()) ? 0 : 3);
                }

                @Override
                public void onRedirect() {
                }

                @Override
                public void onPaymentLinkReady(String url) {
                    webView.loadUrl(url);
                }
            });
            request.getHostPageUrl(this);
        } catch (IllegalArgumentException | NTTException e) {
            Logger.error(TAG, "card gateway set-up failed: " + e);
            finishWith(1);
        }
    }

    /**
     * Page events may come on the page's script thread.
     */
    private void finishWith(final int code) {
        // Posting to the main thread serialises the mDone check, so of two racing events, say a
        // cancel and an error, only the one that runs first is reported.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!mDone) {
                    mDone = true;
                    PaymentManager.getInstance().onChannelResult(code);
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back does not step back through the page's history; it ends the flow as a cancel.
        finishWith(2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers a page closed without any event, for example by the system; a result already sent
        // is not sent again.
        if (!mDone) {
            mDone = true;
            PaymentManager.getInstance().onChannelResult(2);
        }
    }
}
