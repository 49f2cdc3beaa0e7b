package com.evmerel.account.base.utils;

import com.vivo.log.Logger;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class MD5 {
    private static final String TAG = "MD5";

    /**
     * The MD5 digest of the text's UTF-8 bytes as 32 lower-case hex digits ("" if the digest is
     * unavailable).
     */
    public static String encode32(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(32);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (Exception e) {
            Logger.error(TAG, "", e);
            return "";
        }
    }
}
