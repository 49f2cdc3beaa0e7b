/*
 * Drives PaymentManager.pay under Robolectric for the card-gateway, hosted-page and vcoin
 * channels, and checks the code each path delivers: 0 when paid or when no page is needed, 1 when
 * a channel's initParam lacks values, 2 on cancel. Each test builds a one-channel reply and pays
 * with it. Where a page is needed, it starts the WebPayActivity the checkout was asked to open and
 * acts on its WebView. The gateway path needs CardGatewayStub running with the merchant named in
 * GATEWAY_PARAMS. The result field is shared by every helper and is overwritten by each callback.
 */
package com.vivo.unionpay.embedded.pay.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.payment.ntt.nttsdk.controller.PaymentPageController;
import com.vivo.stubs.CardGatewayStub;
import com.vivo.unionpay.embedded.pay.R;
import com.vivo.unionpay.embedded.pay.payment.data.ChnsInfo;
import com.vivo.unionpay.embedded.pay.payment.data.CombPaymentInfo;
import com.vivo.unionpay.embedded.pay.payment.data.PayResult;
import com.vivo.unionpay.util.AmountUtils;

import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;
import javax.net.ssl.HttpsURLConnection;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Pays as the checkout does; a WebView here runs no page script, so the tests play the page's side
 * through the WebViewClient and the "paymentEvent" bridge the code installs.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentManagerTest {
    /** A card-gateway channel's initParam (merchant registered with the gateway stand-in below). */
    private static final String GATEWAY_PARAMS = "{\"login\":\"unionpay\",\"pass\":\"pw-1\",\"hashKey\":\"hk-1\","
            + "\"returnUrl\":\"https://pay-api.example/api/channel/ntt/return\",\"env\":\"SAND_BOX\","
            + "\"amount\":\"1500\",\"txnCurr\":\"INR\"}";

    /**
     * Each pay call starts the channel page from this activity, so openPage reads the next started
     * intent from its shadow.
     */
    private final Activity checkout = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * The last result the callback delivered; it is null until one arrives, and each later
     * callback replaces it.
     */
    private PayResult result;

    /** The combined-payment reply as the checkout reads it: Gson, then each initParam as a map. */
    private static CombPaymentInfo read(String data) {
        // initParams is filled here from each channel's raw initParam string, so this must happen
        // before the info is passed to pay.
        CombPaymentInfo info = new Gson().fromJson(data, CombPaymentInfo.class);
        for (ChnsInfo chnsInfo : info.getChnsInfoList()) {
            chnsInfo.setInitParams(AmountUtils.formatAmount(chnsInfo.getInitParamStr()));
        }
        return info;
    }

    private static CombPaymentInfo reply(String payChannel, String initParam) {
        // Map.of refuses null values, so initParam must be a string; the channel carries order
        // PO-7 for 15.00 under payment PN-7, e.g. reply("vcoin", "{}") yields one vcoin channel
        // with an empty initParam object.
        JSONObject chn = new JSONObject(Map.of("payChannel", payChannel, "payMethod", "Card",
                "payOrderNum", "PO-7", "payAmount", "15.00", "initParam", initParam));
        return read("{\"paymentNo\":\"PN-7\",\"chns\":[" + chn + "]}");
    }

    private static String post(String url, String form) throws Exception {
        HttpsURLConnection con = (HttpsURLConnection) new URL(url).openConnection();
        con.setDoOutput(true);
        con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = con.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // The \\A delimiter matches only the start of input, so next() returns the whole reply
        // body; an empty body makes next() throw NoSuchElementException.
        return new Scanner(con.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    private void pay(CombPaymentInfo info) {
        PaymentManager.getInstance().pay(checkout, info, new PaymentManager.PaymentCallback() {
            @Override
            public void onResult(PayResult r) {
                // The manager must deliver the result on the main thread; a failure here fails the
                // test from pay or from the idle below.
                assertTrue(Looper.getMainLooper().isCurrentThread());
                result = r;
            }
        });
        // Runs what pay posted to the main looper, so a result delivered by a posted task is in
        // result once this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the channel page the checkout was asked to open. */
    private ActivityController<WebPayActivity> openPage() {
        // Takes the intent off the checkout's started-activity queue; it is null, and the next
        // line throws, when pay started nothing.
        Intent intent = shadowOf(checkout).getNextStartedActivity();
        assertEquals(WebPayActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WebPayActivity.class, intent).setup();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each round, so one already true returns at once;
        // otherwise the loop idles the main looper, sleeps 20 ms and retries for up to 10 s.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private WebView openGatewayPage() throws Exception {
        // Registers the same login, password and hash key as GATEWAY_PARAMS, so the gateway
        // accepts the merchant that the channel names.
        CardGatewayStub.INSTANCE.merchant("unionpay", "pw-1", "hk-1").start();
        pay(reply("ntt", GATEWAY_PARAMS));
        final WebView webView = openPage().get().findViewById(R.id.vivo_web_pay_view);
        // The page URL may be loaded after setup returns, so it is polled until the WebView has
        // one.
        await(() -> shadowOf(webView).getLastLoadedUrl() != null);
        assertTrue(shadowOf(webView).getLastLoadedUrl(),
                shadowOf(webView).getLastLoadedUrl().startsWith("https://sandbox.paygateway.example/PaymentPages/"));
        // Opening the page must not deliver a result yet.
        assertNull(result);
        return webView;
    }

    private WebView openWebPage() {
        pay(reply("dlocal", "{\"payUrl\":\"https://pay-api.example/api/channel/page?payOrderNum=PO-7\"}"));
        return openPage().get().findViewById(R.id.vivo_web_pay_view);
    }

    /** The page's certificate can't be verified and the user taps "Continue"; returns the handler's answer. */
    private static String continueOnSslError(WebView webView) {
        final StringBuilder answer = new StringBuilder();
        shadowOf(webView).getWebViewClient().onReceivedSslError(webView, new SslErrorHandler() {
            @Override
            public void proceed() {
                answer.append("proceed");
            }

            @Override
            public void cancel() {
                answer.append("cancel");
            }
        }, null);
        // The handler is answered only after a button in the dialog the client shows is clicked;
        // the latest dialog is the one this error raised.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
        // Holds one word per handler call: "cancel" for a single cancel, "proceedcancel" if both
        // were called, or an empty string if the click answered neither.
        return answer.toString();
    }

    private static PaymentPageController bridge(WebView webView) {
        // This is null when nothing was added under that name, and the event calls below then
        // throw.
        return (PaymentPageController) shadowOf(webView).getJavascriptInterface("paymentEvent");
    }

    @Test
    public void cardGatewayPagePaysWithCard() throws Exception {
        WebView webView = openGatewayPage();
        // what the page's script does on "Pay": post the card, pass the gateway's reply to the bridge
        String hash = Uri.parse(shadowOf(webView).getLastLoadedUrl()).getQueryParameter("hash");
        // The hash taken from the page URL is posted back to the gateway with card data whose
        // fields are separated by an encoded "|".
        JSONObject reply = new JSONObject(post("https://sandbox.paygateway.example/PaymentPages/MobilePayment_pay.action",
                "hash=" + hash + "&carddata=4111111111111111%7C1299%7C123"));
        // The gateway's reply is forwarded with "type" set to "succeed", the event that gives
        // result code 0.
        bridge(webView).onPaymentPageEvent(reply.put("type", "succeed").toString());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, result.getCode());
    }

    @Test
    public void cardGatewayPageCancelled() throws Exception {
        WebView webView = openGatewayPage();
        bridge(webView).onPaymentPageEvent("{\"type\":\"cancel\"}");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, result.getCode());
    }

    @Test
    public void channelWithoutInitParamsIsInitErrorAndVcoinNeedsNoPage() {
        pay(reply("dlocal", "{}"));
        assertEquals(1, result.getCode());
        // Removing only hashKey from otherwise valid gateway params is enough to give code 1.
        pay(reply("ntt", GATEWAY_PARAMS.replace("\"hashKey\":\"hk-1\",", "")));
        assertEquals(1, result.getCode());
        // Null here means neither failing channel queued a page to open.
        assertNull(shadowOf(checkout).getNextStartedActivity());

        // A vcoin channel succeeds with empty initParams and opens no page.
        pay(reply("vcoin", "{}"));
        assertEquals(0, result.getCode());
        assertNull(shadowOf(checkout).getNextStartedActivity());
    }

    @Test
    public void unverifiedPageIsNotLoadedOnContinue() throws Exception {
        WebView page = openWebPage();
        assertEquals("cancel", continueOnSslError(page));
        assertEquals("cancel", continueOnSslError(page)); // the second error is answered, not the first again
        // The gateway page also refuses to proceed; it runs its own payment, since result was
        // still null.
        assertEquals("cancel", continueOnSslError(openGatewayPage()));
    }

    @Test
    public void windowOpenedByThePageKeepsItsCookies() {
        WebView page = openWebPage();
        CookieManager.getInstance().setCookie("https://pay-api.example/", "session=s1");
        // The Message targets a main-looper handler, and the WebViewTransport in obj is where a
        // new window would be handed back.
        Message open = Message.obtain(new Handler(Looper.getMainLooper()));
        open.obj = page.new WebViewTransport();
        shadowOf(page).getWebChromeClient().onCreateWindow(page, false, true, open);
        // The cookie set before the window opened must still be readable afterwards.
        assertEquals("session=s1", CookieManager.getInstance().getCookie("https://pay-api.example/"));
    }
}
