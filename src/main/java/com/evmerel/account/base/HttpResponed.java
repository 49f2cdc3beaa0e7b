package com.evmerel.account.base;

import android.graphics.Bitmap;

public interface HttpResponed {
    public static final int CONNECT_SUCCESS = 300;
    public static final int CONNECT_FAILED_CLIENT_ERROR = 201;
    public static final int CONNECT_FAILED_NETWORK_ERROR = 202;
    /**
     * Equals CONNECT_FAILED_NETWORK_ERROR, so a switch on resultCode cannot list both as separate
     * cases.
     */
    public static final int CONNECT_FAILED_WRONG_STATUS_CODE = 202;

    public void respond(HttpConnect connect, Object sourceTag, int resultCode, Bitmap resultData);

    public void respond(HttpConnect connect, Object sourceTag, int resultCode, String resultData);
}
