/*
 * Describes a failed request by code and message; when the message is null or empty, the
 * constructor picks a text from the code, so getMessage never returns null.
 */
package com.vivo.unionpay.embedded.pay.core.error;

import android.text.TextUtils;

/**
 * A failed request: the server's code and message, or a client code ("-1" no network, "-3" empty
 * reply) with a default text.
 */
public class PayError {
    public static final String CODE_NETWORK = "-1";
    public static final String CODE_EMPTY_RESPONSE = "-3";

    private final String mCode;
    private final String mMsg;

    public PayError(String code) {
        this(code, null);
    }

    public PayError(String code, String msg) {
        mCode = code;
        // For example, code "500" with no message gives "Request failed (500)"; a blank server
        // message falls back the same way.
        mMsg = TextUtils.isEmpty(msg) ? defaultMessage(code) : msg;
    }

    private static String defaultMessage(String code) {
        if (CODE_NETWORK.equals(code)) {
            return "Network unavailable. Please check your connection and try again.";
        }
        if (CODE_EMPTY_RESPONSE.equals(code)) {
            return "The server returned no data. Please try again later.";
        }
        // Codes other than the two constants, null included, land here.
        return "Request failed (" + code + ")";
    }

    public String getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMsg;
    }

    /**
     * Returns the same value as getMessage.
     */
    public String getMsg() {
        return mMsg;
    }

    @Override
    public String toString() {
        return "PayError{code=" + mCode + ", msg=" + mMsg + "}";
    }
}
