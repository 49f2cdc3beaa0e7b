package com.evmerel.account.base;

/**
 * The result of a password check, as JSON with at least "stat"; called on the main thread.
 */
public interface OnPasswordInfoVerifyListener {
    void onPasswordInfoVerifyResult(String json);
}
