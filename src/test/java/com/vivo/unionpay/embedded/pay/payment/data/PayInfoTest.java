package com.vivo.unionpay.embedded.pay.payment.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayInfoTest {

    private static HashMap<String, String> launchMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("clientPkg", "com.example.game");
        map.put("appId", "1001");
        map.put("sign", "s1");
        map.put("signType", "MD5");
        map.put("productName", "Gems");
        map.put("productPrice", "100");
        map.put("productId", "gem_1");
        map.put("expireTime", "20991231");
        map.put("partnerOrderId", "cp-1");
        return map;
    }

    @Test
    public void missingRequiredKeyMakesOrderInvalid() {
        PayInfo info = new PayInfo();
        info.fillFromMap(launchMap());
        assertTrue(info.isValid());
        assertEquals("", info.getMissingField());

        HashMap<String, String> map = launchMap();
        map.remove("sign");
        info.fillFromMap(map);
        assertFalse(info.isValid());
        assertEquals("sign", info.getMissingField());
    }

    @Test
    public void missingProductNameIsReportedThoughOrderStaysValid() {
        HashMap<String, String> map = launchMap();
        map.remove("productName");
        PayInfo info = new PayInfo();
        info.fillFromMap(map);
        assertTrue(info.isValid());
        assertEquals("productName", info.getMissingField());
    }
}
