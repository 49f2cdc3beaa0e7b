/*
 * Wraps a reply whose data key holds one PayResultInfo object, parsed by Gson beside the
 * BaseResponse fields.
 */
package com.vivo.unionpay.embedded.pay.main.mvp.bean;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.vivo.unionpay.embedded.pay.core.base.BaseResponse;

public class PayResultInfoResponse extends BaseResponse {
    @SerializedName("data")
    private PayResultInfo mPayResultInfo;

    @NonNull
    @Override
    public String toString() {
        return "PayResultInfoResponse{" +
                "mPayResultInfo=" + mPayResultInfo +
                '}';
    }

    /**
     * Returns null when the reply has no data object.
     */
    public PayResultInfo getPayResultInfo() {
        return mPayResultInfo;
    }
}
