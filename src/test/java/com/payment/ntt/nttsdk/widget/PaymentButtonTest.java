package com.payment.ntt.nttsdk.widget;

import static com.payment.ntt.nttsdk.RecordingCallback.CARD;
import static com.payment.ntt.nttsdk.RecordingCallback.await;
import static com.payment.ntt.nttsdk.RecordingCallback.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebView;

import com.payment.ntt.nttsdk.RecordingCallback;
import com.payment.ntt.nttsdk.common.PaymentRequest;
import com.payment.ntt.nttsdk.common.PaymentResult;
import com.payment.ntt.nttsdk.controller.PaymentPageController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaymentButtonTest {
    private final RecordingCallback callback = new RecordingCallback();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        RecordingCallback.setUpGateway();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private PaymentButton button(final PaymentRequest request) {
        PaymentButton button = new PaymentButton(activity);
        button.setPaymentCallback(() -> request);
        button.registerCallback(callback);
        return button;
    }

    @Test
    public void hostPageButtonOpensThePaymentPage() throws Exception {
        button(request()).performClick();

        // "before" is recorded first, while the click is handled.
        assertEquals("before", callback.events.get(0));
        WebView webView = PaymentPageController.getInstance().getWebView();
        // The controller's WebView is attached straight to the activity's content root, with
        // JavaScript on and the controller exposed as paymentEvent.
        assertSame(activity.findViewById(android.R.id.content), webView.getParent());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertSame(PaymentPageController.getInstance(), shadowOf(webView).getJavascriptInterface("paymentEvent"));
        await(() -> callback.link != null);
        // The request sets no payment method, so the link is for the generic page.
        assertTrue(callback.link, callback.link.contains("/MobilePayment_genericPaymentPage.action?signature="));

        // an intent:// link with no app to take it falls back to its browser URL
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "intent://pay?pa=shop#Intent;scheme=upi;S.browser_fallback_url=https%3A%2F%2Fshop.example%2Fupi;end"));
        assertEquals("https://shop.example/upi", shadowOf(webView).getLastLoadedUrl());

        // one that an installed app takes starts that app, in a new task (the view holds the application context)
        ComponentName upiApp = new ComponentName("com.upi.app", "com.upi.app.Pay");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("upi");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(upiApp);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(upiApp, filter);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "intent://pay?pa=shop#Intent;scheme=upi;end"));
        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("upi://pay?pa=shop", started.getDataString());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void upiWebViewFollowsPageLinks() {
        UPIWebView webView = new UPIWebView(activity);
        webView.loadUrl("https://sandbox.paygateway.example/PaymentPages/MobilePayment_upiPaymentPage.action");
        // File URLs get no universal access, and a link to the gateway's response page returns
        // false so the WebView loads it itself.
        assertFalse(webView.getSettings().getAllowUniversalAccessFromFileURLs());
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "https://sandbox.paygateway.example/PaymentPages/MobilePayment_genericResponse.action"));
    }

    @Test
    public void apiButtonPaysWithTheCard() throws Exception {
        PaymentRequest request = request();
        request.setCarddata(CARD);
        PaymentButton button = button(request);
        // Type.API makes the click pay with the card instead of opening a page.
        button.setType(PaymentButton.Type.API);
        button.performClick();

        await(() -> callback.result != null || callback.error != null);
        assertNull(callback.error);
        assertEquals(PaymentResult.SUCCESS, callback.result.getStatusCode());
        // The result keeps the first six and last four digits of CARD, with the amount as the
        // string "1500" and the currency "INR".
        assertEquals("411111******1111", callback.result.getMaskedCardNumber());
        assertEquals("1500", callback.result.getAmount());
        assertEquals("INR", callback.result.getTxnCurr());
    }
}
