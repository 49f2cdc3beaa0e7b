/*
 * Holds one payment order's fields and turns them into a flat string map for the payment request.
 * An instance is filled in one of three ways: the ten-argument constructor, a HashMap keyed by the
 * same names that toMapParams writes, or the Builder, which sets fields on a private instance in
 * place. toMapParams starts from the role info's own map and adds the order keys to it, so role
 * and order values travel together in one map.
 */
package com.vivo.unionpay.sdk.open;

import java.util.HashMap;
import java.util.Map;

public class VivoPayInfo {

    /**
     * The map constructor and toMapParams share these key names, so for these keys a map written
     * by one can be read back by the other.
     */
    private static final String PAY_PARAMS_KEY_APPID = "appId";
    private static final String PAY_PARAMS_KEY_PRODUCT_ID = "productId";
    private static final String PAY_PARAMS_KEY_EXPIRE_TIME = "expireTime";
    private static final String PAY_PARAMS_KEY_PRODUCT_NAME = "productName";
    private static final String PAY_PARAMS_KEY_PRODUCT_PRICE = "productPrice";
    private static final String PAY_PARAMS_KEY_CP_ORDER = "partnerOrderId";
    private static final String PAY_PARAMS_KEY_PRODUCT_UID = "partnerOpenid";
    private static final String PAY_PARAMS_KEY_NOTIFY_URL = "notifyUrl";
    private static final String PAY_PARAMS_KEY_EXT_INFO = "extInfo";
    private static final String PAY_PARAMS_KEY_SIGN = "sign";
    private static final String PAY_PARAMS_KEY_SIGN_TYPE = "signType";

    private String mProductId;		// 商品ID
    private String mExpireTime;		// 订单失效期限时间
    private String mProductName;	// 商品名称
    private String mProductPrice;	// 商品价格
    private String mAppId;			// 第三方ID
    private String mUid;			// vivo账号
    private String mPartnerOrderId;		// 订单号
    private String mExtInfo;		// 扩展信息
    private String mNotifyUrl;			// 支付结果通知地址
    private String mSign;			// 用于签名验证
    private String mSignType;		// 签名类型

    private VivoRoleInfo mVivoRoleInfo;

    /**
     * Only the Builder uses this constructor, and every field stays null until a setter runs.
     */
    private VivoPayInfo() {
    }

    /**
     * Leaves mProductId and mExpireTime null, so toMapParams writes null for productId and
     * expireTime when this constructor is used.
     */
    public VivoPayInfo(String productName, String productPrice, String appId, String cpOrder, String uid,
                       String notifyUrl, String extInfo, String mSign, String signType, VivoRoleInfo mVivoRoleInfo) {
        this.mProductName = productName;
        this.mProductPrice = productPrice;
        this.mAppId = appId;
        this.mPartnerOrderId = cpOrder;
        this.mExtInfo = extInfo;
        this.mUid = uid;
        this.mNotifyUrl = notifyUrl;
        this.mSign = mSign;
        this.mSignType = signType;
        this.mVivoRoleInfo = mVivoRoleInfo;
    }

    /**
     * 构造方法
     *
     * @param map 支付参数
     * @param vivoRoleInfo VivoRoleInfo
     */
    public VivoPayInfo(HashMap<String, String> map, VivoRoleInfo vivoRoleInfo) {
        // A null map leaves every order field null but still stores the role info below; keys
        // missing from the map also give null.
        if (map != null) {
            mProductId = map.get(PAY_PARAMS_KEY_PRODUCT_ID);
            mExpireTime = map.get(PAY_PARAMS_KEY_EXPIRE_TIME);
            mProductName = map.get(PAY_PARAMS_KEY_PRODUCT_NAME);
            mProductPrice = map.get(PAY_PARAMS_KEY_PRODUCT_PRICE);
            mAppId = map.get(PAY_PARAMS_KEY_APPID);
            mPartnerOrderId = map.get(PAY_PARAMS_KEY_CP_ORDER);
            mExtInfo = map.get(PAY_PARAMS_KEY_EXT_INFO);
            mUid = map.get(PAY_PARAMS_KEY_PRODUCT_UID);
            mNotifyUrl = map.get(PAY_PARAMS_KEY_NOTIFY_URL);
            mSign = map.get(PAY_PARAMS_KEY_SIGN);
            mSignType = map.get(PAY_PARAMS_KEY_SIGN_TYPE);
        }
        // May be null; toMapParams dereferences it without a check and would throw
        // NullPointerException in that case.
        this.mVivoRoleInfo = vivoRoleInfo;
    }

