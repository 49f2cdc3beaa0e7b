/*
 * Checks the SDK's pay entry under Robolectric in an en-IN configuration. Pay starts the entry
 * UnionActivity with jumpPage "7", which starts CheckoutActivity for a result, and the test reads
 * back the checkout's loaded view and its intent parameters. PayServerStub must be running first
 * so the checkout has a server to load from. Returning RESULT_OK to the entry activity makes it
 * finish.
 */
package com.vivo.unionpay.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.stubs.PayServerStub;
import com.vivo.unionpay.embedded.pay.R;
import com.vivo.unionpay.embedded.pay.core.params.PayParams;
import com.vivo.unionpay.embedded.pay.main.ui.activity.CheckoutActivity;
import com.vivo.unionpay.embedded.pay.main.ui.activity.UnionActivity;
import com.vivo.unionpay.sdk.open.VivoPayInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rIN")
public class PaySdkManagerTest {
    /**
     * Each code the SDK hands to the game's pay callback, in order.
     */
    private final List<Integer> codes = new ArrayList<>();
    private UnionActivity union;
    /**
     * The checkout start that the entry activity asked for; its intent both builds
     * CheckoutActivity and is passed back with the result.
     */
    private IntentForResult checkoutStart;

    @Before
    public void startPayServer() throws Exception {
        // Started before each test so that the checkout's load has a server to reach.
        PayServerStub.INSTANCE.start();
    }

    private static VivoPayInfo.Builder order() {
        // The transaction number is "cp-" followed by the current nanosecond count, so each order
        // gets its own transNo.
        return new VivoPayInfo.Builder().setAppId("1001").setTransNo("cp-" + System.nanoTime())
                .setProductName("Gems").setProductPrice("1.50").setSign("s1").setSignType("MD5");
    }

    /** The game pays; the entry activity opens the checkout, which starts (and loads). */
    private ActivityController<CheckoutActivity> pay(VivoPayInfo order) throws InterruptedException {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        PaySdkManager.getInstance().pay(game, order, codes::add);
        Intent entry = shadowOf(game).getNextStartedActivity();
        assertEquals("7", entry.getStringExtra("jumpPage"));
        union = Robolectric.buildActivity(UnionActivity.class, entry).setup().get();
        checkoutStart = shadowOf(union).getNextStartedActivityForResult();
        ActivityController<CheckoutActivity> checkout =
                Robolectric.buildActivity(CheckoutActivity.class, checkoutStart.intent).setup();
        ViewGroup methods = checkout.get().findViewById(R.id.payment_method_list);
        // Polls up to 200 times at 50 ms, about 10 s, until payment methods are listed or the
        // checkout finishes; it does not fail on timeout and leaves that to the test's assertions.
        for (int i = 0; i < 200 && methods.getChildCount() == 0 && !checkout.get().isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return checkout;
    }

    @Test
    public void payOpensCheckoutWithOrderAndEndsEntryWhenItReturns() throws Exception {
        CheckoutActivity checkout = pay(order().build()).get();

        Map<String, String> params = ((PayParams) checkoutStart.intent.getSerializableExtra("params")).getParams();
        // Under Robolectric the game and the SDK share one application, so clientPkg is the test's
        // own package name.
        assertEquals(checkout.getPackageName(), params.get("clientPkg"));
        assertEquals("1001", params.get("appId"));
        assertEquals("1.50", params.get("productPrice"));
        assertEquals("Gems", ((TextView) checkout.findViewById(R.id.tv_name_of_commodity)).getText().toString());

        // Delivering the checkout's result is what ends the entry activity.
        shadowOf(union).receiveResult(checkoutStart.intent, Activity.RESULT_OK, null);
        assertTrue(union.isFinishing());
    }
}
