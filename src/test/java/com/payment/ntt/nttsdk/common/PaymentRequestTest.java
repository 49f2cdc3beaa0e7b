/*
 * Robolectric tests of the checks in PaymentRequest.getHostPageUrl and of how link-request
 * failures reach onError. refusal expects getHostPageUrl to throw NTTException and returns its
 * message. linkError registers a new HostPageWebView with PaymentPageController under the given
 * callback, asks for the link and waits for onError.
 */
package com.payment.ntt.nttsdk.common;

import static com.payment.ntt.nttsdk.RecordingCallback.CARD;
import static com.payment.ntt.nttsdk.RecordingCallback.await;
import static com.payment.ntt.nttsdk.RecordingCallback.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.android.volley.VolleyError;
import com.payment.ntt.nttsdk.NTTPaymentSDK;
import com.payment.ntt.nttsdk.RecordingCallback;
import com.payment.ntt.nttsdk.api.PaymentApi;
import com.payment.ntt.nttsdk.controller.PaymentPageController;
import com.payment.ntt.nttsdk.widget.HostPageWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PaymentRequestTest {

    @Before
    public void setUp() throws Exception {
        RecordingCallback.setUpGateway();
    }

    private static String refusal(PaymentRequest request) {
        try {
            request.getHostPageUrl(RuntimeEnvironment.getApplication());
        } catch (NTTException e) {
            return e.getMessage();
        }
        fail("no NTTException");
        return null;
    }

    @Test
    public void incompleteRequestIsRefused() throws Exception {
        // An amount of 0 is refused with "Invalid payment data".
        assertEquals("Invalid payment data", refusal(new PaymentRequest("INR", 0, "Gems x 10")));

        PaymentApi api = new PaymentApi();
        PaymentRequest request = request();
        api.setPaymentRequest(request);
        // validate stays false until card data is set on the request.
        assertFalse(api.validate());
        request.setCarddata(CARD);
        assertTrue(api.validate());

        // Without a hash key the request is refused; setUpGateway in @Before sets it again for the
        // next test.
        NTTPaymentSDK.setAppHashKey(null);
        assertEquals("Hash Key is not set", refusal(request()));
    }

    private static Exception linkError(RecordingCallback callback) throws InterruptedException {
        HostPageWebView webView = new HostPageWebView(RuntimeEnvironment.getApplication());
        PaymentPageController.getInstance().registerWebView(webView, callback);
        request().getHostPageUrl(RuntimeEnvironment.getApplication());
        await(() -> callback.error != null);
        return callback.error;
    }

    @Test
    public void refusedLinkRequestReachesOnError() throws Exception {
        // A wrong password makes the gateway refuse the link request, reported as a VolleyError.
        NTTPaymentSDK.setAppPass("wrong");
        assertTrue(linkError(new RecordingCallback()) instanceof VolleyError);
    }

    @Test
    public void failureHandingOnTheLinkReachesOnError() throws Exception {
        // An exception thrown from onPaymentLinkReady is passed to onError with its message kept.
        assertEquals("page gone", linkError(new RecordingCallback() {
            @Override public void onPaymentLinkReady(String url) { throw new IllegalStateException("page gone"); }
        }).getMessage());
    }
}
