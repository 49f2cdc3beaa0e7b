package com.payment.ntt.nttsdk.widget;

import static com.payment.ntt.nttsdk.RecordingCallback.CARD;
import static com.payment.ntt.nttsdk.RecordingCallback.await;
import static com.payment.ntt.nttsdk.RecordingCallback.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;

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

        assertEquals("before", callback.events.get(0));
        assertSame(activity.findViewById(android.R.id.content), PaymentPageController.getInstance().getWebView().getParent());
        await(() -> callback.link != null);
    }

    @Test
    public void apiButtonPaysWithTheCard() throws Exception {
        PaymentRequest request = request();
        request.setCarddata(CARD);
        PaymentButton button = button(request);
        button.setType(PaymentButton.Type.API);
        button.performClick();

        await(() -> callback.result != null || callback.error != null);
        assertEquals(PaymentResult.SUCCESS, callback.result.getStatusCode());
    }
}
