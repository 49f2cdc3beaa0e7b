/*
 * Carries the fields of a pay request: package name, app id, signature and sign type, product
 * details, expiry, extra info, notify URL, partner order and open ids, pay method, and role and
 * service-area data. isValid and getMissingField check the required fields. fillFromMap and toMap
 * convert every field to and from a string map under the constant keys, which OrderInfo extends
 * with its own. Gson-annotated names let the same object be read from JSON as well, though the
 * package name is "pkgName" there and "clientPkg" in the map.
 */
package com.vivo.unionpay.embedded.pay.payment.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class PayInfo {

    /**
     * Map keys shared by fillFromMap, toMap and getMissingField; getMissingField returns one of
     * these names, so renaming a key changes what callers are told is missing.
     */
    private static final String KEY_APP_ID = "appId";
    private static final String KEY_CP_ORDER = "partnerOrderId";
    private static final String KEY_PRODUCT_ID = "productId";
    private static final String KEY_EXPIRE_TIME = "expireTime";
    private static final String KEY_PRODUCT_NAME = "productName";
    private static final String KEY_PRODUCT_PRICE = "productPrice";
    private static final String KEY_EXT_INFO = "extInfo";
    private static final String KEY_NOTIFY_URL = "notifyUrl";
    private static final String KEY_SIGN_TYPE = "signType";
    private static final String KEY_SIGN = "sign";
    private static final String KEY_PARTNER_OPEN_ID = "partnerOpenid";
    private static final String KEY_CLIENT_PKG = "clientPkg";
    private static final String KEY_PAY_METHOD = "payMethod";
    private static final String KEY_SERVICE_AREA_ID = "serviceAreaId";
    private static final String KEY_SERVICE_AREA_NAME = "serviceAreaName";
    private static final String KEY_ROLE_ID = "roleId";
    private static final String KEY_ROLE_NAME = "roleName";
    private static final String KEY_ROLE_GRADE = "roleGrade";

    /**
     * The JSON name differs from the map key KEY_CLIENT_PKG, so the two formats name this field
     * differently.
     */
    @SerializedName("pkgName")
    private String mPackageName;

    @SerializedName("appId")
    private String mAppId;
    private String mServiceAreaId;
    private String mServiceAreaName;
    private String mRoleId;
    private String mRoleName;
    private String mRoleGrade;

    @SerializedName("signType")
    private String mSignType;
    @SerializedName("sign")
    private String mSign;

    @SerializedName("productName")
    private String mProductName;
    @SerializedName("productPrice")
    private String mProductPrice;
    @SerializedName("productId")
    private String mProductId;
    @SerializedName("expireTime")
    private String mExpireTime;
    @SerializedName("extInfo")
    private String mExtInfo;
    @SerializedName("notifyUrl")
    private String mNotifyUrl;

    @SerializedName("partnerOrderId")
    private String mCpOrderNum;
    @SerializedName("partnerOpenid")
    private String mPartnerOpenId;
    @SerializedName("payMethod")
    private String mPayMethod;


    public String getServiceAreaId() {
        return mServiceAreaId;
    }

    public void setServiceAreaId(String serviceAreaId) {
        mServiceAreaId = serviceAreaId;
    }

    public String getServiceAreaName() {
        return mServiceAreaName;
    }

    public void setServiceAreaName(String serviceAreaName) {
        mServiceAreaName = serviceAreaName;
    }

    public String getRoleId() {
        return mRoleId;
    }

    public void setRoleId(String roleId) {
        mRoleId = roleId;
    }

    public String getRoleName() {
        return mRoleName;
    }

    public void setRoleName(String roleName) {
        mRoleName = roleName;
    }

    public String getRoleGrade() {
        return mRoleGrade;
    }

    public void setRoleGrade(String roleGrade) {
        mRoleGrade = roleGrade;
    }


    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public String getAppId() {
        return mAppId;
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }

    public String getSignType() {
        return mSignType;
    }

    public void setSignType(String signType) {
        mSignType = signType;
    }

    public String getSign() {
        return mSign;
    }

    public void setSign(String sign) {
        mSign = sign;
    }

    public String getProductName() {
        return mProductName;
    }

    public void setProductName(String productName) {
        mProductName = productName;
    }

    public String getProductPrice() {
        return mProductPrice;
    }

    public void setProductPrice(String productPrice) {
        mProductPrice = productPrice;
    }


    public String getProductId() {
        return mProductId;
    }

    public void setProductId(String productId) {
        mProductId = productId;
    }

    public String getExpireTime() {
        return mExpireTime;
    }

    public void setExpireTime(String expireTime) {
        mExpireTime = expireTime;
    }

    public String getExtInfo() {
        return mExtInfo;
    }

    public void setExtInfo(String extInfo) {
        mExtInfo = extInfo;
    }

    public String getNotifyUrl() {
        return mNotifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        mNotifyUrl = notifyUrl;
    }

    public String getCpOrderNum() {
        return mCpOrderNum;
    }

    public void setCpOrderNum(String cpOrderNum) {
        mCpOrderNum = cpOrderNum;
    }

    public String getPartnerOpenId() {
        return mPartnerOpenId;
    }

    public void setPartnerOpenId(String partnerOpenId) {
        mPartnerOpenId = partnerOpenId;
    }

    public String getPayMethod() {
        return mPayMethod;
    }

    public void setPayMethod(String payMethod) {
        mPayMethod = payMethod;
    }

    /**
     * Requires only five fields to be non-null and non-empty (TextUtils.isEmpty treats both as
     * empty): package, app id, sign, sign type and partner order. Product name, price, id and
     * expiry are not checked here, so an object can be valid while getMissingField still names one
     * of them.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(mPackageName)
                && !TextUtils.isEmpty(mAppId)
                && !TextUtils.isEmpty(mSign)
                && !TextUtils.isEmpty(mSignType)
                && !TextUtils.isEmpty(mCpOrderNum);
    }

    public String getMissingField() {
        // An empty string means nothing is missing. The checks run in a fixed order and report
        // only the first gap: with package and app id set but sign null and product name empty,
        // the result is "sign", not "productName".
        String result = "";
        if (TextUtils.isEmpty(mPackageName)) {
            result = KEY_CLIENT_PKG;
        } else if (TextUtils.isEmpty(mAppId)) {
            result = KEY_APP_ID;
        } else if (TextUtils.isEmpty(mSign)) {
            result = KEY_SIGN;
        } else if (TextUtils.isEmpty(mSignType)) {
            result = KEY_SIGN_TYPE;
        } else if (TextUtils.isEmpty(mProductName)) {
            result = KEY_PRODUCT_NAME;
        } else if (TextUtils.isEmpty(mProductPrice)) {
            result = KEY_PRODUCT_PRICE;
        } else if (TextUtils.isEmpty(mProductId)) {
            result = KEY_PRODUCT_ID;
        } else if (TextUtils.isEmpty(mExpireTime)) {
            result = KEY_EXPIRE_TIME;
        } else if (TextUtils.isEmpty(mCpOrderNum)) {
            result = KEY_CP_ORDER;
        }
        return result;
    }

    public void fillFromMap(Map<String, String> params) {
        // A null map is ignored. Otherwise every field is overwritten and becomes null where its
        // key is absent, so a second call replaces the first rather than merging with it.
        if (params != null) {
            // Package name comes from the "clientPkg" key, not from its JSON name.
            setPackageName(params.get(KEY_CLIENT_PKG));
            setAppId(params.get(KEY_APP_ID));
            setSignType(params.get(KEY_SIGN_TYPE));
            setSign(params.get(KEY_SIGN));
            setProductName(params.get(KEY_PRODUCT_NAME));
            setProductPrice(params.get(KEY_PRODUCT_PRICE));
            setProductId(params.get(KEY_PRODUCT_ID));
            setExpireTime(params.get(KEY_EXPIRE_TIME));
            setExtInfo(params.get(KEY_EXT_INFO));
            setNotifyUrl(params.get(KEY_NOTIFY_URL));
            setCpOrderNum(params.get(KEY_CP_ORDER));
            setPartnerOpenId(params.get(KEY_PARTNER_OPEN_ID));
            setPayMethod(params.get(KEY_PAY_METHOD));
            setRoleGrade(params.get(KEY_ROLE_GRADE));
            setRoleName(params.get(KEY_ROLE_NAME));
            setRoleId(params.get(KEY_ROLE_ID));
            setServiceAreaId(params.get(KEY_SERVICE_AREA_ID));
            setServiceAreaName(params.get(KEY_SERVICE_AREA_NAME));
        }
    }

    public HashMap<String, String> toMap() {
        // Builds a new map on each call, which subclasses such as OrderInfo then add to; all
        // eighteen keys are put even when their values are null.
        HashMap<String, String> params = new HashMap<>();
        params.put(KEY_CLIENT_PKG, getPackageName());
        params.put(KEY_APP_ID, getAppId());
        params.put(KEY_SIGN_TYPE, getSignType());
        params.put(KEY_SIGN, getSign());
        params.put(KEY_PRODUCT_NAME, getProductName());
        params.put(KEY_PRODUCT_PRICE, getProductPrice());
        params.put(KEY_PRODUCT_ID, getProductId());
        params.put(KEY_EXPIRE_TIME, getExpireTime());
        params.put(KEY_EXT_INFO, getExtInfo());
        params.put(KEY_NOTIFY_URL, getNotifyUrl());
        params.put(KEY_CP_ORDER, getCpOrderNum());
        params.put(KEY_PARTNER_OPEN_ID, getPartnerOpenId());
        params.put(KEY_PAY_METHOD, getPayMethod());

        // Role and service-area keys match the names fillFromMap reads, so feeding a map from
        // toMap back into fillFromMap restores these fields.
        params.put(KEY_ROLE_GRADE, getRoleGrade());
        params.put(KEY_ROLE_NAME, getRoleName());
        params.put(KEY_ROLE_ID, getRoleId());
        params.put(KEY_SERVICE_AREA_ID, getServiceAreaId());
        params.put(KEY_SERVICE_AREA_NAME, getServiceAreaName());

        return params;
    }
}
