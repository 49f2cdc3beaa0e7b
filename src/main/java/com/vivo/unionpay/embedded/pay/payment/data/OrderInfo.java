/*
 * Extends the basic pay request with order-level data: trade and pay order numbers and amounts, a
 * USD amount, currency, trade status, channel and payment number. Values arrive in two ways. Gson
 * fills the annotated fields from JSON, while fillFromMap and toMap copy each field to and from a
 * string map under fixed keys, first delegating to PayInfo for the shared request fields. The
 * init-parameter map goes through neither map conversion and is only set and read directly.
 */
package com.vivo.unionpay.embedded.pay.payment.data;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class OrderInfo extends PayInfo {
    private static final String KEY_ORDER_NUM = "tradeOrderNum";
    private static final String KEY_ORDER_AMOUNT = "tradeOrderAmount";
    private static final String KEY_ORDER_AMOUNT_USD = "tradeAmountUSD";

    private static final String KEY_PAY_ORDER_NUM = "payOrderNum";
    private static final String KEY_PAY_ORDER_AMOUNT = "payOrderAmount";
    private static final String KEY_CURRENCY = "currency";
    private static final String KEY_CURRENCY_CODE = "currencyCode";
    private static final String KEY_TRADE_STATUS = "tradeStatus";
    private static final String KEY_PAY_CHANNEL = "payChannel";
    private static final String KEY_PAYMENT_NO = "paymentNo";

    @SerializedName("tradeOrderNum")
    private String mOrderNum;
    private String mPayOrderNum;
    @SerializedName("tradeOrderAmount")
    private String mOrderAmount;
    @SerializedName("tradeAmountUSD")
    private String mOrderAmountUSD;
    private String mPayOrderAmount;
    @SerializedName("currency")
    private String mCurrency;
    @SerializedName("currencyCode")
    private String mCurrencyCode;
    private String mTradeStatus;
    private String mPayChannel;
    private String mPaymentNo;


    /**
     * Not part of fillFromMap or toMap, so a map round trip drops it.
     */
    private Map<String, String> mInitParams;

    public String getOrderNum() {
        return mOrderNum;
    }

    public void setOrderNum(String orderNum) {
        mOrderNum = orderNum;
    }

    public String getOrderAmount() {
        return mOrderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        mOrderAmount = orderAmount;
    }
    public String getOrderAmountUSD() {
        return mOrderAmountUSD;
    }

    public void setOrderAmountUSD(String orderAmountUSD) {
        mOrderAmountUSD = orderAmountUSD;
    }
    public String getPayOrderNum() {
        return mPayOrderNum;
    }

    public void setPayOrderNum(String payOrderNum) {
        mPayOrderNum = payOrderNum;
    }

    public String getPayOrderAmount() {
        return mPayOrderAmount;
    }

    public void setPayOrderAmount(String payOrderAmount) {
        mPayOrderAmount = payOrderAmount;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public void setCurrency(String currency) {
        mCurrency = currency;
    }

    public String getCurrencyCode() {
        return mCurrencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        mCurrencyCode = currencyCode;
    }


    public String getTradeStatus() {
        return mTradeStatus;
    }

    public void setTradeStatus(String tradeStatus) {
        mTradeStatus = tradeStatus;
    }

    public String getPayChannel() {
        return mPayChannel;
    }

    public void setPayChannel(String payChannel) {
        mPayChannel = payChannel;
    }

    public String getPaymentNo() {
        return mPaymentNo;
    }

    public void setPaymentNo(String paymentNo) {
        mPaymentNo = paymentNo;
    }

    public Map<String, String> getInitParams() {
        return mInitParams;
    }

    public void setInitParams(Map<String, String> initParams) {
        mInitParams = initParams;
    }

    @Override
    public void fillFromMap(Map<String, String> params) {
        // The parent fills the shared request fields first, so those come out the same whether an
        // OrderInfo or a plain PayInfo reads the map.
        super.fillFromMap(params);
        // A null map leaves every field as it was. A non-null map overwrites each order field and
        // sets it to null where its key is absent, so a map holding only tradeOrderNum clears a
        // previously set currency.
        if (params != null) {
            setOrderNum(params.get(KEY_ORDER_NUM));
            setOrderAmount(params.get(KEY_ORDER_AMOUNT));
            setOrderAmountUSD(params.get(KEY_ORDER_AMOUNT_USD));
            setPayOrderNum(params.get(KEY_PAY_ORDER_NUM));
            setPayOrderAmount(params.get(KEY_PAY_ORDER_AMOUNT));
            setCurrency(params.get(KEY_CURRENCY));
            setCurrencyCode(params.get(KEY_CURRENCY_CODE));
            setTradeStatus(params.get(KEY_TRADE_STATUS));
            setPayChannel(params.get(KEY_PAY_CHANNEL));
            setPaymentNo(params.get(KEY_PAYMENT_NO));
        }
    }

    @Override
    public HashMap<String, String> toMap() {
        // Starts from the parent's fresh map and adds the ten order keys; every key is present
        // even when its value is null, which HashMap allows.
        HashMap<String, String> params = super.toMap();
        params.put(KEY_ORDER_NUM, getOrderNum());
        params.put(KEY_ORDER_AMOUNT, getOrderAmount());
        params.put(KEY_ORDER_AMOUNT_USD, getOrderAmountUSD());
        params.put(KEY_PAY_ORDER_NUM, getPayOrderNum());
        params.put(KEY_PAY_ORDER_AMOUNT, getPayOrderAmount());
        params.put(KEY_CURRENCY, getCurrency());
        params.put(KEY_CURRENCY_CODE, getCurrencyCode());
        params.put(KEY_TRADE_STATUS, getTradeStatus());
        params.put(KEY_PAY_CHANNEL, getPayChannel());
        params.put(KEY_PAYMENT_NO, getPaymentNo());
        return params;
    }
}
