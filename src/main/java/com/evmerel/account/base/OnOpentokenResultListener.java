package com.evmerel.account.base;

/**
 * An open token: JSON on success, else the server message or {"stat":..,"msg":..}; called on the
 * main thread.
 */
public interface OnOpentokenResultListener {
    void onOpentokenResult(String result);
}
