/*
 * Wraps a combined payment, read from the "data" object of a response, on top of whatever
 * BaseResponse declares.
 */
package com.vivo.unionpay.embedded.pay.payment.data;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.vivo.unionpay.embedded.pay.core.base.BaseResponse;

public class CombPaymentInfoResponse extends BaseResponse {
    @SerializedName("data")
    private CombPaymentInfo mCombPaymentInfo;

    public CombPaymentInfo getCombPaymentInfo() {
        return mCombPaymentInfo;
    }

    /**
     * Prints only the wrapped payment, not inherited fields; CombPaymentInfo declares no toString
     * of its own.
     */
    @Override
    public @NonNull String toString() {
        return "CombPaymentInfoResponse{" +
                "mCombPaymentInfo=" + mCombPaymentInfo +
                "}";
    }
}
