/*
 * The reply's data key holds an object rather than an array, and Gson parses the pricePoints array
 * inside that object into a list. Callers reach the list with getPricePoints and then
 * getPricePointInfos.
 */
package com.vivo.unionpay.embedded.pay.main.mvp.bean;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.vivo.unionpay.embedded.pay.core.base.BaseResponse;

import java.util.List;

public class PricePointInfoResponse extends BaseResponse {
    @SerializedName("data")
    private PricePoints mPricePoints;

    @NonNull
    @Override
    public String toString() {
        return "PricePointInfoResponse{" +
                "mPricePoints=" + mPricePoints +
                '}';
    }

    /**
     * Returns null when data is absent, and in that case the list cannot be reached.
     */
    public PricePoints getPricePoints() {
        return mPricePoints;
    }

    /**
     * Models the extra object level between the data key and the pricePoints array.
     */
    public static class PricePoints {
        @SerializedName("pricePoints")
        private List<PricePointInfo> mPricePointInfos;

        @NonNull
        @Override
        public String toString() {
            return "PricePoints{" +
                    "mPricePointInfos=" + mPricePointInfos +
                    '}';
        }

        /**
         * Returns null rather than an empty list when the pricePoints key is missing.
         */
        public List<PricePointInfo> getPricePointInfos() {
            return mPricePointInfos;
        }
    }
}
