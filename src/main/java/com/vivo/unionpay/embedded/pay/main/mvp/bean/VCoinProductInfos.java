/*
 * Describes the v-coin products on offer as Gson parses them: a product count, the product list
 * and a status. Each product in the nested class holds the coin amount, price, currency, ratio and
 * recommend flag. The count is its own JSON value and is not derived from the list, so the two can
 * differ. No setters exist, so everything stays as parsed.
 */
package com.vivo.unionpay.embedded.pay.main.mvp.bean;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VCoinProductInfos {
    /**
     * Taken as sent, so with three products in the list and a productSize of 2, this still returns
     * 2.
     */
    @SerializedName("productSize")
    private int mProductSize;
    /**
     * Null rather than empty when the products key is absent.
     */
    @SerializedName("products")
    private List<VCoinProductInfo> mVCoinProductInfoList;
    // 0: v-coins cannot be bought in this region
    @SerializedName("status")
    private int mStatus;

    public int getProductSize() {
        return mProductSize;
    }

    public List<VCoinProductInfo> getVCoinProductInfoList() {
        return mVCoinProductInfoList;
    }

    /**
     * Returns the raw status, and 0 when the key is absent, which is the same value the field
     * comment gives a meaning to.
     */
    public int getStatus() {
        return mStatus;
    }

    @NonNull
    @Override
    public String toString() {
        return "VCoinProductInfos{" +
                "mProductSize=" + mProductSize +
                ", mVCoinProductInfoList='" + mVCoinProductInfoList +
                '\'' +
                '}';
    }

    /**
     * One product. The amounts are Numbers, so both integer and decimal JSON values parse, while
     * ratio stays a string. Status has no getter and appears only in toString. An
     * absent recommend reads as 0.
     */
    public static class VCoinProductInfo {
        /**
         * Gson keeps a Number field as a lazily parsed number, so callers convert it with
         * intValue, longValue or doubleValue as they need.
         */
        @SerializedName("vcoinAmount")
        private Number mVcoinAmount;

        /**
         * The price in the product's currency, kept as a Number like the coin amount.
         */
        @SerializedName("curAmount")
        private Number mCurAmount;

        @SerializedName("currency")
        private String mCurrency;

        @SerializedName("currencyCode")
        private String mCurrencyCode;

        @SerializedName("ratio")
        private String mRatio;

        @SerializedName("status")
        private int mStatus;
        //推荐标识
        @SerializedName("recommend")
        private int mRecommend;

        public Number getVcoinAmount() {
            return mVcoinAmount;
        }

        public Number getCurAmount() {
            return mCurAmount;
        }

        public String getCurrency() {
            return mCurrency;
        }

        public String getCurrencyCode() {
            return mCurrencyCode;
        }

        /**
         * Returns 0 when the recommend key is absent.
         */
        public int getRecommend() {
            return mRecommend;
        }

        public String getRatio() {
            return mRatio;
        }

        @Override
        public String toString() {
            return "VCoinProductInfo{" +
                    "mVcoinAmount=" + mVcoinAmount +
                    ", mCurAmount='" + mCurAmount +
                    ", mCurrency='" + mCurrency +
                    ", mCurrencyCode='" + mCurrencyCode +
                    ", mRatio='" + mRatio +
                    ", mStatus='" + mStatus +
                    ", mRecommend='" + mRecommend +
                    '\'' +
                    '}';
        }
    }
}
