package com.vivo.unionpay.sdk.open;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;
import org.junit.Test;

public class VivoPayInfoTest {

    @Test
    public void mapConstructorKeepsEveryOrderKey() {
        HashMap<String, String> order = new HashMap<>();
        order.put("appId", "1001");
        order.put("partnerOrderId", "cp-1");
        order.put("productName", "Gems");
        order.put("productPrice", "100");
        order.put("productId", "gem_1");
        order.put("partnerOpenid", "open-1");

        Map<String, String> params = new VivoPayInfo(order, new VivoRoleInfo()).toMapParams();

        for (Map.Entry<String, String> entry : order.entrySet()) {
            assertEquals(entry.getKey(), entry.getValue(), params.get(entry.getKey()));
        }
    }
}
