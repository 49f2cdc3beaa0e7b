/*
 * Builds a pay method for the view by copying each value out of a PayMethodDetail once, then adds
 * a selection flag that only this class holds. The ext info map is the same object the detail
 * holds, so changes to it show in both. The sub icon list is a fresh list that the detail builds
 * during construction. The type and the tax flag stay Numbers as parsed, and the two boolean
 * checks convert them with intValue.
 */
package com.vivo.unionpay.embedded.pay.main.mvp.bean;

import java.util.List;
import java.util.Map;

/**
 * The USD amount and the currency name are copied, but no getter exposes them; only toString reads
 * them.
 */
public class PayMethod {
    /*是否选中当前支付方式*/
    private boolean mIsSelected = false;

    /*支付方式类型*/
    private Number mType;

    //支付方式名称
    private String mMethodName;

    //图标url
    private String mIconUrl;

    //副标题
    private String mExTip;

    //税后金额
    private String mAfterTaxAmount;
    //美金税后金额
    private String mAfterTaxAmountUSD;

    //支付渠道标识
    private String mPayChannel;

    //支付方式可用状态
    private boolean mIsAvailable;

    //是否包含税
    private Number mContainTax;

    //支付方式扩展信息
    private Map<String, String> mExtInfo;

    //推荐标识
    private int mRecommend;

    //币种
    private String mCurrency;
    /**
     * Kept apart from mCurrency, and only the code has a getter here.
     */
    private String mCurrencyCode;

    //子支付方式图标url
    private List<String> mSubIconUrls;

    /**
     * With a null detail, every field keeps its default: null references, not available, and
     * recommend 0. isCarrierBilling and isContainTax need a non-null type and tax flag.
     */
    public PayMethod(PayMethodDetail payMethodDetail) {
        if (payMethodDetail != null) {
            this.mType = payMethodDetail.getType();
            this.mMethodName = payMethodDetail.getPayMethod();
            this.mIconUrl = payMethodDetail.getIconUrl();
            this.mExTip = payMethodDetail.getExTip();
            this.mAfterTaxAmount = payMethodDetail.getAfterTaxAmount();
            this.mAfterTaxAmountUSD = payMethodDetail.getAfterTaxAmountUSD();
            this.mPayChannel = payMethodDetail.getPayChannel();
            // The detail has already reduced availability to a boolean, which is true only when
            // its status is 1.
            this.mIsAvailable = payMethodDetail.isAvailable();
            this.mContainTax = payMethodDetail.getContainTax();
            this.mExtInfo = payMethodDetail.getExtInfo();
            // Recommend is an int in the detail, so an absent JSON value arrives here as 0.
            this.mRecommend = payMethodDetail.getRecommend();
            this.mCurrency = payMethodDetail.getCurrency();
            this.mCurrencyCode = payMethodDetail.getCurrencyCode();
            // getSubIconUrls builds a new list on each call, so this object holds its own list.
            // The list is empty when the detail has no sub methods.
            this.mSubIconUrls = payMethodDetail.getSubIconUrls();
        }
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setSelected(boolean selected) {
        this.mIsSelected = selected;
    }

    /**
     * Converts the type with intValue before comparing it with 2, so the check does not depend on
     * which Number subclass the parser produced.
     */
    public boolean isCarrierBilling() {
        return this.mType.intValue() == 2;
    }

    public String getMethodName() {
        return mMethodName;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public String getExTip() {
        return mExTip;
    }

    public String getAfterTaxAmount() {
        return mAfterTaxAmount;
    }

    public String getPayChannel() {
        return mPayChannel;
    }

    public boolean isAvailable() {
        return mIsAvailable;
    }

    public boolean isContainTax() {
        // Returns true only when the tax flag's int value is 1; 0 or any other value gives false.
        return mContainTax.intValue() == 1;
    }

    public Map<String, String> getExtInfo() {
        return mExtInfo;
    }

    public int getRecommend() {
        return mRecommend;
    }

    public String getCurrencyCode() {
        return mCurrencyCode;
    }

    public List<String> getSubIconUrls() {
        return mSubIconUrls;
    }

    /**
     * Prints most copied fields for logging, but leaves out recommend and the sub icon URLs.
     */
    @Override
    public String toString() {
        return "PayMethod{" +
                "mIsSelected=" + mIsSelected +
                ", mType='" + mType +
                ", mMethodName='" + mMethodName +
                ", mIconUrl='" + mIconUrl +
                ", mExTip='" + mExTip +
                ", mAfterTaxAmount='" + mAfterTaxAmount +
                ", mAfterTaxAmountUSD='" + mAfterTaxAmountUSD +
                ", mPayChannel='" + mPayChannel +
                ", mIsAvailable='" + mIsAvailable +
                ", mContainTax=" + mContainTax +
                ", mExtInfo=" + mExtInfo +
                ", mCurrency='" + mCurrency +
                ", mCurrencyCode=" + mCurrencyCode +
                '\'' +
                '}';
    }
}
