package com.vivo.unionpay.utils;

/**
 * Keeps the product code of the current pay flow for the server requests.
 */
public final class PayCodeHelper {
    private static volatile String sProductCode = "SDK_PAY";

    private PayCodeHelper() {
    }

    public static void setProductCode(String productCode) {
        sProductCode = productCode;
    }

    public static String getProductCode() {
        return sProductCode;
    }
}
