/*
 * Holds one payment channel entry as Gson reads it from JSON: channel, method, pay order number
 * and amount as strings, a raw init-param string, and integer type and status codes. The parsed
 * parameter map is filled separately through its setter.
 */
package com.vivo.unionpay.embedded.pay.payment.data;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class ChnsInfo {
    @SerializedName("payChannel")
    private String  mPayChannel; //支付渠道
    @SerializedName("payMethod")
    private String mPayMethod; //支付方式
    @SerializedName("payOrderNum")
    private String mPayOrderNum;
    @SerializedName("payAmount")
    private String mPayOrderAmount;

    @SerializedName("initParam")
    private String mInitParamStr;

    /**
     * Has no serialized name, so it is not filled from the "initParam" string; callers supply it
     * through setInitParams.
     */
    private Map<String, String> mInitParams;

    @SerializedName("type")
    private int mType;

    @SerializedName("payStatus")
    private int mPayStatus;

    public String getPayChannel() {
        return mPayChannel;
    }

    public String getPayMethod() {
        return mPayMethod;
    }

    public String getPayOrderNum() {
        return mPayOrderNum;
    }

    public String getPayOrderAmount() {
        return mPayOrderAmount;
    }

    public String getInitParamStr() {
        return mInitParamStr;
    }

    public Map<String, String> getInitParams() {
        return mInitParams;
    }

    public void setInitParams(Map<String, String> initParams) {
        mInitParams = initParams;
    }

}
