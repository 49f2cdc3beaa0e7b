/*
 * Wraps a v-coin recharge reply whose data object holds one payInfo object, which Gson parses into
 * the PayInfo type of the payment package. Reaching the pay info takes two calls,
 * getVCoinRechargePayInfo and then getPayInfo, and either call returns null when its key is
 * absent.
 */
package com.vivo.unionpay.embedded.pay.main.mvp.bean;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.vivo.unionpay.embedded.pay.core.base.BaseResponse;
import com.vivo.unionpay.embedded.pay.payment.data.PayInfo;

public class VCoinRechargeResponse extends BaseResponse {
    @SerializedName("data")
    private VCoinRechargePayInfo mVCoinRechargePayInfo;

    @NonNull
    @Override
    public String toString() {
        return "VCoinRechargeResponse{" +
                "mVCoinRechargePayInfo=" + mVCoinRechargePayInfo +
                '}';
    }

    public VCoinRechargePayInfo getVCoinRechargePayInfo() {
        return mVCoinRechargePayInfo;
    }

    /**
     * Models the data object so that its payInfo key maps onto PayInfo.
     */
    public static class VCoinRechargePayInfo {
        @SerializedName("payInfo")
        private PayInfo mPayInfo;

        @NonNull
        @Override
        public String toString() {
            return "VCoinRechargePayInfo{" +
                    "mPayInfo=" + mPayInfo +
                    '}';
        }

        /**
         * Returns null when the data object has no payInfo key.
         */
        public PayInfo getPayInfo() {
            return mPayInfo;
        }
    }
}
