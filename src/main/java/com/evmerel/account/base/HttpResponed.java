/*
 * Callback contract through which HttpConnect reports each request's outcome: the caller's tag,
 * one of the result codes here, and a String or Bitmap payload.
 */
package com.evmerel.account.base;

import android.graphics.Bitmap;

public interface HttpResponed {
    public static final int CONNECT_SUCCESS = 300;
    public static final int CONNECT_FAILED_CLIENT_ERROR = 201;
    public static final int CONNECT_FAILED_NETWORK_ERROR = 202;
    public static final int CONNECT_FAILED_WRONG_STATUS_CODE = 203;

    public void respond(HttpConnect connect, Object sourceTag, int resultCode, Bitmap resultData);

    public void respond(HttpConnect connect, Object sourceTag, int resultCode, String resultData);
}
