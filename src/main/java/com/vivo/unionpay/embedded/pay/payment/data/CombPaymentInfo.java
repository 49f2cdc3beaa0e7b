/*
 * Gson model of a combined payment: trade order number and amount, payment number, currency, pay
 * amount and a list of channel entries read from the "chns" array.
 */
package com.vivo.unionpay.embedded.pay.payment.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CombPaymentInfo {
    @SerializedName("tradeOrderNum")
    private String mTradeOrderNum;
    @SerializedName("tradeOrderAmount")
    private String mTradeOrderAmount;
    @SerializedName("paymentNo")
    private String mPaymentNo;
    @SerializedName("currency")
    private String mCurrency;
    @SerializedName("payAmount")
    private String mPayAmount;
    @SerializedName("chns")
    private List<ChnsInfo> mChnsInfoList;

    public String getPaymentNo() {
        return mPaymentNo;
    }

    /**
     * Stays null when the JSON has no "chns" field.
     */
    public List<ChnsInfo> getChnsInfoList() {
        return mChnsInfoList;
    }

}