    /**
     * get Uid.
     *
     * @return String
     */
    public String getPartnerOpenid() {
        // Returns the value stored under the partnerOpenid key by the map constructor and by
        // toMapParams.
        return mUid;
    }

    @Override
    public String toString() {
        // Prints the uid only as its length (0 when null) and leaves out sign, signType and role
        // info; other null fields print as the text null.
        return "appId = " + mAppId
                + ", productId = " + mProductId
                + ", expireTime = " + mExpireTime
                + ", productName = " + mProductName
                + ", productPrice = " + mProductPrice
                + ", transNo = " + mPartnerOrderId
                + ", mExtInfo = " + mExtInfo
                + ", mUid.length = " + (mUid == null ? 0 : mUid.length())
                + ", mNotifyUrl = " + mNotifyUrl;
    }

    /**
     * Each Builder owns one instance, and build returns that same object, so a setter called after
     * build changes the info already built, and calling build twice returns the same reference.
     */
    public static class Builder {

        private VivoPayInfo mPayInfo;

        public Builder() {
            mPayInfo = new VivoPayInfo();
            // Starting with an empty role info keeps toMapParams from failing when setVivoRoleInfo
            // is never called; the role keys then map to null. Passing null to setVivoRoleInfo
            // removes this protection.
            mPayInfo.mVivoRoleInfo = new VivoRoleInfo();
        }

        public Builder setTransNo(String cpOrderNo) {
            mPayInfo.mPartnerOrderId = cpOrderNo;
            return this;
        }

        public Builder setProductId(String productId) {
            mPayInfo.mProductId = productId;
            return this;
        }

        public Builder setExpireTime(String expireTime) {
            mPayInfo.mExpireTime = expireTime;
            return this;
        }

        public Builder setProductName(String productName) {
            mPayInfo.mProductName = productName;
            return this;
        }

        public Builder setProductPrice(String productPrice) {
            mPayInfo.mProductPrice = productPrice;
            return this;
        }

        public Builder setAppId(String appId) {
            mPayInfo.mAppId = appId;
            return this;
        }

        public Builder setUid(String openId) {
            mPayInfo.mUid = openId;
            return this;
        }

        public Builder setExtInfo(String extInfo) {
            mPayInfo.mExtInfo = extInfo;
            return this;
        }

        public Builder setNotifyUrl(String notifyUrl) {
            mPayInfo.mNotifyUrl = notifyUrl;
            return this;
        }

        public Builder setSign(String sign) {
            mPayInfo.mSign = sign;
            return this;
        }

        public Builder setSignType(String signType) {
            mPayInfo.mSignType = signType;
            return this;
        }

        public Builder setVivoRoleInfo(VivoRoleInfo vivoRoleInfo) {
            mPayInfo.mVivoRoleInfo = vivoRoleInfo;
            return this;
        }

        public VivoPayInfo build() {
            return mPayInfo;
        }

    }

    public Map<String, String> toMapParams() {
        // The role map is a new HashMap on each call, so adding order keys here leaves the role
        // info unchanged. Role and order key names do not overlap, so no entry is overwritten, and
        // null fields are stored as null values, which gives 16 entries in all.
        Map<String, String> result = mVivoRoleInfo.toMapParams();
        result.put(PAY_PARAMS_KEY_APPID, mAppId);
        result.put(PAY_PARAMS_KEY_CP_ORDER, mPartnerOrderId);
        result.put(PAY_PARAMS_KEY_PRODUCT_NAME, mProductName);
        result.put(PAY_PARAMS_KEY_PRODUCT_PRICE, mProductPrice);
        result.put(PAY_PARAMS_KEY_PRODUCT_ID, mProductId);
        result.put(PAY_PARAMS_KEY_EXPIRE_TIME, mExpireTime);
        result.put(PAY_PARAMS_KEY_NOTIFY_URL, mNotifyUrl);
        result.put(PAY_PARAMS_KEY_EXT_INFO, mExtInfo);
        result.put(PAY_PARAMS_KEY_PRODUCT_UID, mUid);
        result.put(PAY_PARAMS_KEY_SIGN, mSign);
        result.put(PAY_PARAMS_KEY_SIGN_TYPE, mSignType);

        return result;
    }
}
