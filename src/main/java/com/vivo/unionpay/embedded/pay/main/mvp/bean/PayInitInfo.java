/*
 * Extends the order data with a list of every pay method and a customer service tip, both parsed
 * by Gson. The tip also takes part in the map round trip of OrderInfo under the same key it uses
 * in JSON, while the pay method list does not.
 */
package com.vivo.unionpay.embedded.pay.main.mvp.bean;

import com.google.gson.annotations.SerializedName;
import com.vivo.unionpay.embedded.pay.payment.data.OrderInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayInitInfo extends OrderInfo {
    //所有支付方式
    @SerializedName("payMethods")
    private List<PayMethodDetail> mAllPayMethods;

    /**
     * One constant names the tip for both the JSON key and the map key, so the two names always
     * match.
     */
    private static final String KEY_CUST_SERVICE_TIP = "custServiceTip";
    @SerializedName(KEY_CUST_SERVICE_TIP)
    private String mCustServiceTip;

    public List<PayMethodDetail> getAllPayMethods() {
        return mAllPayMethods;
    }

    public void setAllPayMethods(List<PayMethodDetail> allPayMethods) {
        this.mAllPayMethods = allPayMethods;
    }

    public String getCustServiceTip() {
        return mCustServiceTip;
    }

    public void setCustServiceTip(String custServiceTip) {
        mCustServiceTip = custServiceTip;
    }

    @Override
    public void fillFromMap(Map<String, String> map) {
        super.fillFromMap(map);
        // The tip is read only when the map is non-null, and a map without the key sets the tip to
        // null.
        if (map != null) {
            String custServiceTip = map.get(KEY_CUST_SERVICE_TIP);
            setCustServiceTip(custServiceTip);
        }
    }

    @Override
    public HashMap<String, String> toMap() {
        HashMap<String, String> map = super.toMap();
        // Adds the tip to the parent's map. A null tip is stored as a null value, which HashMap
        // accepts.
        map.put(KEY_CUST_SERVICE_TIP, getCustServiceTip());
        return map;
    }
}
