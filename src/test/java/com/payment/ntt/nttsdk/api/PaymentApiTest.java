/*
 * Robolectric tests of PaymentApi requests against the gateway from
 * RecordingCallback.setUpGateway. pay builds a credit-card request with the given card data, sends
 * it and waits until the callback holds a result or an error.
 */
package com.payment.ntt.nttsdk.api;

import static com.payment.ntt.nttsdk.RecordingCallback.await;
import static com.payment.ntt.nttsdk.RecordingCallback.request;
import static org.junit.Assert.assertEquals;

import com.payment.ntt.nttsdk.RecordingCallback;
import com.payment.ntt.nttsdk.common.PaymentRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaymentApiTest {

    @Before
    public void setUp() throws Exception {
        RecordingCallback.setUpGateway();
    }

    private static RecordingCallback pay(String carddata) throws InterruptedException {
        RecordingCallback callback = new RecordingCallback();
        PaymentRequest request = request();
        request.setCarddata(carddata);
        PaymentApi api = new PaymentApi();
        api.setPaymentRequest(request);
        api.setPaymentMethod(PaymentApi.PaymentMethod.CREDIT_CARD);
        api.setPaymentEventCallback(callback);
        api.makeRequest();
        await(() -> callback.result != null || callback.error != null);
        return callback;
    }

    @Test
    public void gatewayDeclinesBadCard() throws Exception {
        // Only the card number differs from CARD; the gateway answers with a result of status "05"
        // rather than calling onError.
        RecordingCallback declined = pay("4111111111111112|1299|123");
        assertEquals("05", declined.result.getStatusCode());
        assertEquals("Declined: invalid card number", declined.result.getStatusDesc());
    }

    @Test
    public void netBankingRequestReachesOnError() {
        RecordingCallback callback = new RecordingCallback();
        PaymentApi api = new PaymentApi();
        api.setPaymentRequest(request());
        api.setPaymentMethod(PaymentApi.PaymentMethod.NET_BANKING);
        api.setPaymentEventCallback(callback);
        api.makeRequest();
        // A net-banking request calls beforeProcessPayment and then onError, both already done
        // when makeRequest returns.
        assertEquals("[before, error]", callback.events.toString());
    }
}
