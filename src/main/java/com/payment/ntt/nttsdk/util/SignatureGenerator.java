package com.payment.ntt.nttsdk.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs a payment request: HMAC-SHA256, keyed by the merchant hash key, over
 * login|pass|txnId|amount|txnCurr (the five fields joined by "|"), as lower-case hex.
 * The gateway computes the same value to check the request.
 */
public class SignatureGenerator {

    public static String getSignature(String hashKey, String login, String pass, String txnId,
                                      String amount, String txnCurr) {
        String data = login + "|" + pass + "|" + txnId + "|" + amount + "|" + txnCurr;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(hashKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
