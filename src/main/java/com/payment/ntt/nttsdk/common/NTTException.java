package com.payment.ntt.nttsdk.common;

/**
 * SDK error: invalid payment data, an unset hash key or an empty callback.
 */
public class NTTException extends RuntimeException {

    public NTTException(String message) {
        super(message);
    }
}
