package com.vivo.unionpay.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.vivo.unionpay.embedded.pay.core.params.PayParams;
import com.vivo.unionpay.embedded.pay.main.ui.activity.UnionActivity;
import com.vivo.unionpay.sdk.open.VivoPayInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class PaySdkManagerTest {
    private final List<Integer> codes = new ArrayList<>();

    private static VivoPayInfo order() {
        return new VivoPayInfo.Builder().setAppId("1001").setTransNo("cp-1").setProductName("Gems")
                .setProductPrice("100").setProductId("gem_1").build();
    }

    @Test
    public void payOpensCheckoutWithOrderThenEndsEntry() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PaySdkManager.getInstance().pay(host, order(), codes::add);

        Intent entry = shadowOf(host).getNextStartedActivity();
        assertEquals(UnionActivity.class.getName(), entry.getComponent().getClassName());
        assertEquals("7", entry.getStringExtra("jumpPage"));

        UnionActivity union = Robolectric.buildActivity(UnionActivity.class, entry).setup().get();
        IntentForResult checkout = shadowOf(union).getNextStartedActivityForResult();
        assertEquals("com.vivo.unionpay.embedded.pay.main.ui.activity.CheckoutActivity",
                checkout.intent.getComponent().getClassName());
        Map<String, String> params = ((PayParams) checkout.intent.getSerializableExtra("params")).getParams();
        assertEquals(host.getPackageName(), params.get("clientPkg"));
        assertEquals("cp-1", params.get("partnerOrderId"));
        assertEquals("Gems", params.get("productName"));
        assertEquals("100", params.get("productPrice"));

        shadowOf(union).receiveResult(checkout.intent, Activity.RESULT_OK, null);
        assertTrue(union.isFinishing());
    }

    @Test
    public void resultReachesCallbackOnce() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PaySdkManager.getInstance().pay(host, order(), codes::add);

        PaySdkManager.getInstance().setResult(0);
        PaySdkManager.getInstance().setResult(1);

        assertEquals(List.of(0), codes);
    }
}
