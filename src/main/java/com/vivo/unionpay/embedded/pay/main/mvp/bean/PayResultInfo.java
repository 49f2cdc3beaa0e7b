/*
 * Holds the outcome of a trade as Gson parses it. This covers the order number, product, status,
 * the trade, tax and paid amounts as strings, a currency, a cycle in seconds, and one PayInfo per
 * payment within the trade. Every getter returns the parsed value directly, and the trade order
 * number has no getter.
 */
package com.vivo.unionpay.embedded.pay.main.mvp.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PayResultInfo {

    @SerializedName("tradeOrderNum")
    private String mTradeOrderNum;

    @SerializedName("productName")
    private String mProductName;

    /**
     * An absent value reads as 0, because int fields keep their default; the codes are passed
     * through without being interpreted here.
     */
    @SerializedName("tradeStatus")
    private int mTradeStatus;

    @SerializedName("tradeAmount")
    private String mTradeAmount;

    @SerializedName("taxAmount")
    private String mTaxAmount;

    @SerializedName("payAmount")
    private String mPayAmount;

    @SerializedName("currency")
    private String mCurrency;

    /**
     * A whole number of seconds as sent, and 0 when the key is missing.
     */
    @SerializedName("cycleSecs")
    private int mCycleSecs;

    /**
     * Null rather than empty when the reply has no payInfos key.
     */
    @SerializedName("payInfos")
    private List<PayInfo> mPayInfoList;

    public String getProductName() {
        return mProductName;
    }

    public int getTradeStatus() {
        return mTradeStatus;
    }

    public String getTradeAmount() {
        return mTradeAmount;
    }

    public String getTaxAmount() {
        return mTaxAmount;
    }

    public String getPayAmount() {
        return mPayAmount;
    }

    public int getCycleSecs() {
        return mCycleSecs;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public List<PayInfo> getPayInfos() {
        return mPayInfoList;
    }

    /**
     * One payment within the trade. Only the amount and channel have getters; the order number,
     * tax, method and status are parsed but not exposed.
     */
    public static class PayInfo {
        @SerializedName("payOrderNum")
        private String mPayOrderNum;

        @SerializedName("payAmount")
        private String mPayAmount;

        @SerializedName("taxAmount")
        private String mTaxAmount;

        /*支付方式*/
        @SerializedName("payMethod")
        private String mPayMethod;

        /*支付渠道*/
        @SerializedName("payChannel")
        private String mPayChannel;

        @SerializedName("payStatus")
        private int mPayStatus;

        public String getPayAmount() {
            return mPayAmount;
        }

        public String getPayChannel() {
            return mPayChannel;
        }
    }
}
