/*
 * Mirrors one pay method entry as Gson parses it, with the raw extInfo string, a numeric status
 * and nested sub methods of the same type. The type and tax flag are Numbers, so both integer and
 * decimal JSON values parse. The ext info map and the currency pair are not read from named JSON
 * keys and have setters instead. PayMethod copies what it needs out of this class through the
 * getters.
 */
package com.vivo.unionpay.embedded.pay.main.mvp.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PayMethodDetail {
    /* 支付方式类型 */
    @SerializedName("type")
    private Number mType;

    @SerializedName("iconUrl")
    private String mIconUrl;

    @SerializedName("payMethod")
    private String mPayMethod;

    @SerializedName("payChannel")
    private String mPayChannel;

    @SerializedName("afterTaxAmount")
    private String mAfterTaxAmount;

    @SerializedName("afterTaxAmountUSD")
    private String mAfterTaxAmountUSD;

    @SerializedName("containTax")
    private Number mContainTax;

    /**
     * An absent status reads as 0, so isAvailable then returns false.
     */
    @SerializedName("status")
    private int mStatus;

    @SerializedName("exTip")
    private String mExTip;

    /*String类型，需要转map用getExtInfo，需要原始String类型用getExtInfoStr*/
    @SerializedName("extInfo")
    private String mExtInfoStr;
    /**
     * The map form is not parsed from the extInfo key; it stays null until setExtInfo is called.
     */
    private Map<String, String> mExtInfo;

    /**
     * Currency and currency code carry no SerializedName and are written here through their
     * setters.
     */
    private String mCurrency;

    private String mCurrencyCode;

    @SerializedName("recommend")
    private int mRecommend;

    /**
     * The entries use this same class, so a sub method can have sub methods of its own.
     */
    @SerializedName("subMethods")
    private List<PayMethodDetail> mSubMethodsList;

    public Number getType() {
        return mType;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public String getPayMethod() {
        return mPayMethod;
    }

    public String getPayChannel() {
        return mPayChannel;
    }

    public String getAfterTaxAmount() {
        return mAfterTaxAmount;
    }

    public String getAfterTaxAmountUSD() {
        return mAfterTaxAmountUSD;
    }

    public Number getContainTax() {
        return mContainTax;
    }

    /**
     * Turns the numeric status into a flag: 1 means available, while 0, an absent status or any
     * other value means not available.
     */
    public boolean isAvailable() {
        return mStatus == 1;
    }

    public String getExTip() {
        return mExTip;
    }

    public String getExtInfoStr() {
        return mExtInfoStr;
    }

    public void setExtInfo(Map<String, String> extInfo) {
        this.mExtInfo = extInfo;
    }

    public Map<String, String> getExtInfo() {
        return mExtInfo;
    }

    public int getRecommend() {
        return mRecommend;
    }

    public List<PayMethodDetail> getSubMethods() {
        return mSubMethodsList;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public void setCurrency(String currency) {
        this.mCurrency = currency;
    }

    public String getCurrencyCode() {
        return mCurrencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.mCurrencyCode = currencyCode;
    }

    /**
     * Always returns a new list and never null. It holds one icon URL per sub method in order,
     * keeping a null URL as a null entry, or it is empty when there are no sub methods. For sub
     * methods with icons a and b, the result is [a, b].
     */
    public List<String> getSubIconUrls() {
        List<String> subIconUrls = new ArrayList<>();
        if (mSubMethodsList != null && mSubMethodsList.size() > 0) {
            for (PayMethodDetail subMethod : mSubMethodsList) {
                subIconUrls.add(subMethod.getIconUrl());
            }
            return subIconUrls;
        }
        return subIconUrls;
    }


}
