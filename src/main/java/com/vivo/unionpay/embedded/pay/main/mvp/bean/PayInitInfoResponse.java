/*
 * Wraps a reply whose data key holds one PayInitInfo object, parsed by Gson beside the
 * BaseResponse fields, with a setter so the object can be replaced.
 */
package com.vivo.unionpay.embedded.pay.main.mvp.bean;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.vivo.unionpay.embedded.pay.core.base.BaseResponse;

public class PayInitInfoResponse extends BaseResponse {
    @SerializedName("data")
    private PayInitInfo mPayInitInfo;

    @NonNull
    @Override
    public String toString() {
        return "PayInitInfoResponse{" +
                "mPayInitInfo=" + mPayInitInfo +
                '}';
    }

    /**
     * Returns null when the reply has no data object.
     */
    public PayInitInfo getPayInitInfo() {
        return mPayInitInfo;
    }

    public void setPayInitInfo(PayInitInfo payInitInfo) {
        mPayInitInfo = payInitInfo;
    }
}
