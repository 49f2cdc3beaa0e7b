/*
 * Stand-in: the open tokens that the account server stand-in hands out, shared in-process with the
 * pay server stand-in, which checks them (a real pay server would ask the account server).
 */
package com.vivo.stubs;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class OpenTokens {

    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();

    private OpenTokens() {
    }

    /** Issues a new open token for the user and app; it replaces the user's earlier one for that app. */
    public static String issue(String openId, String appId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(openId + "|" + appId, token);
        return token;
    }

    public static boolean isValid(String openId, String appId, String token) {
        return token != null && token.equals(TOKENS.get(openId + "|" + appId));
    }

    /** Makes every token issued so far invalid (as after a password change or logout elsewhere). */
    public static void revokeAll() {
        TOKENS.clear();
    }
}
