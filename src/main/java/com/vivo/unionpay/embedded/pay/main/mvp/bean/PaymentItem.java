/*
 * Plain holder for one payment's method, channel and amount, all kept as strings. It has a setter
 * for each field and no SerializedName keys.
 */
package com.vivo.unionpay.embedded.pay.main.mvp.bean;

import androidx.annotation.NonNull;

public class PaymentItem {
    //支付方式
    private String mPayMethod;
    //支付渠道
    private String mPayChannel;
    //支付金额
    private String mPayAmount;

    public String getPayMethod() {
        return mPayMethod;
    }

    public void setPayMethod(String mPayMethod) {
        this.mPayMethod = mPayMethod;
    }

    public String getPayChannel() {
        return mPayChannel;
    }

    public void setPayChannel(String mPayChannel) {
        this.mPayChannel = mPayChannel;
    }

    public String getPayAmount() {
        return mPayAmount;
    }

    /**
     * The amount stays a string, so any parsing into a number is left to the caller.
     */
    public void setPayAmount(String payAmount) {
        this.mPayAmount = payAmount;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints the three fields in declaration order for logging.
        return "PaymentItem{" +
                "mPayMethod=" + mPayMethod +
                ", mPayChannel" + mPayChannel +
                ", mPayAmount" + mPayAmount +
                '\'' +
                '}';
    }
}
