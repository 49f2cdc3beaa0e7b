/*
 * Robolectric tests of PaymentPageController: the hosted-page link it gives the registered
 * callback, and the JSON events the page sends back through the WebView's "paymentEvent"
 * JavaScript interface. registered creates a HostPageWebView and registers it, with this test's
 * callback, on the controller's single instance. bridge fetches the object exposed under that
 * interface name so tests can call onPaymentPageEvent as the page would.
 */
package com.payment.ntt.nttsdk.controller;

import static com.payment.ntt.nttsdk.RecordingCallback.await;
import static com.payment.ntt.nttsdk.RecordingCallback.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.payment.ntt.nttsdk.Constants;
import com.payment.ntt.nttsdk.RecordingCallback;
import com.payment.ntt.nttsdk.common.PaymentRequest;
import com.payment.ntt.nttsdk.common.PaymentResult;
import com.payment.ntt.nttsdk.widget.HostPageWebView;

import java.net.URL;
import java.util.Scanner;
import javax.net.ssl.HttpsURLConnection;
import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PaymentPageControllerTest {
    /**
     * JUnit builds a new test object per test, so each test gets an empty recorder.
     */
    private final RecordingCallback callback = new RecordingCallback();

    @Before
    public void setUp() throws Exception {
        RecordingCallback.setUpGateway();
    }

    private HostPageWebView registered() {
        HostPageWebView webView = new HostPageWebView(RuntimeEnvironment.getApplication());
        PaymentPageController.getInstance().registerWebView(webView, callback);
        return webView;
    }

    private static PaymentPageController bridge(WebView webView) {
        return (PaymentPageController) shadowOf(webView).getJavascriptInterface("paymentEvent");
    }

    @Test
    public void registeredWebViewGetsLinkToTheHostedPage() throws Exception {
        registered();
        PaymentRequest request = request();
        request.setPaymentMethod(Constants.PaymentMethod.CREDIT_CARD);
        request.getHostPageUrl(RuntimeEnvironment.getApplication());
        await(() -> callback.link != null);

        // The link points at the sandbox credit-card page and carries a signature.
        assertTrue(callback.link, callback.link.startsWith("https://sandbox.paygateway.example/PaymentPages/"
                + "MobilePayment_creditCardPaymentPage.action?signature="));
        // The page at the link loads with 200 and its body, read whole through the \A delimiter,
        // shows the request's description.
        HttpsURLConnection page = (HttpsURLConnection) new URL(callback.link).openConnection();
        assertEquals(200, page.getResponseCode());
        assertTrue(new Scanner(page.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("Gems x 10"));
    }

    @Test
    public void succeedEventGivesResultAndHidesPage() {
        HostPageWebView webView = registered();
        // A "succeed" event with respcode "00" gives a SUCCESS result with refid as the reference
        // id; idling the main looper lets the view be hidden.
        bridge(webView).onPaymentPageEvent("{\"type\":\"succeed\",\"respcode\":\"00\",\"refid\":\"100001\",\"amt\":\"1500\"}");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(PaymentResult.SUCCESS, callback.result.getStatusCode());
        assertEquals("100001", callback.result.getNttRefId());
        assertEquals(View.GONE, webView.getVisibility());
    }

    @Test
    public void failedEventGivesFailedResult() {
        // A "failed" event turns respcode into the result's status code.
        bridge(registered()).onPaymentPageEvent("{\"type\":\"failed\",\"respcode\":\"05\"}");
        assertEquals("05", callback.result.getStatusCode());
    }

    @Test
    public void cancelEventAndBadJson() {
        HostPageWebView webView = registered();
        // A "cancel" event calls only onCancel and hides the view.
        bridge(webView).onPaymentPageEvent("{\"type\":\"cancel\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[cancel]", callback.events.toString());
        assertEquals(View.GONE, webView.getVisibility());

        // Text that is not JSON reaches onError as a JSONException.
        bridge(webView).onPaymentPageEvent("not json");
        assertTrue(callback.error instanceof JSONException);
    }
}
