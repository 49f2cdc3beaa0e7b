package com.vivo.unionpay.embedded.pay.core.base;

import com.google.gson.annotations.SerializedName;

/**
 * Status part of every pay-server reply: {"code": ..., "msg": ..., "data": ...}.
 */
public class BaseResponse {
    @SerializedName("code")
    private String mCode;

    @SerializedName("msg")
    private String mMsg;

    public String getCode() {
        return mCode;
    }

    public String getMsg() {
        return mMsg;
    }
}
