package com.evmerel.account.base;

/**
 * Whether the account security info is complete, as JSON {"stat":..,"msg":..}; called on the main
 * thread.
 */
public interface OnRetrievedInfoListener {
    void onRetrievedInfoResult(String json);
}
