/*
 * Records every PaymentEventCallback call in events, in arrival order, and keeps the last link,
 * result and error so payment tests can wait on and assert them. setUpGateway registers and starts
 * a merchant on CardGatewayStub and sets the same login, password and hash key in NTTPaymentSDK,
 * plus a return URL and the sandbox environment; the tests call it in @Before. request builds the
 * shared 1500 INR request, and await polls a condition while idling the main looper.
 */
package com.payment.ntt.nttsdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.payment.ntt.nttsdk.common.PaymentEventCallback;
import com.payment.ntt.nttsdk.common.PaymentRequest;
import com.payment.ntt.nttsdk.common.PaymentResult;
import com.vivo.stubs.CardGatewayStub;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Test helper: records the SDK's callbacks; sets the SDK up against the stand-in gateway. */
public class RecordingCallback implements PaymentEventCallback {
    /**
     * Card data the gateway accepts; PaymentApiTest changes one digit of the first field to get a
     * decline.
     */
    public static final String CARD = "4111111111111111|1299|123";

    /**
     * A CopyOnWriteArrayList and volatile fields, because callbacks may run on another thread
     * while the test thread polls them.
     */
    public final List<String> events = new CopyOnWriteArrayList<>();
    public volatile String link;
    public volatile PaymentResult result;
    public volatile Exception error;

    public static void setUpGateway() throws IOException {
        CardGatewayStub.INSTANCE.merchant("shop", "secret", "key-1").start();
        NTTPaymentSDK.setAppLogin("shop");
        NTTPaymentSDK.setAppPass("secret");
        NTTPaymentSDK.setAppHashKey("key-1");
        NTTPaymentSDK.setAppReturnUrl("https://shop.example/return");
        NTTPaymentSDK.setEnv(NTTPaymentSDK.ENV.SAND_BOX);
    }

    public static PaymentRequest request() {
        return new PaymentRequest("INR", 1500, "Gems x 10");
    }

    /** Idles the main looper until done, for up to 10 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // The condition is tested before each round; past 10000 ms the test fails, otherwise the
        // main looper is idled and the loop sleeps 20 ms.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Override public void beforeProcessPayment() { events.add("before"); }
    @Override public void onCancel() { events.add("cancel"); }
    @Override public void onError(Exception ex) { error = ex; events.add("error"); }
    @Override public void onPaymentResultReady(PaymentResult p) { result = p; events.add("result"); }
    @Override public void onRedirect() { events.add("redirect"); }
    @Override public void onPaymentLinkReady(String url) { link = url; events.add("link"); }
}
